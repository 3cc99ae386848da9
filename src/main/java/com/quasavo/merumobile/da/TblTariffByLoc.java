/*
 * Names the tblTariffByLoc table and builds its CREATE TABLE IF NOT EXISTS statement, which
 * TariffByLocDA runs before every bulk insert. id is the INTEGER PRIMARY KEY that the
 * insert-or-update check looks up. Every column except id and cityId is VARCHAR, so fares and
 * hours are stored as text.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblTariffByLoc {

	public static final String TABLE_NAME = "tblTariffByLoc";

	public static final String KEY_ID = "id";
	public static final String KEY_CITY_ID = "cityId";
	public static final String KEY_BRAND_ID = "brandId";
	public static final String KEY_PICKUP_GEOFENCE = "pickupGeofence";
	public static final String KEY_DROP_GEOFENCE = "dropGeofence";
	public static final String KEY_PICKUP_GEOFENCE_LATLNG = "pickupGeofenceLatLng";
	public static final String KEY_DROP_GEOFENCE_LATLNG = "dropGeofenceLatLng";
	public static final String KEY_PICKUP_BASEFARE = "pickupBasefare";
	public static final String KEY_DROP_BASEFARE = "dropBasefare";
	public static final String KEY_START_HR = "startHr";
	public static final String KEY_END_HR = "endHr";
	public static final String KEY_ISACTIVE = "isActive";
	public static final String KEY_TIMESTAMP = "timeStamp";

	/**
	 * TariffByLocDA.getBaseFareIds reads columns 5 to 8 by index through select *, following this
	 * declared order. Adding or moving columns here changes which values it gets.
	 */
	public static String create() {
		String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_CITY_ID + " INTEGER, "
				+ KEY_BRAND_ID + " VARCHAR, "
				+ KEY_PICKUP_GEOFENCE + " VARCHAR, "
				+ KEY_DROP_GEOFENCE + " VARCHAR, "
				+ KEY_PICKUP_GEOFENCE_LATLNG + " VARCHAR, "
				+ KEY_DROP_GEOFENCE_LATLNG + " VARCHAR, "
				+ KEY_PICKUP_BASEFARE + " VARCHAR, "
				+ KEY_DROP_BASEFARE + " VARCHAR, "
				+ KEY_START_HR + " VARCHAR, "
				+ KEY_END_HR + " VARCHAR, "
				+ KEY_ISACTIVE + " VARCHAR, "
				+ KEY_TIMESTAMP + " VARCHAR" + ")";
		LogUtils.error("Query", data);
		return data;
	}

}
