/*
 * Names the driver details table and its sixteen columns. create() builds the full CREATE TABLE
 * text, and update() builds an ALTER TABLE that adds six of those columns. Both read the same
 * constants, so the columns update() adds have the same names and types as those create() makes.
 */
package com.quasavo.merumobile.dob.tables;

public class TblDriverDetails {
	/* database table */
	public static final String TABLE_NAME = "TblDriverDetails";

	/* column names */
	public static final String COLUMN_DRIVERID = "DriverId";
	public static final String COLUMN_OWNERID = "OwnerId";
	public static final String COLUMN_CITY_ID = "CityId";
	public static final String COLUMN_DRIVERNAME = "DriverName";
	public static final String COLUMN_CARS = "Driver_Cars";
	public static final String COLUMN_DEVICE_ID = "Driver_DeviceId";
	public static final String COLUMN_MOBILE_NO = "DriverMobile";
	public static final String COLUMN_DRIVER_CUM_OWNER = "Driver_Cum_Owner";
	public static final String COLUMN_ADHAAR_NO = "DriverAdhaarNumber";
	public static final String COLUMN_ADDRESS = "DriverAddress";
	public static final String COLUMN_AREA = "DriverArea";
	public static final String COLUMN_DISTRICT = "DriverDistrict";
	public static final String COLUMN_STATE = "DriverState";
	public static final String COLUMN_PIN_NO = "DriverPincode";

	public static final String COLUMN_CREATEDDATE = "CreatedDate";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		// Driver_DeviceId, DriverMobile and Driver_Cum_Owner are declared INTEGER, and Status is
		// INTEGER too; all other columns are VARCHAR. Positions run from DriverId at 0 to Status
		// at 15.
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_DRIVERID + " VARCHAR" + ", "
				+ COLUMN_OWNERID + " VARCHAR" + ", "
				+ COLUMN_CITY_ID + " VARCHAR" + ", "
				+ COLUMN_DRIVERNAME + " VARCHAR" + ", "
				+ COLUMN_CARS + " VARCHAR" + ", "
				+ COLUMN_DEVICE_ID + " INTEGER" + ", "
				+ COLUMN_MOBILE_NO + " INTEGER" + ", "
				+ COLUMN_DRIVER_CUM_OWNER + " INTEGER" + ", "
				+ COLUMN_ADHAAR_NO + " VARCHAR" + ", "
				+ COLUMN_ADDRESS + " VARCHAR" + ", "
				+ COLUMN_AREA + " VARCHAR" + ", "
				+ COLUMN_DISTRICT + " VARCHAR" + ", "
				+ COLUMN_STATE + " VARCHAR" + ", "
				+ COLUMN_PIN_NO + " VARCHAR" + ", "

				+ COLUMN_CREATEDDATE + " VARCHAR" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";

	}

	/*
	 * DriverAdhaarNumber,
	 * DriverAddress,
	 * DriverArea,
	 * DriverDistrict,
	 * DriverState,
	 * DriverPincode
	 */
	public static String update() {
		// Only suits a table built without these six columns: create() already includes them, and
		// SQL rejects adding a column name that a table already has. The six ADD COLUMN clauses
		// are joined by commas into one statement, with no comma after DriverPincode.
		return "ALTER TABLE " + TABLE_NAME + " "

				+ "ADD COLUMN " + COLUMN_ADHAAR_NO + " VARCHAR" + ","
				+ "ADD COLUMN " + COLUMN_ADDRESS + " VARCHAR" + ","
				+ "ADD COLUMN " + COLUMN_AREA + " VARCHAR" + ","
				+ "ADD COLUMN " + COLUMN_DISTRICT + " VARCHAR" + ","
				+ "ADD COLUMN " + COLUMN_STATE + " VARCHAR" + ","
				+ "ADD COLUMN " + COLUMN_PIN_NO + " VARCHAR";
	}

}
