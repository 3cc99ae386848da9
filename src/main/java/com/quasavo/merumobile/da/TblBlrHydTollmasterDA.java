/*
 * Names the tblBlrHydTollmaster table and its eleven columns and builds the table's CREATE TABLE
 * statement. Thanks to IF NOT EXISTS, running the returned SQL more than once is harmless.
 * create() passes the SQL to LogUtils.error before returning it for the caller to execute.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblBlrHydTollmasterDA {

	public static final String TABLE_NAME = "tblBlrHydTollmaster";

	public static final String KEY_TOLL_ID = "TollId";
	public static final String KEY_CITY_ID = "CityId";
	public static final String KEY_TOLL_NAME = "TollName";
	public static final String KEY_JUNCTION = "Junction";
	public static final String KEY_TOLL_LAT = "TollLat";
	public static final String KEY_TOLL_LNG = "TollLng";
	public static final String KEY_START_LAT = "StartLat";
	public static final String KEY_START_LNG = "StartLng";
	public static final String KEY_END_LAT = "EndLat";
	public static final String KEY_END_LNG = "EndLng";
	public static final String KEY_INDIVIDUAL_TOLL_FARE = "IndividualTollFare";

	/**
	 * Column types: the two ids and IndividualTollFare are INTEGER, the names VARCHAR, and the six
	 * coordinates DOUBLE.
	 */
	public static String create() {
		String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_TOLL_ID + " INTEGER, " + KEY_CITY_ID + " INTEGER, "
				+ KEY_TOLL_NAME + " VARCHAR, " + KEY_JUNCTION + " VARCHAR, "
				+ KEY_TOLL_LAT + " DOUBLE, " + KEY_TOLL_LNG + " DOUBLE, "
				+ KEY_START_LAT + " DOUBLE, " + KEY_START_LNG + " DOUBLE, "
				+ KEY_END_LAT + " DOUBLE, " + KEY_END_LNG + " DOUBLE, "
				+ KEY_INDIVIDUAL_TOLL_FARE + " INTEGER" + ")";
		LogUtils.error("Query", data);
		return data;
	}

}
