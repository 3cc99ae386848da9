/*
 * Drives the logged-in home screen (BaseActivity) against HTTP servers the tests control, then
 * checks both what the screen shows and the request bodies those servers recorded. Each test logs
 * in, sends location updates through the home's locationUpdate, and taps views, list rows and
 * dialogs. The row, dialogWith and lastBody helpers make list children exist, find the newest
 * visible dialog holding a view, and parse the last recorded request body as JSON. Server-side
 * state such as the device's lock status is set through standIn, before login where the first
 * screen depends on it. The database helpers keep handles and paths in static fields, so they are
 * reset before every test.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.da.DBHelper;
import com.quasavo.merumobile.da.OfflineBidDataDO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The home's dispatch work through the stand-in servers. Fixes reach the home as
 * LocationUpdateService hands them on (its locationUpdate callback).
 */
public class DispatchTest extends AppTest {

    /** The package and tariff databases are opened through statics: each test's app opens its own. */
    @Before
    public void forgetOpenDatabases() {
        // Both the handle and the static path are cleared so that the next open resolves them
        // again for this test's app and does not carry state over from an earlier test.
        DBHelper.closedatabase();
        DBHelper.DATABASE_PATH = null;
        // The tariff helper's handle sits in the private static field sqliteDatabase and is read
        // by reflection. It is null when no earlier test opened the tariff database, hence the
        // check before closing.
        SQLiteDatabase tariffs = ReflectionHelpers.getStaticField(TariffByLocDBHelper.class, "sqliteDatabase");
        if (tariffs != null) tariffs.close();
        TariffByLocDBHelper.DATABASE_PATH = null;
    }

    private static SharedPreferences splash(BaseActivity home) {
        // Mode 0 is Context.MODE_PRIVATE. The tests read values such as log_file_name,
        // isnewinstalled and ONCALLKM from this file.
        return home.getSharedPreferences("SplashService", 0);
    }

    private static void at(BaseActivity home, double lat, double lng) {
        // Coordinates go in as strings built with String.valueOf, so 72.9060 arrives as "72.906".
        // The last three arguments are the same for every update in these tests.
        home.locationUpdate(String.valueOf(lat), String.valueOf(lng), "0", "5", "0");
    }

    /** A list's row, once the list is laid out on a phone-sized screen. */
    private static View row(ViewGroup list, int position) {
        // List children are only created during layout, so without measure and layout getChildAt
        // would return null. The fixed 480 by 4000 pixel size leaves room for every row read here,
        // and with nothing scrolled the child index equals the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        // Searches under the given view, such as a row or a dialog's decor view. It throws if the
        // id is absent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(BaseActivity home, int id) {
        // Searches the activity's own content rather than a dialog or a row.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The dialog on screen that holds the given view. */
    private static Dialog dialogWith(int id) {
        // ShadowDialog keeps every dialog ever shown, including dismissed ones. The scan therefore
        // runs from the newest entry and also requires isShowing. A null result is what tests use
        // to assert that a dialog is absent.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    private static JsonObject lastBody(String host, String path) {
        JsonArray got = requests(host, path);
        // The recorded entry's "body" is itself a JSON string and is parsed a second time into an
        // object. If nothing was recorded, get(-1) throws.
        return JsonParser.parseString(got.get(got.size() - 1).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
    }

    @Test
    public void commLinkLogsInAndHandsTheServersFramesToTheHome() throws Exception {
        BaseActivity home = loginToHome();
        // The log file name is stored before any frame is sent, so the frames below are written to
        // cacheDir/MeruAppLogs/comm.log, where the test reads them.
        splash(home).edit().putString("log_file_name", "comm.log").commit();
        await(() -> commLink().contains("[SO|PD1001|"));
        // Entry 0 of "received" is the first frame the device sent on its link, which is its
        // login.
        String login = JsonParser.parseString(commLink()).getAsJsonObject().getAsJsonArray("received").get(0).getAsString();
        // Only the fixed fields are pinned. The .* gaps allow the fields that may vary from run to
        // run.
        assertTrue(login, login.matches("\\[SO\\|PD1001\\|.*\\|MeruM12\\.63\\|0\\|1,11\\|.*]"));

        // Brackets, pipes and spaces are URL-encoded so that the frame survives as a single query
        // parameter.
        standIn("comm?device=PD1001&send=" + java.net.URLEncoder.encode("[MSG|Fuel up before 6 pm]", "UTF-8"));
        File log = new File(new File(home.getCacheDir(), "MeruAppLogs"), "comm.log");
        await(() -> log.exists() && read(log).contains("[MSG|Fuel up before 6 pm]"));

        // A frame that comes in two reads reaches the home whole.
        standIn("comm?device=PD1001&send=" + java.net.URLEncoder.encode("[MSG|Shift ends ", "UTF-8"));
        // The pause lets the first half arrive in a read of its own, without its closing bracket.
        // The home therefore has to join it with the next read for the full frame to appear in the
        // log.
        Thread.sleep(500);
        standIn("comm?device=PD1001&send=" + java.net.URLEncoder.encode("at 10 pm]", "UTF-8"));
        // The test waits on the tail of the frame first, then checks that the log holds the two
        // halves as one unbroken frame.
        await(() -> read(log).contains("at 10 pm]"));
        assertTrue(read(log).contains("[MSG|Shift ends at 10 pm]"));
    }

    /** What the stand-in's comm server got from the car's device on its link. */
    private static String commLink() {
        try {
            return standIn("comm?device=PD1001");
        } catch (IOException e) {
            // Rethrowing the IOException as an unchecked exception lets callers use this without a
            // try block or a throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) {
        try {
            // new String(byte[]) decodes with the platform default charset.
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void lockedDeviceShowsItsReasonsAndOffersTheMobileLogin() throws Exception {
        // Locking before login makes the home open on the lock screen.
        standIn("lock?device=PD1001&status=1");
        BaseActivity home = loginToHome();
        // The root view of the reasons list holds the lock screen's other controls, and the
        // mobile-login link is looked up there further below.
        View lock = home.findViewById(R.id.meru_lockscreen_rv_recyclerview).getRootView();
        assertEquals("Outstanding dues", text(home, R.id.meru_lockscreen_tv_lock_label));
        assertEquals("MH01AB1234", text(home, R.id.meru_lockscreen_tv_cab_no));
        RecyclerView reasons = home.findViewById(R.id.meru_lockscreen_rv_recyclerview);
        // The reasons load asynchronously. Rows are laid out only once the adapter exists and
        // holds both items.
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() == 2);
        assertEquals("\u20B9 1250", text(row(reasons, 0), R.id.cell_lock_screen_tv_amount));
        assertEquals("Driving licence", text(row(reasons, 1), R.id.cell_lock_screen_tv_doc_title));
        // No hygiene question while locked.
        assertNull(dialogWith(R.id.dialog_hygiene_btn_agree_button));

        lock.findViewById(R.id.meru_lockscreen_tv_login_with_mobile).performClick();
        // The login link must start the mobile authentication activity.
        assertEquals(MobileAuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lockStaysUntilTheServerOpensTheDeviceAndTakesNoWorkTillThen() throws Exception {
        standIn("lock?device=PD1001&status=1");
        BaseActivity home = loginToHome();
        // Locked: no zones, street pickup or dry run on screen, and no hotspots for a fix.
        for (int control : new int[]{R.id.btnZoneSelection, R.id.txt_street_pickup, R.id.btnDryKm}) {
            // isShown is false if the view or any of its ancestors is hidden.
            assertFalse(home.findViewById(control).isShown());
        }
        // This tap, and the location update that follows, must produce neither the zone sheet nor
        // any work request while the device is locked.
        home.findViewById(R.id.btnZoneSelection).performClick();
        at(home, 19.1136, 72.8697);
        assertNull(dialogWith(R.id.recyclerView_timeslots));
        // The same intent is sent twice, once while still locked and once after unlocking.
        // setPackage limits delivery to this app's receivers.
        Intent cleared = new Intent("NEW_DRIVER_REGISTER").putExtra("isfromlock", true).setPackage(home.getPackageName());
        // The partner module reports dues paid, but the server still holds the lock.
        home.sendBroadcast(cleared);
        // A count of two means the status and reason checks made at login are repeated after the
        // broadcast.
        await(() -> requests("mobile-gw.example", "GetLockStatus").size() == 2);
        await(() -> requests("mobile-gw.example", "GetLockReason").size() == 2);
        assertTrue(home.findViewById(R.id.meru_lockscreen_tv_login_with_mobile).isShown());
        assertFalse(home.findViewById(R.id.btnZoneSelection).isShown());
        // The two counts are summed, so a zero proves that neither hotspots nor dispatch were
        // requested while locked.
        assertEquals(0, requests("mobile-gw.example", "MeruHotspots").size() + requests("mobile-service.example", "Dispatch").size());

        standIn("lock?device=PD1001&status=0");
        home.sendBroadcast(cleared);
        // Once the server reports the device open, the lock screen leaves the hierarchy and the
        // link is no longer found.
        await(() -> home.findViewById(R.id.meru_lockscreen_tv_login_with_mobile) == null);
        assertEquals(0, splash(home).getInt("isnewinstalled", -1));
        // Open again: the zones and the hotspots of the next fix.
        assertTrue(home.findViewById(R.id.txt_street_pickup).isShown());
        // The zone sheet opening and the hotspots appearing show that both come back after the
        // unlock.
        zoneSheet(home);
        at(home, 19.1136, 72.8697);
        await(() -> home.findViewById(R.id.llmeruSpots).isShown());
    }

    @Test
    public void hygieneIsAcknowledgedOnceADay() throws Exception {
        BaseActivity home = loginToHome();
        // The dialog is shown right after login, and its first text is the hygiene_first string.
        Dialog hygiene = dialogWith(R.id.dialog_hygiene_btn_agree_button);
        assertEquals(home.getString(R.string.hygiene_first), text(hygiene.getWindow().getDecorView(), R.id.dialog_hygiene_tvText1));
        hygiene.findViewById(R.id.dialog_hygiene_btn_agree_button).performClick();
        await(() -> !hygiene.isShowing());
        JsonObject ack = lastBody("mobile-gw.example", "/CovidACK/DriverACK");
        assertEquals("MH01AB1234", ack.get("cab_no").getAsString());
        assertEquals("1", ack.get("agreed_click").getAsString());

        // A second home built with create, start and resume, on the same day and with the same
        // preferences, must not ask the question again.
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertNull(dialogWith(R.id.dialog_hygiene_btn_agree_button));
    }

    @Test
    public void packagesAndLocationTariffsAreFetchedSinceTheLastFetch() throws Exception {
        BaseActivity home = loginToHome();
        SharedPreferences appInfo = home.getSharedPreferences("app_info", 0);
        // The fetches are asynchronous. The stored timestamps show that each fetch completed and
        // was saved in app_info.
        await(() -> "2024-03-05T10:00:00".equals(appInfo.getString("package_timestamp", "")));
        await(() -> "2024-03-02T08:00:00".equals(appInfo.getString("tariff_timestamp", "")));
        // Each database row comes back as its columns joined by commas.
        assertEquals(List.of("41,4 hr 40 km,899", "42,8 hr 80 km,1699"),
                query("meru_partner.sqlite", "select package_id, package_name, base_fare from tblPackages order by package_id"));
        assertEquals(List.of("71,150,120"), query("TARIFF_DB", "select id, pickupBasefare, dropBasefare from tblTariffByLoc"));

        // The next start asks only for what changed since.
        Robolectric.buildActivity(BaseActivity.class).setup();
        // The second request carries the timestamp stored by the first fetch. The two endpoints
        // spell the field differently, Timestamp and TimeStamp.
        await(() -> requests("mobile-gw.example", "GetPackageDetails").size() == 2);
        assertEquals("2024-03-05T10:00:00", lastBody("mobile-gw.example", "GetPackageDetails").get("Timestamp").getAsString());
        await(() -> requests("mobile-gw.example", "TariffByLocation").size() == 2);
        assertEquals("2024-03-02T08:00:00", lastBody("mobile-gw.example", "TariffByLocation").get("TimeStamp").getAsString());
    }

    /** Opens the zone sheet from the home; returns its view once the slots are in. */
    private static View zoneSheet(BaseActivity home) {
        home.findViewById(R.id.btnZoneSelection).performClick();
        await(() -> dialogWith(R.id.recyclerView_timeslots) != null);
        // The decor view is returned so that the sheet's other controls can be found under it.
        return dialogWith(R.id.recyclerView_timeslots).getWindow().getDecorView();
    }

    private static void tapSlot(View sheet, int position) {
        // The click goes to the row's item_view, not to the row itself.
        row((RecyclerView) sheet.findViewById(R.id.recyclerView_timeslots), position).findViewById(R.id.item_view).performClick();
    }

    private static void tapZone(View sheet, int position) {
        // Zones are chosen through the row's checkbox, so a second tap on the same row unchecks
        // it.
        row((RecyclerView) sheet.findViewById(R.id.recyclerView_zone), position).findViewById(R.id.cell_checkBox).performClick();
    }

    @Test
    public void zoneJobIsAskedForTheChosenSlotAndZone() throws Exception {
        View sheet = zoneSheet(loginToHome());
        // The city's usual wait at this hour shows until the server tells its own.
        assertTrue(text(sheet, R.id.zone_tv_timer).startsWith("Expected wait about"));
        // Slot 1 is the one whose TimeSlot is sent as "17:00 - 21:00", and zone 0 is sent by its
        // ZoneName.
        tapSlot(sheet, 1);
        tapZone(sheet, 0);
        sheet.findViewById(R.id.zone_name_txt_request_job_btn).performClick();
        // The timer changes only after the AssignCab reply arrives, so the request is recorded by
        // the time this wait ends.
        await(() -> text(sheet, R.id.zone_tv_timer).equals("Job expected in 5 min"));
        JsonObject asked = lastBody("mobile-service.example", "AssignCab");
        assertEquals("17:00 - 21:00", asked.get("TimeSlot").getAsString());
        assertEquals("Bandra Kurla Complex", asked.get("ZoneName").getAsString());
    }

    @Test
    public void zoneChoiceBelongsToItsSlot() throws Exception {
        View sheet = zoneSheet(loginToHome());
        View request = sheet.findViewById(R.id.zone_name_txt_request_job_btn);
        // Request stays disabled until a zone is checked.
        assertFalse(request.isEnabled());
        tapZone(sheet, 1);
        assertTrue(request.isEnabled());
        // Another slot drops the zone; its own zones start unchosen.
        tapSlot(sheet, 1);
        assertFalse(request.isEnabled());
        // Row 1 was checked under the first slot. Under slot 1 the same position starts unchecked.
        assertFalse(((android.widget.CheckBox) row((RecyclerView) sheet.findViewById(R.id.recyclerView_zone), 1).findViewById(R.id.cell_checkBox)).isChecked());
        // Unchecking the chosen zone leaves nothing to ask for.
        tapZone(sheet, 0);
        // The first tap checks zone 0 and the second unchecks it.
        tapZone(sheet, 0);
        assertFalse(request.isEnabled());
        // None of the enabled states above led to a request being sent.
        assertEquals(0, requests("mobile-service.example", "AssignCab").size());
    }

    /** The driver of a Bangalore cab logged in, at the airport's terminal 1. */
    private static BaseActivity homeAtBangaloreAirport() throws Exception {
        // This login uses a different mobile number and cab, and the location that follows falls
        // inside the airport, so the terminal panel appears.
        BaseActivity home = loginToHome("9876500010", "KA03MN4321");
        at(home, 13.1990, 77.7070);
        await(() -> home.findViewById(R.id.ll_airport_terminal_1_container).isShown());
        return home;
    }

    @Test
    public void airportQueueIsJoinedAtAnOpenTerminal() throws Exception {
        BaseActivity home = homeAtBangaloreAirport();
        assertEquals("Kempegowda International Airport", text(home, R.id.txt_terminal_title));
        ListView terminals = home.findViewById(R.id.lstQueue);
        // Row 0 is Terminal 1, with two cars queued before this cab joins.
        assertEquals("2", text(row(terminals, 0), R.id.txtCars));
        // Terminal 2's queue is closed: no Join.
        assertFalse(row(terminals, 1).findViewById(R.id.btn_join).isShown());
        row(terminals, 0).findViewById(R.id.btn_join).performClick();
        await(() -> home.findViewById(R.id.txt_token_no).isShown());
        assertEquals("Your queue no. 3 at Terminal 1", text(home, R.id.txt_token_no));
        assertEquals("9", text(row(terminals, 0), R.id.txtTime));
        // Index 1 is the second AirportQueue request, the join that follows the first listing. It
        // must carry the driver's mobile number as a header.
        assertEquals("9876500010", requests("mobile-service.example", "AirportQueue").get(1).getAsJsonObject()
                .getAsJsonObject("headers").get("mobileno").getAsString());
    }

    @Test
    public void leavingTheAirportLeavesItsQueue() throws Exception {
        BaseActivity home = homeAtBangaloreAirport();
        row(home.findViewById(R.id.lstQueue), 0).findViewById(R.id.btn_join).performClick();
        await(() -> home.findViewById(R.id.txt_token_no).isShown());

        at(home, 12.9716, 77.5946);
        // The panel hides at once on this update, without waiting for the server.
        assertFalse(home.findViewById(R.id.ll_airport_terminal_1_container).isShown());
        await(() -> requests("mobile-service.example", "AirportQueue").size() == 3);
        // The third request is the exit, sent inside the JSON string held in "request".
        assertTrue(lastBody("mobile-service.example", "AirportQueue").get("request").getAsString().contains("\"action\":\"exit\""));
        // Back at the airport the cab has to queue again.
        at(home, 13.1990, 77.7070);
        // The fourth request is a fresh listing. The old token is not shown and the car count is
        // back to two, so the cab must join again.
        await(() -> requests("mobile-service.example", "AirportQueue").size() == 4);
        await(() -> home.findViewById(R.id.ll_airport_terminal_1_container).isShown());
        assertFalse(home.findViewById(R.id.txt_token_no).isShown());
        assertEquals("2", text(row(home.findViewById(R.id.lstQueue), 0), R.id.txtCars));
    }

    @Test
    public void hotspotsNearTheCabShowWithTheirDriveTime() throws Exception {
        BaseActivity home = loginToHome();
        at(home, 19.1136, 72.8697);
        ListView spots = home.findViewById(R.id.lvHotspots);
        // The ETA of the second row arrives only after the distance lookups, so the test waits for
        // it separately from the rows.
        await(() -> spots.getAdapter() != null && spots.getAdapter().getCount() == 2);
        await(() -> text(row(spots, 1), R.id.txt_eta).endsWith("min away"));
        assertEquals("Andheri Station East", text(row(spots, 0), R.id.txtName));
        assertEquals("3.1 km", text(row(spots, 0), R.id.tvDistance));
        // Two distance-matrix requests, one for each hotspot.
        assertEquals(2, requests("maps.googleapis.com", "/maps/api/distancematrix/xml").size());

        spots.performItemClick(row(spots, 1), 1, 1);
        // Tapping row 1 starts navigation to that hotspot's coordinates, written in the same
        // shortened form as the location updates.
        assertEquals("google.navigation:q=19.1176,72.906", nextStarted().getDataString());
    }

    @Test
    public void offlineBidSummaryBidsOnAnOpenBid() throws Exception {
        BaseActivity home = loginToHome();
        tapDrawerItem(home, "Offline Bid Summary");
        await(() -> dialogWith(R.id.list_offline_bid_summary) != null);
        ListView bids = dialogWith(R.id.list_offline_bid_summary).findViewById(R.id.list_offline_bid_summary);
        // The summary loads after the dialog opens, so the test waits for a first bid.
        await(() -> bids.getAdapter().getCount() > 0);
        assertEquals("Terminal 2, Mumbai Airport", text(row(bids, 0), R.id.txt_pickup_address));
        row(bids, 0).findViewById(R.id.btn_bid_now).performClick();
        await(() -> requests("mobile-gw.example", "NotificationResponse").size() == 1);
        // Bid now sends the response type "2".
        assertEquals("2", lastBody("mobile-gw.example", "NotificationResponse").get("responsetype").getAsString());
        // Read again, the bid is among those bid on (a card of type 2, without Bid now).
        await(() -> ((OfflineBidDataDO) bids.getAdapter().getItem(0)).itemViewType == 2);
        assertNull(row(bids, 0).findViewById(R.id.btn_bid_now));
    }

    @Test
    public void streetPickupRunsFromTheMultiplierToTheFareByActualKm() throws Exception {
        BaseActivity home = loginToHome();
        at(home, 19.1136, 72.8697);
        home.findViewById(R.id.txt_street_pickup).performClick();
        Dialog kerb = dialogWith(R.id._kerb_pickup_customer_mobile_no);
        ((EditText) kerb.findViewById(R.id._kerb_pickup_customer_mobile_no)).setText("9820012345");
        kerb.findViewById(R.id.btnmobilesubmit).performClick();
        await(() -> home.findViewById(R.id.ll_kerb_cab_no).isShown());
        // The customer number, multiplier and base fare are shown once the street pickup has
        // started.
        assertEquals("Street pickup 9820012345, multiplier 1.2, fare from ₹ 120.0", text(home, R.id.txtCustKerbname));

        // The cab moves before Stop, so the drop is reported at this second location.
        at(home, 19.1176, 72.9060);
        home.findViewById(R.id.btnStop).performClick();
        await(() -> text(home, R.id.txtCustKerbname).startsWith("Trip of"));
        JsonObject drop = lastBody("mobile-gw.example", "DropLocation");
        assertEquals("19.1176,72.906", drop.get("lat_lng").getAsString());
        assertEquals("9820012345", drop.get("mobile_no").getAsString());
        // The road distance of Google's directions (the shorter route) is the one charged.
        double km = Double.parseDouble(lastBody("mobile-service.example", "ActualKM").get("travelledkm").getAsString());
        assertEquals(4.8, km, 0.1);
        // The fare is charged on the kilometres actually reported. For 4.8 km: 100 + (4.8 - 4) *
        // 16 = 112.8, times 1.2 = 135.36, which Math.round makes 135.
        assertEquals("Trip of " + km + " km, fare ₹ " + Math.round((100 + (km - 4) * 16) * 1.2), text(home, R.id.txtCustKerbname));
    }

    @Test
    public void packageCabReportsItsDryRun() throws Exception {
        BaseActivity home = loginToHome();
        TextView dry = home.findViewById(R.id.btnDryKm);
        at(home, 19.1136, 72.8697);
        dry.performClick();
        // The button's label toggles between Start Dry and End Dry, which tells the test that each
        // request has completed.
        await(() -> dry.getText().toString().equals("End Dry"));
        at(home, 19.1176, 72.9060);
        dry.performClick();
        await(() -> dry.getText().toString().equals("Start Dry"));
        JsonArray runs = requests("mobile-gw.example", "PackageCabAction");
        // Entry 1 is the second PackageCabAction call, the END sent from the second location.
        JsonObject end = JsonParser.parseString(runs.get(1).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
        assertEquals("END", end.get("Action").getAsString());
        assertEquals("19.1176", end.get("CabLatitude").getAsString());
        assertEquals("MH01AB1234", end.get("CabRegistrationNo").getAsString());
    }

    @Test
    public void onCallKmRunFromTheAwardToTheTripStart() throws Exception {
        BaseActivity home = loginToHome();
        at(home, 19.1136, 72.8697);
        award("J9005");
        at(home, 19.1176, 72.9060);
        startAwardedRide(home);
        // ONCALLKM is stored once the distance lookup returns, so waiting for it means the request
        // below was made.
        await(() -> !splash(home).getString("ONCALLKM", "").isEmpty());
        JsonObject asked = lastBody("geo-node.example", "/maps/distancematrix");
        // The origin is where the cab stood when the job was awarded and the destination is where
        // the trip started, giving about 4.8 km.
        assertEquals("19.1136,72.8697", asked.get("origins").getAsString());
        assertEquals("19.1176,72.906", asked.get("destinations").getAsString());
        assertEquals(4.8, Double.parseDouble(splash(home).getString("ONCALLKM", "")), 0.1);
    }

    @Test
    public void customerIsRatedAfterTheTrip() throws Exception {
        BaseActivity home = loginToHome();
        startRide(home);
        // No rating panel is shown during the ride. It appears only after the end swipe and the
        // OTP.
        assertFalse(home.findViewById(R.id.rlRating).isShown());
        swipe(home.findViewById(R.id.pager), R.id.swipe_btn_jar_trip_end);
        type(awaitDialogWith(R.id.otp), R.id.otp, "2284");
        await(() -> home.findViewById(R.id.rlRating).isShown());
        ((android.widget.RatingBar) home.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) home.findViewById(R.id.etRating)).setText("Polite and on time");
        home.findViewById(R.id.submitRating).performClick();
        await(() -> !home.findViewById(R.id.rlRating).isShown());
        JsonObject rating = lastBody("mobile-gw.example", "FeedbackByChauffeur");
        // The job and subscriber ids come from the ride started above.
        assertEquals("J9005", rating.get("JobId").getAsString());
        assertEquals("5001", rating.get("SubscriberId").getAsString());
        assertEquals("4", rating.get("Rating").getAsString());
        assertEquals("Polite and on time", rating.get("FeedbackMsg").getAsString());
    }

    @Test
    public void logoutNeedsTheAdminPassword() throws Exception {
        BaseActivity home = loginToHome();
        tapDrawerItem(home, "Logout");
        Dialog admin = dialogWith(R.id.btnAcceptAdmin);
        EditText password = admin.findViewById(R.id.password);
        password.setText("1234");
        admin.findViewById(R.id.btnAcceptAdmin).performClick();
        // The error is set after the password check, so the test waits for it. The home must stay
        // open.
        await(() -> password.getError() != null);
        assertEquals("Wrong admin password.", password.getError().toString());
        assertFalse(home.isFinishing());

        password.setText("4711");
        admin.findViewById(R.id.btnAcceptAdmin).performClick();
        // The correct password starts the mobile login, resets deviceRegistered to "0" and
        // finishes the home.
        assertEquals(MobileAuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("0", home.getSharedPreferences("LoginCredentials", 0).getString("deviceRegistered", ""));
        assertTrue(home.isFinishing());
    }
}
