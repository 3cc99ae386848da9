/*
 * Checks the home activity after login: the services it starts, its driver drawer, job commands
 * and cancels pushed over LocalBroadcastManager, and when it asks for the lock status again. The
 * command tests set log_file_name to trip.log in SplashService prefs and then read
 * MeruAppLogs/trip.log under the cache dir to see which commands the home took. The main looper is
 * idled before each read so that work posted from a broadcast has reached the file.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class HomeTest extends AppTest {

    @Test
    public void homeOpensAfterLoginWithItsServicesAndTheDriverDrawer() throws Exception {
        // KeepRunningApp starts once per process; this test's process is new.
        ReflectionHelpers.setStaticField(BaseActivity.class, "isKeepRunningStarted", false);
        BaseActivity home = loginToHome();

        Map<String, Intent> started = new HashMap<>();
        // Drains the started-services queue into a map keyed by class name, so the start order
        // does not matter; a service started twice keeps only its last intent.
        for (Intent s; (s = shadowOf(home.getApplication()).getNextStartedService()) != null; )
            started.put(s.getComponent().getClassName(), s);
        assertTrue(started.containsKey(TollAutomationService.class.getName()));
        assertTrue(started.containsKey(KeepRunningApp.class.getName()));
        // LocationUpdateService must have been started, or get() returns null and this line
        // throws. The default of true means a missing extra also fails.
        assertFalse(started.get(LocationUpdateService.class.getName()).getBooleanExtra("isNeedToShowFloatingWindow", true));

        // Driver 5001 gets the driver drawer; the car's upcoming booking shows as its badge.
        drawerRow(home, "Learning Academy");
        drawerRow(home, "Attach Car");
        // The badge count is filled in asynchronously, hence the await.
        await(() -> "1".equals(((TextView) drawerRow(home, "Upcoming Trips").findViewById(R.id.txt_doc_count)).getText().toString()));
        assertEquals("5001", home.getSharedPreferences("SplashService", 0).getString("previousLoggedInDriverId", ""));
    }

    /** The server commands the home took, in the trip log (whose name the trip work keeps). */
    private static String tripLog(BaseActivity home) throws Exception {
        // A missing file reads as empty, so a command that was never taken still gives a false
        // contains.
        shadowOf(Looper.getMainLooper()).idle();
        File log = new File(new File(home.getCacheDir(), "MeruAppLogs"), "trip.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
    }

    private static BaseActivity homeWithTripLog() throws Exception {
        BaseActivity home = loginToHome();
        // commit, not apply, so the file name is stored before any command is broadcast.
        home.getSharedPreferences("SplashService", 0).edit().putString("log_file_name", "trip.log").commit();
        return home;
    }

    /** A job command as the push sends it: sent at sentAt, valid for validity seconds. */
    private static Intent jobCommand(String command, long sentAt, int validity) {
        // Type 11, with the timestamp in milliseconds and the validity in seconds.
        return new Intent("JOB_RECEIVED_IN_NOTIFICATION").putExtra("JobCommand", command).putExtra("JobCommandType", 11)
                .putExtra("JobNotificationTimestamp", sentAt).putExtra("JobValidity", validity);
    }

    @Test
    public void jobCommandIsTakenOnlyWithinItsValidity() throws Exception {
        BaseActivity home = homeWithTripLog();
        LocalBroadcastManager pushes = LocalBroadcastManager.getInstance(home);
        // At 10 s old with 30 s validity the first command is taken; the second, at 40 s old, is
        // 10 s past its validity and is dropped.
        pushes.sendBroadcast(jobCommand("[JA|9001|0]", System.currentTimeMillis() - 10000, 30));
        pushes.sendBroadcast(jobCommand("[JA|9002|0]", System.currentTimeMillis() - 40000, 30));
        assertTrue(tripLog(home).contains("[JA|9001|0]"));
        assertFalse(tripLog(home).contains("[JA|9002|0]"));
    }

    @Test
    public void jobCancelIsTakenAtOnceOrWhenTheHomeComesBack() throws Exception {
        BaseActivity home = homeWithTripLog();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("RJ_DATA_RECEIVED_IN_NOTIFICATION")
                .putExtra("cancelJobNotification", true).putExtra("JobCancelId", "77").putExtra("JobID", "9001"));
        // The cancel id 77 and job id 9001 from the extras are logged as [RJ|77|9001|0].
        assertTrue(tripLog(home).contains("[RJ|77|9001|0]"));

        // A cancel pushed while another screen was in front waits in the prefs for the home.
        home.getSharedPreferences("SplashService", 0).edit().putBoolean("FLAG_RJ_DATA_RECEIVED_APP_KILLED", true)
                .putString("RJ_DATA_RECEIVED", "[RJ|78|9002|0]").commit();
        // Pausing and then resuming makes the home read the waiting cancel. The flag is then read
        // with a default of true, so it must be stored as false for the check to pass.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(tripLog(home).contains("[RJ|78|9002|0]"));
        assertFalse(home.getSharedPreferences("SplashService", 0).getBoolean("FLAG_RJ_DATA_RECEIVED_APP_KILLED", true));
    }

    @Test
    public void lockIsAskedAgainWhenThePartnerModuleHasClearedIt() throws Exception {
        BaseActivity home = loginToHome();
        SharedPreferences splash = home.getSharedPreferences("SplashService", 0);
        // After a login the home only reads its drawer and counts again.
        home.sendBroadcast(new Intent("NEW_DRIVER_REGISTER").putExtra("isfromlock", false).setPackage(home.getPackageName()));
        // The broadcast without isfromlock brings a second GetUpcomingBookings, one beyond the
        // login's, but the lock status is still asked only once.
        await(() -> requests("mobile-gw.example", "GetUpcomingBookings").size() == 2);
        assertEquals(1, requests("mobile-gw.example", "GetLockStatus").size());

        // Dues paid from the lock: the device is asked for its lock again, and it is open now.
        splash.edit().putInt("isnewinstalled", 1).putString("lockreason", "Dues pending").commit();
        home.sendBroadcast(new Intent("NEW_DRIVER_REGISTER").putExtra("isfromlock", true).setPackage(home.getPackageName()));
        // isnewinstalled going from 1 to 0 and lockreason being emptied show that the lock was
        // asked for and came back open.
        await(() -> splash.getInt("isnewinstalled", -1) == 0);
        assertEquals("", splash.getString("lockreason", null));
    }
}
