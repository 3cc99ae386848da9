package com.sylebex.dis.dataobjects;

/**
 * This dataObject class of document upload response
 * This class holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class DocumentUploadDO extends BaseDO {
	/**
	 * Status code, message and status of the upload call.
	 */
	public int statuscode;
	public String message;
	public String status;
}
