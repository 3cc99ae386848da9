/*
 * Names the table for owners on the road, with location, server ids, server response, start and
 * end dates and creator, and builds its CREATE TABLE text with every column VARCHAR except the
 * INTEGER Status.
 */
package com.quasavo.merumobile.dob.tables;

public class TblOnRoadOwners {
	/* database table */
	public static final String TABLE_NAME = "TblOnRoadOwners";

	/* column names */
	public static final String COLUMN_OWNERID = "OwnerId";
	/**
	 * Spelled in lowercase here, unlike Lattitude in TblAttachOwners, so text built for one table
	 * should use that table's own constants.
	 */
	public static final String COLUMN_LAT = "lattitude";
	public static final String COLUMN_LON = "longitude";
	public static final String COLUMN_SERVERIDS = "ServerId";
	/**
	 * ServerResponse is a VARCHAR column, so any reply kept here is stored as plain text.
	 */
	public static final String COLUMN_SERVERRESPONSE = "ServerResponse";
	public static final String COLUMN_STARTDATE = "StartDate";
	public static final String COLUMN_ENDDATE = "EndDate";

	public static final String COLUMN_CREATEDDATE = "CreatedDate";
	public static final String COLUMN_CREATEDBY = "CreatedBy";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_OWNERID + " VARCHAR" + ", "
				+ COLUMN_LAT + " VARCHAR" + ", "
				+ COLUMN_LON + " VARCHAR" + ", "
				+ COLUMN_SERVERIDS + " VARCHAR" + ", "
				+ COLUMN_SERVERRESPONSE + " VARCHAR" + ", "
				+ COLUMN_STARTDATE + " VARCHAR" + ", "
				+ COLUMN_ENDDATE + " VARCHAR" + ", "
				+ COLUMN_CREATEDDATE + " VARCHAR" + ", "
				+ COLUMN_CREATEDBY + " VARCHAR" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";

	}

}
