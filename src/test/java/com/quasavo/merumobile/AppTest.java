package com.quasavo.merumobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.app.JobIntentService;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
}
