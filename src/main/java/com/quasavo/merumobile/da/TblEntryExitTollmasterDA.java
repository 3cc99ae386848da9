/*
 * Names the tblEntryExitTollmaster table, with its entry and exit junction columns, and builds its
 * CREATE TABLE IF NOT EXISTS statement. create() passes the SQL to LogUtils.error and returns it
 * for the caller to run. ComboId, CityId, TollFare and IsActive are INTEGER; the rest are VARCHAR.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblEntryExitTollmasterDA {

	public static final String TABLE_NAME = "tblEntryExitTollmaster";

	public static final String KEY_COMBO_ID = "ComboId";
	public static final String KEY_CITY_ID = "CityId";
	public static final String KEY_ENTRY_JUNCTION = "EntryJunction";
	public static final String KEY_EXIT_JUNCTION = "ExitJunction";
	public static final String KEY_SOURCE = "Source";
	public static final String KEY_EXIT = "Exit";
	public static final String KEY_TOLL_FARE = "TollFare";
	public static final String KEY_IS_ACTIVE = "IsActive";

	public static String create() {
		String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_COMBO_ID + " INTEGER, " + KEY_CITY_ID + " INTEGER, "
				+ KEY_ENTRY_JUNCTION + " VARCHAR, " + KEY_EXIT_JUNCTION
				+ " VARCHAR, " + KEY_SOURCE + " VARCHAR, " + KEY_EXIT
				+ " VARCHAR, " + KEY_TOLL_FARE + " INTEGER, " + KEY_IS_ACTIVE
				+ " INTEGER" + ")";
		LogUtils.error("Query", data);
		return data;
	}

}
