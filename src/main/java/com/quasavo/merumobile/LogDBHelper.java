/*
 * Stores the latest accepted location sample as one row in a local SQLite table and filters new
 * samples for plausibility. logData inserts the first sample. For each later sample it reads the
 * stored row, computes the great-circle distance in kilometres with calculateDistance, and
 * overwrites the row through updateLog only when that distance is at most 0.03 km per elapsed
 * second. Every read and write synchronizes on MDTApplication.DB_LOCK. Java monitors are
 * reentrant, so logData can call isEmpty, insertLogData and updateLog while already holding the
 * lock. Accepted samples are reported to the caller's listener as a comma-joined string.
 */
package com.quasavo.merumobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.StringUtils;

import java.text.SimpleDateFormat;

/**
 * Keeps a local db holding the driver's last logged location (a single row with id 1).
 * A new location is compared against the stored one, and the stored row is updated
 * only when the distance covered is within the allowed range for the elapsed time.
 */

public class LogDBHelper extends SQLiteOpenHelper {

    private static final String DEBUG_TAG = "LogDB :: ";

    private static final int DATABASE_VERSION 	= 1;
    private static final String DATABASE_NAME 	= "LOG_DB";

    private static final String TABLE_LOG 			= "log";


    private static final String KEY_LOG_ID 			= "id";
    private static final String KEY_LOG_LAT 		= "loglatitude";
    private static final String KEY_LOG_LNG 		= "loglongitude";
    private static final String KEY_LOG_TIME 		= "logtime";
    private static final String KEY_LOG_SPEED 		= "logspeed";

    SimpleDateFormat format 				= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    SimpleDateFormat formatter 				= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     * The cursor reads in logData and calculateDistance fetch columns by position, so this order
     * (id, latitude, longitude, time, speed) must match the getString indexes 0 to 4.
     */
    private static final String[] COLUMNS		= {	KEY_LOG_ID,
            KEY_LOG_LAT,
            KEY_LOG_LNG,
            KEY_LOG_TIME,
            KEY_LOG_SPEED };

    private Context context;

    /**
     * How many zero-speed samples in a row logData lets keep the previous stored speed.
     */
    private static final int MAX_COUNT 			= 2;

    /**
     * Counts consecutive zero-speed samples for which logData kept the stored speed. It lives per
     * helper instance and is reset only when a positive speed is accepted; a negative speed leaves
     * it unchanged.
     */
    int count 									= 0;

    public LogDBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // All columns but id are TEXT, so coordinates, time and speed are kept as the strings
        // passed in and parsed back with StringUtils on read; id carries no key or uniqueness
        // constraint.
        String DATABASE_CREATE = "CREATE TABLE " + TABLE_LOG + " ( " +
                KEY_LOG_ID + " INTEGER , " +
                KEY_LOG_LAT + " TEXT, " +
                KEY_LOG_LNG + " TEXT, " +
                KEY_LOG_TIME + " TEXT, " +
                KEY_LOG_SPEED + " TEXT "+ ")";

        database.execSQL(DATABASE_CREATE);
    }
    /**
     * This method is called on version upgrade of the database
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        // Dropping the table discards the stored sample, so the next logData call finds it empty
        // and inserts afresh.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);

        onCreate(database);

    }

    public void insertLogData(String latitude, String longitude, String time, String speed) {

        Object db_lock = MDTApplication.DB_LOCK;
        synchronized (db_lock) {
            SQLiteDatabase sdb = null;
            try {
                sdb = this.getWritableDatabase();
                ContentValues content = new ContentValues();
                // The row always gets id 1, the only id updateLog targets; logData calls this
                // method only after isEmpty reports no rows, which keeps the table at a single
                // row.
                content.put(KEY_LOG_ID, 1);
                content.put(KEY_LOG_LAT, latitude);
                content.put(KEY_LOG_LNG, longitude);
                content.put(KEY_LOG_TIME, time);
                content.put(KEY_LOG_SPEED, speed);
                sdb.insert(TABLE_LOG, null, content);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // The handle is closed after every insert, so each call reopens the database.
                if(sdb != null) {
                    if(sdb.isOpen())
                        sdb.close();
                }
            }
        }
    }

    /**
     * Inserts the first location, or compares the new location with the stored one
     * and updates the stored row when the distance is within the allowed range.
     * The listener receives the logged values.
     */
    public void logData(String latitude, String longitude, String time, String speed, SnapRoadApiListner listner) {
        Object db_lock = MDTApplication.DB_LOCK;
        synchronized (db_lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // First sample: it is stored unchecked and reported with a distance of 0, in the
                // four-field form lat,lng,time,0.
                if(isEmpty()) {
                    insertLogData(latitude, longitude, time, speed);
                    if(listner != null) {
                        listner.data(latitude+","+longitude+","+time+","+"0");
                    }
                    return;
                }

                // The time is taken as milliseconds, since the elapsed-time check below divides it
                // by 1000.
                double dLatitude = StringUtils.getDouble(latitude);
                double dLongitude = StringUtils.getDouble(longitude);
                long dTime = StringUtils.getLong(time);
                double dSpeed = StringUtils.getDouble(speed);

                db = this.getReadableDatabase();
                // The query has no filter or order, so the first row returned is taken as the
                // stored sample.
                cursor = db.query(TABLE_LOG, COLUMNS, null, null, null, null, null);
                if(cursor != null) {
                    cursor.moveToFirst();
                    int id = StringUtils.getInt(cursor.getString(0));//logTable Id
                    double lat = StringUtils.getDouble(cursor.getString(1));
                    double lng = StringUtils.getDouble(cursor.getString(2));
                    long log_time = StringUtils.getLong(cursor.getString(3));//logTime
                    double sp = StringUtils.getDouble(cursor.getString(4));

                    // A sample with the same timestamp as the stored one is dropped: nothing is
                    // written and the listener is not called.
                    if (dTime == log_time) {
                        //dont do processing in db with time
                    } else {
                        Boolean loop = true;

                        while (loop) {
                            // A stored coordinate of exactly 0 is treated as missing, and the
                            // cursor moves on to the next row. With no next row, the stored row
                            // takes the new sample as on the first call.
                            if (lat == 0 || lng == 0) {
                                if (!cursor.moveToNext()) {
                                    updateLog(latitude, longitude, time, speed, db);
                                    if(listner != null) {
                                        listner.data(latitude+","+longitude+","+time+","+"0");
                                    }
                                    return;
                                }
                                id = StringUtils.getInt(cursor.getString(0));
                                lat = StringUtils.getDouble(cursor.getString(1));
                                lng = StringUtils.getDouble(cursor.getString(2));
                                log_time = StringUtils.getLong(cursor.getString(3));
                                sp = StringUtils.getDouble(cursor.getString(4));
                            } else {
                                loop = false;
                                // The new sample is passed as source and the stored one as
                                // destination; both stored coordinates are non-zero here, so
                                // calculateDistance uses its direct formula rather than rereading
                                // the table.
                                double distance = calculateDistance(dLatitude, lat, dLongitude, lng);
                                // The elapsed milliseconds are divided as longs, so partial
                                // seconds are truncated before the absolute value is taken. For
                                // example, stored time 1000000 and new time 1010500 give
                                // -10500/1000 = -10, abs 10, and 10 × 0.03 = 0.3 km allowed, about
                                // 30 metres per second.
                                double requiredDistance = (Math.abs((log_time - dTime) / 1000)) * (0.03);
                                // A sample farther away than allowed leaves the loop with nothing
                                // stored and no listener call, so the stored row stays the
                                // reference for the next sample.
                                if (distance <= requiredDistance) {
                                    // A zero speed keeps the stored speed for up to MAX_COUNT
                                    // consecutive samples. With count at 0, two zero samples in a
                                    // row store the previous speed (as String.valueOf of the
                                    // parsed double, e.g. 12.0), and the third stores 0.
                                    if (dSpeed == 0 && count < MAX_COUNT) {
                                        count += 1;
                                        speed = String.valueOf(sp);// keep like before speed
                                    } else {
                                        if (dSpeed > 0) count = 0;
                                    }
                                    updateLog(latitude, longitude, time, speed, db);
                                    if(listner != null) {
                                        // Accepted updates are reported in five fields:
                                        // lat,lng,time,distance in km,speed.
                                        listner.data(latitude+","+longitude+","+time+","+distance+","+speed);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch(Exception e) {
                // Any failure is printed and swallowed; the listener is not called and the stored
                // row keeps its previous values.
                e.printStackTrace();
            } finally {
                // Runs on every return path, including the early returns above, closing the cursor
                // and then the database handle.
                if(cursor != null){
                    if(!cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                }
                if(db != null){
                    if(db.isOpen()){
                        db.close();
                        db = null;
                    }
                }
            }
        }
    }

    /**
     * This method will return he distance between source and destination
     * src lat,lng and dest lat,lng
     */
    public double calculateDistance(double srcLatitude, double destLatitude, double srclongitude, double destLongitude) {
        // Earth's mean radius in kilometres, so every distance returned is in km.
        int R 		= 6371; // km
        double d 	= 0;
        double x    = 0;
        double y    = 0;
        // When the destination is missing, the table is scanned from its last row backwards to the
        // latest row with both coordinates non-zero, and the distance to that row is returned.
        // logData never reaches this branch because it passes only non-zero stored coordinates.
        if(destLatitude == 0 || destLongitude == 0/* This check is used for current log entry case */) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_LOG, COLUMNS, null, null, null, null, null);
            if(cursor != null) {
                cursor.moveToLast();
                double destLat = StringUtils.getDouble(cursor.getString(1));
                double destLong = StringUtils.getDouble(cursor.getString(2));
                Boolean loop = true;
                while (loop) {
                    if (destLat == 0 || destLong == 0) {
                        cursor.moveToPrevious();
                        destLat = StringUtils.getDouble(cursor.getString(1));
                        destLong = StringUtils.getDouble(cursor.getString(2));
                    } else {
                        loop = false;
                        x = Math.toRadians(destLat - srcLatitude);
                        y = Math.toRadians(destLong - srclongitude);
                        // Haversine formula: a is the squared half-chord between the points, c the
                        // angular distance in radians, and d = R·c.
                        double a = Math.sin(x / 2) * Math.sin(x / 2) + Math.cos(Math.toRadians(srcLatitude)) * Math.cos(Math.toRadians(destLat)) * Math.sin(y / 2) * Math.sin(y / 2);
                        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                        d = R * c;
                        return d;
                    }
                }
            }
            if(cursor != null){
                if(!cursor.isClosed()){
                    cursor.close();
                    cursor = null;
                }
            }
        }

        // Outside the fallback branch, a zero on either side counts as missing and gives distance
        // 0, as do identical points.
        if(srcLatitude == 0 || srclongitude == 0 || destLatitude == 0 || destLongitude == 0){
            return 0;
        }
        if (srcLatitude == destLatitude && srclongitude == destLongitude) {
            return 0;
        }
        // Example: two points 0.01 degree of latitude apart at the same longitude give x ≈
        // 0.0001745 rad, a ≈ 7.6e-9, c ≈ 0.0001745 and d ≈ 1.11 km.
        x = Math.toRadians(destLatitude - srcLatitude);
        y = Math.toRadians(destLongitude - srclongitude);
        double a = Math.sin(x / 2) * Math.sin(x / 2) + Math.cos(Math.toRadians(srcLatitude)) * Math.cos(Math.toRadians(destLatitude)) * Math.sin(y / 2) * Math.sin(y / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        d = R * c;
        return d;
    }
    /**
     * This will ensure that the table is empty or not
     */
    private boolean isEmpty() {
        Object db_lock = MDTApplication.DB_LOCK;
        synchronized (db_lock) {
            // flag starts false, so a failed query reports the table as non-empty and logData goes
            // on to read it instead of inserting.
            boolean flag = false;
            SQLiteDatabase db = null;
            try {
                db = this.getReadableDatabase();
                Cursor c = db.query(TABLE_LOG, COLUMNS, null, null, null, null, null);
                // Only the row count is used; the fetched columns are not read.
                if (c.getCount() == 0) {
                    flag = true;
                }
                if(c != null) {
                    if(!c.isClosed())
                        c.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if(db != null) {
                    if(db.isOpen())
                        db.close();
                }
            }
            return flag;
        }
    }

    /**
     * This will update the log table
     */
    public void updateLog(String latitude, String longitude, String time, String speed, SQLiteDatabase db) {

        Object db_lock = MDTApplication.DB_LOCK;
        synchronized (db_lock) {
            try {
                // Writes through a handle from getWritableDatabase and matches only rows whose id
                // is 1; with no such row the update changes nothing.
                SQLiteDatabase db1 = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(KEY_LOG_LAT, latitude);
                cv.put(KEY_LOG_LNG, longitude);
                cv.put(KEY_LOG_TIME, time);
                cv.put(KEY_LOG_SPEED, speed);

                db1.update(TABLE_LOG, cv, "id=1", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
