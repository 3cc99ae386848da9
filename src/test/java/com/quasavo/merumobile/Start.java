package com.quasavo.merumobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start command (README, "Start"): mvn -q test -Dtest=Start [-Dmobile=NUMBER]. Starts the
 * app as its host does, under Robolectric with the stand-in servers: the manifest's launcher
 * activity, then each activity the app starts, printing what each screen shows. With a mobile
 * number it logs in (OTP from the stand-in's SMS), picks the first cab and skips self-QC;
 * otherwise it stops at the first screen that waits for input. Left out of `mvn test` (pom.xml).
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = setUpDevice();
        String mobile = System.getProperty("mobile", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null intent means the last screen started nothing within the wait and typed nothing,
        // and the run ends there.
        while (intent != null) {
            // An intent without a component, such as an implicit one, names no activity of the
            // app, so the run stops instead of building one.
            if (intent.getComponent() == null) {
                System.out.println("== leaves the app: " + intent);
                return;
            }
            // The screen is built with the very intent that started it, so its extras reach it as
            // they would on a device.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = settle(app);
            show(screen);
            // Input is typed only when the screen started nothing on its own and a mobile number
            // was given. type() returns false on other screens, which ends the loop.
            if (intent == null && !mobile.isEmpty() && type(screen, mobile)) {
                intent = settle(app);
            }
        }
    }

    /** The next activity the app starts within a few seconds, or null when it waits. */
    private static Intent settle(Application app) throws InterruptedException {
        // The limit is 4 s of wall-clock time, about 200 rounds of 20 ms each.
        long end = System.currentTimeMillis() + 4000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            // Idling runs posted main-thread work in virtual time, while the sleep lets work on
            // other threads progress in real time. Both must happen before the app starts its next
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** What a user types or taps on the screens that wait for one. */
    private static boolean type(Activity screen, String mobile) throws Exception {
        if (screen instanceof MobileAuthenticationActivity) {
            ((EditText) screen.findViewById(R.id.etMobileNumber)).setText(mobile);
            screen.findViewById(R.id.btn_generate_otp).performClick();
            // The OTP field is filled only once its container shows, after the request for a code
            // is answered.
            await(() -> screen.findViewById(R.id.otp_container).isShown());
            ((EditText) screen.findViewById(R.id.etOTP)).setText(sms(mobile));
            // Prints the screen with the OTP filled in, before verification moves on.
            show(screen);
            screen.findViewById(R.id.btn_verify_otp).performClick();
        } else if (screen instanceof CabSelectionActivity && screen.findViewById(R.id.item_cab_selection_item_view) != null) {
            screen.findViewById(R.id.item_cab_selection_item_view).performClick();
            screen.findViewById(R.id.cab_selection_bt_submit_btn).performClick();
        } else if (screen instanceof SelfQCActivity) {
            screen.findViewById(R.id.skip).performClick();
        } else {
            return false;
        }
        return true;
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        texts(screen.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only the live dialogs of this screen are printed. Dialogs of earlier or finishing
            // screens stay in the shadow's list.
            if (dialog.isShowing() && dialog.getOwnerActivity() == screen && !screen.isFinishing()) {
                System.out.println("   (dialog)");
                texts(dialog.getWindow().getDecorView());
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a view is skipped.
        if (toast != null && toast.getView() != null) {
            System.out.println("   (toast)");
            texts(toast.getView());
        }
        // Cleared so the next screen does not print this toast again.
        ShadowToast.reset();
    }

    /** The texts of the shown text views of a view tree, an empty field by its hint. */
    private static void texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field shows as its hint in brackets. Newlines are flattened so each view
            // prints on one line.
            String shown = text.getText().length() > 0 ? text.getText().toString().trim()
                    : text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("   " + shown.replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
