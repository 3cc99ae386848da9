/*
 * Schedules and receives per-trip reminder alarms. setAlarms registers one broadcast alarm per
 * upcoming trip, each aimed at this receiver. When an alarm fires, onReceive reads its JOBID and
 * ISUPCOMINGTRIP extras and hands them to UpcomingTripsService, setting the service's static
 * mContext first. The service is queued with enqueueWork on Android O and later and started
 * directly on older versions. Any exception in onReceive is only logged.
 */
package com.quasavo.merumobile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quasavo.merumobile.dataobject.UpcomingTripsDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive and used by the helpers called during it.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        try {
            boolean isUpcomingTrip = intent.getBooleanExtra("ISUPCOMINGTRIP", false);
            String jobId = intent.getStringExtra("JOBID");
            int requestId = intent.getIntExtra("REQUESTID", 0);
            checkIsUpcomingJobCancelled(jobId, isUpcomingTrip);

        } catch (Exception e) {
            LogUtils.error("DateTime Exception() ", " " + e.getMessage());
        }
    }

    /**
     * Sets this receiver's alarm half an hour before the pickup of each upcoming trip (request code
     * and REQUESTID from the booking id, so a trip fetched again replaces its own alarm), and keeps
     * the booking ids with their pickup times under ALARM_UPCOMING_TRIPS.
     */
    public static void setAlarms(Context context, UpcomingTripsDO trips) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Map<String, String> alarms = new HashMap<>();
        for (UpcomingTripsDO.UpcomingTripsMemberDO trip : trips.dataArrayList) {
            try {
                // Parsed in the device's default time zone. A bad date or a null booking id throws
                // and skips only this trip, which is then left out of the saved map.
                long pickup = new SimpleDateFormat(CalendarUtility.DATE_STD_PATTERN2, Locale.ENGLISH).parse(trip.dateTime).getTime();
                Intent intent = new Intent(context, NotificationPublisher.class);
                intent.putExtra("JOBID", trip.bookingID);
                intent.putExtra("ISUPCOMINGTRIP", true);
                intent.putExtra("REQUESTID", trip.bookingID.hashCode());
                // RTC_WAKEUP fires on wall-clock time and wakes the device. A pickup at 10:00
                // fires at 09:30, and a trigger time already past fires right away.
                alarmManager.set(AlarmManager.RTC_WAKEUP, pickup - TimeUnit.MINUTES.toMillis(30), PendingIntent.getBroadcast(context,
                        trip.bookingID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                alarms.put(trip.bookingID, trip.dateTime);
            } catch (Exception e) {
                LogUtils.error("DateTime setAlarms() ", trip.bookingID + " " + e.getMessage());
            }
        }
        // Overwrites the saved map with only the trips scheduled in this call.
        SharedPrefUtils.saveObject("SplashService", "ALARM_UPCOMING_TRIPS", alarms, SharedPrefUtils.DATA_TYPE_OBJECT);
    }

    /**
     * Cancels any alarm set with an equal service PendingIntent for this id and intent, then logs
     * the id.
     */
    private void cancelAlarm(int id, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            LogUtils.error("DateTime cancelAlarm() ", " " + id);
        }

    }

    private void checkIsUpcomingJobCancelled(String jobId, boolean isUpcomingTrip) {
        Intent serviceIntent = new Intent(mContext, UpcomingTripsService.class);
        serviceIntent.putExtra("JOBID", jobId);
        serviceIntent.putExtra("ISUPCOMINGTRIP", isUpcomingTrip);
        // The static context is set before the service is queued or started, so it is in place
        // when the work runs.
        UpcomingTripsService.mContext = mContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UpcomingTripsService.enqueueWork(mContext, serviceIntent);
        } else {
            mContext.startService(serviceIntent);
        }
    }

}
