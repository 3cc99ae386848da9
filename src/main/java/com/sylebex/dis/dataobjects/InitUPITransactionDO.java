package com.sylebex.dis.dataobjects;

/**
 * This dataObject class of UPI transaction initialisation response
 * This class also holds the statusCode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class InitUPITransactionDO extends BaseDO {
	/**
	 * statusCode is a string. The merchant fields set up the UPI transaction.
	 */
	public String message;
	public String mid;
	public String merchantKey;
	public String merchantAppName;
	public String merchantTrxnId;
	public String statusCode;
	public String status;
}
