/*
 * Response holder whose four string fields start as empty strings, not null, until assigned.
 */
package com.quasavo.merumobile.dataobject;

public class BriefingUpdateDO {
    public String code = "";
    public String status = "";
    public String message = "";
    public String data = "";
}
