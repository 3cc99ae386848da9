/*
 * Holds a cab check result with an isexist flag and owner, vehicle and driver objects that start
 * non-null and empty.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class CheckCabResponseDO extends BaseDO{
	
	public int status;
	public int isexist;
	public OwnerDO ownerDO = new OwnerDO();
	public CarDO vehicleDO = new CarDO();
	public DriverDO driverDO = new DriverDO();
	public String lock_status;
	public String message;
	
}
