/*
 * Holds a reply's status, numeric code and message with the returned guid, email and name.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class PersonalResponseDO extends BaseDO{

	public String status;
	public int statuscode;
	public String message;
	public String guid;
	public String email;
	public String name;
	
}
