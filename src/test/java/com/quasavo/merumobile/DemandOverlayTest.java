/*
 * Drives offline-bid pushes through MyFirebaseMessagingService under Robolectric and checks what
 * follows. It checks whether a DemandOverlay service starts, how its window reacts to clicks and
 * to its timeout, and which response each action posts to the NotificationResponse path. A test
 * calls pushBid, which idles the main looper, and then overlay(), which builds the service from
 * the recorded start intent and waits for the receipt post. card() and window() then read the
 * newest view held by the shadow window manager. The receipt sits at index 0, so each action's
 * answer is read at index 1: 2 for a bid, 3 for a dismiss, 4 for a snooze and 5 for an expiry.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** J14: an offline bid pushed to a driver on duty, its overlay and the answers it posts. */
public class DemandOverlayTest extends AppTest {

    /**
     * The Robolectric application on which every started service and activity is recorded, so
     * shadowOf(app) sees what the push and the overlay start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept from setup so the splash test can hand the running home its intent through onNewIntent.
     */
    private BaseActivity home;

    /** Driver 5001 logged in with the car of device PD1001 (the home running), available, with every permission the bids need. */
    @Before
    public void driverOnDuty() throws Exception {
        home = loginToHome();
        // Both queues are emptied after login, so getNextStartedService and getNextStartedActivity
        // in a test return only what the push started, not what the login started.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // With this and the grants above, every condition the bid path checks holds; each test
        // then changes at most one of them, such as the meter status or the storage permissions.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The bid B7001 of data-push.json, pushed sentAgo ms ago. */
    private void pushBid(long sentAgo) {
        // The bid is type 5 with a 30-second timeout and a sent_time of now minus sentAgo. With
        // 2000 about 28 s are left, while 31000 puts the bid 1 s past its timeout, which
        // expiredBidIsNotShown relies on.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("x")
                .addData("type", "5").addData("bid_id", "B7001").addData("timeout", "30").addData("sent_time", "" + (System.currentTimeMillis() - sentAgo))
                .addData("pickup_address", "Terminal 2, Mumbai Airport").addData("eta", "6").addData("ring_type", "1").build());
        // Work the service posted to the main looper runs here, before the caller looks at the
        // started services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay the push started, its bid card, and the receipt (status 1) it posted. */
    private DemandOverlay overlay() {
        // The returned intent is removed from the queue, so overlay() can be called only once for
        // each push.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DemandOverlay.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from the recorded
        // intent and taken through onCreate and onStartCommand, with flags 0 and start id 1.
        DemandOverlay overlay = Robolectric.buildService(DemandOverlay.class, started).create().startCommand(0, 1).get();
        // The receipt is posted off the test thread, hence the await; a count of exactly one also
        // shows that nothing else was posted before it.
        await(() -> answers().size() == 1);
        assertEquals("1", answer(0).get("responsetype").getAsString());
        return overlay;
    }

    /**
     * The last view added to the window manager is taken as the overlay's window; an empty list
     * makes get(-1) throw here.
     */
    private static View window() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.get(views.size() - 1);
    }

    /**
     * The card for position 0 is taken straight from the list's adapter, which needs no measure or
     * layout pass under Robolectric.
     */
    private static View card() {
        ListView list = window().findViewById(R.id.list_view_bid);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * The recorded calls to this gateway path come back as a JSON array, indexed in send order, so
     * index 0 is the receipt.
     */
    private static JsonArray answers() {
        return requests("mobile-gw.example", "/OfflineBiddingAPI/V1/NotificationResponse");
    }

    /**
     * Each recorded call keeps its body as a JSON string, which is parsed again here to read
     * fields such as responsetype or snoozetime.
     */
    private static JsonObject answer(int i) {
        return JsonParser.parseString(answers().get(i).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
    }

    @Test
    public void bidIsPlacedFromTheOverlay() {
        // Sent 2 s ago, the bid keeps about 28 s of its 30-second timeout, so the overlay still
        // shows it.
        pushBid(2000);
        DemandOverlay overlay = overlay();
        View card = card();
        assertEquals("Terminal 2, Mumbai Airport", ((TextView) card.findViewById(R.id.txt_pickup_address)).getText().toString());
        card.findViewById(R.id.btn_bid_now).performClick();
        // The checks below run only once the overlay has stopped itself.
        await(() -> shadowOf(overlay).isStoppedBySelf());

        assertEquals("2", answer(1).get("responsetype").getAsString());
        assertEquals("PD1001", answer(1).get("deviceid").getAsString());
        // A bid also stores the bidded flag in SplashService prefs and reopens the home with
        // STR_BIDDED_INTENT set.
        assertTrue(SharedPrefUtils.getBooleanVal("SplashService", SharedPrefUtils.STR_BIDDED_STATUS));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("STR_BIDDED_INTENT", false));
    }

    @Test
    public void dismissIsPosted() {
        pushBid(0);
        DemandOverlay overlay = overlay();
        card().findViewById(R.id.iv_cancel).performClick();
        // A dismiss stops the service at once, before its post is sent, so the stop is asserted
        // directly and only the post is awaited.
        assertTrue(shadowOf(overlay).isStoppedBySelf());
        await(() -> answers().size() == 2);
        assertEquals("3", answer(1).get("responsetype").getAsString());
    }

    @Test
    public void snoozeIsPosted() {
        pushBid(0);
        DemandOverlay overlay = overlay();
        // btnStop does not stop the overlay: it only reveals the snooze choices, and the choice
        // clicked next, 60, is what goes into snoozetime.
        window().findViewById(R.id.btnStop).performClick();
        assertEquals(View.VISIBLE, window().findViewById(R.id.ll_snooze_container).getVisibility());
        window().findViewById(R.id.txt_snooze_60).performClick();
        await(() -> shadowOf(overlay).isStoppedBySelf());
        assertEquals("4", answer(1).get("responsetype").getAsString());
        assertEquals("60", answer(1).get("snoozetime").getAsString());
    }

    @Test
    public void expiryIsPosted() {
        pushBid(0);
        DemandOverlay overlay = overlay();
        // Moving the paused main looper 31 s ahead, one second past the 30-second timeout, fires
        // the overlay's expiry without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shadowOf(overlay).isStoppedBySelf());
        await(() -> answers().size() == 2);
        assertEquals("5", answer(1).get("responsetype").getAsString());
    }

    @Test
    public void overlayOnlyWhenAvailableOrOnBreak() {
        // Meter statuses 1 and 3 must start the overlay and 2 and 4 must not; the status string is
        // the assertion message, so a failure names it. getNextStartedService removes what it
        // returns, so a service started for one status is not seen again for the next.
        for (String meter : new String[]{"1", "2", "3", "4"}) {
            SharedPrefUtils.setValues("SplashService", SharedPrefUtils.STR_METER_STATUS, meter, SharedPrefUtils.DATA_TYPE_STRING);
            pushBid(0);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(meter, meter.equals("1") || meter.equals("3"), started != null);
        }
    }

    @Test
    public void expiredBidIsNotShown() {
        // At 31 s old against a 30 s timeout, the push must start neither the overlay nor any
        // activity.
        pushBid(31000);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Storage permissions, which Android 13 and later no longer grant, are missing: the bid reaches the overlay through the splash and the home. */
    @Test
    public void bidThatCannotOpenItsOverlayGoesThroughTheSplashToTheHome() {
        // Only storage is denied; every other grant from setup stays in place.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pushBid(0);
        assertNull(shadowOf(app).getNextStartedService());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // setup() takes the splash through its lifecycle, after which it starts the home with the
        // bid.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent toHome = nextStarted();
        assertEquals(BaseActivity.class.getName(), toHome.getComponent().getClassName());
        // The running home takes it (clear top, single top).
        home.onNewIntent(toHome);
        // Given the intent, the home starts the overlay itself, so overlay() finds it and its
        // receipt just as when the push starts it directly.
        overlay();
        card().findViewById(R.id.btn_bid_now).performClick();
        // The overlay object is not kept here, so the bid is checked by its post alone.
        await(() -> answers().size() == 2);
        assertEquals("2", answer(1).get("responsetype").getAsString());
        assertEquals("PD1001", answer(1).get("deviceid").getAsString());
    }
}
