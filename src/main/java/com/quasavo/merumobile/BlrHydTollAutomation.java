/*
 * Checks a cab's position against a local table of toll plazas and records toll rows for each
 * active job when the cab comes close to one. The public entry method stores its inputs in fields
 * and opens a database adapter for the call. If either master table is empty, it starts a download
 * service. Otherwise it scans the plazas in one of two modes chosen by the "sphydblristollapp"
 * preference: "1" records a first sighting of a plaza, and "0" pairs a later plaza with an earlier
 * entry junction to price a combined charge. Distances come from calDist, and the method's only
 * return value is false.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quasavo.merumobile.da.BlrHydTollMMasterDA;
import com.quasavo.merumobile.da.BlrHydTollMasterDO;
import com.quasavo.merumobile.da.EntryExitTollMasterDA;
import com.quasavo.merumobile.da.TollAmountDo;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** @noinspection ALL*/
public class BlrHydTollAutomation{

    private static final String TAG = "BlrHydTollAutomation";
    /**
     * Cab position parsed from the string coordinates on each call to isBlrHydTollInRange; the
     * distance checks read these fields rather than the raw strings.
     */
    double latitude, longitude;
    ArrayList<String> JobIds = new ArrayList<>();
    /**
     * A new adapter is created and opened on every call to isBlrHydTollInRange and closed in its
     * finally block, so it is never reused across calls.
     */
    private DBAdapter db;
    Context mContext;
    SharedPreferences mPref;
    Runnable runnable;
    String DevId,CabLat,CabLng,CityId;
    double PLat,PLon;
    int Direction;
    Handler handler;


    /**
     * Only stores the context and opens the preferences file; no database work happens until
     * isBlrHydTollInRange runs.
     */
    public BlrHydTollAutomation(Context c){
        mContext = c;
        mPref = mContext.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Runs one toll check per position fix and writes its results into the toll-amount table, so
     * repeated calls with the same jobs build up history that later calls consult. The mode
     * preference is read again on each call, and a successful first-sighting insert switches it
     * from "1" to "0", so the order of calls decides which branch prices a plaza.
     */
    public boolean isBlrHydTollInRange(String deviceId, ArrayList<String> jobnos, String cablat, String cablng, String cityId){
        LogUtils.error("HydBlr Toll active::: ","YES");
        try{
            DevId = deviceId;
            JobIds = jobnos;
            CityId = cityId;
            latitude = StringUtils.getDouble(cablat);
            longitude = StringUtils.getDouble(cablng);
            db = new DBAdapter(mContext);
            // Both counts are read through their own data-access classes before db.open(), so they
            // do not depend on this adapter.
            long mc = new BlrHydTollMMasterDA().getTollMasterCount();
            long ec = new EntryExitTollMasterDA().getTollEntryExitCount();
            db.open();
            // When the key is missing, the fixed fallback timestamp is used, which makes diffDays
            // large and lets the empty-table branch request a download.
            String app_installed_date = SharedPrefUtils.getKeyValue("app_info", "1970-01-01T12:45:55");
            int diffDays;
            try {
                // The difference is made absolute, so a stored date in the future counts the same
                // as one in the past; "T" is replaced so the ISO-style value matches the
                // "yyyy-MM-dd HH:mm:ss" pattern.
                diffDays = Math.abs(CalendarUtility.getDiffBtwDatesInDays(
                         !TextUtils.isEmpty(app_installed_date) ? app_installed_date.replace("T", " ")
                                 : "1970-01-01T12:45:55".replace("T", " ")
                        , "yyyy-MM-dd HH:mm:ss"
                        , CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss")
                        , "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                // A parse failure sets zero days, which keeps the download branch from firing on
                // this call even when the tables are empty.
                diffDays = 0;
                e.printStackTrace();
            }
            // Toll master data missing and not fetched today: request a fresh download
            if((mc == 0 || ec == 0) && diffDays >= 1){
                try{
                    LogFileDriver.writeInFile("TollAutomationService:" + TAG + "," + mc + "," + ec,
                            SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                    Intent mIntent = new Intent(mContext, GetHydBlrTollData.class);
                    mIntent.putExtra(GetHydBlrTollData.EXTRA_CITY_ID, cityId);
                    mIntent.putExtra(GetHydBlrTollData.EXTRA_DEVICE_ID, deviceId);
                    // From API 26 (Android 8.0), a service started in the background must be
                    // started as a foreground service, which must then call startForeground soon
                    // after.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mContext.startForegroundService(mIntent);
                    } else {
                        mContext.startService(mIntent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService", "sphydblristollapp","1")) == 1){
                ArrayList<BlrHydTollMasterDO> mdata = new BlrHydTollMMasterDA().getTollMasterData();
                if(mdata != null && mdata.size() > 0){
                    for(int i=0; i<mdata.size(); i++){
                        Double distance = calDist(latitude, longitude, mdata.get(i).TollLat, mdata.get(i).TollLng);
                        // Only the first plaza within 300 lies in this branch, because of the
                        // break after the job loops; plazas later in the list are not examined on
                        // this call.
                        if(distance <= 300){
                            String sDate = CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm:ss a");
                            String failAmnt = Double.toString(mdata.get(i).IndividualTollFare);
                            String cabLat = Double.toString(latitude);
                            String cabLng = Double.toString(longitude);
                            // Within 100 the row is written with status "3"; from just above 100
                            // up to 300 it is written with status "4".
                            if(distance <= 100){
                                for(int j=0; j<jobnos.size(); j++){
                                    // skip jobs that already recorded this junction as exit
                                    boolean flag = false;
                                    // A job is skipped when any of its existing rows already has
                                    // this junction as its exit junction, which prevents duplicate
                                    // rows for the same plaza.
                                    ArrayList<TollAmountDo> Tdata = db.TollAmountData(jobnos.get(j));
                                    for(int k = 0; k<Tdata.size(); k++){
                                        if(mdata.get(i).Junction.equals(Tdata.get(k).ExJn)){
                                            flag = true;
                                        }
                                    }
                                    if(flag == false){
                                        db.insertDataInTollAmount(deviceId, jobnos.get(j), Long.toString(mdata.get(i).TollId),
                                                cabLat, cabLng, Double.toString(distance), sDate,
                                                failAmnt, "3", "0",
                                                mdata.get(i).Junction, "0");
                                        // Switching to mode "0" only after an actual insert means
                                        // the next call tries to pair this entry with an exit,
                                        // while a fully skipped pass keeps the code in mode "1".
                                        SharedPrefUtils.setValue("SplashService", "sphydblristollapp", "0", SharedPrefUtils.DATA_TYPE_STRING);
                                    }
                                    try {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("key", "[BlrHydToll_1_1]");
                                        // The log entry names the first job even while j walks the
                                        // others; with an empty job list the loop does not run, so
                                        // get(0) is never reached.
                                        map.put("JobId", jobnos.get(0));
                                        map.put("dist", Double.toString(distance)+"mtr.");
                                        map.put("CabLat", cabLat);
                                        map.put("CabLng", cabLng);
                                        map.put("IsTollApp", "3");
                                        FirebaseLog(map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                for(int j=0; j<jobnos.size(); j++){
                                    // In the 100–300 band, every job gets a status "4" row on each
                                    // call with no duplicate check, and the mode preference is
                                    // left unchanged.
                                    db.insertDataInTollAmount(deviceId, jobnos.get(j), Long.toString(mdata.get(i).TollId),
                                            cabLat, cabLng, Double.toString(distance), sDate,
                                            failAmnt, "4", "0",
                                            mdata.get(i).Junction, "0");
                                    try {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("key", "[BlrHydToll_1_3]");
                                        map.put("JobId", jobnos.get(0));
                                        map.put("dist", Double.toString(distance) + "mtr.");
                                        map.put("CabLat", cabLat);
                                        map.put("CabLng", cabLng);
                                        map.put("IsTollApp", "4");
                                        FirebaseLog(map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        }
                    }
                }else{
                    // Reached when the master query returns null or no rows; the two table counts
                    // go to the log file instead.
                    LogFileDriver.writeInFile("TollAutomationService:" + TAG + "," + mc + "," + ec,
                            SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                }
            }else if(StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService", "sphydblristollapp","1")) == 0){
                ArrayList<BlrHydTollMasterDO> mdata = new BlrHydTollMMasterDA().getTollMasterData();
                if(mdata != null && mdata.size() > 0){
                    // Unlike mode "1", this loop has no outer break, so every plaza within range
                    // on this call is processed.
                    for(int i=0; i<mdata.size(); i++){
                        Double distance = calDist(latitude, longitude, mdata.get(i).TollLat, mdata.get(i).TollLng);
                        if(distance <= 100){
                            for(int j=0; j<jobnos.size(); j++){
                                ArrayList<TollAmountDo> eJnData= db.isEntryJunction(jobnos.get(j), mdata.get(i).Junction);
                                // The strict "< 100" means a distance of exactly 100 enters the
                                // outer branch but updates nothing.
                                if(distance < 100 && eJnData != null && eJnData.size() > 0){
                                    for(int k=0; k<eJnData.size(); k++){
                                        // An entry on the same junction as the current plaza is
                                        // not treated as an exit, so only a different junction
                                        // triggers pricing.
                                        if(!eJnData.get(k).EnJn.equals(mdata.get(i).Junction)){
                                            // The combined charge and its combo id are both looked
                                            // up by the (entry, exit) junction pair; for example,
                                            // entry A seen earlier and plaza B now yields the A→B
                                            // charge.
                                            int cboAmt = new EntryExitTollMasterDA().getTollCharge(eJnData.get(k).EnJn,mdata.get(i).Junction);
                                            int cboId = new EntryExitTollMasterDA().getComboId(eJnData.get(k).EnJn,mdata.get(i).Junction);
                                            String date = CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm:ss a");
                                            db.updateCTollAmt(jobnos.get(j),eJnData.get(k).EnJn, mdata.get(i).Junction, Integer.toString(cboAmt)
                                                    , deviceId, Long.toString(mdata.get(i).TollId), Double.toString(latitude)
                                                    , Double.toString(longitude), Double.toString(distance)
                                                    , date, String.valueOf(mdata.get(i).IndividualTollFare), Integer.toString(cboId));
                                            LogUtils.error("COMBO AMT :::", Integer.toString(cboAmt)+"|"+ eJnData.get(k).EnJn+"|"+ mdata.get(i).Junction);
                                            try {
                                                HashMap<String, Object> map = new HashMap<>();
                                                map.put("key", "[BlrHydToll_2_1]");
                                                map.put("JobId", jobnos.get(0));
                                                map.put("dist", Double.toString(distance)+"mtr.");
                                                map.put("CabLat", cablat);
                                                map.put("CabLng", cablng);
                                                map.put("EnJn", eJnData.get(k).EnJn);
                                                map.put("ExJn", mdata.get(i).Junction);
                                                map.put("CboAmt",  Integer.toString(cboAmt));
                                                map.put("IsTollApp", "3");
                                                FirebaseLog(map);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Only the first differing entry junction for this job
                                            // is priced on this pass.
                                            break;
                                        }
                                    }
                                }
                            }
                        }else if(distance <= 300){
                            for(int j=0; j<jobnos.size(); j++){
                                String date = CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm:ss a");
                                db.insertDataInTollAmount(deviceId, jobnos.get(j), Long.toString(mdata.get(i).TollId),
                                        cablat, cablng, Double.toString(distance), date,
                                        String.valueOf(mdata.get(i).IndividualTollFare), "4", "0",
                                        mdata.get(i).Junction, "0");
                                try {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("key", "[BlrHydToll_2_3]");
                                    map.put("JobId", jobnos.get(0));
                                    map.put("dist", Double.toString(distance) + "mtr.");
                                    map.put("CabLat", cablat);
                                    map.put("CabLng", cablng);
                                    map.put("IsTollApp", "4");
                                    FirebaseLog(map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }else{
                    LogFileDriver.writeInFile("TollAutomationService:" + TAG + "," + mc + "," + ec,
                            SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("HydBlrTollExp", Log.getStackTraceString(e));
                FirebaseLog(map);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }finally{
            // Runs after every path, including the download and empty-table branches, so each
            // call's adapter is closed.
            db.close();
        }
        return false;
    }

    private double calDist(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        // Spherical law of cosines: gives the cosine of the central angle between the two points.
        // For identical points, rounding can push it just above 1, where acos returns NaN, and NaN
        // fails every "<=" comparison.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // Degrees of arc times 60 give nautical miles, and times 1.1515 give statute miles; one
        // degree of arc therefore comes out as 60 × 1.1515 × 1000 = 69090 after the next line.
        dist = dist * 60 * 1.1515;
        // The 100 and 300 thresholds in isBlrHydTollInRange are compared against this scaled
        // value.
        dist = dist * 1000;
        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    public void FirebaseLog(HashMap<String, Object> obj){
    }
}
