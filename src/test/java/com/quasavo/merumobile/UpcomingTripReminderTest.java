/*
 * Checks the upcoming-trip reminder chain. The trips screen schedules an alarm for each booking
 * and records it in the SplashService prefs, and firing that alarm queues job 5556. Running
 * UpcomingTripsService as that job posts the reminder notification, or clears the stored alarms
 * and posts nothing once the booking has been cancelled. reminderGoesOff performs the shared first
 * half and returns the alarm's saved intent so each test can run the job with it.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.quasavo.merumobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** J15: the upcoming trips set their reminders, which ring while the booking stands. */
public class UpcomingTripReminderTest extends AppTest {

    /**
     * Shared by the helpers to reach the alarm, job and notification services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The trips screen of cab MH01AB1234 lists booking BK9001 (pickup in 90 minutes) and sets its alarm, which then goes off. */
    private Intent reminderGoesOff() {
        // Stored before the screen is built so the car number is in place when the screen sets up.
        SharedPrefUtils.setValues("SplashService", SharedPrefUtils.PRAGATI_CAR_NUM, "MH01AB1234", SharedPrefUtils.DATA_TYPE_STRING);
        Robolectric.buildActivity(UpcomingTripsActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Adding 30000 ms before converting rounds to the nearest minute, since toMinutes
        // truncates: an alarm due in 59 min 40 s gives 60 min 10 s, read as 60. The alarm is thus
        // due 60 minutes from now, 30 minutes ahead of the 90-minute pickup.
        assertEquals(60, TimeUnit.MILLISECONDS.toMinutes(alarm.getTriggerAtMs() - System.currentTimeMillis() + 30000));
        // Scheduled bookings are kept as a map keyed by booking id; the cancel test later waits
        // for this whole entry to go.
        Map<?, ?> kept = SharedPrefUtils.getHashMapObject("SplashService", "ALARM_UPCOMING_TRIPS");
        assertTrue(kept.containsKey("BK9001"));

        alarms.fireAlarm(alarm);
        // Idling the main looper delivers the broadcast the alarm fired, which is what queues job
        // 5556.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(5556));
        // The alarm's own saved intent is returned so the job runs with the extras the alarm
        // carried.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** The job NotificationPublisher queued, run as the job scheduler would. */
    private static void runUpcomingTripsJob(Intent alarm) {
        // onHandleWork is called directly on a created service, so the work runs on the test
        // thread.
        Robolectric.buildService(UpcomingTripsService.class).create().get().onHandleWork(alarm);
    }

    private Notification reminder() {
        // Matches by title, so other notifications the app posts do not interfere; returns null
        // when none matches.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("You have upcoming trip(s)".equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void upcomingTripIsRemindedBeforePickup() {
        runUpcomingTripsJob(reminderGoesOff());
        await(() -> reminder() != null);
        // The tap target must be the splash screen carrying the booking id and the upcoming-trip
        // flag.
        Intent tap = shadowOf(reminder().contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("BK9001", tap.getStringExtra("JOBID"));
        assertTrue(tap.getBooleanExtra("ISUPCOMINGTRIP", false));
    }

    @Test
    public void cancelledTripClearsTheReminders() throws Exception {
        Intent alarm = reminderGoesOff();
        // BK9001 is cancelled on the backend after its alarm fired but before the job runs, so the
        // job finds the booking gone; the 200 confirms the cancel took.
        HttpURLConnection c = (HttpURLConnection) new URL("https://standin.example/cancel-booking?id=BK9001").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        runUpcomingTripsJob(alarm);
        // BK9001 was the only booking, so the whole ALARM_UPCOMING_TRIPS entry must vanish, not
        // just lose a key.
        await(() -> SharedPrefUtils.getHashMapObject("SplashService", "ALARM_UPCOMING_TRIPS") == null);
        assertNull(reminder());
    }
}
