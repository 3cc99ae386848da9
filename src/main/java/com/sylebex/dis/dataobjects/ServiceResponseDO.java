package com.sylebex.dis.dataobjects;

/**
 * This dataObject for service response.
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class ServiceResponseDO extends BaseDO {
	/**
	 * Status code, message and status of the call, plus the auth value returned with it.
	 */
	public int statuscode;
	public String  message;
	public String status;
	public String auth;
}
