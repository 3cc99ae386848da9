/*
 * Names the tblSuggestedAddress table and builds its CREATE TABLE IF NOT EXISTS statement, logging
 * it through LogUtils.error. create() declares six columns; IsAirport is typed long, which SQLite
 * gives NUMERIC affinity.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblSuggesionDA {

	public static final String TABLE_NAME = "tblSuggestedAddress";

	public static final String KEY_AREA = "Area";
	public static final String KEY_LAT = "Lat";
	public static final String KEY_LNG = "Lng";
	public static final String KEY_CITY = "City";
	public static final String KEY_CITY_ID = "CityId";
	public static final String KEY_IS_AIRPORT = "IsAirport";
	public static final String KEY_TIMESTAMP = "TimeStamp";


	public static String create() {
		String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_AREA + " VARCHAR, " + KEY_LAT + " DOUBLE, " + KEY_LNG
				+ " DOUBLE, " + KEY_CITY + " VARCHAR, " + KEY_CITY_ID
				+ " INTEGER, " + KEY_IS_AIRPORT+" long"
				+ ")";
		LogUtils.error("Query", data);
		return data;
	}

}
