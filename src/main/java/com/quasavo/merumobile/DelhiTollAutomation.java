package com.quasavo.merumobile;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.da.DelhiTollMasterDA;
import com.quasavo.merumobile.da.DelhiTollMasterDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.parser.DelhiTollMasterParser;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.DelhiTollArea;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.util.ArrayList;

/**
 * Delhi MCD toll: when the cab passes from one state to another during a job (Haryana or Uttar
 * Pradesh into Delhi), the fare the Delhi toll master gives for that entry/exit state pair is
 * recorded as a toll row of the job.
 */
public class DelhiTollAutomation {

    private static final String TAG = "DelhiTollAutomation";
    Context mContext;
    private DBAdapter db;

    public DelhiTollAutomation(Context context) {
        mContext = context;
    }

    /**
     * Returns true when a toll row with a fare above zero was inserted. The job's last state is
     * kept as "jobId,state" in spdelhitoll; a job starts from the state stored at trip start
     * (spdelhitripstartcity). As in getDistance, state 0 (unknown) takes the next state seen.
     */
    public boolean isDelhiTollApplied(String deviceId, String jobId, String lat, String lng, String cityId) {
        boolean isTollApplied = false;
        try {
            double latitude = StringUtils.getDouble(lat);
            double longitude = StringUtils.getDouble(lng);
            // With no job or a 0,0 fix (no position yet), nothing is charged and the stored state
            // stays as it is.
            if (TextUtils.isEmpty(jobId) || (latitude == 0 && longitude == 0)) {
                return false;
            }
            // With an empty master, only a download is asked for and this fix is not recorded, so
            // a crossing made now is still seen at a later check.
            if (new DelhiTollMasterDA().getTollMasterCount() == 0) {
                getDelhiTollData(cityId, deviceId);
                LogFileDriver.writeInFile("TollAutomationService:" + TAG + ":tollMasterNotAvailable",
                        SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                return false;
            }
            int state = DelhiTollArea.checkDelhiToll(new LatLng(latitude, longitude));
            int lastState = StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.SP_DELHI_TRIP_START_CITY));
            // A state saved for another job is ignored, so the trip-start state is used.
            String[] jobState = SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.SP_DELHI_JOB_STATE).split(",");
            if (jobState.length == 2 && jobState[0].equals(jobId)) {
                lastState = StringUtils.getInt(jobState[1]);
            }
            // If the state is unchanged or unknown (0), nothing happens, so an unknown position
            // never overwrites the stored state.
            if (lastState != state && state != 0) {
                // Coming from unknown, only the new state is recorded and nothing is charged.
                if (lastState != 0) {
                    ArrayList<DelhiTollMasterDO> tolls = new DelhiTollMasterDA().getTollCharge(DelhiTollArea.getState(lastState), DelhiTollArea.getState(state));
                    if (tolls.size() > 0) {
                        db = new DBAdapter(mContext);
                        db.open();
                        // The unique key (job, toll, istapp) rejects a second row for this state
                        // pair in the same job, so a job is charged once per pair; insert then
                        // returns -1.
                        long col = db.insertDataInTollAmount(deviceId, jobId, tolls.get(0).ID, Double.toString(latitude),
                                Double.toString(longitude), "0", CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm:ss a"),
                                tolls.get(0).TollFare, "5", "0", DelhiTollArea.getState(lastState), DelhiTollArea.getState(state));
                        db.close();
                        // A rejected duplicate (-1) or a fare of zero counts as not applied.
                        isTollApplied = col != -1 && StringUtils.getDouble(tolls.get(0).TollFare) > 0;
                    }
                    LogUtils.error(TAG, DelhiTollArea.getState(lastState) + "->" + DelhiTollArea.getState(state) + " applied " + isTollApplied);
                }
                // Saved even when no toll matches the pair, so the next crossing is measured from
                // here.
                SharedPrefUtils.setValue("SplashService", SharedPrefUtils.SP_DELHI_JOB_STATE, jobId + "," + state, SharedPrefUtils.DATA_TYPE_STRING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTollApplied;
    }

    /**
     * The Delhi master comes with the toll data service's TollDetailsList; DelhiTollMasterParser
     * stores it in tblDelhiTollmaster. Asynchronous, so the master is used from the next check.
     */
    private void getDelhiTollData(String cityId, String deviceId) {
        if (!NetworkUtility.isNetworkConnectionAvailable(mContext)) {
            return;
        }
        String syncDate = SharedPrefUtils.getKeyValue("app_info", SharedPrefUtils.KEY_DELHI_TOLL_MASTER_LASTSYNCTIME,
                SharedPrefUtils.KEY_DELHI_TOLL_MASTER_LASTSYNCTIME);
        new CommonBL(mContext).getBlrHydTollData(cityId, syncDate, deviceId, 1, new ResponseListner() {
            @Override
            public void response(ResponseDO rdo) {
                new DelhiTollMasterParser().parse(rdo);
            }
        });
    }
}
