/*
 * Stores location-based tariff rows in the tblTariffByLoc SQLite table and reads them back to
 * choose a base fare. insertTarrifDB creates the table if it is missing, then inserts or updates
 * each TariffDO by its id. getBaseFareIds filters rows by brand, city, hour and active flag, then
 * tests each row's two geofence polygons. getCount reports how many rows exist. Every method holds
 * the shared LOCK from TarrifDA for its whole run, opens the database first and closes it in
 * finally, so calls from different threads run one after another.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.android.gms.maps.model.LatLng;
import com.quasavo.merumobile.utils.PolyGonUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

/**
 * Inherits the SQL keyword constants, the sqLiteDatabase field and the openDB/closeDB helpers from
 * TarrifDA.
 */
public class TariffByLocDA extends TarrifDA {

    /**
     * Writes each tariff as an insert when no row has its id yet, and as an update otherwise.
     * Three statements are compiled once and rebound for each item. Returns true only when the
     * whole list was processed. Any exception is printed and returns false, including the
     * IllegalArgumentException Android's bindString throws for a null field. Rows written before
     * the failure are not rolled back by this method. An empty list still creates the table and
     * returns true.
     */
    public boolean insertTarrifDB(final ArrayList<TariffDO> tariffDos) {
        synchronized (LOCK) {
            boolean success = false;
            try {
                openDB();

                // Creating the table here with IF NOT EXISTS lets the first sync run on a fresh
                // database; without it, the statements below could not be compiled.
                sqLiteDatabase.execSQL(TblTariffByLoc.create());

                // Thirteen placeholders, bound in the same order as the column list; bind index 1
                // is the id.
                SQLiteStatement statement = sqLiteDatabase
                        .compileStatement(
                                "insert into " + TblTariffByLoc.TABLE_NAME
                                        + " (" +
                                        TblTariffByLoc.KEY_ID
                                        + "," + TblTariffByLoc.KEY_CITY_ID
                                        + "," + TblTariffByLoc.KEY_BRAND_ID
                                        + "," + TblTariffByLoc.KEY_PICKUP_GEOFENCE
                                        + "," + TblTariffByLoc.KEY_DROP_GEOFENCE
                                        + "," + TblTariffByLoc.KEY_PICKUP_GEOFENCE_LATLNG
                                        + "," + TblTariffByLoc.KEY_DROP_GEOFENCE_LATLNG
                                        + "," + TblTariffByLoc.KEY_PICKUP_BASEFARE
                                        + "," + TblTariffByLoc.KEY_DROP_BASEFARE
                                        + "," + TblTariffByLoc.KEY_START_HR
                                        + "," + TblTariffByLoc.KEY_END_HR
                                        + "," + TblTariffByLoc.KEY_ISACTIVE
                                        + "," + TblTariffByLoc.KEY_TIMESTAMP + ")"
                                        + VALUES
                                        + "(?" + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?"
                                        + COMMA_SEP + "?)");
                // The id is placeholder 13 because it sits in the WHERE clause after the twelve
                // SET columns.
                SQLiteStatement statement2 = sqLiteDatabase
                        .compileStatement("update " + TblTariffByLoc.TABLE_NAME
                                + " set "
                                + TblTariffByLoc.KEY_CITY_ID + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_BRAND_ID + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_PICKUP_GEOFENCE + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_DROP_GEOFENCE + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_PICKUP_GEOFENCE_LATLNG + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_DROP_GEOFENCE_LATLNG + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_PICKUP_BASEFARE + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_DROP_BASEFARE + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_START_HR + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_END_HR + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_ISACTIVE + "=?"
                                + COMMA_SEP + TblTariffByLoc.KEY_TIMESTAMP + "=?"
                                + SPACE + WHERE + SPACE
                                + TblTariffByLoc.KEY_ID + EQUAL + "?");


                // Because id is the INTEGER PRIMARY KEY, this count is 0 or 1, and that decides
                // between insert and update.
                SQLiteStatement statement3 = sqLiteDatabase
                        .compileStatement("select COUNT(*) from " + TblTariffByLoc.TABLE_NAME
                                + SPACE + WHERE
                                + SPACE + TblTariffByLoc.KEY_ID
                                + SPACE + EQUAL + SPACE + QUESTIONMARK);

                for (TariffDO tariffDo : tariffDos) {
                    // Each item rebinds every placeholder before execute, so values from the
                    // previous item never carry over.
                    statement3.bindLong(1, tariffDo.id);
                    long count = statement3.simpleQueryForLong();
                    if (count == 0) {
                        statement.bindLong(1, tariffDo.id);
                        statement.bindLong(2, tariffDo.cityId);
                        // The brandType field is stored in the brandId column.
                        statement.bindString(3, tariffDo.brandType);
                        statement.bindString(4, tariffDo.pickGeoFence);
                        statement.bindString(5, tariffDo.dropGeoFence);
                        statement.bindString(6, tariffDo.pickGeoLatLng);
                        statement.bindString(7, tariffDo.dropGeoLatLng);
                        statement.bindString(8, tariffDo.pickBaseFare);
                        statement.bindString(9, tariffDo.dropBaseFare);
                        statement.bindString(10, tariffDo.startHr);
                        statement.bindString(11, tariffDo.endHr);
                        statement.bindString(12, tariffDo.isActive);
                        statement.bindString(13, tariffDo.timeStamp);
                        statement.execute();
                    } else {
                        statement2.bindLong(1, tariffDo.cityId);
                        statement2.bindString(2, tariffDo.brandType);
                        statement2.bindString(3, tariffDo.pickGeoFence);
                        statement2.bindString(4, tariffDo.dropGeoFence);
                        statement2.bindString(5, tariffDo.pickGeoLatLng);
                        statement2.bindString(6, tariffDo.dropGeoLatLng);
                        statement2.bindString(7, tariffDo.pickBaseFare);
                        statement2.bindString(8, tariffDo.dropBaseFare);
                        statement2.bindString(9, tariffDo.startHr);
                        statement2.bindString(10, tariffDo.endHr);
                        statement2.bindString(11, tariffDo.isActive);
                        statement2.bindString(12, tariffDo.timeStamp);
                        // The id is bound last to match the WHERE placeholder. If an id appears
                        // twice in the list, the second occurrence updates the row inserted
                        // earlier in this same call, so the last one wins.
                        statement2.bindLong(13, tariffDo.id);
                        statement2.execute();
                    }
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return success;
        }
    }

    /**
     * Returns the highest base fare among active tariffs for the brand, city and hour. A row
     * counts when its pickup polygon holds the stored start point or its drop polygon holds the
     * given point. Returns 0 when nothing matches or any step throws. Example: one row matches
     * only by its start polygon with pickup fare "40", another only by its drop polygon with drop
     * fare "55"; the result is 55.
     */
    public double getBaseFareIds(final int brandId,final int cityId, final int hour, final String pickLat, final String pickLng) {
        synchronized (LOCK) {
            double baseFare = 0;
            Cursor mCursor = null;
            try {
                openDB();

                StringBuilder qry = new StringBuilder();
                // The values are appended straight into the SQL text. brandId, startHr, endHr and
                // isActive are VARCHAR columns, so SQLite compares the numeric literals with them
                // as text. With hour 7, startHr "6" and endHr "9" the row passes: the window
                // excludes its start hour and includes its end hour.
                qry.append(SELECT).append(SPACE).append(ALL).append(SPACE)
                        .append(FROM).append(SPACE).append(TblTariffByLoc.TABLE_NAME)
                        .append(SPACE).append(WHERE).append(SPACE)
                        .append(TblTariffByLoc.KEY_BRAND_ID).append(SPACE).append(EQUAL)
                        .append(brandId).append(SPACE).append(AND)
                        .append(SPACE).append(hour).append(SPACE).append(GREATER)
                        .append(SPACE).append(TblTariffByLoc.KEY_START_HR).append(SPACE)
                        .append(AND).append(SPACE).append(hour).append(SPACE)
                        .append(LESS_EQUAL).append(SPACE)
                        .append(TblTariffByLoc.KEY_END_HR).append(SPACE)
                        .append(AND).append(SPACE).append(TblTariffByLoc.KEY_CITY_ID)
                        .append(SPACE).append(EQUAL).append(SPACE).append(cityId).append(SPACE).append(AND)
                        .append(SPACE).append(TblTariffByLoc.KEY_ISACTIVE)
                        .append(SPACE).append(EQUAL).append(SPACE).append(1);

                // Columns are read by position below (5 and 6 are the geofence polygons, 7 and 8
                // the base fares). This relies on select * returning the column order declared in
                // TblTariffByLoc.create().
                mCursor = sqLiteDatabase.rawQuery(qry.toString(), null);

                // gdtaBaseFare keeps the highest pickup fare from start-polygon hits, and
                // gstaBaseFare the highest drop fare from drop-polygon hits. Both start at 0, so
                // fares at or below 0 never raise them.
                double gstaBaseFare = 0;
                double gdtaBaseFare = 0;

                double dstaBaseFare = 0;
                double ddtaBaseFare = 0;

                PolyGonUtils polygon;
                if(mCursor != null && mCursor.moveToFirst()) {
                    do {
                        // pickup geofence is matched against the stored tariff start location
                        polygon = new PolyGonUtils();
                        // The start point is the same for every row and is read from the
                        // preferences named "SplashService"; column 5 is pickupGeofenceLatLng.
                        boolean insideStartPoly = polygon
                                .checkPoly(
                                        mCursor.getString(5),
                                        new LatLng(
                                                StringUtils.getDouble(SharedPrefUtils
                                                        .getStringValue("SplashService",
                                                                SharedPrefUtils.TARRIF_START_LAT)),
                                                StringUtils.getDouble(SharedPrefUtils
                                                        .getStringValue("SplashService",
                                                                SharedPrefUtils.TARRIF_START_LNG))));
                        if (insideStartPoly) {
                            // Column 7 is pickupBasefare.
                            dstaBaseFare = StringUtils.getDouble(mCursor.getString(7));

                            if (dstaBaseFare > gdtaBaseFare)
                                gdtaBaseFare = dstaBaseFare;
                        }

                        // drop geofence is matched against the given point
                        polygon = new PolyGonUtils();
                        // Column 6 is dropGeofenceLatLng; the point is built from the caller's
                        // pickLat and pickLng strings.
                        boolean insideEndPoly = polygon
                                .checkPoly(
                                        mCursor.getString(6),
                                        new LatLng(StringUtils.getDouble(pickLat),
                                                StringUtils.getDouble(pickLng)));

                        if (insideEndPoly) {
                            // Column 8 is dropBasefare.
                            ddtaBaseFare = StringUtils.getDouble(mCursor.getString(8));
                            if (ddtaBaseFare > gstaBaseFare)
                                gstaBaseFare = ddtaBaseFare;
                        }
                    } while (mCursor.moveToNext());
                }

                // A row can contribute through either polygon, so the result is the larger of the
                // two maxima.
                baseFare = Math.max(gdtaBaseFare,gstaBaseFare);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the cursor before closeDB releases it while the connection is still
                // open.
                if (mCursor != null && !mCursor.isClosed())
                    mCursor.close();
                closeDB();
            }
            return baseFare;
        }
    }

    /**
     * Counts the rows in tblTariffByLoc by loading a select * cursor. Any exception, such as the
     * table not existing yet, gives 0.
     */
    public int getCount() {
        synchronized (LOCK) {
            int count = 0;
            Cursor mCursor = null;
            try {
                openDB();
                mCursor = sqLiteDatabase.rawQuery("select * from tblTariffByLoc", null);
                count = mCursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null && !mCursor.isClosed())
                    mCursor.close();
                closeDB();
            }
            return count;
        }
    }
}
