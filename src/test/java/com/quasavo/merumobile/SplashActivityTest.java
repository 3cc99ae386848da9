/*
 * Checks where the splash sends the user: a device never set up goes to the mobile login, while
 * one that has logged in passes on to the cab choice when the splash starts again.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void unregisteredDeviceGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MobileAuthenticationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredDevicePassesOn() throws Exception {
        setUpDevice();
        login("9876543210", true);
        next();
        assertEquals(CabSelectionActivity.class, next().getClass());
        // The app started again: the device is authorised and goes on to the cab choice.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(CabSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // requests counts every authorisation request made since login, not only the restart's,
        // hence two.
        assertEquals(2, requests("mobile-gw.example", "AuthorizeDevice").size());
    }
}
