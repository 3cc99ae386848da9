/*
 * Holds a version-check reply: status fields, a title, two button labels, messages and PlayUrl.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class VersionCheckDO extends BaseDO{

	public String statusCode;
	public String message;
	public String Title;
	public String button1Label;
	public String button2Label;
	public String status;
	public int MSCode;
	public String MSMessage;
	public String PlayUrl;
}
