/*
 * Runs a started background service that groups incoming GPS points into one-minute baskets and
 * stores them locally. A single Timer fires at once and then every 60 seconds. The first tick only
 * creates a basket id. Each later tick saves the current basket's distance through
 * snapToRoadService and updateLocalBasketDistance, then opens a new basket. GPS strings arrive
 * through the data callback, and LogGPSData writes each one, tagged with the current basketID, to
 * a per-job text file and the database on a fresh thread. basketID, lastBasketId and
 * basketLocalDistance are shared by the timer thread and these worker threads without locking.
 */
package com.quasavo.merumobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DistCalS2RServie extends Service implements SnapRoadApiListner {
    private Timer logTimer;
    /**
     * Basket id last written as a header to the filtered file; while it is empty, the next logged
     * point writes a header.
     */
    String lastBasketId = "";
    /**
     * Built during field initialisation with the service itself as context;
     * updateLocalBasketDistance recreates it from the application context if it is null.
     */
    S2RDBHelper s2rDB = new S2RDBHelper(this);
    /**
     * Read once when the instance is created, so a job id saved later is not seen by this
     * instance; it prefixes the log file name and tags every database row.
     */
    String JobId = SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID);
    /**
     * Null until the first timer tick, which runs immediately after scheduling.
     */
    private String basketID;
    private TimerTask logTimertask;
    private double basketLocalDistance = 0.0d;

    public DistCalS2RServie() {
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; a repeated start
     * adds no second timer because SnapToRoadTimer creates it only once.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        SnapToRoadTimer();
        Log.e("DistCalS2RServie : ", "Service started");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DistCalS2RServie : ", "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void LogGPSData(final String msg) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (msg.isEmpty() || msg == null) {
                    return;
                }

                String meterStatus = SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_METER_STATUS);

                // Points are logged only while the stored meter status reads as 0.
                if (StringUtils.getInt(meterStatus) == 0) {

                    // msg must hold at least three comma-separated fields: the first two go to the
                    // text file, and all three go to the database.
                    String[] gpsData = msg.split("\\,");
                    // A header line is written whenever the basket changes, e.g. points in baskets
                    // A, A, B write header A once and then header B once.
                    if (TextUtils.isEmpty(lastBasketId) || !lastBasketId.equalsIgnoreCase(basketID)) {
                        lastBasketId = basketID;
                        LogFile.writeInFile("\n" + lastBasketId + "\n", JobId + "filtered.txt", false);
                    }
                    LogFile.writeInFile(gpsData[0] + "," + gpsData[1] + "\n", JobId + "filtered.txt", false);
                    s2rDB.insertLogData(gpsData[0], gpsData[1], gpsData[2], basketID, JobId, 2);

                }
            }
        }).start();
    }

    @Override
    public void update(int status, String message) {

    }

    @Override
    public void locationUpdate(String lat, String lang, String gpsbear, String sysTime, String acc) {

    }

    @Override
    public void fackGpsDetacted(double lat, double longi) {

    }

    @Override
    public void data(String data) {
        // Empty payloads are dropped here, before any thread is started.
        if (!TextUtils.isEmpty(data))
            LogGPSData(data);
    }

    private void SnapToRoadTimer() {

        if (logTimer == null) {
            // Every minute, close the current basket and start a new one
            logTimer = new Timer();
            logTimertask = new TimerTask() {
                @Override
                public void run() {
                    try {

                        // First tick: there is nothing to save yet, so it only opens a basket.
                        if (TextUtils.isEmpty(basketID)) {
                            basketID = getUniqueUUID();
                            basketLocalDistance = 0;
                            return;
                        }

                        // here we have to call SNAP to road API
                        snapToRoadService(0, JobId);
                        // The id is replaced only after snapToRoadService has captured the old
                        // values, so the saved row belongs to the finished basket.
                        basketID = getUniqueUUID();
                        basketLocalDistance = 0;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };
            logTimer.scheduleAtFixedRate(logTimertask, 0, 60 * 1000);
        }


    }

    private void snapToRoadService(final int flag, String jobID) {


        updateLocalBasketDistance(basketLocalDistance, basketID);

    }

    private void updateLocalBasketDistance(final double distance, final String basketId) {
        // Distance and id arrive as final parameters, so the thread stores the values captured at
        // call time even though the timer replaces basketID right after.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (s2rDB == null) {
                    s2rDB = new S2RDBHelper(getApplicationContext());
                }
                s2rDB.insertLocalBasketDistance(distance, basketId, 0);
                Log.e("DistCalS2RService", "Service runnning");

            }
        }).start();
    }


    /**
     * Random type 4 UUID in its 36-character string form, used as a basket id.
     */
    public static String getUniqueUUID() {
        return UUID.randomUUID().toString();
    }
}
