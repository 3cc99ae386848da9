/*
 * Response holder with code, status and message, each starting as an empty string.
 */
package com.quasavo.merumobile.dataobject;

public class EventDO {

    public String code = "";
    public String status = "";
    public String message = "";
}
