/*
 * Stores a trip's GPS points in SQLite, groups them into baskets, and turns them into day and
 * night kilometres plus toll charges. Points enter through insertLogData with status 0.
 * getUnprocessedBaskets hands out the oldest unprocessed basket of a trip as pipe-separated
 * coordinates, joined to the previous basket's last point. The caller records the result through
 * insertLocalBasketDistance or updateBasketDistance, which also rewrite that basket's status.
 * getDistance later reads every point of the trip, finds tolls passed near the route, measures
 * each basket and splits the distance by hour. A separate table keeps one summary row per job,
 * written by insertUpdateTSTE and read by getJobInfo.
 */
package com.quasavo.merumobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.quasavo.merumobile.da.BlrHydTollMasterDO;
import com.quasavo.merumobile.da.DelhiTollMasterDA;
import com.quasavo.merumobile.da.DelhiTollMasterDO;
import com.quasavo.merumobile.da.EntryExitTollMasterDA;
import com.quasavo.merumobile.dataobject.JobDetailDO;
import com.quasavo.merumobile.dataobject.ServerTollDataDO;
import com.quasavo.merumobile.utils.CityGeoBoundary;
import com.quasavo.merumobile.utils.DelhiTollArea;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.google.maps.android.PolyUtil;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * SQLiteOpenHelper for the database S2R_DB. Each method gets the helper's connection through
 * getWritableDatabase and closes it before returning, so the next call opens it again. Every
 * method that reads or writes rows, apart from the two clear methods, synchronizes on the string
 * literal "db_lock". Because string literals are interned, that lock is one monitor shared across
 * the whole process.
 */
public class S2RDBHelper extends SQLiteOpenHelper {

    /**
     * Set only in onCreate, to the database being created. The other methods use their own
     * reference from getWritableDatabase instead of this field.
     */
    SQLiteDatabase sqliteDatabase;
    private Context context;

    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    public static final String DATABASE_NAME = "S2R_DB";

    // Table Name
    private static final String TABLE_S2R = "SNAP2ROADS";
    /**
     * Per-basket distance table, keyed in practice by basket id and joined to the point table on
     * it. Its distance columns are declared TEXT but receive doubles.
     */
    private static final String TABLE_CHILD_S2R = "CHILDS2R";
    /**
     * Per-job trip summary. The table has no key constraint, so insertUpdateTSTE keeps one row per
     * job id by counting matching rows before it inserts.
     */
    private static final String TABLE_TRIP_INFO = "tblTripInfo";

    // Table Columns names
    private static final String KEY_ID = "id";
    /**
     * Coordinates and time are declared TEXT in the point table. Readers call getDouble and
     * getLong on these columns, which relies on SQLite converting numeric text.
     */
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LNG = "longitude";
    private static final String KEY_TIME = "time";
    /**
     * Groups consecutive points of one trip. Both the point table and the distance table carry
     * this column, and getDistance joins them on it.
     */
    private static final String KEY_BASKET_ID = "basketId";
    private static final String KEY_TRIP_ID = "tripId";
    /**
     * A value of 0 marks a point whose basket has not been processed. getUnprocessedBaskets
     * selects only such rows, and the two distance-recording methods overwrite the value for a
     * whole basket at once.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_LOCAL_DIST = "localdist";
    private static final String KEY_S2R_DIST = "snapdist";

    private static final String KEY_JOBID = "jobid";
    private static final String KEY_STARTLAT = "startlat";
    private static final String KEY_STARTLNG = "startlng";
    private static final String KEY_ENDLAT = "endlat";
    private static final String KEY_ENDLNG = "endlng";
    private static final String KEY_PICKUPLAT = "pickuplat";
    private static final String KEY_PICKUPLNG = "pickuplng";
    private static final String KEY_DROPLAT = "droplat";
    private static final String KEY_DROPLNG = "droplng";
    private static final String KEY_TRIP_START_TIME = "starttime";
    private static final String KEY_TRIP_END_TIME = "endtime";
    private static final String KEY_LOCAL_DISTANCE = "localdistance";
    private static final String KEY_SNAP_DISTANCE = "snapdistance";
    private static final String KEY_PICKDRP_DISTANCE = "pickdropdistance";
    private static final String KEY_ACTUAL_DISTANXE = "actualdistance";
    private static final String KEY_TRIP_TIME = "triptime";
    private static final String KEY_JOBSTATUS = "jobstatus";

    private static final String[] COLUMNS = {KEY_ID, KEY_LAT, KEY_LNG, KEY_TIME,
            KEY_BASKET_ID, KEY_TRIP_ID, KEY_STATUS};

    private static final String[] CHILD_COLUMNS = {KEY_BASKET_ID, KEY_LOCAL_DIST,
            KEY_S2R_DIST};

    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    private static final String DEBUG_TAG = "S2RDB :: ";

    /**
     * Nothing is opened or created here. The first getWritableDatabase call runs onCreate on a new
     * file, or onUpgrade when the stored version differs.
     */
    public S2RDBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {

        // Keeps the database handed in by SQLiteOpenHelper. This is the only place the field is
        // assigned.
        this.sqliteDatabase = sqliteDatabase;

        // Create Table Statements
        String CREATE_S2R_TABLE = "CREATE TABLE " + TABLE_S2R + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + KEY_LAT + " TEXT, " + KEY_LNG + " TEXT, " + KEY_TIME
                + " TEXT, " + KEY_BASKET_ID + " TEXT, " + KEY_TRIP_ID
                + " TEXT, " + KEY_STATUS + " INTEGER )";

        // Holds the local and snapped distances per basket. insertLocalBasketDistance fills the
        // local distance, and updateBasketDistance fills the snapped one.
        String CREATE_CHILD_S2R_TABLE = "CREATE TABLE " + TABLE_CHILD_S2R
                + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + KEY_LOCAL_DIST + " TEXT, " + KEY_S2R_DIST + " TEXT, "
                + KEY_BASKET_ID + " TEXT )";

        // Distances are DOUBLE and trip time and status are INTEGER. Start and end times are TEXT,
        // although insertUpdateTSTE stores longs in them and getJobInfo reads them back with
        // getLong.
        String CREATE_TRIP_INFO = "CREATE TABLE " + TABLE_TRIP_INFO + " ( "
                + KEY_JOBID + " TEXT , " +
                KEY_PICKUPLAT + " TEXT, " +
                KEY_PICKUPLNG + " TEXT, " +
                KEY_DROPLAT + " TEXT, " +
                KEY_DROPLNG + " TEXT, " +
                KEY_STARTLAT + " TEXT, " +
                KEY_STARTLNG + " TEXT, " +
                KEY_ENDLAT + " TEXT, " +
                KEY_ENDLNG + " TEXT, " +
                KEY_TRIP_START_TIME + " TEXT, " +
                KEY_TRIP_END_TIME + " TEXT, " +
                KEY_LOCAL_DISTANCE + " DOUBLE, " +
                KEY_SNAP_DISTANCE + " DOUBLE, " +
                KEY_PICKDRP_DISTANCE + " DOUBLE, " +
                KEY_ACTUAL_DISTANXE + " DOUBLE, " +
                KEY_TRIP_TIME + " INTEGER, " +
                KEY_JOBSTATUS + " INTEGER )";

        // create new tables
        sqliteDatabase.execSQL(CREATE_S2R_TABLE);
        sqliteDatabase.execSQL(CREATE_CHILD_S2R_TABLE);
        sqliteDatabase.execSQL(CREATE_TRIP_INFO);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_S2R);

        // Any version change drops all three tables along with their rows. Raising
        // DATABASE_VERSION therefore deletes every stored point, basket distance and trip summary
        // before onCreate rebuilds the schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILD_S2R);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP_INFO);

        // Create tables again
        onCreate(db);

    }

    /**
     * Empties the point and basket-distance tables but leaves the trip-info table alone. It takes
     * no "db_lock", and any exception is printed and swallowed.
     */
    public void clearOldSnapLogs() {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("delete from " + TABLE_CHILD_S2R);
            database.execSQL("delete from " + TABLE_S2R);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Add the Location Item into Database
     */
    public void insertLogData(String latitude, String longitude, String time,
                              String BasketId, String TripId, int status) {


        // The literal is interned, so this lock serializes with every other method locking on
        // "db_lock". The open and close of the shared connection cannot interleave between those
        // methods.
        synchronized ("db_lock") {

            SQLiteDatabase db = this.getWritableDatabase();

            // Create a ContentValues Object
            ContentValues values = new ContentValues();

            values.put(KEY_LAT, latitude); /*Latitude*/
            values.put(KEY_LNG, longitude); /*Longitude*/

            // Later code reads this column with getLong. It subtracts such values and divides by
            // 60 * 1000 to get minutes, so the time must be numeric millisecond text for those
            // calculations to hold.
            values.put(KEY_TIME, time);
            values.put(KEY_BASKET_ID, BasketId);
            values.put(KEY_TRIP_ID, TripId);
            // Callers pass 0 here for a new point, since that is the value getUnprocessedBaskets
            // looks for.
            values.put(KEY_STATUS, status);

            db.insert(TABLE_S2R, null, values);

            db.close();
        }
    }

    /*
     * Add a basket's local and snapped distances into Database
     */
    public void insertBasketData(String BasketId, double localdist,
                                 double snapdist) {

        // Always adds a new row without checking for an existing one for the basket.
        // insertLocalBasketDistance is the variant that updates a row in place.
        synchronized ("db_lock") {

            SQLiteDatabase db = this.getWritableDatabase();

            // Create a ContentValues Object
            ContentValues values = new ContentValues();

            values.put(KEY_BASKET_ID, BasketId);

            values.put(KEY_LOCAL_DIST, localdist);

            values.put(KEY_S2R_DIST, snapdist);


            db.insert(TABLE_CHILD_S2R, null, values);

            db.close();
        }
    }

    /*
     * Returns the points of the oldest unprocessed basket of the trip and the
     * time gap to the previous basket.
     */
    public Object[] getUnprocessedBaskets(String tripId) {

        // Declared outside the lock and the try block. The first holds the current basket's first
        // point time and the second the previous basket's last point time, both in milliseconds.
        long currentBasketFirstRecordTime = 0, lastBasketLastRecordTime = 0;
        synchronized ("db_lock") {

            // Maps basket id to a small map. Key 0 holds a "lat,lng|lat,lng|..." list of the
            // basket's kept points. Key 1 holds a two-point segment, used when the basket starts
            // far from where the previous one ended.
            LinkedHashMap<String, HashMap<Integer, StringBuilder>> trip_buckets = new LinkedHashMap<>();

            // Milliseconds from the previous basket's last point to this basket's last point. It
            // stays 0 when no previous point is found.
            long defferenceInTime = 0;

            SQLiteDatabase db = null;
            Cursor cur = null;
            Object[] dataObject;
            try {
                // The subquery finds the basket of the lowest-id unprocessed row of the trip. The
                // outer query returns all unprocessed rows of that one basket in id order. The
                // trip id is bound twice, once for each level.
                String selectQuery = "select " + KEY_BASKET_ID + "," + KEY_LAT + "," + KEY_LNG + "," + KEY_TIME
                        + " from " + TABLE_S2R
                        + " where " + KEY_STATUS + "='0' and " + KEY_TRIP_ID + "=?"
                        + " and basketId=(select basketId from " + TABLE_S2R
                        + " where " + KEY_STATUS + "='0' and " + KEY_TRIP_ID + "=?"
                        + " Order by " + KEY_ID + " limit 1) Order by " + KEY_ID;

                db = this.getWritableDatabase();

                cur = db.rawQuery(selectQuery, new String[]{String.valueOf(tripId), String.valueOf(tripId)});
                if (cur.moveToFirst()) {
                    String bucketID = "";
                    boolean isBucketValid = false;

                    HashMap<Integer, StringBuilder> targetBuckets_per_trip;

                    String location = "";
                    StringBuilder locations = null;
                    // The row count decides sampling. At 70 rows or fewer every point is kept.
                    // Above 70, only every eighth row plus the last nine rows are kept.
                    int cursor_count = cur.getCount();
                    boolean isloop = true;
                    int limit = 1;

                    HashMap<Integer, StringBuilder> child_bucket;

                    int i = 0;
                    if (cursor_count > 70) {
                        isloop = false;
                        limit = 8;
                    }
                    do { /*Basket Id*/
                        bucketID = cur.getString(0);

                        // Only the first row triggers the lookup of the previous basket's last
                        // point. Its result, in location, is reused for the rest of the basket.
                        if (i == 0) {
                            Cursor cur1 = null;

                            // Looks up the basket's first row by basket id alone, with no status
                            // or trip filter. It takes the lowest id.
                            String firstRecordQuery = "SELECT " + KEY_ID
                                    + " ," + KEY_LAT + " ," + KEY_LNG + " ,"
                                    + KEY_TIME + " FROM " + TABLE_S2R
                                    + " where " + KEY_BASKET_ID + "=?"
                                    + " order by " + KEY_ID + "  limit 1";

                            cur1 = db.rawQuery(firstRecordQuery, new String[]{String.valueOf(bucketID)});

                            if (cur1.moveToFirst()) {
                                long firstID = cur1.getLong(0);
                                double firstLatPoint = cur1.getDouble(1);
                                double firstLngPoint = cur1.getDouble(2);
                                long firstRecordTime = cur1.getLong(3);

                                LogFileDriver
                                        .writeInFile(
                                                "FirstRecored : " + firstLatPoint + " ,"
                                                        + firstLngPoint + " ," + firstRecordTime
                                                        + " ," + bucketID + " ," + tripId,
                                                SharedPrefUtils
                                                        .getKeyValue(
                                                                "SplashService",
                                                                SharedPrefUtils.LOG_FILE_NAME),
                                                true);
                                cur1.close();

                                // Takes the row whose id is just below this basket's first row as
                                // the previous basket's last point. Because the lookup also
                                // matches the trip id, nothing is linked when that row belongs to
                                // another trip. With an id of 1 there is no earlier row.
                                if (firstID > 1) {

                                    cur1 = db
                                            .rawQuery(
                                                    "SELECT "
                                                            + KEY_LAT
                                                            + ","
                                                            + KEY_LNG
                                                            + " ," + KEY_TIME
                                                            + " FROM "
                                                            + TABLE_S2R
                                                            + " where "
                                                            + KEY_ID
                                                            + "='"
                                                            + (firstID - 1)
                                                            + "' and "
                                                            + KEY_TRIP_ID
                                                            + "=?",
                                                    new String[]{String.valueOf(tripId)});
                                    if (cur1.moveToFirst()) {

                                        double previousBasketLatSnap = cur1.getDouble(0);
                                        double previousBasketLngSnap = cur1.getDouble(1);
                                        lastBasketLastRecordTime = cur1.getLong(2);
                                        currentBasketFirstRecordTime = firstRecordTime;
                                        // location now holds "lat,lng|" of the previous point.
                                        // Unless the gap case below replaces it, this string
                                        // becomes the prefix of the key 0 list.
                                        locations = new StringBuilder();
                                        locations.append(previousBasketLatSnap).append(",")
                                                .append(previousBasketLngSnap).append("|");

                                        //location of last point previous bucket
                                        location = locations.toString();

                                        // This is integer division into whole minutes. For
                                        // example, a 150000 ms gap gives 2, which does not pass
                                        // the "> 2" check, while 180000 ms gives 3, which does.
                                        long time_diff = (currentBasketFirstRecordTime
                                                - lastBasketLastRecordTime) / (60 * 1000);
                                        LogFile.writeInFile("currentBasketFirstRecordTime->" + currentBasketFirstRecordTime + "\n"
                                                        + "lastBasketTime->" + lastBasketLastRecordTime + "\n"
                                                        + "time_diff->" + time_diff
                                                , "S2RDG.txt", true);

                                        if (time_diff > 2) {
                                            // Splits the stored prefix back into coordinates.
                                            // str[0] is the previous latitude and str[1] the
                                            // previous longitude, despite the variable name
                                            // lastRecordLatDouble.
                                            String[] str = location.replace("|", "").split(",");
                                            double firstRecordLatDouble = StringUtils.getDouble(str[0]);
                                            double lastRecordLatDouble = StringUtils.getDouble(str[1]);

                                            // The arguments follow calculateDist's order of lat1,
                                            // lat2, lng1, lng2, comparing the previous point with
                                            // the current basket's first point.
                                            double dist = calculateDist(firstRecordLatDouble, firstLatPoint
                                                    , lastRecordLatDouble, firstLngPoint);

                                            LogFile.writeInFile(
                                                    "\nfirstLat->" + firstLatPoint + "\n"
                                                            + "firstLng" + firstLngPoint + "\n"
                                                            + "lastBasketLat->" + firstRecordLatDouble + "\n"
                                                            + "lastBasketLng->" + lastRecordLatDouble + "\n"
                                                            + "distance->" + dist
                                                    , "S2RDG.txt", true);

                                            if (dist > 500) { // more than 500 m from the previous basket's last point

                                                // Jumping to the last row makes the loop's
                                                // moveToNext return false, so this basket ends after
                                                // this pass. Its result is just the previous point
                                                // and this basket's last point, with the points in
                                                // between left out.
                                                cur.moveToLast();
                                                //last record of the current basket
                                                location = location + cur.getDouble(1) + "," + cur.getDouble(2);

                                                LogFileDriver
                                                        .writeInFile(
                                                                "LastRecored : " + cur.getDouble(1) + " ,"
                                                                        + cur.getDouble(2) + " ," + cur.getLong(3)
                                                                        + " ," + bucketID + " ," + tripId,
                                                                SharedPrefUtils
                                                                        .getKeyValue(
                                                                                "SplashService",
                                                                                SharedPrefUtils.LOG_FILE_NAME),
                                                                true);

                                                LogFile.writeInFile(
                                                        "\nlastBasketLatLon_after dist comp : " + location,
                                                        "S2RDG.txt", true);

                                                // The gap case sets the time difference here because
                                                // the last-row branch below is skipped when
                                                // isBucketValid is true.
                                                defferenceInTime = cur.getLong(3)-lastBasketLastRecordTime;
                                                isBucketValid = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (cur1 != null && !cur1.isClosed()) {
                                cur1.close();
                            }
                        }

                        // isBucketValid is true only in the gap case above. The basket is then
                        // stored under key 1 instead of key 0.
                        if (isBucketValid) {
                            child_bucket = new HashMap<>();
                            child_bucket.put(1, new StringBuilder().append(location));
                            trip_buckets.put(bucketID, child_bucket);
                        } else {
                            // Normal path: rows are appended to the key 0 list for this basket,
                            // creating the inner map on the first kept row.
                            targetBuckets_per_trip = trip_buckets.get(bucketID);

                            StringBuilder sb = null;
                            if (targetBuckets_per_trip != null) {
                                sb = targetBuckets_per_trip.get(0);
                            }

                            // Example with 100 rows, so isloop is false and limit is 8. Rows 0, 8,
                            // 16 and so on up to 96 are kept, and so are rows 91 to 99 because
                            // they satisfy i > 90. With 70 rows or fewer every row passes.
                            if (isloop || i % limit == 0 || i > cursor_count - 10) {
                                if (sb == null) {
                                    sb = new StringBuilder();
                                    // The first kept point is prefixed with location. That prefix
                                    // is the previous basket's last point when one was found,
                                    // otherwise the empty string it started as.
                                    sb.append(location).append(cur.getString(1)).append(",").append(cur.getString(2)).append("|");
                                    targetBuckets_per_trip = new HashMap<>();
                                } else {
                                    sb.append(cur.getString(1)).append(",").append(cur.getString(2)).append("|");
                                }
                                targetBuckets_per_trip.put(0, sb);
                                trip_buckets.put(bucketID, targetBuckets_per_trip);
                            }

                            // On the basket's last row, the time difference is measured from the
                            // previous basket's last point.
                            if (i == cursor_count - 1) {
                                LogFileDriver
                                        .writeInFile(
                                                "LastRecored : " + cur.getDouble(1) + " ," + cur.getDouble(2)
                                                        + " ," + cur.getLong(3) + " ," + bucketID + " ," + tripId,
                                                SharedPrefUtils
                                                        .getKeyValue(
                                                                "SplashService",
                                                                SharedPrefUtils.LOG_FILE_NAME),
                                                true);

                                // Only set when the previous-point lookup succeeded. Otherwise the
                                // difference stays 0.
                                if (lastBasketLastRecordTime > 0)
                                    defferenceInTime = cur.getLong(3) - lastBasketLastRecordTime;
                            }
                        }
                        i = i + 1;
                    } while (cur.moveToNext());


                }
                cur.close();
                db.close();
                // The result is {LinkedHashMap of baskets, Long milliseconds}. An empty map with 0
                // means the trip has no unprocessed rows.
                dataObject =  new Object[]{trip_buckets,defferenceInTime};

            } catch (Exception e) {
                e.printStackTrace();
                // On any error the caller still gets the map and time difference as far as they
                // were built, possibly empty.
                return new Object[]{trip_buckets,defferenceInTime};
            }
            return dataObject;
        }
    }

    /**
     * Writes the snapped distance to the basket's distance rows and the given status to all its
     * point rows. It returns true once both statements ran without an exception, even when no
     * distance row existed and the first update matched nothing.
     */
    public boolean updateBasketDistance(double manhantraKms,
                                        String BasketId, String status) {

        boolean isUpdated = false;

        synchronized ("db_lock") {

            try {
                SQLiteDatabase db = this.getWritableDatabase();

                String updateString = "Update " + TABLE_CHILD_S2R + " set "
                        + KEY_S2R_DIST + "=? where " + KEY_BASKET_ID + "=?";

                SQLiteStatement statement = db.compileStatement(updateString);
                statement.bindDouble(1, manhantraKms);
                statement.bindString(2, BasketId);
                statement.execute();

                String updateString_logtable = "Update " + TABLE_S2R + " set "
                        + KEY_STATUS + "=? where " + KEY_BASKET_ID + "=?";

                statement = db.compileStatement(updateString_logtable);
                // status is bound as text. The INTEGER column affinity stores numeric text as an
                // integer, so a value such as "1" stops getUnprocessedBaskets from returning the
                // basket.
                statement.bindString(1, status);
                statement.bindString(2, BasketId);
                statement.execute();

                isUpdated = true;

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isUpdated;
        }
    }


    /**
     * Upserts the local distance for a basket, then sets the status on all of the basket's point
     * rows. It returns true only when every statement completed, and on an error it returns false,
     * leaving the connection open.
     */
    public boolean insertLocalBasketDistance(double basketDistance,
                                             String BasketId, int status) {

        boolean isUpdated = false;

        synchronized ("db_lock") {

            try {
                SQLiteDatabase db = this.getWritableDatabase();

                SQLiteStatement countStatement = db
                        .compileStatement(
                                "Select count(" + KEY_BASKET_ID + ") from "
                                        + TABLE_CHILD_S2R + " where "
                                        + KEY_BASKET_ID + "=?");
                countStatement.bindString(1, BasketId);
                // The row count chooses between insert and update, so repeated calls keep a single
                // distance row per basket.
                int count = (int) countStatement.simpleQueryForLong();

                if (count == 0) {
                    // A newly inserted row gets no snapped distance. getDistance reads that NULL
                    // through getDouble as 0.0 and falls back to the radial distance for this
                    // basket.
                    String insertString = "Insert into " + TABLE_CHILD_S2R
                            + "(" + KEY_LOCAL_DIST + "," + KEY_BASKET_ID + ") "
                            + "values(?,?)";

                    SQLiteStatement statement = db
                            .compileStatement(insertString);
                    statement.bindDouble(1, basketDistance);
                    statement.bindString(2, BasketId);

                    statement.execute();
                } else {
                    String updateString = "Update " + TABLE_CHILD_S2R
                            + " set " + KEY_LOCAL_DIST + "=? where "
                            + KEY_BASKET_ID + "=?";

                    SQLiteStatement statement = db
                            .compileStatement(updateString);
                    statement.bindDouble(1, basketDistance);
                    statement.bindString(2, BasketId);
                    statement.execute();
                }

                // Any status other than 0 removes the basket's points from what
                // getUnprocessedBaskets returns.
                String updateString_logtable = "Update " + TABLE_S2R + " set "
                        + KEY_STATUS + "=? where " + KEY_BASKET_ID + "=?";

                SQLiteStatement statement = db
                        .compileStatement(updateString_logtable);
                statement.bindLong(1, status);
                statement.bindString(2, BasketId);
                statement.execute();

                isUpdated = true;

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isUpdated;
        }
    }

    /**
     * Computes the trip totals in three passes. First it reads every point to collect tolls and
     * group points by basket. Then it measures each basket's on-device distance, capped by elapsed
     * time. Last, it reads the per-basket rows to choose the snapped or measured distance and
     * assign it to day or night by hour. It returns {day km, night km, toll amount}, or null when
     * both distances are 0.
     */
    public Object[] getDistance(String tripId, int nightStart_cfg_hour, int dayStart_cfg_hour,
                                ArrayList<ServerTollDataDO> alServerTollMaster, ArrayList<BlrHydTollMasterDO> alBlrHydTollMaster) {
        LogUtils.debug("getDistance","start");
        // An hour value of 0 for night start is turned into 24. The day window hour >= dayStart &&
        // hour < 24 then runs up to midnight instead of being empty.
        if (nightStart_cfg_hour == 0) {
            nightStart_cfg_hour = 24;
        }

        // Element 0 holds day kilometres, 1 night kilometres and 2 the toll amount, all as Double.
        Object[] distanceAndToll = new Object[3];

        double dayKms_local = 0.0;
        double nightKms_local = 0.0;
        double TollAmount = 0.0;
        double mcdToll = 0;
        boolean isMCDApplicable = false;
        int state;

        LatLng continuousPoint = null, currentLatlng;
        ArrayList<LatLng> points = null;
        HashMap<String, Double> ServerTollFares = null;
        LinkedHashMap<String, Double> comboServerTollFares = null;
        Location mCurrentPointLocation;

        try {
            LogFileDriver.writeInFile("getDistance() :nightStart " + nightStart_cfg_hour + " nightStart-" +
                            " " + nightStart_cfg_hour,
                    SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        synchronized ("db_lock") {
        SQLiteDatabase database = null;
        Cursor cur=null;
        try {
            LinkedHashMap<String, ArrayList<Object[]>> trip_buckets = new LinkedHashMap<>();

            database = this.getWritableDatabase();

            String selectQuery;
            // Reads every point of the trip regardless of status, including baskets already
            // processed.
            selectQuery = "SELECT " + KEY_BASKET_ID
                    + "," + KEY_LAT + " , " + KEY_LNG + ", " + KEY_TIME
                    + " FROM " + TABLE_S2R + " where " + KEY_TRIP_ID + "=?";

            cur = database.rawQuery(selectQuery, new String[]{tripId});

            points = new ArrayList<>();

            ServerTollFares = new HashMap<>();
            comboServerTollFares = new LinkedHashMap<>();

            ArrayList<DelhiTollMasterDO> alDelhiTollMaster = new ArrayList<>();

            // A stored city id of 3 enables state-to-state tolls below. Any other value, or a
            // missing one parsed by StringUtils.getInt, skips them.
            int manthanCityId = StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService",
                    "manthancityid"));
            long previous_time = 0;

            int startState = 0;

            LinkedHashMap<Integer, ? extends List<LatLng>> states_geofence = null;

            if (manthanCityId == 3) {
                // The stored start state is used as the first state of the trip. A value of 0 is
                // replaced by the first geofence the route falls in.
                startState = StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService",
                        "spdelhitripstartcity"));
                alDelhiTollMaster = new DelhiTollMasterDA().getTollMasterData();
                // State tolls are applied only when the master list has at least one row, and only
                // then are the state geofences loaded.
                if (alDelhiTollMaster != null && alDelhiTollMaster.size() > 0) {
                    isMCDApplicable = true;
                    states_geofence = DelhiTollArea.getStateGeoFence();
                    LogFileDriver.writeInFile("MCDTOLL : "
                                    + alDelhiTollMaster.size(),
                            SharedPrefUtils
                                    .getKeyValue("SplashService",
                                            SharedPrefUtils.LOG_FILE_NAME),
                            true);
                    LogFileDriver.writeInFile("hashStateGeoFence : "
                                    + states_geofence.size(),
                            SharedPrefUtils
                                    .getKeyValue("SplashService",
                                            SharedPrefUtils.LOG_FILE_NAME),
                            true);
                }
            }

            LogFileDriver.writeInFile("isMCDApplicable : " + isMCDApplicable,
                    SharedPrefUtils.getKeyValue("SplashService",
                            SharedPrefUtils.LOG_FILE_NAME), true);
            if (alServerTollMaster != null) {
                LogFileDriver.writeInFile("IndividualTolls : "
                                + alServerTollMaster.size(),
                        SharedPrefUtils
                                .getKeyValue("SplashService",
                                        SharedPrefUtils.LOG_FILE_NAME),
                        true);
            }
            if (alBlrHydTollMaster != null) {
                LogFileDriver.writeInFile("alBlrHydTollMaster : "
                                + alBlrHydTollMaster.size(),
                        SharedPrefUtils
                                .getKeyValue("SplashService",
                                        SharedPrefUtils.LOG_FILE_NAME),
                        true);
            }

            if (cur.moveToFirst()) {
                int totalSize = cur.getCount();// to know the last row
                int cursor_index = 0;
                String bucketID = "";
                ArrayList<Object[]> locations;
                long tollGeoCheckedTime = 0;
                double lastLatPoint = 0, lastLngPoint = 0;
                do { /*Basket Id*/
                    bucketID = cur.getString(0);

                    locations = trip_buckets.get(bucketID);

                    if (locations == null) {
                        locations = new ArrayList<>();
                    }

                    double lat_point = cur.getDouble(1);
                    double lng_point = cur.getDouble(2);
                    long cur_time = cur.getLong(3);

                    // Groups points by basket in the order each basket is first seen. That order
                    // later decides which basket's last point starts the next basket's distance.
                    locations.add(new Object[]{lat_point, lng_point, cur_time});
                    trip_buckets.put(bucketID, locations);

                    continuousPoint = new LatLng(lat_point, lng_point);
                    // Every point goes into the polyline list, whether or not it is checked for
                    // tolls.
                    points.add(continuousPoint);

                    // previous_time starts at 0, so the first point is always checked.
                    // previous_time and the last checked point are updated only inside this block,
                    // so the gap is measured between checked points.
                    if((cur_time - previous_time) >= (10 * 1000)){// fetch toll fare only if time diff is 10 or more secs

                        if(alServerTollMaster!=null){
                            if (alServerTollMaster.size() > 0) {
                                for (ServerTollDataDO serTollRow : alServerTollMaster) {
                                    mCurrentPointLocation = new Location("point A");
                                    mCurrentPointLocation.setLatitude(lat_point);
                                    mCurrentPointLocation.setLongitude(lng_point);

                                    Location tollLocation = new Location("point B");
                                    tollLocation.setLatitude(serTollRow.TollLatdbl);
                                    tollLocation.setLongitude(serTollRow.TollLngdbl);

                                    // Location.distanceTo returns metres, so this matches toll
                                    // points within 100 m of the current point.
                                    if (mCurrentPointLocation.distanceTo(tollLocation) <= 100) {//in mtrs

                                        // The direction of travel is inferred from the previous
                                        // checked point. If it lies nearer the toll's start point
                                        // the start fare applies, otherwise the end fare. On the
                                        // trip's first check that point is still 0,0.
                                        Location previousPointLocation = new Location("point A");
                                        previousPointLocation.setLatitude(lastLatPoint);
                                        previousPointLocation.setLongitude(lastLngPoint);

                                        Location startLocation = new Location("point B");
                                        startLocation.setLatitude(serTollRow.StartLatdbl);
                                        startLocation.setLongitude(serTollRow.StartLngdbl);

                                        double dist_from_start = previousPointLocation.distanceTo(startLocation);

                                        Location endLocation = new Location("point A");
                                        endLocation.setLatitude(lastLatPoint);
                                        endLocation.setLongitude(lastLngPoint);

                                        Location prevLocation2 = new Location("point B");
                                        prevLocation2.setLatitude(serTollRow.EndLatdbl);
                                        prevLocation2.setLongitude(serTollRow.EndLngdbl);

                                        double dist_from_end = endLocation.distanceTo(prevLocation2);

                                        if (dist_from_start < dist_from_end) {
                                            // The key contains the trip id and toll master id.
                                            // Passing the same toll many times overwrites one
                                            // entry, so each toll is charged once with the latest
                                            // direction.
                                            ServerTollFares.put("individual" + tripId + serTollRow.TollMasterID, serTollRow.StartTollFaredbl);
                                        } else {
                                            ServerTollFares.put("individual" + tripId + serTollRow.TollMasterID, serTollRow.EndTollFaredbl);
                                        }
                                    }
                                }
                            }
                        }
                        if(alBlrHydTollMaster!=null){
                            if (alBlrHydTollMaster.size() > 0) {
                                for (BlrHydTollMasterDO tollRow : alBlrHydTollMaster) {
                                    mCurrentPointLocation = new Location("point A");
                                    mCurrentPointLocation.setLatitude(lat_point);
                                    mCurrentPointLocation.setLongitude(lng_point);

                                    Location tollLocation = new Location("point B");
                                    tollLocation.setLatitude(tollRow.TollLat);
                                    tollLocation.setLongitude(tollRow.TollLng);

                                    if (mCurrentPointLocation.distanceTo(tollLocation) <= 100) {//in mtrs
                                        LogFileDriver.writeInFile("comboTolls : "
                                                        + tollRow.Junction+" Toll AMT : "+tollRow.IndividualTollFare,
                                                SharedPrefUtils
                                                        .getKeyValue("SplashService",
                                                                SharedPrefUtils.LOG_FILE_NAME),
                                                true);
                                        // Junction name maps to its single fare. Re-putting an
                                        // existing junction does not change LinkedHashMap
                                        // insertion order, so the order reflects the first
                                        // detection of each junction.
                                        comboServerTollFares.put(tollRow.Junction, tollRow.IndividualTollFare);

                                    }
                                }
                            }
                        }

                        lastLatPoint = lat_point;
                        lastLngPoint = lng_point;
                        previous_time = cur_time;
                    }

                    // The state check runs when 10 minutes have passed since the last check, or on
                    // the final row, since cursor_index > totalSize - 2 holds only when
                    // cursor_index is totalSize - 1. tollGeoCheckedTime starts at 0, so the first
                    // row is checked too.
                    if (isMCDApplicable && states_geofence != null && ((cur_time - tollGeoCheckedTime) >= 10 * 60 * 1000
                            || cursor_index > (totalSize - 2))) {// if 10 mins passed or last cursor index
                        tollGeoCheckedTime = cur_time;
                        Set<Integer> states_geofence_KeySet = states_geofence.keySet();
                        currentLatlng = new LatLng(lat_point, lng_point);
                        state = 0;
                        List<LatLng> lstGeofence;
                        // The first polygon containing the point gives the state, using the
                        // geodesic test. A point outside every polygon leaves state at 0.
                        for (Integer stateprofixID : states_geofence_KeySet) {
                            lstGeofence = states_geofence.get(stateprofixID);
                            if (PolyUtil.containsLocation(currentLatlng, lstGeofence, true)) {
                                state = stateprofixID;
                                break;
                            }
                        }

                        // A start state of 0 is replaced by the first state seen. Otherwise each
                        // change to a known state adds every matching entry/exit fare from the
                        // master list, then advances the start state.
                        if (startState != 0) {
                            // For example, if the start state is 1 and the point lies in state 2,
                            // every master row with entry getState(1) and exit getState(2) adds
                            // its fare, and the start state becomes 2. A state of 0 changes
                            // nothing, so leaving all fences and returning to the same state adds
                            // no fare.
                            if (startState != state && state != 0) {
                                for (DelhiTollMasterDO delTollRow : alDelhiTollMaster) {
                                    if (delTollRow.EntryState.equalsIgnoreCase(DelhiTollArea.getState(startState))
                                            && delTollRow.ExitState.equalsIgnoreCase(DelhiTollArea.getState(state))) {
                                        mcdToll = mcdToll + StringUtils.getDouble(delTollRow.TollFare);
                                    }
                                }
                                startState = state;
                            }
                        } else {
                            startState = state;
                        }

                    }

                    cursor_index++;
                } while (cur.moveToNext());

            }
            cur.close();

            double snap_total_kms;

            // TollAmount is still 0 here, so this sums the fare of every distinct individual toll
            // collected above.
            if (TollAmount <= 0 && ServerTollFares != null && ServerTollFares.size() > 0) {
                Set<String> tollFareKeys = ServerTollFares.keySet();
                for (String key : tollFareKeys) {
                    TollAmount = TollAmount + ServerTollFares.get(key);
                }
            }

            if (mcdToll > 0) {
                TollAmount = TollAmount + mcdToll;
            }
            if (comboServerTollFares != null && comboServerTollFares.size() > 0){
                LogFileDriver.writeInFile("comboTolls detected: "
                                + comboServerTollFares.size(),
                        SharedPrefUtils
                                .getKeyValue("SplashService",
                                        SharedPrefUtils.LOG_FILE_NAME),
                        true);
                // A single junction is charged its own fare.
                if (comboServerTollFares.size() == 1) {
                    Set<String> tollFareKeys = comboServerTollFares.keySet();
                    for (String key : tollFareKeys) {
                        TollAmount = TollAmount + comboServerTollFares.get(key);
                    }
                } else {
                    // After the loop, startTollName holds the first junction key and endTollName
                    // the last. For junctions A, B and C in that order, the pair is A and C and B
                    // is ignored.
                    String startTollName = null, endTollName = null;
                    Set<String> tollFareKeys = comboServerTollFares.keySet();
                    for (String key : tollFareKeys) {
                        endTollName = key;
                        if (TextUtils.isEmpty(startTollName))
                            startTollName = endTollName;
                    }

                    if (!startTollName.equalsIgnoreCase(endTollName)) {
                        LogFileDriver.writeInFile("comboTolls junctions: "
                                        + startTollName + ","+ endTollName,
                                SharedPrefUtils
                                        .getKeyValue("SplashService",
                                                SharedPrefUtils.LOG_FILE_NAME),
                                true);
                        // Entry and exit junctions are priced as one trip from the entry-exit
                        // table. The charge is added only when it is above 0.
                        int comboToll = new EntryExitTollMasterDA().getTollCharge(startTollName, endTollName);
                        if (comboToll > 0) {
                            TollAmount = TollAmount + comboToll;
                        }
                    }else{
                        // The first and last keys match ignoring case, so the fare of the first
                        // junction is added once.
                        TollAmount = TollAmount + comboServerTollFares.get(startTollName);
                    }
                }
            }

            Set<String> bucketIDs = trip_buckets.keySet();

            ArrayList<Object[]> locs = null;

            // Maps basket id to on-device distance in kilometres after the time cap. It is filled
            // in basket order.
            LinkedHashMap<String, Double> individualbuckets_inTrip = new LinkedHashMap<>();
            double bucketLocalDistCollector = 0, prevLat_point = 0, prevLng_point = 0;
            double radial_dist;
            long last_cur_time = 0, prev_cur_time = 0;

            int i=0;
            for (String bucket_ID : bucketIDs) {
                locs = trip_buckets.get(bucket_ID);

                bucketLocalDistCollector = 0;
                last_cur_time = 0;

                // The first basket, detected by the previous point still being 0,0, starts
                // measuring from its own first point. Its time span runs from its first to its
                // last point.
                if (prevLat_point == 0 && prevLng_point == 0) {
                    if (locs.size() > 0) {
                        Object[] data_point = locs.get(0);
                        prevLat_point = (double) data_point[0];
                        prevLng_point = (double) data_point[1];
                        // the first basket is checked against its own first record time
                        prev_cur_time = (long)data_point[2];

                        for (i = 1; i < locs.size(); i++) {
                            data_point = locs.get(i);
                            mCurrentPointLocation = new Location("point A");
                            mCurrentPointLocation.setLatitude(prevLat_point);
                            mCurrentPointLocation.setLongitude(prevLng_point);

                            Location currentLocation = new Location("point B");
                            currentLocation.setLatitude((double) data_point[0]);
                            currentLocation.setLongitude((double) data_point[1]);
                            bucketLocalDistCollector = bucketLocalDistCollector + mCurrentPointLocation.distanceTo(currentLocation);
                            prevLat_point = (double) data_point[0];
                            prevLng_point = (double) data_point[1];
                            last_cur_time = (long)data_point[2];
                        }
                    }
                }else if (locs.size() > 0) {
                    // Later baskets start from the previous basket's last point. The stretch
                    // between two baskets is therefore counted in the later basket, and its time
                    // span starts at the previous basket's last time.
                    for (i = 0; i < locs.size(); i++) {
                        Object[] data_point = locs.get(i);

                        mCurrentPointLocation = new Location("point A");
                        mCurrentPointLocation.setLatitude(prevLat_point);
                        mCurrentPointLocation.setLongitude(prevLng_point);

                        Location cur_pointLocation = new Location("point B");
                        cur_pointLocation.setLatitude((double) data_point[0]);
                        cur_pointLocation.setLongitude((double) data_point[1]);

                        bucketLocalDistCollector = bucketLocalDistCollector + mCurrentPointLocation.distanceTo(cur_pointLocation);
                        prevLat_point = (double) data_point[0];
                        prevLng_point = (double) data_point[1];
                        last_cur_time = (long)data_point[2];
                    }
                }

                // Converts the summed Location.distanceTo metres into kilometres.
                radial_dist = bucketLocalDistCollector / 1000;
                LogFile.writeInFile("\n"+bucket_ID + " =>" + radial_dist+"\n",tripId+"_filteredlocaldistance.txt",true);

                LogFileDriver.writeInFile("Basket_radial_distance : "
                                + radial_dist+" ,"+bucket_ID,SharedPrefUtils
                                .getKeyValue("SplashService",
                                        SharedPrefUtils.LOG_FILE_NAME),
                        true);

                // Example: over a 120000 ms span the cap is 120 × 0.03 = 3.6 km. A measured 5 km
                // becomes 3.6, while a measured 2 km gets 0 back and is kept as 2 below.
                double new_radial_dist = verifyDistance(Math.abs(last_cur_time-prev_cur_time),radial_dist);

                // A positive result means the cap applied. Zero means the measured distance stays.
                if(new_radial_dist>0) {
                    individualbuckets_inTrip.put(bucket_ID, new_radial_dist);

                    LogFileDriver.writeInFile("Basket_radial_distance_adj : "
                                    + new_radial_dist+" ,"+bucket_ID,SharedPrefUtils
                                    .getKeyValue("SplashService",
                                            SharedPrefUtils.LOG_FILE_NAME),
                            true);
                }else {
                    individualbuckets_inTrip.put(bucket_ID, radial_dist);
                }
                // Carries this basket's last point time as the start of the next basket's span.
                prev_cur_time = last_cur_time;
            }

            // Gives one row per basket of this trip that has a distance row, with its snapped
            // distance, stored local distance and latest point time. Baskets with no distance row
            // do not appear here, so they add nothing to the totals on this path.
            cur = database.rawQuery("SELECT distinct " + KEY_S2R_DIST + "," + KEY_LOCAL_DIST + "," +
                            "max(" + KEY_TIME + ")," + "CS." + KEY_BASKET_ID + " FROM " + TABLE_CHILD_S2R
                            + " CS INNER JOIN " + TABLE_S2R + " SR on CS." + KEY_BASKET_ID + "=SR." + KEY_BASKET_ID +
                            " where "+KEY_TRIP_ID+"=? group by CS."+KEY_BASKET_ID,
                    new String[]{tripId});

            // toll amounts saved per basket in preferences, used only when no toll was found above
            float basketTollAmount = 0.0f;
            if (cur.moveToFirst()) {

                do {
                    snap_total_kms = cur.getDouble(0);

                    radial_dist = cur.getDouble(1);
                    long radialtime = cur.getLong(2);
                    String bucketID = cur.getString(3);

                    // Reads a preference keyed by the basket id, adds it as a toll amount and then
                    // clears it, so each stored value is counted only once.
                    String localdist_str = SharedPrefUtils
                            .getStringValue(
                                    "SplashService",
                                    bucketID);

                    basketTollAmount += StringUtils.getFloat(localdist_str);
                    SharedPrefUtils.clearValue("SplashService",bucketID);

                    // The distance measured above replaces the stored local distance whenever this
                    // basket was measured.
                    if(individualbuckets_inTrip.containsKey(bucketID)){
                        radial_dist = individualbuckets_inTrip.get(bucketID);
                    }

                    // The basket's latest point time is turned into an hour of day in the device's
                    // default time zone.
                    Date d = new Date(radialtime);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH");
                    int hour = StringUtils.getInt(sdf.format(d));

                    // Example with day start 6 and night start 22: hour 21 counts as day and hour
                    // 22 as night. With night start 0, now 24, hour 23 counts as day.
                    if (hour >= dayStart_cfg_hour && hour < nightStart_cfg_hour) {

                        // A nonzero snapped distance takes priority. Otherwise the measured radial
                        // distance is used.
                        if (snap_total_kms != 0.0) {
                            dayKms_local += snap_total_kms;
                            LogFileDriver.writeInFile("ConsideredDistanceSnap : "
                                            + snap_total_kms+" ,"+bucketID,
                                    SharedPrefUtils
                                            .getKeyValue("SplashService",
                                                    SharedPrefUtils.LOG_FILE_NAME),
                                    true);
                        }
                        else {
                            dayKms_local += radial_dist;
                            LogFileDriver.writeInFile("ConsideredDistanceRadial : "
                                            + radial_dist+" ,"+bucketID,
                                    SharedPrefUtils
                                            .getKeyValue("SplashService",
                                                    SharedPrefUtils.LOG_FILE_NAME),
                                    true);
                        }

                    } else {

                        if (snap_total_kms != 0.0) {
                            nightKms_local += snap_total_kms;
                            LogFileDriver.writeInFile("ConsideredDistanceSnap : "
                                            + snap_total_kms+" ,"+bucketID,
                                    SharedPrefUtils
                                            .getKeyValue("SplashService",
                                                    SharedPrefUtils.LOG_FILE_NAME),
                                    true);
                        } else {
                            nightKms_local += radial_dist;
                            LogFileDriver.writeInFile("ConsideredDistanceRadial : "
                                            + radial_dist+" ,"+bucketID,
                                    SharedPrefUtils
                                            .getKeyValue("SplashService",
                                                    SharedPrefUtils.LOG_FILE_NAME),
                                    true);
                        }
                    }

                } while (cur.moveToNext());
            }
            else{
                // No basket has a distance row. Every measured basket distance is then added to
                // the day total, with no hour split.
                if (individualbuckets_inTrip != null && individualbuckets_inTrip.size() > 0) {
                    Set<String> bucketIds = individualbuckets_inTrip.keySet();
                    for (String key : bucketIds) {
                        radial_dist = individualbuckets_inTrip.get(key);
                        dayKms_local = dayKms_local + radial_dist;
                        LogFileDriver.writeInFile("CompleteDistanceRadial : "
                                        + radial_dist+" ,"+key,
                                SharedPrefUtils
                                        .getKeyValue("SplashService",
                                                SharedPrefUtils.LOG_FILE_NAME),
                                true);
                    }
                }
            }
            cur.close();

            // The amounts stored per basket in preferences are used only when no toll was found
            // from the route.
            if (TollAmount <= 0 && basketTollAmount > 0) {
                TollAmount = basketTollAmount;
            }

            distanceAndToll[0] = dayKms_local;
            distanceAndToll[1] = nightKms_local;
            distanceAndToll[2] = TollAmount;

            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

            // The encoded route is only written to the log.
            String polyline = PolyUtil.encode(points);
            LogFileDriver.writeInFile("TripTollAmount : " + TollAmount,
                    SharedPrefUtils
                            .getKeyValue("SplashService",
                                    SharedPrefUtils.LOG_FILE_NAME),
                    true);
            LogFileDriver.writeInFile("polyline : " + polyline,
                    SharedPrefUtils
                            .getKeyValue("SplashService",
                                    SharedPrefUtils.LOG_FILE_NAME),
                    true);
            LogFile.writeInFile("\n dayKms" + dayKms_local + " and nightKms" + nightKms_local + "\n",
                    tripId + "finaltripdistance.txt", false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any error zeroes both distance totals, so the method returns null.
            dayKms_local = 0.0;
            nightKms_local = 0.0;
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        }
        LogFileDriver.writeInFile("getDistance : end",
                SharedPrefUtils.getKeyValue("SplashService",
                        SharedPrefUtils.LOG_FILE_NAME), true);
        LogUtils.debug("getDistance","end");
        // A trip with no measurable distance returns null even when a toll was found.
        if(dayKms_local > 0 || nightKms_local > 0)
            return distanceAndToll;
        else
            return null;
    }

    public void updateLog(String logId, String key, String value) {

    }

    /**
     * Saves a job's trip summary, but only when no start location is given or the start lies
     * inside the stored city's boundary. The first call for a job inserts a row, and later calls
     * update only the fields passed with a value.
     */
    public void insertUpdateTSTE(String jobId, LatLng pickupLatlng,LatLng dropLatlng,long tripstartTime,long tripendTime,
                                 LatLng tripstartLatlng, LatLng tripendLatlng, double localDistance,
                                 double snapDistance,double pickDropDistance,double actualDistance,int tripTimeInMin,int jobstatus) {
        try{

            synchronized ("db_lock") {
                // Stays true when no start location is given, so the row is written without a
                // boundary check.
                boolean isInCity=true;
                if(tripstartLatlng!=null){
                    isInCity= CityGeoBoundary.getInstance().isInCityBoundary(tripstartLatlng.latitude, tripstartLatlng.longitude,
                            SharedPrefUtils.getKeyValue("SplashService", "manthancityid"));
                }

                if (isInCity) {
                    SQLiteDatabase database = this.getWritableDatabase();

                    SQLiteStatement countStatement = database.compileStatement("select count(*) from " + TABLE_TRIP_INFO
                            + " where " + KEY_JOBID + "=?");
                    countStatement.bindString(1, String.valueOf(jobId));
                    // A count of 0 for the job id means the row is inserted. Otherwise it is
                    // updated.
                    if (countStatement.simpleQueryForLong() == 0) {

                        ContentValues values = new ContentValues();
                        values.put(KEY_JOBID, jobId);

                        // Each field is written only when positive or non-null. A 0 or null
                        // argument therefore leaves the stored value alone and cannot reset it.
                        if(tripstartTime>0){
                            values.put(KEY_TRIP_START_TIME, tripstartTime);
                        }
                        if(tripendTime>0){
                            values.put(KEY_TRIP_END_TIME, tripendTime);
                        }

                        if(pickupLatlng!=null){
                            values.put(KEY_PICKUPLAT, pickupLatlng.latitude);
                            values.put(KEY_PICKUPLNG, pickupLatlng.longitude);
                        }

                        if(dropLatlng!=null){
                            values.put(KEY_DROPLAT, dropLatlng.latitude);
                            values.put(KEY_DROPLNG, dropLatlng.longitude);
                        }

                        if(tripstartLatlng!=null){
                            values.put(KEY_STARTLAT, tripstartLatlng.latitude);
                            values.put(KEY_STARTLNG, tripstartLatlng.longitude);
                        }

                        if(tripendLatlng!=null){
                            values.put(KEY_ENDLAT, tripendLatlng.latitude);
                            values.put(KEY_ENDLNG, tripendLatlng.longitude);
                        }

                        if(localDistance>0){
                            values.put(KEY_LOCAL_DISTANCE, localDistance);
                        }

                        if(snapDistance>0){
                            values.put(KEY_SNAP_DISTANCE, snapDistance);
                        }
                        if(pickDropDistance>0){
                            values.put(KEY_PICKDRP_DISTANCE, pickDropDistance);
                        }
                        if(actualDistance>0){
                            values.put(KEY_ACTUAL_DISTANXE, actualDistance);
                        }
                        if(tripTimeInMin>0){
                            values.put(KEY_TRIP_TIME, tripTimeInMin);
                        }
                        if(jobstatus>0){
                            values.put(KEY_JOBSTATUS, jobstatus);
                        }

                        // The job id is always present in this branch, so the insert always runs.
                        if (values.size() > 0)
                            database.insert(TABLE_TRIP_INFO, null, values);

                        // Logs the columns written, with their values, to distance.txt.
                        Set<String> set = values.keySet();
                        StringBuilder strBuff = new StringBuilder();
                        strBuff.append("if_insertUpdateTSTE(S2RDBHelper)").append("->");
                        for (String key : set) {
                            strBuff.append(key).append("=").append(values.get(key)).append("->");
                        }
                        LogFile.writeInFile(strBuff.toString(),"distance.txt",true);
                    } else {

                        ContentValues values = new ContentValues();

                        if(tripstartTime>0){
                            values.put(KEY_TRIP_START_TIME, tripstartTime);
                        }
                        if(tripendTime>0){
                            values.put(KEY_TRIP_END_TIME, tripendTime);
                        }

                        if(pickupLatlng!=null){
                            values.put(KEY_PICKUPLAT, pickupLatlng.latitude);
                            values.put(KEY_PICKUPLNG, pickupLatlng.longitude);
                        }

                        if(dropLatlng!=null){
                            values.put(KEY_DROPLAT, dropLatlng.latitude);
                            values.put(KEY_DROPLNG, dropLatlng.longitude);
                        }

                        if(tripstartLatlng!=null){
                            values.put(KEY_STARTLAT, tripstartLatlng.latitude);
                            values.put(KEY_STARTLNG, tripstartLatlng.longitude);
                        }

                        if(tripendLatlng!=null){
                            values.put(KEY_ENDLAT, tripendLatlng.latitude);
                            values.put(KEY_ENDLNG, tripendLatlng.longitude);
                        }

                        if(localDistance>0){
                            values.put(KEY_LOCAL_DISTANCE, localDistance);
                        }

                        if(snapDistance>0){
                            values.put(KEY_SNAP_DISTANCE, snapDistance);
                        }
                        if(pickDropDistance>0){
                            values.put(KEY_PICKDRP_DISTANCE, pickDropDistance);
                        }
                        if(actualDistance>0){
                            values.put(KEY_ACTUAL_DISTANXE, actualDistance);
                        }
                        if(tripTimeInMin>0){
                            values.put(KEY_TRIP_TIME, tripTimeInMin);
                        }
                        if(jobstatus>0){
                            values.put(KEY_JOBSTATUS, jobstatus);
                        }

                        // An update with no fields is skipped entirely, leaving the row unchanged.
                        if (values.size() > 0) {
                            int updateCount = database.update(TABLE_TRIP_INFO, values, KEY_JOBID + "=?",
                                    new String[]{String.valueOf(jobId)});
                            LogUtils.debug("updateCount", updateCount + "");
                        }
                        Set<String> set = values.keySet();
                        StringBuilder strBuff = new StringBuilder();
                        strBuff.append("else_insertUpdateTSTE(S2RDBHelper)").append("->").append("jobId->"+jobId);
                        for (String key : set) {
                            strBuff.append(key).append("=").append(values.get(key)).append("->");
                        }
                        LogFile.writeInFile(strBuff.toString(),"distance.txt",true);
                    }
                    database.close();
                }
            }
        }catch (Exception e){
            // Any error is logged to distance.txt and swallowed, so callers get no signal that
            // nothing was saved.
            LogFile.writeInFile("insertUpdateTSTE(S2RDBHelper)->" + e.toString(),"distance.txt",true);
            e.printStackTrace();
        }
    }

    /**
     * Reads the job's trip summary from its first matching row. It returns null when no row exists
     * or the query fails, and NULL columns come back as 0. Job status and the local and snapped
     * distances are not read.
     */
    public JobDetailDO getJobInfo(String jobId) {
        JobDetailDO jobDetailObj = null;
        synchronized ("db_lock") {
            try {
                SQLiteDatabase database = this.getWritableDatabase();

                Cursor cur = database.rawQuery("select " + KEY_STARTLAT+ "," + KEY_STARTLNG+ "," + KEY_ENDLAT+ "," + KEY_ENDLNG
                                + "," + KEY_PICKUPLAT + "," + KEY_PICKUPLNG + "," + KEY_DROPLAT + "," + KEY_DROPLNG + ","
                                + KEY_PICKDRP_DISTANCE + "," +  KEY_ACTUAL_DISTANXE+ "," + KEY_TRIP_START_TIME+ "," + KEY_TRIP_END_TIME
                                + "," + KEY_TRIP_TIME + " from " + TABLE_TRIP_INFO + " where " + KEY_JOBID + "=?",
                        new String[]{String.valueOf(jobId)});

                if (cur.moveToFirst()) {
                    jobDetailObj = new JobDetailDO();

                    jobDetailObj.tripStartLat=cur.getDouble(0);
                    jobDetailObj.tripStartLang=cur.getDouble(1);
                    jobDetailObj.tripEndLat=cur.getDouble(2);
                    jobDetailObj.tripEndLang=cur.getDouble(3);
                    jobDetailObj.pickUpLat=cur.getDouble(4);
                    jobDetailObj.pickUpLang=cur.getDouble(5);
                    jobDetailObj.dropLat=cur.getDouble(6);
                    jobDetailObj.dropLang=cur.getDouble(7);
                    jobDetailObj.pickupDropDistance=cur.getDouble(8);
                    jobDetailObj.actualDistance=cur.getDouble(9);
                    jobDetailObj.tripStartTime=cur.getLong(10);
                    jobDetailObj.tripEndTime=cur.getLong(11);
                    jobDetailObj.tripTime=cur.getInt(12);
                }

                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }

                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jobDetailObj;
        }
    }

    /**
     * Empties the trip-info table. Exceptions are printed and swallowed.
     */
    public void clearTripInfoTable(){
        try{
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL("delete from "+TABLE_TRIP_INFO);
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // haversine distance in meters
    public double calculateDist(double lat1,double lat2,double lng1,double lng2){
        // Identical points return 0 without any trigonometry. The parameters come in the order
        // lat1, lat2, lng1, lng2, not as two lat/lng pairs.
        if (lat1 == lat2 && lng1 == lng2) {
            return 0;
        } else {
            double dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                    * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double c = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2;
            // Uses 6371 km, the mean Earth radius, times 1000 to give metres. For example, a pure
            // latitude difference of 0.01° gives about 6371000 × 0.000174533 ≈ 1112 m.
            return 6371 * c * 1000;//meter
        }
    }

    // Caps the distance at 0.03 km per elapsed second; returns 0 when no cap applies
    public double verifyDistance(long timeDiff,double radial_dist){

        if(timeDiff>0){

            // timeDiff / 1000 is long division, so fractions of a second are dropped. 1999 ms
            // becomes 1 s with a 0.03 km cap, and anything under 1000 ms gives a cap of 0. A cap
            // of 0 is returned as 0, which the caller treats as no cap.
            double seconds = timeDiff/ 1000;

            double max_distInTimeDiff = seconds * 0.03;
            if(radial_dist>max_distInTimeDiff){
                return max_distInTimeDiff;
            }

        }
        return 0;
    }
}
