/*
 * Names the business type table and its five columns, and create() joins them into one statement:
 * BusinessId, BusinessName and Message as VARCHAR, sequenceno and Status as INTEGER.
 */
package com.quasavo.merumobile.dob.tables;

public class TblBusinessType {
	/* database table */
	public static final String TABLE_NAME = "TblBusinessType";

	/* column names */
	public static final String COLUMN_BUSINESS_TYPE_ID = "BusinessId";
	public static final String COLUMN_BUSINESS_TYPE = "BusinessName";
	public static final String COLUMN_MESSAGE = "Message";
	public static final String COLUMN_SEQUENCENO = "sequenceno";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		// No key or constraint is declared, so the same BusinessId can be stored in more than one
		// row.
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_BUSINESS_TYPE_ID + " VARCHAR" + ", "
				+ COLUMN_BUSINESS_TYPE + " VARCHAR" + ", "
				+ COLUMN_MESSAGE + " VARCHAR" + ", "
				+ COLUMN_SEQUENCENO + " INTEGER" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";

	}

}
