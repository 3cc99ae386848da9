/*
 * Exercises the location update service under Robolectric. Each test starts the service with an
 * intent, feeds it location fixes, and reads the outcome from the listener, SQLite tables,
 * preferences, log files, overlay windows and scheduled jobs. setUp grants location permissions,
 * allows overlays, gives every MediaPlayer empty media info, records each created player, and
 * installs a static listener that appends to the reported list. City, job and car values go into
 * the SplashService preferences with commit before the service starts. The tests then check speed
 * alerts, the basket cycle, rejection of mock fixes and implausible jumps, city handling and
 * restart after destroy.
 */
package com.quasavo.merumobile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quasavo.merumobile.listner.SnapRoadApiListner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LocationUpdateServiceTest extends AppTest {

    /**
     * The Robolectric application, whose shadow records permissions, started activities and
     * started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the service reported to the home: positions as "lat,lng", fake fixes as "fake lat,lng". */
    private final List<String> reported = new ArrayList<>();
    /**
     * Every MediaPlayer created during a test, in creation order, filled by the create listener.
     * players.get(0) is therefore the first sound the service loaded.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        // Returns an empty MediaInfo for any source, so the shadow player can prepare whatever the
        // service loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The listener is static on the service and is replaced before each test. Only
        // locationUpdate and fackGpsDetacted record anything; update and data are ignored.
        LocationUpdateService.setListner(new SnapRoadApiListner() {
            public void update(int statusCode, String statusMessage) {
            }

            public void locationUpdate(String latitude, String longitude, String bearing, String accuracy, String speed) {
                reported.add(latitude + "," + longitude);
            }

            public void data(String data) {
            }

            public void fackGpsDetacted(double latitude, double longitude) {
                reported.add("fake " + latitude + "," + longitude);
            }
        });
    }

    /** Started as the home starts it when another app comes in front. */
    private ServiceController<LocationUpdateService> start(boolean floatingWindow) {
        // The extra decides whether the floating bubble is added. startCommand(0, 1) passes flags
        // 0 and start id 1.
        Intent intent = new Intent(app, LocationUpdateService.class).putExtra("isNeedToShowFloatingWindow", floatingWindow);
        return Robolectric.buildService(LocationUpdateService.class, intent).create().startCommand(0, 1);
    }

    private View overlay(int viewId) {
        // Scans every root view held by the shadow window manager and returns the first one that
        // contains the id, or null when no overlay has it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (view.findViewById(viewId) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void jobFixesReachEveryStoreTheBasketsAndTheSpeedAlert() throws Exception {
        // commit writes synchronously, so the service sees a job id, meter status "0", car number
        // and city id 1 as soon as it is created.
        app.getSharedPreferences("SplashService", 0).edit().putString("job_id", "J100").putString("meter_status", "0")
                .putString("carnum", "MH01AB1234").putString("manthancityid", "1").commit();
        ServiceController<LocationUpdateService> controller = start(true);
        // The service runs in the foreground, posting notification id 101.
        assertEquals(101, shadowOf(controller.get()).getLastForegroundNotificationId());
        View bubble = overlay(R.id.imgBack);
        assertNotNull(bubble);

        long t = System.currentTimeMillis();
        fix(location(19.0760, 72.8777, t, 25));   // 90 km/h: from speed_limit 80 up to max_speed_limit 120
        assertNotNull(overlay(R.id.speed_alert_tv_speed_txt));
        // The speed alert loads the raw speed_limit sound on the first player created.
        assertEquals(R.raw.speed_limit, shadowOf(players.get(0)).getSourceResId());
        // The fourth argument is a speed in m/s: 25 m/s × 3.6 = 90 km/h, while 10 m/s = 36 km/h
        // falls below the 80 limit, so the alert overlay is removed.
        fix(location(19.0770, 72.8780, t + 10000, 10));
        assertTrue(overlay(R.id.speed_alert_tv_speed_txt) == null);

        // Latitudes print through Double.toString, so 19.0760 becomes "19.076". The listener and
        // LatLonData receive both fixes; the log table gets only the later one.
        assertEquals(List.of("19.076,72.8777", "19.077,72.878"), reported);
        assertEquals(List.of("19.076,72.8777", "19.077,72.878"), query("TCPSOCKETDB", "select lat, lng from LatLonData"));
        assertEquals(List.of("19.077,72.878"), query("LOG_DB", "select loglatitude, loglongitude from log"));
        assertEquals("19.077", PreferenceManager.getDefaultSharedPreferences(app).getString("lastLattitude", ""));
        File logs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".MeruDebugLogs");
        // persecond.txt ends with the latest fix as "lat,lng" plus a newline.
        assertTrue(Files.readString(new File(logs, "persecond.txt").toPath()).endsWith("19.077,72.878\n"));
        // The per-job log file is named car number, job id and meter status from the preferences
        // set above. It is written asynchronously, hence the await.
        await(() -> new File(logs, "locationLog/MH01AB1234-J100-0").length() > 0);
        // The first job fix opens a basket; the next one goes into it.
        String basket = app.getSharedPreferences("SplashService", 0).getString("basket_id", "");
        // The basket id is read after the first fix. Only the second fix has a row, carrying that
        // basket id and status 2.
        await(() -> query("S2R_DB", "select latitude, basketId, status from SNAP2ROADS").equals(List.of("19.077," + basket + ",2")));

        // Five minutes on, the basket is closed (status 0) for snapping and a new one opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Idling the main looper for five minutes fires the service's timed basket close.
        await(() -> query("S2R_DB", "select status from SNAP2ROADS").equals(List.of("0")));
        // A snap-to-road job is left pending with the scheduler.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(JobIdManager.JOB_ID_FOR_SNAP_TO_ROAD_API));
        // basket_id now holds a different value, which is the newly opened basket.
        assertFalse(basket.equals(app.getSharedPreferences("SplashService", 0).getString("basket_id", "")));

        // A tap on the bubble brings the home back.
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same point 50 ms apart, so the bubble's touch handling sees
        // no movement between them.
        bubble.findViewById(R.id.imgBack).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.findViewById(R.id.imgBack).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The activity start is recorded on the application's shadow, because a service has no
        // activity of its own.
        assertEquals(BaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Sending the start command again with the extra false and start id 2 takes the bubble
        // down.
        controller.withIntent(new Intent().putExtra("isNeedToShowFloatingWindow", false)).startCommand(0, 2);
        assertTrue(overlay(R.id.imgBack) == null);
    }

    @Test
    public void fakeFixesAndJumpsAreHeldBack() {
        // City id 1 with no job data.
        app.getSharedPreferences("SplashService", 0).edit().putString("manthancityid", "1").commit();
        start(false);
        long t = System.currentTimeMillis();
        fix(location(19.0760, 72.8777, t, 5));
        // A mock fix one second later is reported with the "fake" prefix and is not taken as the
        // current position.
        android.location.Location fake = location(19.2000, 72.9000, t + 1000, 5);
        fake.setMock(true);
        fix(fake);
        // 3 km in 10 s is faster than the 108 km/h ceiling: the last position stands.
        fix(location(19.1000, 72.8900, t + 10000, 5));
        // 200 s after the last accepted fix the same point is within reach.
        fix(location(19.1000, 72.8900, t + 200000, 5));
        // Worked case: the jump from 19.0760,72.8777 to 19.1000,72.8900 is about 2.96 km. Over 10
        // s it is rejected, and the first position is reported again. Over 200 s it is about 14.8
        // m/s, roughly 53 km/h, which is under 108, so it is reported.
        assertEquals(List.of("19.076,72.8777", "fake 19.2,72.9", "19.076,72.8777", "19.1,72.89"), reported);
    }

    @Test
    public void fixesInJodhpurAreKeptForItsCabs() {
        // City id 55.
        app.getSharedPreferences("SplashService", 0).edit().putString("manthancityid", "55").commit();
        start(false);
        // Jodhpur's box lies inside Jaipur's, which comes first.
        fix(location(26.2389, 73.0243, System.currentTimeMillis(), 5));
        // The saved lastLattitude shows that the fix was accepted for city 55.
        assertEquals("26.2389", PreferenceManager.getDefaultSharedPreferences(app).getString("lastLattitude", ""));
    }

    @Test
    public void destroyedServiceIsStartedAgain() {
        ServiceController<LocationUpdateService> controller = start(false);
        // Clears the services started so far, so the next one recorded can only come from the
        // destroy.
        shadowOf(app).clearStartedServices();
        controller.destroy();
        // Idling runs anything destroy posted to the main looper, including the restart.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
