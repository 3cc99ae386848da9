/*
 * Carries a cancel id together with a status message and status code, and is serializable through
 * BaseDO.
 */
package com.quasavo.merumobile.dataobject;

public class CancelJobDetailDO extends BaseDO {
    public String jobCancelId;
    public String statusMessage;
    public int statusCode;

}
