/*
 * Decides from a GPS fix whether the cab is crossing a toll plaza, and records the toll against
 * each current job. isInTollRange reads the toll table from the local database. If the table is
 * empty and the last sync is at least a day old, it calls getTollDetailsUpdate, which fetches
 * tolls from the server, stores them and advances SyncDate. Otherwise it takes the first plaza
 * within 300 distance units, picks a fare from the previously saved position, and inserts one row
 * per job. A static AppConstants flag is cleared when a toll applies, and a one-minute delayed
 * runnable sets it again.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServerTollDataDO;
import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TollAutomation {

    /**
     * Replaced by the list passed to each isInTollRange call.
     */
    ArrayList<String> JobIds = new ArrayList<String>();
    /**
     * DevId is also read by getTollDetailsUpdate when it calls the server, so it holds whatever
     * the latest isInTollRange call stored.
     */
    String DevId, CityId;
    double latitude;
    double longitude;
    int Direction;
    /**
     * Position saved by the previous call, read only when a plaza is near; otherwise it stays 0,
     * which decides what is saved at the end of isInTollRange.
     */
    double PLat;
    double PLon;
    String CabLat, CabLng;
    Context mContext;
    SharedPreferences mPref;
    private DBAdapter db;
    /**
     * The handler and runnable re-enable tolls by setting IS_TOLL_APPLIED back to 1 one minute
     * after a toll is applied.
     */
    Handler handler;
    Runnable runnable;

    //Constructor
    public TollAutomation(Context context) {
        this.mContext = context;
        db = new DBAdapter(context);
        mPref = mContext.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        // The no-argument Handler binds to the current thread's Looper, so this constructor must
        // run on a thread that has one.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                AppConstants.IS_TOLL_APPLIED = 1;
                // The runnable is posted once per job, so several copies can be queued; for
                // example, with three jobs, three copies are pending, and the first one to run
                // removes the other two.
                handler.removeCallbacks(runnable);
            }
        };
    }

    //Checks in toll range and calls insertion method
    public boolean isInTollRange(String devID, ArrayList<String> JobIds, String lat, String lng, String cityId) {
        boolean isTollCrossed = false;
        long col;
        try {
            String syncDate, currentDate = "";
            DevId = devID;
            this.JobIds = JobIds;
            CityId = cityId;
            latitude = StringUtils.getDouble(lat);
            longitude = StringUtils.getDouble(lng);
            // A fresh adapter on each call; getTollDetailsUpdate's callback later uses whichever
            // adapter this field holds.
            db = new DBAdapter(mContext);
            db.open();
            Cursor cursor = db.getTollTable();
            // The epoch fallback makes the gap to today many days long when no sync has ever
            // happened, so an empty table triggers a fetch.
            syncDate = "1970-01-01";
            int dateDiff = 0;
            try {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(mContext.getApplicationContext());
                String date = prefs.getString("SyncDate", "1970-01-01");
                syncDate = (TextUtils.isEmpty(date)) ? syncDate : date;
                // A stored value in the form yyyy-MM-ddTHH:mm:ss is compared with the time of day
                // included; a plain yyyy-MM-dd value is compared by date only.
                if (syncDate.contains("T")) {
                    // Replacing the T with space not to loose the time data in previous date
                    dateDiff = Math.abs(CalendarUtility.getDiffBtwDatesInDays(syncDate.replace("T", " "),
                            "yyyy-MM-dd HH:mm:ss", CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                }
                else {
                    dateDiff = Math.abs(CalendarUtility.getDiffBtwDatesInDays(syncDate,
                            "yyyy-MM-dd", CalendarUtility.getCurrentDateAsString("yyyy-MM-dd"), "yyyy-MM-dd"));
                }
            } catch (Exception e) {
                // If parsing fails, dateDiff stays 0, so this call does not fetch from the server
                // even if the table is empty.
                e.printStackTrace();
            }

            // Fetch toll details only when none are stored and the last sync is at least a day old.
            if ((cursor == null || cursor.getCount() == 0) && dateDiff >= 1) {
                getTollDetailsUpdate(cityId);
                LogFileDriver.writeInFile("TollAutomationService:tollListNotAvailable1",
                        SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
            }
            else {
                // Column layout as read below: 0 is the toll key, 3–4 the plaza position, 5–6 the
                // start point, 7–8 the end point, and 9–10 the two fares.
                if (cursor.moveToFirst()) {
                    do {
                        // While IS_TOLL_APPLIED is 0, every row is skipped, so no toll is recorded
                        // during the minute after one was applied.
                        if (AppConstants.IS_TOLL_APPLIED == 1) {
                            Double StartLatTBC = StringUtils
                                    .getDouble(cursor.getString(5));
                            Double StartLngTBC = StringUtils
                                    .getDouble(cursor.getString(6));

                            Double EndLatTBC = StringUtils.getDouble(cursor
                                    .getString(7));
                            Double EndLngTBC = StringUtils.getDouble(cursor
                                    .getString(8));

                            Double TollLatTBC = StringUtils.getDouble(cursor
                                    .getString(3));
                            Double TollLngTBC = StringUtils.getDouble(cursor
                                    .getString(4));

                            Double distTollTBC = calDist(
                                    latitude,
                                    longitude,
                                    TollLatTBC,
                                    TollLngTBC);
                            // The distance is in thousandths of a mile (see calDist), so this
                            // limit is about 483 m and the 100 limit below is about 161 m.
                            if (distTollTBC <= 300) {
                                Double distFrmStartTBC = 0.0;
                                Double distFrmEndTBC = 0.0;
                                // A missing key reads as 0 through GetPreferences' default of "0".
                                PLat = GetPreferences("LastLat", mContext);
                                PLon = GetPreferences("LastLon", mContext);
                                currentDate = CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm:ss a");
                                String fare = cursor.getString(9);
                                String fare2 = cursor.getString(10);
                                // When both fares match, no direction is needed, and the distances
                                // logged below stay 0.0.
                                if (!fare.equals(fare2)) {
                                    distFrmStartTBC = calDist(PLat, PLon,
                                            StartLatTBC,
                                            StartLngTBC);
                                    distFrmEndTBC = calDist(PLat, PLon,
                                            EndLatTBC,
                                            EndLngTBC);
                                    // The fare is chosen by which end the previous position was
                                    // nearer to; for example, 50 from the start and 400 from the
                                    // end gives the column 9 fare.
                                    if (distFrmStartTBC < distFrmEndTBC) {
                                        fare = cursor.getString(9);
                                    } else {
                                        fare = cursor.getString(10);
                                    }
                                }

                                // The lat parameter is overwritten with the parsed value, so the
                                // stored string is in Double.toString form.
                                lat = Double.toString(latitude);
                                String lon = Double.toString(longitude);

                                // Between 100 and 300, a row is stored with flag "0" and
                                // IS_TOLL_APPLIED is left alone, so a later, closer fix can still
                                // apply the toll.
                                if (distTollTBC > 100) {
                                    for (int i = 0; i < JobIds.size(); i++) {
                                        col = db.insertDataInTollAmount(devID,
                                                JobIds.get(i), cursor.getString(0),
                                                lat, lon,
                                                Double.toString(distTollTBC),
                                                currentDate, fare, "0", "0", "0", "0");
                                    }
                                }
                                else {

                                    // With an empty job list, no row is written, the flag is not
                                    // cleared, and the result stays false.
                                    for (int i = 0; i < JobIds.size(); i++) {
                                        col = db.insertDataInTollAmount(devID,
                                                JobIds.get(i), cursor.getString(0),
                                                lat, lon,
                                                Double.toString(distTollTBC),
                                                currentDate, fare, "1", "0", "0", "0");
                                        AppConstants.IS_TOLL_APPLIED = 0;
                                        // Posted inside the loop, so there is one delayed post per
                                        // job; the runnable removes the duplicates.
                                        handler.postDelayed(runnable, 1 * 60 * 1000);
                                        LogUtils.error("TollApplied", fare);
                                        // A result of -1 is treated as a failed insert, which does
                                        // not count as a crossing.
                                        if (col != -1) {
                                            int TollAmount = StringUtils.getInt(fare);
                                            // A fare that parses to 0 or less is still stored but
                                            // is not reported as a crossing.
                                            if (TollAmount > 0) {
                                                LogUtils.error("TollAutomation", "TOLL CROSSED FLAG 1: " + isTollCrossed);
                                                isTollCrossed = true;
                                            }
                                        }
                                    }
                                }
                                try {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("key", "Toll#");
                                    map.put("AToBDist", Double.toString(distFrmStartTBC));
                                    map.put("BToADist", Double.toString(distFrmEndTBC));
                                    map.put("TollCount(cnt)", cursor.getCount());
                                    map.put("TollAmount", fare);
                                    // Any failure while building or sending the summary is caught
                                    // here, so the break below is still reached.
                                    FirebaseLog(map, mContext);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Only the first plaza within range is processed per fix.
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                } else {
                    LogFileDriver.writeInFile("TollAutomationService:tollListNotAvailable2",
                            SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                }
                cursor.close();
                // A TollAutomation is made per poll, so PLat/PLon are set only within 300 m of a
                // plaza. Elsewhere every fix is stored; near a plaza the fix from before it is
                // kept, so direction is judged from the approach.
                if (PLat != 0 && PLon != 0) {
                    SavePreferences("LastLat", Double.toString(PLat),
                            mContext);
                    SavePreferences("LastLon", Double.toString(PLon),
                            mContext);
                } else {
                    SavePreferences("LastLat", Double.toString(latitude),
                            mContext);
                    SavePreferences("LastLon", Double.toString(longitude),
                            mContext);
                }
            }
            // Reached only when nothing above threw an exception.
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtils.error("TollAutomation", "TOLL CROSSED FLAG : " + isTollCrossed);
        // True only if at least one row was inserted within 100 with a positive fare.
        return isTollCrossed;
    }

    //Calculate Distance
    private double calDist(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515 * 1000;
        return dist;
    }

    public void FirebaseLog(HashMap<String, Object> map, Context ctx) {
    }
    //Calls to get Toll Details
    public void getTollDetailsUpdate(String strCityID) {
        try {
            String syncDate;
            SharedPreferences MySP = PreferenceManager
                    .getDefaultSharedPreferences(mContext.getApplicationContext());
            // SyncDate is sent as-is, with the epoch used when none is stored.
            String date = MySP.getString("SyncDate", "1970-01-01");
            syncDate = date;
            // With no network, nothing is requested and SyncDate is left unchanged.
            if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                CommonBL commonBL = new CommonBL(mContext);
                // DevId comes from the field, so isInTollRange must have run before this call.
                commonBL.getTollDetails(strCityID, syncDate, DevId, 1, new ResponseListner() {
                    @Override
                    public void response(ResponseDO rdo) {
                        try {
                            if (rdo.status.equals("Success")) {
                                SharedPrefUtils.setValue("SplashService", "sptolloffline", rdo.toString(), SharedPrefUtils.DATA_TYPE_STRING);
                                String date = rdo.SyncDate;
                                ArrayList<ServerTollDataDO> al = new ArrayList<ServerTollDataDO>();
                                // rdo.title holds the toll list as a JSON array; a missing key in
                                // any object throws, and the whole batch is dropped by the catch
                                // below.
                                JSONArray jsonarr = new JSONArray(rdo.title);
                                if (jsonarr.length() > 0) {
                                    for (int i = 0; i <= jsonarr.length() - 1; i++) {
                                        JSONObject json_data = jsonarr.getJSONObject(i);
                                        ServerTollDataDO stddo = new ServerTollDataDO();
                                        stddo.TollMasterID = json_data.getString("TollMasterID");
                                        stddo.CityId = json_data.getString("CityId");
                                        stddo.TollName = json_data.getString("TollName");
                                        stddo.TollLat = json_data.getString("TollLat");
                                        stddo.TollLng = json_data.getString("TollLong");
                                        stddo.StartLat = json_data.getString("StartLat");
                                        stddo.StartLng = json_data.getString("StartLong");
                                        stddo.EndLat = json_data.getString("EndLat");
                                        stddo.EndLng = json_data.getString("EndLong");
                                        stddo.StartTollFare = json_data.getString("StartTollFare");
                                        stddo.EndTollFare = json_data.getString("EndTollFare");
                                        stddo.IsActive = json_data.getString("IsActive");
                                        al.add(stddo);
                                    }
                                    if (al.size() > 0) {
                                        db.open();
                                        // SyncDate and isTollEnable are saved only when
                                        // isTollAltered returns true; otherwise the previous sync
                                        // date stays.
                                        boolean isUpdated = db.isTollAltered(al);
                                        db.close();
                                        if (isUpdated) {
                                            SharedPreferences.Editor editor = MySP.edit();
                                            if (!TextUtils.isEmpty(date)) {
                                                editor.putString("SyncDate", date);
                                            }
                                            editor.putString("isTollEnable", rdo.isEnable);
                                            editor.commit();
                                        }
                                    }
                                } else {
                                    SharedPreferences.Editor editor = MySP.edit();
                                    if (!TextUtils.isEmpty(date)) {
                                        editor.putString("SyncDate", date);
                                    }
                                    editor.putString("isTollEnable", rdo.isEnable);
                                    editor.commit();
                                }
                                LogUtils.error("Toll Json", rdo.title);
                            } else {
                                LogUtils.error("Toll Details Res : ", rdo.responseMsg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SavePreferences(String key, String value, Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the value is visible to the next call's GetPreferences.
        editor.putString(key, value);
        editor.commit();
    }

    private double GetPreferences(String key, Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        // Both keys are read from default preferences, not from mPref.
        return StringUtils.getDouble(sharedPreferences.getString(key, "0"));
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
