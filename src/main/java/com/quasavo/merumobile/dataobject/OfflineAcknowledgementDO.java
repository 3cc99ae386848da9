/*
 * Serializable acknowledgement with a status, status code, message and a bidId string.
 */
package com.quasavo.merumobile.dataobject;

public class OfflineAcknowledgementDO extends BaseDO {
    public String status;
    public int statuscode;
    public String message;
    public String bidId;
}
