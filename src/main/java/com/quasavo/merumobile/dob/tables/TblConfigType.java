/*
 * Defines a key and value config table; create() returns CREATE TABLE TblConfigType(ConfigKey
 * VARCHAR, ConfigValue VARCHAR, Status INTEGER).
 */
package com.quasavo.merumobile.dob.tables;

public class TblConfigType {
	/* database table */
	public static final String TABLE_NAME = "TblConfigType";

	/* column names */
	public static final String COLUMN_CONFIG_KEY = "ConfigKey";
	public static final String COLUMN_CONFIG_VALUE = "ConfigValue";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		// With no unique key, inserting the same ConfigKey twice keeps both rows.
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_CONFIG_KEY + " VARCHAR" + ", "
				+ COLUMN_CONFIG_VALUE + " VARCHAR" + ", "
				+ COLUMN_STATUS + " INTEGER" + ")";

	}

}
