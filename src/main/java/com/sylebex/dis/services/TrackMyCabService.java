/*
 * Bound service that polls the server for a cab's tracking data every 30 seconds and passes each
 * result to the bound client's listener. The client binds, then calls LocalBinder.getService with
 * its listener and the cab and customer details. getService stores these in fields that the Timer
 * thread reads, then restarts the polling. Unbinding or destroying the service stops the timer,
 * and stopTimer also stops the service.
 */
package com.sylebex.dis.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.sylebex.dis.dataobjects.RadisDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.interfaces.UpdateTrackMyCabsListener;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class TrackMyCabService extends Service {
    private static final String TAG = TrackMyCabService.class.getSimpleName();
    private final IBinder mBinder = new LocalBinder();
    private String customerMobileNo;
    public UpdateTrackMyCabsListener mServiceInterface;
    private double lat = 0d;
    private double longi = 0d;
    /**
     * Seconds of polling so far: each tick adds 30, so after the ticks at 0, 30 and 60 seconds it
     * holds 90. It is reset on unbind.
     */
    private long timeSpend;
    private int timeForETA = 1;
    private Timer timer;
    private TimerTask timerTask;
    private String cabDeviceId;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public boolean onUnbind(Intent intent) {
        timeSpend = 0;
        stopTimer();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * startTimer sets timer and timerTask together, so checking timer alone covers both; a second
     * call after a stop does nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer = null;
            timerTask.cancel();
            timerTask = null;
            stopSelf();
            LogUtils.error(TAG, "@@@@@@@@@@@>>>>>>>>>>>>>>> TIMER STOPPED..................");
        }
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                timeSpend += 30;
                LogUtils.debug("UpdatedLatLong", "lat=>" + 0d + " longi=> " + 0d);
                // An empty or null device id skips the request but still counts the tick.
                if (!TextUtils.isEmpty(cabDeviceId)) {
                    new CommonBL().getRadisTrackMyCabRequest(null,cabDeviceId, 0d,0d,customerMobileNo, new TaskStatus() {
                        @Override
                        public void onTaskStarted(ServiceMethods method) {
                            LogUtils.error(TAG, "onTaskStarted: IN " +
                                    "RADIS SERVICE TASK STARTED");
                        }

                        @Override
                        public void onTaskCompleted(ResponseDO response, ServiceMethods method) {
                            LogUtils.error(TAG, "onTaskCompleted: IN " +
                                    "RADIS SERVICE TASK COMPLETED");
                            if (mServiceInterface != null && response != null && response.data != null) {
                                // The cast is unchecked, so response.data must be a RadisDO here;
                                // the status passed along is always HTTP_OK.
                                RadisDO responseDO = (RadisDO) response.data;
                                mServiceInterface.getCabResults(responseDO, HttpURLConnection.HTTP_OK);
                            }
                        }
                    });
                }
            }
        };
        // A delay of 0 runs the first poll at once, then every 30 000 ms on the Timer's own
        // thread.
        timer.schedule(timerTask, 0, 30 * 1000);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LogUtils.error(TAG, "@@@@@@@@@@@@>>>>>>>>>>>>>>>> onDestroy of TrackMyCabService");
        stopTimer();
    }

    public class LocalBinder extends Binder {
        public TrackMyCabService getService(UpdateTrackMyCabsListener callBack, String cabDeviceId
                , String customerMobileNo, double lat, double longi) {
            mServiceInterface = callBack;
            TrackMyCabService.this.cabDeviceId = cabDeviceId;
            TrackMyCabService.this.customerMobileNo = customerMobileNo;
            TrackMyCabService.this.lat = lat;
            TrackMyCabService.this.longi = longi;
            // Any running timer is stopped first, so only one task polls, using the newly passed
            // details.
            if (timer != null) {
                stopTimer();
                startTimer();
            } else {
                startTimer();
            }

            return TrackMyCabService.this;
        }
    }
}
