/*
 * Holds a check reply's status, code, isexist flag and message; the cab details object stays null
 * until assigned.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class CheckOwnCabResponseDO extends BaseDO{
	
	public String status;
	public String status_code;
	public int isexist;
	public String message;
	
	public CheckOwnCabResponseCabDetailsDO checkOwnCabResponseCabDetailsDO;
	
}
