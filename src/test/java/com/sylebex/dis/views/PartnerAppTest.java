package com.sylebex.dis.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.AppTest;
import com.quasavo.merumobile.webaccess.ServiceMethods;
import com.quasavo.merumobile.parser.PersonProfileParser;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.BookingDetailsDO;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.utility.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The DIS module as the home's drawer opens it ("Partner App"): splash, language, hub, OTP login
 * and the end of a session on 401.
 */
public class PartnerAppTest extends AppTest {

    /**
     * In these tests PARTNER logs in with role SP and person id 5002, and DRIVER logs in with role
     * D and drives for partner 5002.
     */
    private static final String DRIVER = "9876543210", PARTNER = "9876500002";

    @Test
    public void partnerOpensHubThroughLanguageChoiceOnFirstRun() {
        // A push token that came before the login is kept; the hub sends it with the number.
        context().getSharedPreferences("fcmCredentials", 0).edit().putString("fcmToken", "fcm-token-1").commit();
        // No language has been chosen yet, so the splash goes on to LanguageActivity, and by then
        // it has stored the login details it got from the home.
        Activity splash = openPartnerApp(PARTNER);
        LanguageActivity language = next(splash, LanguageActivity.class);
        assertEquals("5002", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
        assertEquals("SP", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
        assertEquals(PARTNER, SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo"));

        tap(language.findViewById(R.id.languageRecyclerView), 1);
        language.findViewById(R.id.btnContinue).performClick();
        HomepageActivity hub = next(language, HomepageActivity.class);
        assertEquals("en", SharedPrefUtils.getStringValue("LanguagePreference", "languageCode"));

        assertEquals("Sunita Travels", text(hub, R.id.txtUserName));
        // The mentor's name is filled in after a later reply, so it is polled instead of read at
        // once.
        await(() -> text(hub, R.id.labelMentor).contains("Anil Mehta"));
        GridView grid = hub.findViewById(R.id.gvDashboard);
        // The partner's grid has exactly one cell per entry of grid_sp.
        assertEquals(hub.getResources().getStringArray(R.array.grid_sp).length, grid.getAdapter().getCount());
        assertNotNull(cell(grid, "Cancelled Trips"));
        // Two of the partner's documents are pending or expired: the documentation tile shows them.
        await(() -> "2".equals(((TextView) cell(grid, hub.getString(R.string.label_documentation)).findViewById(R.id.count)).getText().toString()));
        await(() -> requests("dis.example", "PostDISFCMToken").size() == 1);
        // The recorded body is a string, so it is parsed to check both the kept token and the
        // number it was sent with.
        JsonObject fcm = JsonParser.parseString(requests("dis.example", "PostDISFCMToken").get(0).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
        assertEquals("fcm-token-1", fcm.get("FCMToken").getAsString());
        assertEquals(PARTNER, fcm.get("mobileno").getAsString());
    }

    @Test
    public void driverOnLaterRunGoesStraightToHubWithoutPartnerScreens() {
        // Marks the language as already chosen, so the splash skips LanguageActivity, as on any
        // run after the first.
        chooseLanguage("en");
        Activity splash = openPartnerApp(DRIVER);
        HomepageActivity hub = next(splash, HomepageActivity.class);
        assertEquals("D", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
        assertEquals("Ravi Kumar", text(hub, R.id.txtUserName));

        // A driver gets no money screens: neither in the grid nor in the drawer.
        GridView grid = hub.findViewById(R.id.gvDashboard);
        assertEquals(hub.getResources().getStringArray(R.array.grid_driver).length, grid.getAdapter().getCount());
        // For each of the three money labels, no grid cell may carry it and no driver drawer
        // option may match it, ignoring case.
        for (int label : new int[]{R.string.label_statement, R.string.label_pay_dues, R.string.label_withdrawal_request}) {
            assertNull(cell(grid, hub.getString(label)));
            for (String item : hub.getResources().getStringArray(R.array.drawer_options_driver)) {
                assertFalse(item.equalsIgnoreCase(hub.getString(label)));
            }
        }
        // Once the profile is in, a tile opens its screen with the driver's partner, car and login.
        await(() -> !requests("dis.example", "PostDISGetDocumentCount").isEmpty());
        // Earnings is opened only after the document count request appears, since the extras
        // checked below come from the loaded profile.
        click(grid, hub.getString(R.string.label_earnings));
        Intent earnings = awaitStarted(hub, EarningsActivity.class);
        // 5002 is the partner's id, the same one PARTNER logs in with. The car number is the one
        // openPartnerApp stored under SplashService.
        assertEquals("5002", earnings.getStringExtra("selectedSp"));
        assertEquals("MH01AB1234", earnings.getStringExtra("selectedCarNo"));
        assertEquals("D", ((VerifyOTPResponseDO) earnings.getSerializableExtra("verifyOtpData")).role);
    }

    @Test
    public void forcedUpgradeStopsBeforeTheLogin() throws Exception {
        call("https://standin.example/release/dis?minimum=11", "");
        Activity splash = openPartnerApp(PARTNER);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be dismissed, so the user cannot get past it.
        assertFalse(shadowOf(dialog).isCancelable());
        // Below the minimum there is no way on: only the upgrade button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work, that is the store intent and finishing the splash, before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.sylebex.dis", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
        // No registration request was sent and no auth token was stored, so the splash stopped
        // before any login step.
        assertEquals(0, requests("dis.example", "PostDISRegisterDriverPartner").size());
        assertEquals("", SharedPrefUtils.getStringValue("LoginCredentials", "AuthToken"));
    }

    @Test
    public void hindiChoiceTranslatesTheHub() {
        Activity splash = openPartnerApp(PARTNER);
        LanguageActivity language = next(splash, LanguageActivity.class);
        tap(language.findViewById(R.id.languageRecyclerView), 0);
        // The button's label changes to the chosen language as soon as the row is tapped, before
        // Continue is pressed.
        assertEquals("जारी रखें", ((Button) language.findViewById(R.id.btnContinue)).getText().toString());
        language.findViewById(R.id.btnContinue).performClick();
        HomepageActivity hub = next(language, HomepageActivity.class);

        GridView grid = hub.findViewById(R.id.gvDashboard);
        // The labels are translated only once the grid has loaded, so the check is polled.
        await(() -> {
            View earnings = cell(grid, hub.getString(R.string.label_earnings));
            return "कमाई".equals(((TextView) earnings.findViewById(R.id.label)).getText().toString());
        });
    }

    @Test
    public void refusedSessionLeadsToOtpLoginAndTheHub() throws Exception {
        chooseLanguage("en");
        // A message notification opens the splash without the home's login details.
        Intent fromNotification = new Intent(context(), SplashActivity.class).putExtra("Redirect", "notification");
        // This intent carries only Redirect and none of the home's login extras, so the splash
        // sends the user to AuthenticationActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, fromNotification).setup().get();
        AuthenticationActivity login = next(splash, AuthenticationActivity.class);

        ((EditText) login.findViewById(R.id.mobileNumber)).setText(PARTNER);
        login.findViewById(R.id.submit).performClick();
        // The first submit asks for an OTP, and the OTP field appears only after that reply.
        await(() -> login.findViewById(R.id.otplayout).getVisibility() == View.VISIBLE);
        String otp = call("https://standin.example/sms?to=" + PARTNER, null).get("otp").getAsString();
        ((EditText) login.findViewById(R.id.otp)).setText(otp);
        // The second submit, now with the OTP filled in, verifies it and leads to the hub.
        login.findViewById(R.id.submit).performClick();

        HomepageActivity hub = next(login, HomepageActivity.class);
        assertEquals("5002", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
        assertEquals(PARTNER, text(hub, R.id.txtUserNumber));
        // The hub keeps the login's reply for later starts.
        assertEquals("SP", hub.deserializeOTPResponse().role);
    }

    @Test
    public void hubShowsMessagesAndLocatesTheCabsBooking() throws Exception {
        chooseLanguage("en");
        HomepageActivity hub = next(openPartnerApp(PARTNER), HomepageActivity.class);
        GridView grid = hub.findViewById(R.id.gvDashboard);
        // Waits for the hub's startup requests, so that the profile is loaded before the drawer is
        // used.
        await(() -> !requests("dis.example", "PostDISGetDocumentCount").isEmpty());

        String[] drawer = hub.getResources().getStringArray(R.array.drawer_options_sp);
        // The row is found by the label's index in drawer_options_sp, so a change in the array's
        // order does not break the tap.
        tap(hub.findViewById(R.id.drawer_recycler_view), Arrays.asList(drawer).indexOf(hub.getString(R.string.label_messages)));
        // The dialog opens after the messages arrive, so the wait lasts until its list view
        // exists.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.messages_recycler_view) != null);
        RecyclerView messages = ShadowDialog.getLatestDialog().findViewById(R.id.messages_recycler_view);
        assertEquals(2, messages.getAdapter().getItemCount());

        click(grid, hub.getString(R.string.label_locate_my_cab));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog cabs = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("MH01AB1234 - Free", cabs.getListView().getAdapter().getItem(0));
        // Clicking row 0 with its own view fires the list's item listener, which starts navigation
        // for that cab's booking.
        cabs.getListView().performItemClick(cabs.getListView().getAdapter().getView(0, null, cabs.getListView()), 0, 0);
        Intent navigation = awaitStarted(hub, NavigationActivity.class);
        BookingDetailsDO booking = (BookingDetailsDO) navigation.getSerializableExtra("bookingDetailData");
        // PD1001 is also the pragati_device_id that the home passes to the splash in
        // openPartnerApp.
        assertEquals("PD1001", booking.siebelDeviceId);
        assertEquals("Terminal 2, Sahar Road, Andheri East", navigation.getStringExtra("pickUpAddress"));
        double[] points = navigation.getDoubleArrayExtra("currentPickupLatLng");
        assertEquals(19.1136, points[0], 1e-9);
        assertEquals(19.0896, points[2], 1e-9);
        // The map needs Play services; the rest of the screen shows the pickup.
        NavigationActivity screen = Robolectric.buildActivity(NavigationActivity.class, navigation).setup().get();
        assertEquals("Terminal 2, Sahar Road, Andheri East", text(screen, R.id.txtPickupAddr));
    }

    @Test
    public void unauthorisedReplyEndsTheSessionOnEveryScreen() throws Exception {
        chooseLanguage("en");
        HomepageActivity hub = next(openPartnerApp(PARTNER), HomepageActivity.class);
        await(() -> !requests("dis.example", "PostDISGetDocumentCount").isEmpty());
        // A second, separate DIS screen: the session end must finish it too, not only the screen
        // that got the refusal.
        LanguageActivity other = Robolectric.buildActivity(LanguageActivity.class).setup().get();

        // The server forgets every session (its state is reset), so the next call is refused.
        resetStandIn();
        // The messages tile makes a DIS call, and after the reset that call is refused.
        click(hub.findViewById(R.id.gvDashboard), hub.getString(R.string.label_messages));
        // Both screens finish, the auth token is cleared, and the hub starts the login screen.
        await(() -> hub.isFinishing() && other.isFinishing());
        assertEquals("", SharedPrefUtils.getStringValue("LoginCredentials", "AuthToken"));
        assertNotNull(awaitStarted(hub, AuthenticationActivity.class));
    }

    @Test
    public void httpUnauthorisedEndsTheSessionToo() throws Exception {
        chooseLanguage("en");
        HomepageActivity hub = next(openPartnerApp(PARTNER), HomepageActivity.class);
        await(() -> !requests("dis.example", "PostDISGetDocumentCount").isEmpty());

        // The cab locator answers an ended session with HTTP 401 rather than in its body.
        resetStandIn();
        // This tile calls SpInfo on mobile.example, not the DIS server, so the 401 arrives as an
        // HTTP status.
        click(hub.findViewById(R.id.gvDashboard), hub.getString(R.string.label_locate_my_cab));
        await(hub::isFinishing);
        assertEquals(401, requests("mobile.example", "SpInfo").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("", SharedPrefUtils.getStringValue("LoginCredentials", "AuthToken"));
        assertNotNull(awaitStarted(hub, AuthenticationActivity.class));
    }

    // ---- helpers ----

    /** As AppTest.await, with the main looper's clock kept going: the splash waits before it goes on. */
    protected static void await(BooleanSupplier condition) {
        // Each poll moves the main looper on by 50 ms, so delayed posts such as the splash's wait
        // can run; without this the next screen would never start.
        AppTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the app's login stores for the person, then the home's drawer entry "Partner App". */
    private static Activity openPartnerApp(String mobile) {
        try {
            // hw is derived from the number, so each person logs in with a device id of their own.
            String gw = "https://mobile-gw.example/PDispatch/Dispatch/", hw = "hw-" + mobile;
            call(gw + "v2/PostDISPGenerateOTP", "{\"MobileNo\":\"" + mobile + "\"}");
            String otp = call("https://standin.example/sms?to=" + mobile, null).get("otp").getAsString();
            String auth = call(gw + "v2/PostDISPVerifyOTP", "{\"MobileNo\":\"" + mobile + "\",\"OTP\":\"" + otp
                    + "\",\"MobileHWDeviceID\":\"" + hw + "\"}").get("auth").getAsString();
            String profile = call(gw + "v2/GetPersonProfile", "{\"auth\":\"" + auth + "\",\"Hwdeviceid\":\"" + hw + "\"}").toString();
            // The parser object is thrown away; the constructor is called only for what it does
            // with the profile.
            new PersonProfileParser(profile, ServiceMethods.WS_GET_PERSON_PROFILE);
            com.quasavo.merumobile.utils.SharedPrefUtils.setValues("AuthToken2", "AuthToken2", auth, com.quasavo.merumobile.utils.SharedPrefUtils.DATA_TYPE_STRING);
            com.quasavo.merumobile.utils.SharedPrefUtils.setValue("SplashService", "registrationmobno", mobile, com.quasavo.merumobile.utils.SharedPrefUtils.DATA_TYPE_STRING);
            // The car number the earnings test later finds in the intent.
            com.quasavo.merumobile.utils.SharedPrefUtils.setValue("SplashService", "carnum", "MH01AB1234", com.quasavo.merumobile.utils.SharedPrefUtils.DATA_TYPE_STRING);
        } catch (Exception e) {
            // A failed step of the setup fails the test as an assertion.
            throw new AssertionError(e);
        }
        com.quasavo.merumobile.BaseActivity home = Robolectric.buildActivity(com.quasavo.merumobile.BaseActivity.class).setup().get();
        RecyclerView drawer = home.findViewById(com.quasavo.merumobile.R.id.drawer_recycler_view);
        // The host shows drivers a different drawer array, so the Partner App row is looked up in
        // the array that matches the number.
        String[] labels = home.getResources().getStringArray(mobile.equals(DRIVER)
                ? com.quasavo.merumobile.R.array.meru_drawer_options_driver_array : com.quasavo.merumobile.R.array.meru_drawer_options_array);
        tap(drawer, Arrays.asList(labels).indexOf(home.getString(com.quasavo.merumobile.R.string.label_partner_app)));
        Intent intent = awaitStarted(home, SplashActivity.class);
        // The home passes the device id from the profile to the splash.
        assertEquals("PD1001", intent.getStringExtra("pragati_device_id"));
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void chooseLanguage(String code) {
        // Setting the first-time flag as well as the code is what makes the splash treat the
        // language as already chosen.
        context().getSharedPreferences("LanguagePreference", 0).edit().putString("languageCode", code)
                .putBoolean("firstTimeLangSelectionStatus", true).commit();
    }

    /** Waits for `from` to start an activity of the given class, and builds it from that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Building the activity from the started intent keeps every extra the previous screen set.
        return Robolectric.buildActivity(type, awaitStarted(from, type)).setup().get();
    }

    private static Intent awaitStarted(Activity from, Class<?> type) {
        // A one-element array, so the lambda can write the result.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            // Each poll drains every started intent and keeps the last one of the wanted class;
            // intents of other classes are consumed and cannot be checked later.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                // Implicit intents, such as a market URI, have no component and are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The grid cell whose label is the given item, or null. */
    private static View cell(GridView grid, String label) {
        // getView with no view to reuse builds a fresh cell, not the one on screen; it is enough
        // for reading a label or count. The first match wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridItemDO) grid.getAdapter().getItem(i)).label.equals(label)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        return null;
    }

    private static void click(GridView grid, String label) {
        // Clicks every cell with that label; if no cell has it, nothing happens and nothing fails
        // here.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridItemDO) grid.getAdapter().getItem(i)).label.equals(label)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
    }

    /** A finger tap on a row of a list, as the user gives it. */
    private static void tap(RecyclerView list, int position) {
        // Scrolling and idling make the RecyclerView bind a view holder for the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480 by 800 pass of measure and layout gives the rows real bounds, even though
        // the list is not attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Throws a NullPointerException if the row was not laid out.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The event goes to the centre of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, which is a tap rather than a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs the JSON body (GETs when null) and returns the answer. */
    private static JsonObject call(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With no body the connection keeps its default method, GET.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status, getInputStream throws an IOException, so the caller gets an
        // exception instead of JSON; a reply that is not a JSON object also fails here.
        return JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
