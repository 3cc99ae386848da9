/*
 * Holds a check reply: status text, numeric status code, an isexist flag and messages.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class CheckCabMobileResponseDO extends BaseDO{
	
	public String status;
	public int statuscode;
	public int isexist;
	public String message;
	public String errorMessage;
	
}
