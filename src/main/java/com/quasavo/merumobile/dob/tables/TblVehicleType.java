/*
 * Names the vehicle type table; create() returns CREATE TABLE TblVehicleType(VehicleTypeId
 * VARCHAR, VehicleType VARCHAR, sequenceno INTEGER, Status INTEGER).
 */
package com.quasavo.merumobile.dob.tables;

public class TblVehicleType {
	/* database table */
	public static final String TABLE_NAME = "TblVehicleType";

	/* column names */
	public static final String COLUMN_VEHICLE__TYPE_ID = "VehicleTypeId";
	public static final String COLUMN_VEHICLE_TYPE = "VehicleType";
	/**
	 * Declared INTEGER, so ordering by it is numeric and puts 2 before 10.
	 */
	public static final String COLUMN_SEQUENCENO = "sequenceno";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_VEHICLE__TYPE_ID + " VARCHAR" + ", "
				+ COLUMN_VEHICLE_TYPE + " VARCHAR" + ", "
				+ COLUMN_SEQUENCENO + " INTEGER" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";

	}

}
