/*
 * Carries a response's status text, numeric status code and message, and is serializable through
 * BaseDO.
 */
package com.quasavo.merumobile.dataobject;

public class AgreementResponseDO extends BaseDO {
    public String status;
    public int statuscode;
    public String message;
}
