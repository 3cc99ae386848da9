/*
 * Exercises toll detection from login to sync: the toll and location services are built by hand
 * from the intents the app started, and the cab is moved by fixes some minutes apart, each
 * followed by ten seconds of main-looper time so the periodic toll check runs. Charged tolls land
 * in the TollAmount table of TCPSOCKETDB, where the tests read them as comma-joined rows. Separate
 * tests cover a plaza charged by direction, Bangalore's entry and exit junction pairs, Delhi
 * entered from Haryana, and the rule that the sync deletes a job's rows only after the server
 * answers 200.
 */
package com.quasavo.merumobile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.da.DBHelper;
import com.quasavo.merumobile.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TollAutomationServiceTest extends AppTest {

    /**
     * Rows come back joined by commas in this column order, which the expected strings below
     * follow: job, toll id, amount, tollistapp, entry junction, exit junction.
     */
    private static final String TOLLS = "select tolljobid, tollid, tolltollamt, tollistapp, tollentryjunction, tollexitjunction from TollAmount";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Shared clock for the fixes; each move adds its minutes before the fix, so fix times always
     * grow and the speed filter sees the intended gap.
     */
    private long time = System.currentTimeMillis();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Every media source gets empty media info so players can be prepared without real files;
        // the create listener keeps each player so the last one's sound can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A new process: no toll in its cooldown minute, and meru_partner.sqlite of this application.
        AppConstants.IS_TOLL_APPLIED = 1;
        // These fields are static and outlive a test in the same JVM, so without the reset a
        // previous test's cooldown or open database would carry over.
        DBHelper.closedatabase();
        DBHelper.DATABASE_PATH = null;
    }

    private Intent started(Class<?> service) {
        Intent intent = null;
        // Keeps the last matching intent, so when a service was started more than once the latest
        // start is used; the assertion fails the test when it never started.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            intent = started.getComponent().getClassName().equals(service.getName()) ? started : intent;
        }
        assertNotNull(intent);
        return intent;
    }

    /** The cab at a position (a fix a minute after the last), then the next 10-second toll check. */
    private void at(double lat, double lng) {
        at(lat, lng, 1);
    }

    /** A fix some minutes after the last: the app drops jumps faster than 108 km/h. */
    private void at(double lat, double lng, int minutes) {
        // The speed the app sees is distance over this gap: for example, a move of about 9 km with
        // minutes set to 6 is about 90 km/h, under the 108 km/h limit, so the fix counts.
        fix(location(lat, lng, time += minutes * 60000L, 10));
        // Ten seconds of looper time lets one periodic toll check run on the new fix before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void assertTollSoundAndSync() {
        // The sound is checked as the source resource of the last created player, the sync as a
        // pending scheduler job with id 1007.
        assertEquals(R.raw.tts_toll, shadowOf(players.get(players.size() - 1)).getSourceResId());
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1007));
    }

    /**
     * The driver of a car logs in: the home gets the city's tolls and starts the services, which
     * the system creates; then ride J9005 starts where the cab is.
     */
    private void loginAndStartRide(String mobile, String carNo, double lat, double lng) throws Exception {
        BaseActivity home = loginToHome(mobile, carNo);
        // The home only starts the toll service by intent; the test builds it from that intent and
        // delivers one start command so it begins checking.
        Robolectric.buildService(TollAutomationService.class, started(TollAutomationService.class)).create().startCommand(0, 1);
        Robolectric.buildService(LocationUpdateService.class).create();
        // A first fix at the ride's start place gives later fixes a previous point for the speed
        // filter.
        at(lat, lng);
        startRide(home);
    }

    @Test
    public void plazaOfATripIsChargedByDirectionWhenTheCabComesWithin100AndSynced() throws Exception {
        loginAndStartRide("9876543210", "MH01AB1234", 19.0580, 72.9900);
        // Three toll rows must arrive in TollDetails from the city's toll list before the cab
        // moves.
        await(() -> query("TCPSOCKETDB", "select id from TollDetails").size() == 3);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("isTollEnable", ""));
        at(19.0585, 72.9960);   // on the Mumbai side of Vashi, 1.3 km off
        assertEquals(List.of(), query("TCPSOCKETDB", TOLLS));
        at(19.0632, 73.0072);   // at the plaza, coming from the Mumbai side: its start fare
        // Job J9005, toll 101, amount 45, tollistapp 1, and no entry or exit junction.
        assertEquals(List.of("J9005,101,45,1,0,0"), query("TCPSOCKETDB", TOLLS));
        assertTollSoundAndSync();
        // The sync work is run directly, without the scheduler; the server's 200 answer empties
        // the table.
        Robolectric.buildService(SyncTollAmount.class).create().get().onHandleWork(new Intent());
        assertEquals(List.of(), query("TCPSOCKETDB", TOLLS));
        assertTrue(requests("mobileapp.cabservice.example", "/CdsTollAutomation/Toll/Post").toString().contains("J9005"));
    }

    @Test
    public void bangaloreJunctionsGiveTheEntryExitFare() throws Exception {
        loginAndStartRide("9876500010", "KA03MN4321", 12.9000, 77.6000);
        Robolectric.buildService(GetHydBlrTollData.class, started(GetHydBlrTollData.class)).create().startCommand(0, 1);
        // Bangalore's junction table, in the app's main database, must hold three junctions before
        // the route starts.
        await(() -> query(DBHelper.DATABASE_NAME, "select Junction from tblBlrHydTollmaster").size() == 3);
        // A fix a minute later at the same place, so the route begins away from any junction.
        at(12.9000, 77.6000);
        assertEquals(List.of(), query("TCPSOCKETDB", TOLLS));
        at(12.8462, 77.6622, 6);   // enters at Hosur Road
        // Entering writes two rows for toll 501 at 35.0: one with tollistapp 3, later rewritten to
        // the pair's fare, and one with 2 that stays as it is.
        assertEquals(List.of("J9005,501,35.0,3,Hosur Road,0", "J9005,501,35.0,2,Hosur Road,0"), query("TCPSOCKETDB", TOLLS));
        // The legs stay under the speed filter: about 6.9 km in 5 minutes here, roughly 83 km/h,
        // then about 6.2 km in 4 minutes, roughly 93 km/h.
        at(12.8600, 77.6000, 5);
        at(12.8722, 77.5442, 4);   // leaves at Kanakapura Road: the pair's fare, and the exit toll recorded
        // The row with 3 becomes toll 5101 at the pair's 95 with both junctions, and the exit adds
        // toll 503 at 30.0.
        assertEquals(List.of("J9005,5101,95,3,Hosur Road,Kanakapura Road", "J9005,501,35.0,2,Hosur Road,0",
                "J9005,503,30.0,2,Hosur Road,Kanakapura Road"), query("TCPSOCKETDB", TOLLS));
    }

    @Test
    public void delhiIsChargedWhenTheCabEntersFromHaryana() throws Exception {
        loginAndStartRide("9876500011", "DL01CD2468", 28.4600, 77.0300);   // Gurgaon, Haryana
        // Fifty seconds of looper time, then the wait below, give the Delhi toll list time to
        // reach the main database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        await(() -> query(DBHelper.DATABASE_NAME, "select ID from tblDelhiTollmaster").size() == 3);
        // Ten idle minutes while the cab stays in Haryana must charge nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(List.of(), query("TCPSOCKETDB", TOLLS));
        // About 26.5 km in 20 minutes, roughly 80 km/h, so the jump into Delhi passes the speed
        // filter.
        at(28.6300, 77.2200, 20);   // Delhi
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Toll 301 at 100 with tollistapp 5, entered from Haryana into Delhi.
        assertEquals(List.of("J9005,301,100,5,Haryana,Delhi"), query("TCPSOCKETDB", TOLLS));
        assertTollSoundAndSync();
    }

    @Test
    public void syncDeletesAJobsTollsOnlyAfterTheServerAnswers200() throws Exception {
        // Rows go in straight through the adapter, so only the sync is under test here.
        DBAdapter db = new DBAdapter(app).open();
        db.insertDataInTollAmount("PD1001", "J301", "101", "19.0632", "73.0072", "20", "01/01/2025 10:00:00 AM", "45", "1", "0", "0", "0");
        db.close();
        Robolectric.buildService(SyncTollAmount.class).create().get().onHandleWork(new Intent());
        assertEquals(List.of(), query("TCPSOCKETDB", TOLLS));
        JsonArray posted = JsonParser.parseString(requests("mobileapp.cabservice.example", "/CdsTollAutomation/Toll/Post")
                .get(0).getAsJsonObject().get("body").getAsString()).getAsJsonArray();
        assertEquals("J301", posted.get(0).getAsJsonObject().get("JobID").getAsString());

        db.open();
        db.insertDataInTollAmount("PD1001", "J302", "999", "19.0632", "73.0072", "20", "01/01/2025 10:05:00 AM", "45", "1", "0", "0", "0");
        db.close();
        // The second row uses toll id 999; the test expects it to be posted, a second request in
        // all, yet kept, the case where the server does not answer 200.
        Robolectric.buildService(SyncTollAmount.class).create().get().onHandleWork(new Intent());
        assertEquals(2, requests("mobileapp.cabservice.example", "/CdsTollAutomation/Toll/Post").size());
        assertTrue(query("TCPSOCKETDB", TOLLS).equals(List.of("J302,999,45,1,0,0")));
    }
}
