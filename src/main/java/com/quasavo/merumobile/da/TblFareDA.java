/*
 * Names the tblFareMaster table and builds its CREATE TABLE IF NOT EXISTS statement, returning the
 * SQL after passing it to LogUtils.error. Each row stores a DOUBLE MultiplierValue against a city,
 * brand type and hour, which are INTEGER like Id and IsActive.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblFareDA {
	public static final String TABLE_NAME = "tblFareMaster";

	public static final String KEY_ID = "Id";
	public static final String KEY_CITY_ID = "CityId";
	public static final String KEY_BRAND_TYPE_ID = "BrandTypeId";
	public static final String KEY_HOUR = "Hour";
	public static final String KEY_MULTIPLIER_VALUE = "MultiplierValue";
	public static final String KEY_IS_ACTIVE = "IsActive";

	public static String create() {
		String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER, " + KEY_CITY_ID + " INTEGER, "
				+ KEY_BRAND_TYPE_ID + " INTEGER, " + KEY_HOUR + " INTEGER, "
				+ KEY_MULTIPLIER_VALUE + " DOUBLE, " + KEY_IS_ACTIVE
				+ " INTEGER" + ")";
		LogUtils.error("Query", data);
		return data;
	}

}
