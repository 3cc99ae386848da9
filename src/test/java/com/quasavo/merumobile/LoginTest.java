/*
 * Walks the login from the splash through the OTP to the screen each account type lands on, and
 * through its refusals: a wrong OTP, a session expired on the profile call and a forced update.
 * Accounts are told apart only by mobile number. deviceRegistered in LoginCredentials prefs is the
 * marker several tests check; it becomes "1" only after a registered driver's full login. alert()
 * finds the latest dialog on screen with a given message.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavo.merumobile.dob.DocumentStatusActivity;
import com.quasavo.merumobile.dob.SearchOwnedCabActivity;
import com.quasavo.merumobile.dob.WelcomeActivity;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * The registered driver whose car list holds MH01AB1234.
     */
    private static final String DRIVER = "9876543210";

    @Test
    public void registeredDriverReachesCabChoice() throws Exception {
        Application app = setUpDevice();
        // The second argument chooses a right or a wrong OTP; wrongOtpIsRefused passes false.
        login(DRIVER, true);
        assertEquals(SplashActivity.class, next().getClass());
        Activity cabs = next();
        assertEquals(CabSelectionActivity.class, cabs.getClass());
        await(() -> cabs.findViewById(R.id.item_cab_selection_cab_no) != null);
        assertEquals("MH01AB1234", ((TextView) cabs.findViewById(R.id.item_cab_selection_cab_no)).getText().toString());
        assertEquals("1", SharedPrefUtils.getStringValue("LoginCredentials", "deviceRegistered"));
        // Some alarm must be scheduled once the device is registered; which one is not checked.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void unsignedAgreementIsSignedByThePartnersOtp() throws Exception {
        setUpDevice();
        login("9876500005", true);
        Activity agreement = next();
        assertEquals(AgreementActivity.class, agreement.getClass());
        // Waits until both the verify button and a toast have appeared, so the agreement screen
        // has loaded before it is filled in.
        await(() -> agreement.findViewById(R.id.btnVerifyOTP) != null && ShadowToast.getLatestToast() != null);
        ((CheckBox) agreement.findViewById(R.id.cbAgreement)).setChecked(true);
        ((EditText) agreement.findViewById(R.id.etOtpAgreement)).setText(sms("9876500006"));
        // The OTP typed above is the one sent to 9876500006, a number other than the one that
        // logged in.
        agreement.findViewById(R.id.btnVerifyOTP).performClick();
        assertEquals(SplashActivity.class, next().getClass());
        assertEquals(CabSelectionActivity.class, next().getClass());
    }

    @Test
    public void otherUserTypesGoToTheirOnboardingScreens() throws Exception {
        setUpDevice();
        // Each number is paired with the onboarding screen its account type opens. nextStarted
        // removes the start it returns, so each login is checked against its own screen.
        Object[][] screens = {{"9876500003", WelcomeActivity.class}, {"9876500004", DocumentStatusActivity.class},
                {"9876500002", SearchOwnedCabActivity.class}};
        for (Object[] screen : screens) {
            login((String) screen[0], true);
            assertEquals(((Class<?>) screen[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // None of these account types marks the device as registered.
        assertNotEquals("1", SharedPrefUtils.getStringValue("LoginCredentials", "deviceRegistered"));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        Application app = setUpDevice();
        Activity login = login(DRIVER, false);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid OTP. Please enter the OTP sent to your mobile.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The OTP field stays on screen so the driver can try again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.otp_container).getVisibility());
        assertNotEquals("1", SharedPrefUtils.getStringValue("LoginCredentials", "deviceRegistered"));
    }

    @Test
    public void sessionRefusedOnProfileDeregisters() throws Exception {
        setUpDevice();
        login(DRIVER, true);
        // The OTP is verified; the session ends before the app asks for the profile.
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until the OTP check has been sent, so the expiry set next affects
        // the profile request and not the OTP one.
        while (requests("mobile-gw.example", "PostDISPVerifyOTP").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Ends this number's session on the test server, so the profile request that follows is
        // refused.
        standIn("expire?mobile=" + DRIVER);
        await(() -> alert("Your session has expired. Please login again.") != null);
        alert("Your session has expired. Please login again.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert deregisters the device, setting deviceRegistered to "0", and
        // returns to mobile authentication.
        assertEquals("0", SharedPrefUtils.getStringValue("LoginCredentials", "deviceRegistered"));
        assertEquals(MobileAuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateStaysForced() throws Exception {
        Application app = setUpDevice();
        // An installed version below the minimum release.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        login(DRIVER, true);
        await(() -> alert("Please update the app to continue.") != null);
        AlertDialog update = alert("Please update the app to continue.");
        // With no negative button the update cannot be put off.
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Nothing else opens while the dialog shows.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The app started again asks again, and still goes nowhere but to the store.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for a new dialog from the second start, not the one already on screen.
        await(() -> alert("Please update the app to continue.") != update && alert("Please update the app to continue.") != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        alert("Please update the app to continue.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The positive button leads only to this package's store page.
        assertEquals("market://details?id=com.quasavo.merumobile", store.getDataString());
    }

    /** The alert on screen with this message, or null. */
    private static AlertDialog alert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog holds its message with a newline before and after, so the message is wrapped
        // the same way before comparing; a dialog that is no longer showing counts as none.
        return alert != null && alert.isShowing() && ("\n" + message + "\n").equals(String.valueOf(shadowOf(alert).getMessage())) ? alert : null;
    }
}
