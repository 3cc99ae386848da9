package com.quasavo.merumobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in servers
 * (stubs/server), which start once per JVM and are reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startProcess();
    }

    @Before
    public void resetStandIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://standin.example/reset").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        if (c.getResponseCode() != 200) {
            fail("stand-in reset answered " + c.getResponseCode());
        }
    }

    /**
     * Each test's application registers the app's named FirebaseApp again, and JobIntentService
     * keeps the JobScheduler of the application that first enqueued a job.
     */
    @After
    public void clearProcessState() throws Exception {
        FirebaseApp.clearInstancesForTest();
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds: background tasks post their results there.
     * A condition that throws (state still being written by another thread) counts as not yet met.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** A GPS fix; the test device's fused provider passes GPS fixes on (PlayServicesShadows). */
    protected static Location location(double lat, double lng, long time, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setSpeed(speed);
        location.setAccuracy(5);
        return location;
    }

    /** Gives the device the fix a second after the last one, and lets the main looper deliver it. */
    protected static void fix(Location location) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a query on one of the app's databases, each row's columns joined with ",". */
    protected static List<String> query(String database, String sql) {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(database).getPath(),
                null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i > 0 ? "," : "").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The requests the stand-in received for host whose path contains path. */
    protected static JsonArray requests(String host, String path) throws Exception {
        URL url = new URL("https://standin.example/requests?host=" + host + "&path=" + URLEncoder.encode(path, "UTF-8"));
        try (java.io.InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }
}
