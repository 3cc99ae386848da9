/*
 * Names the owner table and its six columns and builds its CREATE TABLE text from them.
 */
package com.quasavo.merumobile.dob.tables;

public class TblOwnerDetails {
	/* database table */
	public static final String TABLE_NAME = "TblOwnerDetails";

	/* column names */
	public static final String COLUMN_OWNERID = "OwnerId";
	public static final String COLUMN_OWNERNAME = "OwnerName";
	public static final String COLUMN_MOBILE_NO = "OwnerMobile";
	/**
	 * IsFleetOwner is declared VARCHAR, so its value is stored as text, not as a number.
	 */
	public static final String COLUMN_IS_FLEET_OWNER = "IsFleetOwner";
	public static final String COLUMN_CREATEDDATE = "CreatedDate";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		// No key is declared, so the same OwnerId can be inserted more than once.
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_OWNERID + " VARCHAR" + ", " // 0 ownerid
				+ COLUMN_OWNERNAME + " VARCHAR" + ", "// 1 ownername
				+ COLUMN_MOBILE_NO + " VARCHAR" + ", "// 2 mobile
				+ COLUMN_IS_FLEET_OWNER + " VARCHAR" + ", "// 3 isfleetowner

				+ COLUMN_CREATEDDATE + " VARCHAR" + ", "// 4 createddate
				+ COLUMN_STATUS + " INTEGER" + ")";// 5 status

	}

}
