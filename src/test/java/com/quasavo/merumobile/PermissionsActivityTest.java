/*
 * Checks that a request for an OTP waits for the draw-over-apps permission. While it is denied,
 * the login opens PermissionsActivity for a result and sends no GenerateOTP, and the gate's button
 * leads to the overlay settings. Once the setting is on and the settings screen returns, the gate
 * finishes and the next click shows the OTP field. Both activity results are handed back by hand
 * with receiveResult.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

public class PermissionsActivityTest extends AppTest {

    @Test
    public void loginWaitsForOverlayPermission() throws Exception {
        setUpDevice();
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = next();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText("9876543210");
        login.findViewById(R.id.btn_generate_otp).performClick();
        // Instead of asking for an OTP, the click opens the gate for a result.
        Intent gate = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(gate.getBooleanExtra("overlay_permission_granted", false));
        assertTrue(requests("mobile-gw.example", "GenerateOTP").isEmpty());
        Activity permissions = Robolectric.buildActivity(PermissionsActivity.class, gate).setup().get();
        Button allow = permissions.findViewById(R.id.btn_allow_permissions);
        assertEquals("Open Setting", allow.getText().toString());
        allow.performClick();
        Intent settings = shadowOf(permissions).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Granted in the settings: the gate lets the login go on.
        ShadowSettings.setCanDrawOverlays(true);
        // The gate finishes even on RESULT_CANCELED, so it goes by the permission itself, not by
        // the settings screen's result code.
        shadowOf(permissions).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(permissions.isFinishing());
        // The gate's own result code goes back to the login, which then lets the second click
        // through to GenerateOTP.
        shadowOf(login).receiveResult(gate, shadowOf(permissions).getResultCode(), null);
        login.findViewById(R.id.btn_generate_otp).performClick();
        await(() -> login.findViewById(R.id.otp_container).isShown());
    }
}
