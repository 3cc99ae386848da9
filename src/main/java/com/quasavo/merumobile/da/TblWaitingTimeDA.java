/*
 * Names the tblWaitingTime table, which holds a DOUBLE waiting time per city and INTEGER
 * pickup-hour slot, and builds its CREATE TABLE IF NOT EXISTS statement, logging it through
 * LogUtils.error.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblWaitingTimeDA {

    public static final String TABLE_NAME = "tblWaitingTime";

    public static final String KEY_CITY_ID = "CityID";
    public static final String KEY_CITY_NAME = "CityName";
    public static final String KEY_PICKUP_HOURS_SLOT = "PickupHours";
    public static final String KEY_WAITING_TIME = "WaitingTime";

    public static String create() {
        String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + KEY_CITY_ID + " INTEGER, " + KEY_CITY_NAME + " VARCHAR, "
                + KEY_PICKUP_HOURS_SLOT + " INTEGER, " + KEY_WAITING_TIME
                + " DOUBLE)";
        LogUtils.error("Query", data);
        return data;
    }

}
