/*
 * Runs the FCM token registration work by hand and checks the requests it sends: DeviceInfo and
 * PostDISPFCMToken on the gateway, and fcm_update on a second host. register() checks that job
 * 5555 is pending, clears two sent flags in SplashService prefs, calls onHandleWork and waits
 * until all three sent markers are set. Running it twice shows which endpoint is guarded by a
 * marker that register() leaves alone.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J17: the device's FCM token goes to Manthan, Pragati and Lamp. */
public class FCMTokenRegisterIntentServiceTest extends AppTest {

    /**
     * Driver 9876543210 logged in with the car of device PD1001. The system starts the manifest's
     * FirebaseInitProvider with the app, Robolectric does not: it is started here.
     */
    @Before
    public void registeredDevice() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.quasavo.merumobile.firebaseinitprovider");
        loginToHome();
    }

    /** One run of the job the login and the car choice asked for, as JobScheduler runs it, until each server has answered. */
    private static void register() {
        // Job 5555 must have been scheduled by the login and the car choice; the job itself is not
        // run, and its work is called directly below.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(5555));
        // Clearing these two flags makes every run post again to PostDISPFCMToken and fcm_update,
        // but fcmToManthan in the location prefs is not cleared, so a second run skips DeviceInfo.
        SharedPrefUtils.setValues("SplashService", "FCMTokenSent", "", SharedPrefUtils.DATA_TYPE_STRING);
        SharedPrefUtils.setValues("SplashService", "FCMToPragati", "", SharedPrefUtils.DATA_TYPE_STRING);
        Robolectric.buildService(FCMTokenRegisterIntentService.class).create().get().onHandleWork(new Intent());
        // All three markers, "1" in two SplashService keys and a true boolean in the location
        // prefs, must be set before any request is counted.
        await(() -> "1".equals(SharedPrefUtils.getStringValue("SplashService", "FCMToPragati"))
                && "1".equals(SharedPrefUtils.getStringValue("SplashService", "FCMTokenSent"))
                && RuntimeEnvironment.getApplication().getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("fcmToManthan", false));
    }

    /**
     * Reads one field from the body of the first recorded request, which is stored as a JSON
     * string and parsed again here.
     */
    private static String sent(JsonArray requests, String field) {
        return JsonParser.parseString(requests.get(0).getAsJsonObject().get("body").getAsString()).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void tokenGoesToEachServerOnce() {
        register();
        // The expected token is read from FirebaseMessaging after registration, so each endpoint
        // must have been sent the same value.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        JsonArray manthan = requests("mobile-gw.example", "/OfflineBiddingAPI/V1/DeviceInfo");
        JsonArray pragati = requests("mobile-gw.example", "PostDISPFCMToken");
        JsonArray lamp = requests("lamp-service.example", "/api/noticeboard/fcm_update");
        assertEquals(1, manthan.size());
        assertEquals(1, pragati.size());
        assertEquals(1, lamp.size());
        assertEquals(token, sent(manthan, "gcmkey"));
        assertEquals("PD1001", sent(manthan, "deviceid"));
        assertEquals(token, sent(pragati, "FCMToken"));
        assertEquals(token, sent(lamp, "fcm_key"));
        assertEquals("9876543210", sent(lamp, "mobile_number"));
    }

    @Test
    public void manthanIsNotSentTheTokenAgain() {
        register();
        register();
        // After two runs the two endpoints whose flags were reset have two requests each, while
        // DeviceInfo still has one.
        assertEquals(2, requests("lamp-service.example", "fcm_update").size());
        assertEquals(2, requests("mobile-gw.example", "PostDISPFCMToken").size());
        assertEquals(1, requests("mobile-gw.example", "DeviceInfo").size());
    }
}
