/*
 * Names the table for attached owners and its seven columns, and create() joins the same constants
 * into the CREATE TABLE text. Code that uses these constants for column names keeps the same names
 * as the schema.
 */
package com.quasavo.merumobile.dob.tables;

public class TblAttachOwners {
	/* database table */
	public static final String TABLE_NAME = "TblAttachOwners";

	/* column names */

	public static final String COLUMN_OWNERID = "OwnerId";
	public static final String COLUMN_OWNERNAME = "OwnerName";
	/**
	 * Spelled Lattitude here, with a capital letter, while TblOnRoadOwners uses lowercase
	 * lattitude.
	 */
	public static final String COLUMN_LAT = "Lattitude";
	public static final String COLUMN_LON = "Longitude";
	public static final String COLUMN_NEW_DRIVERS = "New_Driver";
	public static final String COLUMN_NEW_CARS = "New_Car";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_OWNERID + " VARCHAR" + ", "
				+ COLUMN_OWNERNAME + " VARCHAR" + ", "
				+ COLUMN_LAT + " VARCHAR" + ", "
				+ COLUMN_LON + " VARCHAR" + ", "
				+ COLUMN_NEW_DRIVERS + " VARCHAR" + ", "
				+ COLUMN_NEW_CARS + " VARCHAR" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";
	}

}
