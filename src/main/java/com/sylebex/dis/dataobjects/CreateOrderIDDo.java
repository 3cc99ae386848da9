package com.sylebex.dis.dataobjects;

/**
 * This dataObject class for response of Create Order ID
 * This class also holds the StatusCode and Status Message
 * These values should be used as Response message related to the Api call for User interaction
 */

public class CreateOrderIDDo extends BaseDO {
    /**
     * Field names keep the service's capitalisation, which suggests they are mapped by name, so
     * renaming them could break parsing.
     */
    public String OrderId;
    public String PaymentId;
    public int StatusCode;
    public String StatusMessage;

}
