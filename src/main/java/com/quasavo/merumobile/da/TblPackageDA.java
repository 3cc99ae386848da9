/*
 * Names the tblPackages table and its twelve columns and builds its CREATE TABLE IF NOT EXISTS
 * statement. create() passes the SQL to LogUtils.error and returns it for the caller to execute.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblPackageDA {

    public static final String TABLE_NAME = "tblPackages";

    public static final String KEY_ID = "package_id";
    public static final String KEY_NAME = "package_name";
    public static final String KEY_CITY_ID = "city_id";
    public static final String BASE_KM = "base_km";
    public static final String BASE_FARE = "base_fare";
    public static final String BASE_RIDE_TIME = "base_ride_time";
    /**
     * The stored column name is addition_km_fare, so SQL must use this constant rather than a name
     * spelled from the constant.
     */
    public static final String ADDITIONAL_KM_FARE = "addition_km_fare";
    public static final String ADDITIONAL_HR_FARE = "additional_hour_fare";
    public static final String SERVICE_TAX = "service_tax";
    public static final String PARKING_SERVICE_TAX = "parking_service_tax";
    public static final String STATUS = "status";
    public static final String DCOST = "DCOST";

    /**
     * Mixes REAL and DOUBLE declarations; both give SQLite REAL affinity, so base_ride_time is
     * stored the same way as the fares and taxes.
     */
    public static String create() {
        String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + KEY_ID + " INTEGER, " + KEY_NAME
                + " TEXT, " + KEY_CITY_ID + " INTEGER, " + BASE_KM
                + " DOUBLE, " + BASE_FARE + " DOUBLE, "
                + BASE_RIDE_TIME + " REAL, " + ADDITIONAL_KM_FARE + " DOUBLE, "
                + ADDITIONAL_HR_FARE + " DOUBLE, " + SERVICE_TAX + " DOUBLE," + PARKING_SERVICE_TAX + " DOUBLE,"
                + STATUS + " INTEGER," + DCOST
                + " DOUBLE)";
        LogUtils.error("Query", data);
        return data;
    }

}
