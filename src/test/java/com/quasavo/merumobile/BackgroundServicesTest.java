/*
 * Exercises the app's background parts one at a time under Robolectric: the snap-to-road service,
 * the position alarm AR and the SS job it enqueues, offline caching of positions, the keep-running
 * service, the NMEA and location receivers, the distance service and the floating bubble. Each
 * test either calls a service's work method directly or fires the receiver. It then checks
 * database rows through query, files in the debug log folder, or the HTTP requests the servers
 * recorded. It awaits anything done on a background thread.
 */
package com.quasavo.merumobile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.listner.SnapRoadApiListner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BackgroundServicesTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Hidden folder under Documents where the services write their text logs; the NMEA and
     * distance tests read persecond.txt and J7filtered.txt from it.
     */
    private final File logs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".MeruDebugLogs");

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Every data source gets an empty media info, so the app's players accept any source, as
        // the beep in the location receiver test needs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void closedBasketIsSnappedThroughTheMapsService() throws Exception {
        // A basket as LocationUpdateService leaves it when it closes it (status 0).
        S2RDBHelper s2r = new S2RDBHelper(app);
        s2r.insertLogData("19.076", "72.8777", "1700000000000", "B1", "J100", 2);
        s2r.insertLogData("19.085", "72.8777", "1700000060000", "B1", "J100", 2);
        s2r.insertLogData("19.085", "72.8877", "1700000120000", "B1", "J100", 2);
        s2r.insertLocalBasketDistance(0, "B1", 0);
        List<String> updates = new ArrayList<>();
        // Records each update callback as "code message", so the test can check that the service
        // reports back exactly once.
        SnapToRoadAPIService.setListner(new SnapRoadApiListner() {
            public void update(int statusCode, String statusMessage) {
                updates.add(statusCode + " " + statusMessage);
            }

            public void locationUpdate(String latitude, String longitude, String bearing, String accuracy, String speed) {
            }

            public void data(String data) {
            }

            public void fackGpsDetacted(double distance, double accuracyByG) {
            }
        });

        // The work runs on the test thread, so its requests and rows are in place when the asserts
        // below run.
        Robolectric.buildService(SnapToRoadAPIService.class).create().get()
                .onHandleWork(new Intent().putExtra("job_id", "J100").putExtra("task_id", "T1").putExtra("is_trip_end", 500));

        // The body of the first snapToRoads request; its path joins the basket's points as
        // "lat,lng" with "|", in insertion order.
        JsonObject sent = JsonParser.parseString(requests("geo-node.example", "/maps/snapToRoads").get(0).getAsJsonObject()
                .get("body").getAsString()).getAsJsonObject();
        assertEquals("19.076,72.8777|19.085,72.8777|19.085,72.8877", sent.get("path").getAsString());
        // 1.00 km north, then 1.05 km east.
        assertEquals(2.05, Double.parseDouble(query("S2R_DB", "select snapdist from CHILDS2R where basketId='B1'").get(0)), 0.01);
        // Each point of the basket is marked 1 once snapped.
        assertEquals(List.of("1", "1", "1"), query("S2R_DB", "select status from SNAP2ROADS"));
        // The is_trip_end extra comes back as the status code, with the job id as the message.
        assertEquals(List.of("500 J100"), updates);
    }

    /** Runs the SS job that AR enqueues, as JobScheduler would. */
    private void runPositionJob() {
        // Job 1006 must be pending, which shows that AR enqueued it, before its work is run by
        // hand; the idle then delivers what the job posted to the main looper.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1006));
        Robolectric.buildService(SS.class).create().get().onHandleWork(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginAlarmSendsThePositionToTheEventHubAndPdInfo() throws Exception {
        // The alarm checked below repeats every 2 minutes, matching this value of ctn.
        app.getSharedPreferences("config", 0).edit().putInt("ctn", 2).commit();
        loginToHome();
        fix(location(19.0760, 72.8777, System.currentTimeMillis(), 10));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Picks the alarm whose PendingIntent targets the AR receiver among all those the app
        // scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && AR.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).findFirst().get();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(2 * 60000, alarm.getIntervalMs());
        // Firing the alarm and idling lets AR run and enqueue the job that runPositionJob then
        // runs.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        runPositionJob();

        // The upload runs in the background, so the test waits for the single PDInfo post before
        // reading the event.
        await(() -> pdInfo().size() == 1);
        JsonObject event = JsonParser.parseString(requests("events.example", "/driver-events").get(0).getAsJsonObject()
                .get("body").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(19.076, event.get("a").getAsDouble(), 0);
        assertEquals("MH01AB1234", event.get("c").getAsString());
        assertEquals("5001", event.get("d").getAsString());
        assertEquals("PD1001", event.get("e").getAsString());
        // The fix's speed of 10 m/s is sent in km/h: 10 × 3.6 = 36.
        assertEquals(36.0, event.get("i").getAsDouble(), 0);
        // The same event object goes to the event hub and, as the first entry of the "PDInfo"
        // array, to PDInfo.
        assertEquals(event, JsonParser.parseString(pdInfo().get(0).getAsJsonObject().get("body").getAsString())
                .getAsJsonObject().getAsJsonArray("PDInfo").get(0));
    }

    private JsonArray pdInfo() {
        // A failure surfaces as a RuntimeException, which await counts as a condition not yet met.
        try {
            return requests("mobileapp.example", "/Cab/V1/PDInfo");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void positionsTakenOfflineAreCachedAndSentWithTheNextOne() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network makes the device offline, so the first position goes to the cache
        // instead of the servers.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(location(19.0760, 72.8777, System.currentTimeMillis(), 10));
        new AR().onReceive(app, new Intent());
        runPositionJob();
        // The cache is ready once "fn" lists one file name and that file in the cache directory
        // has content.
        await(() -> cachedFiles().size() == 1 && new File(app.getCacheDir(), cachedFiles().iterator().next()).length() > 0);
        String cached = cachedFiles().iterator().next();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        fix(location(19.0800, 72.8800, System.currentTimeMillis(), 10));
        new AR().onReceive(app, new Intent());
        runPositionJob();
        // Two PDInfo posts: the new position and the cached one.
        await(() -> pdInfo().size() == 2);
        JsonArray events = requests("events.example", "/driver-events");
        // The new position (19.08) goes out first, then the cached one (19.076).
        assertEquals(19.08, JsonParser.parseString(events.get(0).getAsJsonObject().get("body").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("a").getAsDouble(), 0);
        assertEquals(19.076, JsonParser.parseString(events.get(1).getAsJsonObject().get("body").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("a").getAsDouble(), 0);
        // After sending, the cached name leaves "fn" and its file is deleted.
        await(() -> cachedFiles().isEmpty());
        assertTrue(!new File(app.getCacheDir(), cached).exists());
    }

    private Set<String> cachedFiles() {
        // The cached file names kept in the config preferences; an empty set when none are stored.
        return app.getSharedPreferences("config", 0).getStringSet("fn", Set.of());
    }

    @Test
    public void keepRunningBringsTheHomeBackUnlessAnAllowedAppIsInFront() {
        KeepRunningApp service = Robolectric.buildService(KeepRunningApp.class).create().startCommand(0, 1).get();
        // Within a second and with no task showing the home, the service starts BaseActivity and
        // goes to the foreground with notification id 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        await(() -> shadowOf(service).getLastForegroundNotificationId() == 1);

        ActivityManager.RunningTaskInfo maps = new ActivityManager.RunningTaskInfo();
        maps.topActivity = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // With Maps in front, no activity is started over the next 3 seconds.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(maps));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myServiceStoresAPositionForEachNmeaSentence() throws Exception {
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // The sentence gives 4807.038 N as 48 + 7.038/60 = 48.1173°, 01131.000 E as 11 + 31/60 =
        // 11.5167°, and the stored speed 41.4848 as 22.4 knots × 1.852 km/h.
        shadowOf(app.getSystemService(LocationManager.class))
                .simulateNmeaMessage("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // 48°07.038' N, 11°31.000' E at 22.4 knots, 23 March 1994 (hh reads 12 as 0).
        assertEquals(List.of("48.11729999999999,11.516666666666667,764382919000,41.4848"), query("LOG_DB", "select loglatitude, loglongitude, logtime, logspeed from log"));
        // The per-second log gets one "lat,lng" line for the sentence.
        assertEquals("48.11729999999999,11.516666666666667\n", Files.readString(new File(logs, "persecond.txt").toPath()));
    }

    @Test
    public void locationReceiverStoresFixesAndSoundsProviderChanges() {
        DBAdapter db = new DBAdapter(app).open();
        // Creates the LatLonData table that the receiver writes into.
        db.intializeLatLonData();
        db.close();
        android.location.Location location = location(19.0760, 72.8777, 1700000000000L, 4);
        // A location extra makes the receiver store lat, lng, speed and time as one row.
        new MyLocationReceiver().onReceive(app, new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, location));
        assertEquals(List.of("19.076,72.8777,4.0,1700000000000"), query("TCPSOCKETDB", "select lat, lng, speed, date from LatLonData"));
        // A provider-disabled extra makes it toast and play the beep on the application's shared
        // player.
        new MyLocationReceiver().onReceive(app, new Intent().putExtra(LocationManager.KEY_PROVIDER_ENABLED, false));
        assertEquals("GPS Provider disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.beep, shadowOf(MDTApplication.mPlayer).getSourceResId());
    }

    @Test
    public void distanceServiceLogsEachPointIntoTheCurrentBasket() throws Exception {
        // The stored tripId J7 and the log file's name come from job_id here.
        app.getSharedPreferences("SplashService", 0).edit().putString("job_id", "J7").putString("meter_status", "0").commit();
        DistCalS2RServie service = Robolectric.buildService(DistCalS2RServie.class).create().startCommand(0, 1).get();
        Thread.sleep(500); // its timer opens the first basket at once, on a thread of its own
        // A point is passed as "lat,lng,time"; the row it leaves carries status 2 and the basket
        // the timer opened.
        service.data("19.076,72.8777,1700000000000");
        await(() -> query("S2R_DB", "select latitude, longitude, time, tripId, status from SNAP2ROADS where basketId is not null")
                .equals(List.of("19.076,72.8777,1700000000000,J7,2")));
        assertTrue(Files.readString(new File(logs, "J7filtered.txt").toPath()).endsWith("19.076,72.8777\n"));
    }

    @Test
    public void overlayReceiverStartsTheFloatingBubbleThatReopensTheHome() {
        app.sendBroadcast(new Intent(app, RestartOverlayServiceReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts ServiceOverlapFloating rather than an activity; the service is then
        // run with that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceOverlapFloating.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ServiceOverlapFloating.class, started).create().startCommand(0, 1);
        View bubble = null;
        // Searches all windows the service added for the bubble view, keeping the last one found.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            bubble = view.findViewById(R.id.backHead) != null ? view.findViewById(R.id.backHead) : bubble;
        }
        // Tapping the bubble starts BaseActivity.
        bubble.performClick();
        assertEquals(BaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
