/*
 * Feeds RemoteMessage data maps straight to onMessageReceived and checks the outcome of each push
 * type. The covered types are notifications (title, text, picture, tap intent), the device lock
 * with its acknowledgement, job cancels, job commands and token refresh. Each push builds a fresh
 * service instance. The home-screen cases fake the running task list so BaseActivity is on top,
 * and read the driver log file to see what reached it. A cancel sent while the home is not in
 * front must be kept in prefs instead.
 */
package com.quasavo.merumobile.webaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.AppTest;
import com.quasavo.merumobile.BaseActivity;
import com.quasavo.merumobile.KeepRunningApp;
import com.quasavo.merumobile.LocationUpdateService;
import com.quasavo.merumobile.SplashActivity;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** J13: the pushes, fed to the service as FCM hands them over. */
public class MyFirebaseMessagingServiceTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes key and value pairs in turn, so the argument count must be even; an odd count makes
     * data[i + 1] run past the end.
     */
    private MyFirebaseMessagingService push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        return service;
    }

    private Notification shown() {
        // Reads the notification posted with id 0, so these tests rely on the service using that
        // id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Parses the JSON string stored as the body of the i-th recorded request.
     */
    static JsonObject body(JsonArray requests, int i) {
        return JsonParser.parseString(requests.get(i).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
    }

    @Test
    public void textNotificationOpensSplash() {
        push("type", "1", "title", "Fuel offer", "message", "Fill up at partner pumps");
        Notification n = shown();
        assertEquals("Fuel offer", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fill up at partner pumps", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), tap(n).getComponent().getClassName());
    }

    @Test
    public void pictureNotificationShowsThePicturePushed() {
        push("type", "2", "title", "Airport bonus", "message", "Extra fare tonight", "img", "https://storage.example/push/offer-banner.png");
        Bitmap picture = shown().extras.getParcelable(Notification.EXTRA_PICTURE);
        // The size is checked against the image served at that URL, showing the pushed picture was
        // fetched and attached.
        assertEquals(96, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void linkNotificationOpensItsUrl() {
        push("type", "3", "title", "New rules", "message", "Read before your shift", "url", "https://partners.example/rules");
        Intent tap = tap(shown());
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://partners.example/rules", tap.getDataString());
    }

    @Test
    public void academyNotificationShowsItsTitle() {
        push("type", "20", "title", "New course: airport pickups", "message", "Watch it today");
        Notification n = shown();
        assertEquals("New course: airport pickups", n.extras.getString(Notification.EXTRA_TITLE));
        // The academy push shows its title only; the message is not put in the text.
        assertNull(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), tap(n).getComponent().getClassName());
    }

    @Test
    public void untypedMessageShowsItsNotification() {
        // With no type key, the gcm.n.* fields carry the notification, and its tap intent is
        // tagged Redirect=notification.
        push("campaign", "holiday", "gcm.n.e", "1", "gcm.n.title", "Holiday hours", "gcm.n.body", "Depots close at 6 pm");
        Notification n = shown();
        assertEquals("Holiday hours", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Depots close at 6 pm", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("notification", tap(n).getStringExtra("Redirect"));
    }

    @Test
    public void lockIsAcknowledgedThenWipesAndEndsTheApp() throws Exception {
        loginToHome();
        // Waits until login has stored its settings, so the wipe checks below start from non-empty
        // prefs.
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("isTollEnable"));
        push("type", "4", "title", "Device locked", "message", "Contact your partner", "notificationid", "N4001");
        // The lock ends by killing the process; waiting for that means the acknowledgement, toast,
        // stops and wipes have all happened.
        await(() -> ShadowProcess.wasKilled(Process.myPid()));

        // Exactly one acknowledgement, carrying the notification id and this device's ANDROID_ID.
        JsonArray acks = requests("mobile-gw.example", "PostDISPFcmAcknowledgement");
        assertEquals(1, acks.size());
        assertEquals("N4001", body(acks, 0).get("notificationid").getAsString());
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), body(acks, 0).get("HWDeviceID").getAsString());
        assertEquals("Device Locked...", ShadowToast.getTextOfLatestToast());
        // Stopped services are dequeued in order: KeepRunningApp before LocationUpdateService.
        assertEquals(KeepRunningApp.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Both the SplashService prefs and the default prefs are emptied.
        assertTrue(app.getSharedPreferences("SplashService", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }

    @Test
    public void lockNotAcknowledgedChangesNothing() throws Exception {
        loginToHome();
        // With id N0000 the acknowledgement fails, shown by the ACK Error toast; the process must
        // stay alive and the stored car number stay put.
        push("type", "4", "title", "Device locked", "message", "Contact your partner", "notificationid", "N0000");
        await(() -> "ACK Error...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("MH01AB1234", SharedPrefUtils.getStringValue("SplashService", "carnum"));
    }

    /** The home in front, as the system's running tasks tell it; its driver log shows what it was sent. */
    private File homeInFront() {
        // A real BaseActivity is built so the component in the faked task points at it.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, BaseActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Naming the log file in prefs fixes where the home writes, so the test reads it under
        // MeruAppLogs.
        SharedPrefUtils.setValues("SplashService", SharedPrefUtils.LOG_FILE_NAME, "driver.txt", SharedPrefUtils.DATA_TYPE_STRING);
        return new File(app.getCacheDir(), "MeruAppLogs/driver.txt");
    }

    @Test
    public void jobCancelReachesTheHome() throws Exception {
        File log = homeInFront();
        push("type", "6", "JobCancelID", "7", "JobID", "42");
        // Idling delivers the cancel to the home on the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel appears in the log as an RJ record built from JobCancelID and JobID.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("[RJ|7|42|0]"));
    }

    @Test
    public void jobCancelIsKeptWhileTheHomeIsAway() {
        // With no home in front, the record is kept in prefs under a flag instead.
        push("type", "6", "JobCancelID", "7", "JobID", "42");
        assertTrue(SharedPrefUtils.getBooleanVal("SplashService", "FLAG_RJ_DATA_RECEIVED_APP_KILLED"));
        assertEquals("[RJ|7|42|0]", SharedPrefUtils.getStringValue("SplashService", "RJ_DATA_RECEIVED"));
    }

    @Test
    public void jobCommandsReachTheHome() throws Exception {
        File log = homeInFront();
        // Each command is stamped with the current time and given the same validity.
        String now = String.valueOf(System.currentTimeMillis());
        for (int type = 11; type <= 14; type++) {
            push("type", "" + type, "command", "[JB|" + type + "|42]", "timestamp", now, "validity", "60");
        }
        // Idling delivers all four commands before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        String commands = new String(Files.readAllBytes(log.toPath()));
        for (int type = 11; type <= 14; type++) {
            // The log text is passed as the failure message, so a miss shows what did arrive.
            assertTrue(commands, commands.contains("[JB|" + type + "|42]"));
        }
    }

    @Test
    public void newTokenGoesToTheThreeServersOnceEach() throws Exception {
        loginToHome();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // Waits until each of the three endpoints has exactly one request; a duplicate send keeps
        // a count off one and the wait times out.
        await(() -> requests("mobile-gw.example", "DeviceInfo").size() == 1 && requests("mobile-gw.example", "PostDISPFCMToken").size() == 1
                && requests("lamp-service.example", "fcm_update").size() == 1);
        assertEquals("token-1", SharedPrefUtils.getStringValue("SplashService", "FCMToken"));
        assertEquals("token-1", body(requests("mobile-gw.example", "DeviceInfo"), 0).get("gcmkey").getAsString());
        assertEquals("token-1", body(requests("mobile-gw.example", "PostDISPFCMToken"), 0).get("FCMToken").getAsString());
        assertEquals("token-1", body(requests("lamp-service.example", "fcm_update"), 0).get("fcm_key").getAsString());
    }
}
