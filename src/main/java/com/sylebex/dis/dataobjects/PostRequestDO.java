package com.sylebex.dis.dataobjects;

/**
 * This dataObject class of post request response
 * This class holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class PostRequestDO extends BaseDO {
	/**
	 * Status code, message and status of a posted request.
	 */
	public int statuscode;
	public String message;
	public String status;
}
