/*
 * Caches fare rows in a local SQLite table named fares and maps them to and from Fare objects.
 * Writes go through addFare, updateFare and the two deleteFare methods; reads go through getFare,
 * getFreeWaitingMin, getAllFares and the ID-list methods. Each public data method opens the
 * database itself and closes it before returning, so no call order is needed beyond constructing
 * the helper. Reads are by column position: projected reads follow the COLUMNS order, while
 * getAllFares follows the full table order, which holds one extra column. Any schema version
 * change drops the whole table and clears a saved timestamp.
 */
package com.quasavo.merumobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so one instance handles creating, versioning and opening the FARE_DB
 * file; the only instance field is the stored context, and no rows are kept in memory.
 */
public class FareDBHelper extends SQLiteOpenHelper {

    private static final String DEBUG_TAG = "FareDBHelper :: ";
    /**
     * File name passed to SQLiteOpenHelper; being public, code outside this class can name the
     * same database.
     */
    public static final String DATABASE_NAME = "FARE_DB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * discards every stored fare rather than migrating it.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * These names must match the CREATE statement in onCreate exactly; that schema is written as
     * literal text, not built from these constants, so renaming one means editing both places.
     */
    private static final String TABLE_FARES = "fares";
    private static final String KEY_CITY_ID = "cityId";
    private static final String KEY_MODEL_ID = "modelId";
    private static final String KEY_TARIFF_ID = "tariffId";
    private static final String KEY_EFFECTIVE_DATE = "effectiveDate";
    private static final String KEY_MIN_DIST = "minDist";
    private static final String KEY_MIN_DAY_FARE = "minDayFare";
    private static final String KEY_PERKM_DAY_FARE = "perKmDayFare";
    private static final String KEY_WAITING_DAY_FARE = "waitingDayFare";
    private static final String KEY_DAY_TIME = "dayTime";
    private static final String KEY_MIN_NIGHT_FARE = "minNightFare";
    private static final String KEY_PERKM_NIGHT_FARE = "perKmNightFare";
    private static final String KEY_WAITING_NIGHT_FARE = "waitingNightFare";
    private static final String KEY_NIGHT_TIME = "nightTime";
    private static final String KEY_CURRENT_CONV = "currentConv";
    private static final String KEY_ADVANCE_CONV = "advanceConv";
    private static final String KEY_SURCHARGE = "surcharge";
    private static final String KEY_SURCHARGE_TIME = "surchargeTime";
    private static final String KEY_AIRPORT_CHARGES = "airportCharges";
    private static final String KEY_SERVICE_CHARGE = "serviceCharge";
    private static final String KEY_SERVICE_CHARGE_OTHERS = "serviceChargeOthers";
    private static final String KEY_TOLL_ENABLED = "isTollEnabled";
    private static final String KEY_HAPPYHOUR_TIME = "happyHourTime";
    private static final String KEY_HAPPYHOUR_DISCOUNT = "happyHourDiscount";
    private static final String KEY_INTERCITY_DISTANCE = "interCityDistance";
    private static final String KEY_INTERCITY_PERKM_FARE = "interCityPerKmFare";
    private static final String KEY_ELAPSED_DAY_FARE = "elapsedDayFare";
    private static final String KEY_ELAPSED_NIGHT_FARE = "elapsedNightFare";
    private static final String KEY_ELAPSED_FREE_TIME = "elapsedFreeMin";
    private static final String KEY_SUBSEQUENT_KM_RATE = "SubsequentKMRate";
    private static final String KEY_SUBSEQUENT_KM = "SubsequentKM";
    private static final String KEY_SUBSEQUENT_KMRATE_AFTER = "SubsequentKMRateAfter";
    private static final String KEY_DCO_TEXT = "DCOText";
    private static final String KEY_ON_CALL_WAIT_TIME_CHARGE_PER_MINUTE = "TripOncallWaitingChargePerMinute";
    private static final String KEY_ON_CALL_WAIT_FREE_MINUTES = "TripOncallWaitingTime";

    /**
     * Projection used by getFare, whose setters read by position: index 0 is cityId through index
     * 33 for TripOncallWaitingTime, so reordering this array means reordering those reads. The
     * table's OwnedText column is left out, so positions from DCOText on are one lower here than
     * in a SELECT * row.
     */
    private static final String[] COLUMNS =
            {KEY_CITY_ID, KEY_MODEL_ID, KEY_TARIFF_ID, KEY_EFFECTIVE_DATE, KEY_MIN_DIST,
                    KEY_MIN_DAY_FARE, KEY_PERKM_DAY_FARE, KEY_WAITING_DAY_FARE, KEY_DAY_TIME,
                    KEY_MIN_NIGHT_FARE, KEY_PERKM_NIGHT_FARE, KEY_WAITING_NIGHT_FARE, KEY_NIGHT_TIME,
                    KEY_CURRENT_CONV, KEY_ADVANCE_CONV, KEY_SURCHARGE, KEY_SURCHARGE_TIME,
                    KEY_AIRPORT_CHARGES, KEY_SERVICE_CHARGE, KEY_SERVICE_CHARGE_OTHERS, KEY_TOLL_ENABLED,
                    KEY_HAPPYHOUR_TIME, KEY_HAPPYHOUR_DISCOUNT, KEY_INTERCITY_DISTANCE, KEY_INTERCITY_PERKM_FARE,
                    KEY_ELAPSED_DAY_FARE, KEY_ELAPSED_NIGHT_FARE, KEY_ELAPSED_FREE_TIME,
                    KEY_SUBSEQUENT_KM_RATE, KEY_SUBSEQUENT_KM, KEY_SUBSEQUENT_KMRATE_AFTER, KEY_DCO_TEXT,
                    KEY_ON_CALL_WAIT_TIME_CHARGE_PER_MINUTE, KEY_ON_CALL_WAIT_FREE_MINUTES};

    /**
     * Two-column projection for getFreeWaitingMin: index 0 is modelId, compared with the requested
     * id, and index 1 is elapsedFreeMin, the value returned.
     */
    private static final String[] COLUMNS_FREE_WAITING = {KEY_MODEL_ID, KEY_ELAPSED_FREE_TIME};
    private Context context;

    /**
     * Only records settings; per SQLiteOpenHelper, the file is created or upgraded lazily on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public FareDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade. All fare values except the
     * three IDs are declared TEXT, so numeric values such as the on-call charge are stored as text
     * by SQLite and converted back by getDouble and getInt on read. There is no primary key or
     * unique constraint, so several rows can share a modelId or a cityId/modelId pair. OwnedText
     * sits between SubsequentKMRateAfter and DCOText and is not written by any method here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CALLERS_TABLE = "CREATE TABLE fares ( "
                + "cityId INTEGER, "
                + "modelId INTEGER, "
                + "tariffId INTEGER, "
                + "effectiveDate TEXT, "
                + "minDist TEXT, "
                + "minDayFare TEXT, "
                + "perKmDayFare TEXT, "
                + "waitingDayFare TEXT, "
                + "dayTime TEXT, "
                + "minNightFare TEXT, "
                + "perKmNightFare TEXT, "
                + "waitingNightFare TEXT, "
                + "nightTime TEXT, "
                + "currentConv TEXT, "
                + "advanceConv TEXT, "
                + "surcharge TEXT, "
                + "surchargeTime TEXT, "
                + "airportCharges TEXT, "
                + "serviceCharge TEXT, "
                + "serviceChargeOthers TEXT, "
                + "isTollEnabled TEXT,"
                + "happyHourTime TEXT,"
                + "happyHourDiscount TEXT,"
                + "interCityDistance TEXT,"
                + "interCityPerKmFare TEXT,"
                + "elapsedDayFare TEXT,"
                + "elapsedNightFare TEXT,"
                + "elapsedFreeMin TEXT,"
                + "SubsequentKMRate TEXT,"
                + "SubsequentKM TEXT,"
                + "SubsequentKMRateAfter TEXT," +
                "OwnedText TEXT," +
                "DCOText TEXT," +
                "TripOncallWaitingChargePerMinute TEXT," +
                "TripOncallWaitingTime TEXT" +
                ")";

        db.execSQL(CREATE_CALLERS_TABLE);
    }

    /**
     * Instead of migrating, drops the table and rebuilds the empty schema through onCreate, so all
     * cached fares are lost; going from version 4 to 5, for example, leaves an empty fares table
     * with the current columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS fares");
        // The timestamp key in the app_info preferences is cleared in the same step as the rows,
        // so it no longer refers to data that has just been dropped.
        SharedPrefUtils.clearValue("app_info","timestamp");
        this.onCreate(db);
    }

    /**
     * Always inserts a new row; a second call for the same city and model adds a duplicate rather
     * than replacing the first, and getFare then returns only the first match. OwnedText is not
     * set, so it stays NULL.
     */
    public void addFare(Fare fare) {
        // On first use getWritableDatabase may create or upgrade the file, so onCreate or
        // onUpgrade can run inside this call.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CITY_ID, fare.getCityId());
        values.put(KEY_MODEL_ID, fare.getModelId());
        values.put(KEY_TARIFF_ID, fare.getTariffId());
        values.put(KEY_EFFECTIVE_DATE, fare.getEffectiveDate());
        values.put(KEY_MIN_DIST, fare.getMinDist());
        values.put(KEY_MIN_DAY_FARE, fare.getMinDayFare());
        values.put(KEY_PERKM_DAY_FARE, fare.getPerKmDayFare());
        values.put(KEY_WAITING_DAY_FARE, fare.getWaitingDayFare());
        values.put(KEY_DAY_TIME, fare.getDayTime());
        values.put(KEY_MIN_NIGHT_FARE, fare.getMinNightFare());
        values.put(KEY_PERKM_NIGHT_FARE, fare.getPerKmNightFare());
        values.put(KEY_WAITING_NIGHT_FARE, fare.getWaitingNightFare());
        values.put(KEY_NIGHT_TIME, fare.getNightTime());
        values.put(KEY_CURRENT_CONV, fare.getCurrentConv());
        values.put(KEY_ADVANCE_CONV, fare.getAdvanceConv());
        values.put(KEY_SURCHARGE, fare.getSurcharge());
        values.put(KEY_SURCHARGE_TIME, fare.getSurchargeTime());
        values.put(KEY_AIRPORT_CHARGES, fare.getAirportCharges());
        values.put(KEY_SERVICE_CHARGE, fare.getServiceCharge());
        values.put(KEY_SERVICE_CHARGE_OTHERS, fare.getServiceChargeOthers());
        values.put(KEY_TOLL_ENABLED, fare.getIsTollEnabled());
        values.put(KEY_HAPPYHOUR_TIME, fare.getHappyHourTime());
        values.put(KEY_HAPPYHOUR_DISCOUNT, fare.getHappyHourDiscount());
        values.put(KEY_INTERCITY_DISTANCE, fare.getInterCityDistance());
        values.put(KEY_INTERCITY_PERKM_FARE, fare.getInterCityPerKmFare());
        values.put(KEY_ELAPSED_DAY_FARE, fare.getElapsedDayFare());
        values.put(KEY_ELAPSED_NIGHT_FARE, fare.getElapsedNightFare());
        values.put(KEY_ELAPSED_FREE_TIME, fare.getElapsedFreeMin());
        values.put(KEY_SUBSEQUENT_KM_RATE, fare.getSubsequentKMRate());
        values.put(KEY_SUBSEQUENT_KM, fare.getSubsequentKM());
        values.put(KEY_SUBSEQUENT_KMRATE_AFTER, fare.getSubsequentKMRateAfter());
        values.put(KEY_DCO_TEXT, fare.getDCOText());
        values.put(KEY_ON_CALL_WAIT_TIME_CHARGE_PER_MINUTE, fare.getOnCallWaitTimeChargePerMinute());
        values.put(KEY_ON_CALL_WAIT_FREE_MINUTES, fare.getOnCallWaitFreeMinutes());

        db.insert(TABLE_FARES,
                null,
                values);

        // The connection is closed after each call; the next method reopens it through the helper.
        db.close();
    }

    /**
     * Returns the fare for one model, built from the COLUMNS projection; the result is never null.
     * A null modelId is bound as the text "null" by String.valueOf.
     */
    public Fare getFare(String modelId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is passed as a bound selection argument rather than joined into the SQL text.
        Cursor cursor =
                db.query(TABLE_FARES,
                        COLUMNS,
                        " " + KEY_MODEL_ID + " = ?",
                        new String[]{String.valueOf(modelId)},
                        null,
                        null,
                        null,
                        null);
        // Returned as is when the cursor has no rows, giving the caller a Fare with no fields set.
        Fare fare = new Fare();
        if (cursor.moveToFirst()) {
            // The loop stops at the first row whose parsed modelId equals the requested one;
            // otherwise it moves on and the last row read wins. With two rows for model 7, the
            // first row the query returns is used; with an empty modelId the condition is always
            // true, so every row is read and the last is returned.
            do {
                fare = new Fare();
                fare.setCityId(StringUtils.getInt(cursor.getString(0)));
                fare.setModelId(StringUtils.getInt(cursor.getString(1)));
                fare.setTariffId(StringUtils.getInt(cursor.getString(2)));
                fare.setEffectiveDate(cursor.getString(3));
                fare.setMinDist(cursor.getString(4));
                fare.setMinDayFare(cursor.getString(5));
                fare.setPerKmDayFare(cursor.getString(6));
                fare.setWaitingDayFare(cursor.getString(7));
                fare.setDayTime(cursor.getString(8));
                fare.setMinNightFare(cursor.getString(9));
                fare.setPerKmNightFare(cursor.getString(10));
                fare.setWaitingNightFare(cursor.getString(11));
                fare.setNightTime(cursor.getString(12));
                fare.setCurrentConv(cursor.getString(13));
                fare.setAdvanceConv(cursor.getString(14));
                fare.setSurcharge(cursor.getString(15));
                fare.setSurchargeTime(cursor.getString(16));
                fare.setAirportCharges(cursor.getString(17));
                fare.setServiceCharge(cursor.getString(18));
                fare.setServiceChargeOthers(cursor.getString(19));
                fare.setIsTollEnabled(cursor.getString(20));
                fare.setHappyHourTime(cursor.getString(21));
                fare.setHappyHourDiscount(cursor.getString(22));
                fare.setInterCityDistance(cursor.getString(23));
                fare.setInterCityPerKmFare(cursor.getString(24));
                fare.setElapsedDayFare(cursor.getString(25));
                fare.setElapsedNightFare(cursor.getString(26));
                fare.setElapsedFreeMin(cursor.getString(27));
                fare.setSubsequentKMRate(cursor.getString(28));
                fare.setSubsequentKM(cursor.getString(29));
                fare.setSubsequentKMRateAfter(cursor.getString(30));
                fare.setDCOText(cursor.getString(31));
                // Positions 32 and 33 are the last two COLUMNS entries and are read as double and
                // int, while the earlier ones are read as strings.
                fare.setOnCallWaitTimeChargePerMinute(cursor.getDouble(32));
                fare.setOnCallWaitFreeMinutes(cursor.getInt(33));
            } while ((TextUtils.isEmpty(modelId) || fare.getModelId() != StringUtils.getInt(modelId))
                    && cursor.moveToNext());

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        db.close();

        return fare;
    }

    /**
     * Reads only the free elapsed minutes for one model from the two-column projection instead of
     * building a whole Fare. Returns 0 when no row matches.
     */
    public int getFreeWaitingMin(String modelId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =
                db.query(TABLE_FARES,
                        COLUMNS_FREE_WAITING,
                        " " + KEY_MODEL_ID + " = ?",
                        new String[]{String.valueOf(modelId)},
                        null,
                        null,
                        null,
                        null);

        int elapsedFreeTime = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // elapsedFreeMin is a TEXT column; getInt has SQLite convert the stored text
                    // to an integer.
                    elapsedFreeTime = cursor.getInt(1);
                }
                // Same stop rule as getFare: stop at the first row whose modelId at index 0 equals
                // the parsed request, otherwise keep the last value read.
                while ((TextUtils.isEmpty(modelId) || cursor.getInt(0) != StringUtils.getInt(modelId))
                        && cursor.moveToNext());

            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();

            db.close();

        } catch (Exception e) {
            // The exception is only printed; the method still returns elapsedFreeTime as it stood
            // when the exception occurred, 0 if no value had been read.
            e.printStackTrace();
        }
        return elapsedFreeTime;
    }

    /**
     * Reads every row with SELECT * into a new list, one Fare per row in the order SQLite returns
     * them; an empty table yields an empty list, never null.
     */
    public List<Fare> getAllFares() {
        List<Fare> fares = new LinkedList<>();

        String query = "SELECT  * FROM " + TABLE_FARES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        Fare fare = null;
        if (cursor.moveToFirst()) {
            do {
                fare = new Fare();
                fare.setCityId(StringUtils.getInt(cursor.getString(0)));
                fare.setModelId(StringUtils.getInt(cursor.getString(1)));
                fare.setTariffId(StringUtils.getInt(cursor.getString(2)));
                fare.setEffectiveDate(cursor.getString(3));
                fare.setMinDist(cursor.getString(4));
                fare.setMinDayFare(cursor.getString(5));
                fare.setPerKmDayFare(cursor.getString(6));
                fare.setWaitingDayFare(cursor.getString(7));
                fare.setDayTime(cursor.getString(8));
                fare.setMinNightFare(cursor.getString(9));
                fare.setPerKmNightFare(cursor.getString(10));
                fare.setWaitingNightFare(cursor.getString(11));
                fare.setNightTime(cursor.getString(12));
                fare.setCurrentConv(cursor.getString(13));
                fare.setAdvanceConv(cursor.getString(14));
                fare.setSurcharge(cursor.getString(15));
                fare.setSurchargeTime(cursor.getString(16));
                fare.setAirportCharges(cursor.getString(17));
                fare.setServiceCharge(cursor.getString(18));
                fare.setServiceChargeOthers(cursor.getString(19));
                fare.setIsTollEnabled(cursor.getString(20));
                fare.setHappyHourTime(cursor.getString(21));
                fare.setHappyHourDiscount(cursor.getString(22));
                fare.setInterCityDistance(cursor.getString(23));
                fare.setInterCityPerKmFare(cursor.getString(24));
                fare.setElapsedDayFare(cursor.getString(25));
                fare.setElapsedNightFare(cursor.getString(26));
                fare.setElapsedFreeMin(cursor.getString(27));
                fare.setSubsequentKMRate(cursor.getString(28));
                fare.setSubsequentKM(cursor.getString(29));
                fare.setSubsequentKMRateAfter(cursor.getString(30));
                // SELECT * returns all 35 table columns in CREATE order, with OwnedText at
                // position 31, so DCOText and the two on-call values come from 32 to 34, one
                // higher than in getFare, and position 31 is skipped.
                fare.setDCOText(cursor.getString(32));
                fare.setOnCallWaitTimeChargePerMinute(cursor.getDouble(33));
                fare.setOnCallWaitFreeMinutes(cursor.getInt(34));
                fares.add(fare);
            } while (cursor.moveToNext());
        }

        // The whole list is logged through LogUtils.error using each Fare's toString.
        LogUtils.error("getAllFares()", fares.toString());

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        db.close();

        return fares;
    }

    /**
     * Lists the cityId of every row in cursor order; with no DISTINCT, a city stored with three
     * models appears three times. Each value is read as text and parsed with StringUtils.getInt.
     */
    public ArrayList<Integer> getAllCityIDs() {
        ArrayList<Integer> cityIDs = new ArrayList<Integer>();

        String query = "SELECT  "+KEY_CITY_ID+" FROM " + TABLE_FARES;

        SQLiteDatabase db = this.getWritableDatabase();
        LogUtils.error("getAllCityIDs()","query :: "+query);
        Cursor cursor = db.rawQuery(query, null);
        LogUtils.error("getAllCityIDs()","cursor :: "+cursor);
        if (cursor.moveToFirst()) {
            do {
                LogUtils.error("getAllCityIDs()","cityIDs :: "+ StringUtils.getInt(cursor.getString(0)));
                cityIDs.add(StringUtils.getInt(cursor.getString(0)));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        LogUtils.error("getAllCityIDs()",cityIDs.toString());
        db.close();

        return cityIDs;
    }
    /**
     * Same pattern as getAllCityIDs for the modelId column: one entry per row, duplicates kept.
     */
    public ArrayList<Integer> getAllModelIDs() {
        ArrayList<Integer> modelIDs = new ArrayList<Integer>();

        String query = "SELECT  "+KEY_MODEL_ID+" FROM " + TABLE_FARES;

        SQLiteDatabase db = this.getWritableDatabase();
        LogUtils.error("getAllCityIDs()","query :: "+query);
        Cursor cursor = db.rawQuery(query, null);
        LogUtils.error("getAllModelIDs()","cursor :: "+cursor);
        if (cursor.moveToFirst()) {
            do {
                LogUtils.error("getAllModelIDs()","modelIDs :: "+ StringUtils.getInt(cursor.getString(0)));
                modelIDs.add(StringUtils.getInt(cursor.getString(0)));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        LogUtils.error("getAllModelIDs()",modelIDs.toString());
        db.close();

        return modelIDs;
    }
    /**
     * Same pattern for the tariffId column: one entry per row, duplicates kept.
     */
    public ArrayList<Integer> getAllTariffIDs() {
        ArrayList<Integer> tariffIDs = new ArrayList<Integer>();

        String query = "SELECT  " + KEY_TARIFF_ID + " FROM " + TABLE_FARES;

        SQLiteDatabase db = this.getWritableDatabase();
        LogUtils.error("getAllTariffIDs()","query :: "+query);
        Cursor cursor = db.rawQuery(query, null);
        LogUtils.error("getAllTariffIDs()","cursor :: "+cursor);
        if (cursor.moveToFirst()) {
            do {
                LogUtils.error("getAllTariffIDs()","tariffIDs :: "+ StringUtils.getInt(cursor.getString(0)));
                tariffIDs.add(StringUtils.getInt(cursor.getString(0)));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        LogUtils.error("getAllModelIDs()",tariffIDs.toString());
        db.close();

        return tariffIDs;
    }
    /**
     * Returns a single tariffId, the raw column text from the first row found for the given city,
     * not a parsed int; with several rows for that city, which one comes first is the order SQLite
     * returns them in.
     */
    public String getAllTariffID(String cityId) {

        String query = "SELECT  " + KEY_TARIFF_ID + " FROM " + TABLE_FARES + " WHERE " + KEY_CITY_ID + "=?";

        // Returned unchanged when the city has no row.
        String tariffId = "0";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cityId)});

        // Only the first row is read; a NULL tariffId there comes back as null from getString
        // rather than "0".
        if (cursor.moveToFirst()) {
            tariffId = cursor.getString(0);
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();

        return tariffId;
    }

    /**
     * Overwrites every column of every row whose modelId equals the fare's modelId, whatever their
     * cityId, because the WHERE clause filters on modelId alone and cityId is rewritten from the
     * fare too. Returns the number of rows changed; with no row for that model the result is 0 and
     * nothing is inserted.
     */
    public int updateFare(Fare fare) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CITY_ID, fare.getCityId());
        values.put(KEY_MODEL_ID, fare.getModelId());
        values.put(KEY_TARIFF_ID, fare.getTariffId());
        values.put(KEY_EFFECTIVE_DATE, fare.getEffectiveDate());
        values.put(KEY_MIN_DIST, fare.getMinDist());
        values.put(KEY_MIN_DAY_FARE, fare.getMinDayFare());
        values.put(KEY_PERKM_DAY_FARE, fare.getPerKmDayFare());
        values.put(KEY_WAITING_DAY_FARE, fare.getWaitingDayFare());
        values.put(KEY_DAY_TIME, fare.getDayTime());
        values.put(KEY_MIN_NIGHT_FARE, fare.getMinNightFare());
        values.put(KEY_PERKM_NIGHT_FARE, fare.getPerKmNightFare());
        values.put(KEY_WAITING_NIGHT_FARE, fare.getWaitingNightFare());
        values.put(KEY_NIGHT_TIME, fare.getNightTime());
        values.put(KEY_CURRENT_CONV, fare.getCurrentConv());
        values.put(KEY_ADVANCE_CONV, fare.getAdvanceConv());
        values.put(KEY_SURCHARGE, fare.getSurcharge());
        values.put(KEY_SURCHARGE_TIME, fare.getSurchargeTime());
        values.put(KEY_AIRPORT_CHARGES, fare.getAirportCharges());
        values.put(KEY_SERVICE_CHARGE, fare.getServiceCharge());
        values.put(KEY_SERVICE_CHARGE_OTHERS, fare.getServiceChargeOthers());
        values.put(KEY_TOLL_ENABLED, fare.getIsTollEnabled());
        values.put(KEY_HAPPYHOUR_TIME, fare.getHappyHourTime());
        values.put(KEY_HAPPYHOUR_DISCOUNT, fare.getHappyHourDiscount());
        values.put(KEY_INTERCITY_DISTANCE, fare.getInterCityDistance());
        values.put(KEY_INTERCITY_PERKM_FARE, fare.getInterCityPerKmFare());
        values.put(KEY_ELAPSED_DAY_FARE, fare.getElapsedDayFare());
        values.put(KEY_ELAPSED_NIGHT_FARE, fare.getElapsedNightFare());
        values.put(KEY_ELAPSED_FREE_TIME, fare.getElapsedFreeMin());
        values.put(KEY_SUBSEQUENT_KM_RATE, fare.getSubsequentKMRate());
        values.put(KEY_SUBSEQUENT_KM, fare.getSubsequentKM());
        values.put(KEY_SUBSEQUENT_KMRATE_AFTER, fare.getSubsequentKMRateAfter());
        values.put(KEY_DCO_TEXT, fare.getDCOText());
        values.put(KEY_ON_CALL_WAIT_TIME_CHARGE_PER_MINUTE, fare.getOnCallWaitTimeChargePerMinute());
        values.put(KEY_ON_CALL_WAIT_FREE_MINUTES, fare.getOnCallWaitFreeMinutes());
        int i = db.update(TABLE_FARES, values, KEY_MODEL_ID + " = ?", new String[]{String.valueOf(fare.getModelId())});

        db.close();

        return i;

    }

    /**
     * Removes every row matching both the fare's cityId and modelId, so all duplicates of that
     * pair go at once; no other field of the fare is compared.
     */
    public void deleteFare(Fare fare) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FARES, KEY_CITY_ID + " = ? and " + KEY_MODEL_ID + " = ?",
                new String[]{String.valueOf(fare.getCityId()), String.valueOf(fare.getModelId())});
        db.close();
    }

    /**
     * Empties the table: a null WHERE clause makes delete remove every row, while the table and
     * its schema remain.
     */
    public void deleteFare() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FARES, null, null);
        db.close();
    }
}
