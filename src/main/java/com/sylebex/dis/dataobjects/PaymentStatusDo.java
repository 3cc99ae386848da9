package com.sylebex.dis.dataobjects;

/**
 * This dataObject class of response for Payment status
 * This class also holds the StatusCode and Status Message
 * These values should be used as Response message related to the Api call for User interaction
 */

public class PaymentStatusDo extends BaseDO {
    /**
     * Field names keep the service's capitalisation.
     */
    public int StatusCode;
    public String StatusMessage;
}
