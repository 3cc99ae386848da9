package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class HomeTest extends AppTest {

    @Test
    public void homeOpensAfterLoginWithItsServicesAndTheDriverDrawer() throws Exception {
        BaseActivity home = loginToHome();

        Map<String, Intent> started = new HashMap<>();
        for (Intent s; (s = shadowOf(home.getApplication()).getNextStartedService()) != null; )
            started.put(s.getComponent().getClassName(), s);
        assertTrue(started.containsKey(TollAutomationService.class.getName()));
        assertTrue(started.containsKey(KeepRunningApp.class.getName()));
        assertFalse(started.get(LocationUpdateService.class.getName()).getBooleanExtra("isNeedToShowFloatingWindow", true));

        // Driver 5001 gets the driver drawer; the car's upcoming booking shows as its badge.
        drawerRow(home, "Learning Academy");
        drawerRow(home, "Attach Car");
        await(() -> "1".equals(((TextView) drawerRow(home, "Upcoming trips").findViewById(R.id.txt_doc_count)).getText().toString()));
        assertEquals("5001", home.getSharedPreferences("SplashService", 0).getString("previousLoggedInDriverId", ""));
    }
}
