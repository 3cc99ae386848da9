/*
 * Covers the market place flow: setting a preferred drop location and a per-km rate from the home
 * drawer, through the place search, to the SetFare request. home() waits until the splash has
 * stored fr_max in SplashService, so the car's fare range is present when the rate screen opens.
 * The chosen place, coordinates and price are checked in SplashService and in the SetFare body,
 * read through setFareRequests as the string form of the recorded list. The second test covers the
 * ten-minute wait between rates, measured from FR_FavDropLocationTime, and the removal of the
 * screen's GPSTracker listeners when it is destroyed.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MarketPlaceTest extends AppTest {

    /** The home of a login, once the splash has the car's per-km fare range from the server. */
    private static BaseActivity home() throws Exception {
        BaseActivity home = loginToHome();
        // The splash fetch is asynchronous; an empty string means the range has not arrived yet.
        await(() -> !home.getSharedPreferences("SplashService", 0).getString("fr_max", "").isEmpty());
        return home;
    }

    private static String setFareRequests() {
        // The string form of the recorded list is "[]" when nothing was sent, which the tests
        // compare against and search inside.
        return requests("mobile-service.example", "/SetFare/v1/setfare").toString();
    }

    @Test
    public void preferredDropLocationAndRateAreSetThroughThePlaceSearch() throws Exception {
        BaseActivity home = home();
        SharedPreferences splash = home.getSharedPreferences("SplashService", 0);
        tapDrawerItem(home, "Market Place");
        Intent open = nextStarted();
        // The drawer intent carries the device id and the driver id as extras.
        assertEquals("PD1001", open.getStringExtra("DeviceId"));
        assertEquals("5001", open.getStringExtra("DriverId"));
        SetLocationAndRateActivity rate = Robolectric.buildActivity(SetLocationAndRateActivity.class, open).setup().get();

        // No location set yet: the place search opens first.
        Intent search = shadowOf(rate).getNextStartedActivityForResult().intent;
        // The search screen is built from the intent the rate screen started for a result.
        PlaceSearchActivity places = Robolectric.buildActivity(PlaceSearchActivity.class, search).setup().get();
        ((EditText) places.findViewById(R.id.searched_location)).setText("powai");
        ListView found = places.findViewById(R.id.list_locations);
        // Typing the text starts a lookup; the test waits for its two results.
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        // Clicks position 0 with a freshly built row view, choosing the first suggestion.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        await(places::isFinishing);
        // The result is handed back by hand, because Robolectric does not deliver results between
        // separately built activities.
        shadowOf(rate).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("Powai, Mumbai", ((TextView) rate.findViewById(R.id.txtAddress)).getText().toString());

        rate.findViewById(R.id.btnSet).performClick();
        // Set sends the fare; the test waits until the price "12.5" is stored before checking the
        // rest.
        await(() -> "12.5".equals(splash.getString("fr_mp_loc_price", "")));
        assertEquals("Powai, Mumbai", splash.getString("fr_mp_loc_place", ""));
        assertEquals("19.1273", splash.getString("fr_mp_loc_lat", ""));
        String sent = setFareRequests();
        // The body sits as escaped JSON inside the list's string form, hence the backslashed
        // quotes. On failure the whole string is shown as the message.
        assertTrue(sent, sent.contains("\\\"SetFare\\\":\\\"12.5\\\"") && sent.contains("\\\"ChoiceLongitude\\\":\\\"72.9046\\\""));
    }

    @Test
    public void aNewRateWaitsTenMinutesAfterTheLastOne() throws Exception {
        BaseActivity home = home();
        // A location and price already stored make the screen skip the place search.
        home.getSharedPreferences("SplashService", 0).edit().putString("fr_mp_loc_place", "Powai, Mumbai").putString("fr_mp_loc_price", "12.5")
                .putString("fr_mp_loc_lat", "19.1273").putString("fr_mp_loc_lng", "72.9046").commit();
        SharedPreferences location = home.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        // The last rate time, in yyyyMMdd_HHmmss, is set three minutes ago. With a ten-minute wait
        // that leaves 10 − 3 = 7, which is what the refusal message reports.
        location.edit().putString("FR_FavDropLocationTime", format.format(new Date(System.currentTimeMillis() - 3 * 60000))).commit();

        // A location is set, so the rate wheel opens at once.
        tapDrawerItem(home, "Market Place");
        Intent open = nextStarted();
        assertEquals("0", open.getStringExtra("FLAG"));
        ActivityController<SetLocationAndRateActivity> screen = Robolectric.buildActivity(SetLocationAndRateActivity.class, open).setup();
        SetLocationAndRateActivity rate = screen.get();
        // The wheel's bounds show the fare range fetched by the splash, 8 to 20.
        assertEquals("Min 8 Max 20", ((TextView) rate.findViewById(R.id.min)).getText() + " " + ((TextView) rate.findViewById(R.id.max)).getText());
        rate.findViewById(R.id.btnSet).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("only after 7 mins"));
        // The refused attempt sent no SetFare request.
        assertEquals("[]", setFareRequests());

        // Eleven minutes is past the ten-minute wait, so the same button now sends.
        location.edit().putString("FR_FavDropLocationTime", format.format(new Date(System.currentTimeMillis() - 11 * 60000))).commit();
        rate.findViewById(R.id.btnSet).performClick();
        await(() -> !"[]".equals(setFareRequests()));

        // The screen's position updates end with it.
        assertTrue(trackers(home) > 0);
        screen.pause().stop().destroy();
        assertEquals(0, trackers(home));
    }

    private static long trackers(BaseActivity home) {
        // Counts the GPSTracker instances registered with the LocationManager, ignoring any other
        // listeners.
        return shadowOf(home.getSystemService(LocationManager.class)).getLocationUpdateListeners().stream().filter(l -> l instanceof GPSTracker).count();
    }
}
