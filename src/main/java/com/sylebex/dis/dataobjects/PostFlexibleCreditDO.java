package com.sylebex.dis.dataobjects;

/**
 * This dataObject class of flexible credit post response
 * This class holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class PostFlexibleCreditDO extends BaseDO {
    /**
     * Status code, status and message of the credit limit post.
     */
    public int statuscode;
    public String status;
    public String message;
}
