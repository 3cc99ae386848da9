package com.quasavo.merumobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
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

    /** Each test starts the app anew, as a new process would: the named Firebase app goes with it. */
    @After
    public void forgetFirebaseApps() {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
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
