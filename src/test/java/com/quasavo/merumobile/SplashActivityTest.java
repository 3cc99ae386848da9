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
}
