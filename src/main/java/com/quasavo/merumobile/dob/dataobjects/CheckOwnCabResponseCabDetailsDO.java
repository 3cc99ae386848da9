/*
 * Holds a vehicle number with its vehicle guid and vehicle-type guid.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class CheckOwnCabResponseCabDetailsDO extends BaseDO{
	
	public String vehicle_no;
	public String vehicle_type_guid;
	public String vehicle_guid;
	
}
