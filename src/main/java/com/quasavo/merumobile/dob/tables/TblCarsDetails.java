/*
 * Names the car details table and its eleven columns and builds the CREATE TABLE text from them,
 * with every column VARCHAR except the INTEGER Status.
 */
package com.quasavo.merumobile.dob.tables;

public class TblCarsDetails {
	/* database table */
	public static final String TABLE_NAME = "TblCarsDetails";

	/* column names */

	public static final String COLUMN_CARID = "CarId";
	public static final String COLUMN_OWNERID = "OwnerId";
	public static final String COLUMN_CAR_NUMBER = "CarNumber";
	public static final String COLUMN_OWNER_MOBILE_NUMBER = "OwnerMobileNumber";
	public static final String COLUMN_OWNER_NAME = "OwnerName";
	public static final String COLUMN_CITY_STATE = "CityState";
	/**
	 * The constant is COLUMN_BUSINESS_TYPE, but the column it names is ServiceType.
	 */
	public static final String COLUMN_BUSINESS_TYPE = "ServiceType";
	public static final String COLUMN_VEHICLE_TYPE = "VehicleType";
	public static final String COLUMN_ASSIGNDRIVER = "AssignDriver";

	public static final String COLUMN_CREATEDDATE = "CreatedDate";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		// Columns are created in a different order from the constants: VehicleType is at position
		// 6 and ServiceType at 7, counting CarId as 0, which matters to any read by column index.
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_CARID + " VARCHAR" + ", "
				+ COLUMN_OWNERID + " VARCHAR" + ", "
				+ COLUMN_CAR_NUMBER + " VARCHAR" + ", "
				+ COLUMN_OWNER_MOBILE_NUMBER + " VARCHAR" + ", "
				+ COLUMN_OWNER_NAME + " VARCHAR" + ", "
				+ COLUMN_CITY_STATE + " VARCHAR" + ", "
				+ COLUMN_VEHICLE_TYPE + " VARCHAR" + ", "
				+ COLUMN_BUSINESS_TYPE + " VARCHAR" + ", "
				+ COLUMN_ASSIGNDRIVER + " VARCHAR" + ", "
				+ COLUMN_CREATEDDATE + " VARCHAR" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";

	}

}
