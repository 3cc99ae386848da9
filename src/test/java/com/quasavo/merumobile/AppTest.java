package com.quasavo.merumobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

    /** A device has its ANDROID_ID (the hardware id the servers know it by); Robolectric's has none. */
    @Before
    public void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
    }

    /**
     * Firebase's apps and JobIntentService's work enqueuers (each holding its JobScheduler) are kept
     * in statics, which outlive the test's application: each test's app makes its own.
     */
    @After
    public void clearLibraryStatics() {
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /** The requests the stand-in received for host whose path contains path (see StandIn). */
    protected static JsonArray requests(String host, String path) {
        try {
            URL url = new URL("https://standin.example/requests?host=" + host + "&path=" + URLEncoder.encode(path, "UTF-8"));
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonArray();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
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

    /**
     * Logs the driver 9876543210 in as the app does (OTP login, splash, cab choice) with the
     * device's gates open and today's self-QC of the car done, and returns the home it reaches.
     */
    protected static BaseActivity loginToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        app.getSharedPreferences("SplashService", 0).edit()
                .putString("CAR_QC_UPLOADED_CAB", "{\"MH01AB1234\":\"" + System.currentTimeMillis() + "\"}").commit();

        MobileAuthenticationActivity login = Robolectric.buildActivity(MobileAuthenticationActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText("9876543210");
        login.findViewById(R.id.btn_generate_otp).performClick();
        await(() -> login.findViewById(R.id.mobile_no_container).getVisibility() == View.GONE);
        try (java.io.InputStream sms = new URL("https://standin.example/sms?to=9876543210").openStream()) {
            String otp = JsonParser.parseReader(new InputStreamReader(sms, StandardCharsets.UTF_8)).getAsJsonObject().get("otp").getAsString();
            ((EditText) login.findViewById(R.id.etOTP)).setText(otp);
        }
        login.findViewById(R.id.btn_verify_otp).performClick();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, next(login)).setup().get();
        Activity cabs = Robolectric.buildActivity(CabSelectionActivity.class, next(splash)).setup().get();
        RecyclerView list = cabs.findViewById(R.id.cab_selection_rv_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewWithTag(0).performClick();
        cabs.findViewById(R.id.cab_selection_bt_submit_btn).performClick();
        return Robolectric.buildActivity(BaseActivity.class, next(cabs)).setup().get();
    }

    /** The next activity the given one starts, waiting (and letting delayed posts run) until it does. */
    protected static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the home's drawer and taps the row with the given label, as a finger would. */
    protected static void tapDrawerItem(BaseActivity home, String label) {
        home.findViewById(R.id.imgMenu).performClick();
        View row = drawerRow(home, label);
        RecyclerView drawer = home.findViewById(R.id.drawer_recycler_view);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The drawer row showing the given label, laid out. */
    protected static View drawerRow(BaseActivity home, String label) {
        RecyclerView drawer = home.findViewById(R.id.drawer_recycler_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.txt_drawer_label)).getText().toString())) return row;
        }
        throw new AssertionError("no drawer row " + label);
    }
}
