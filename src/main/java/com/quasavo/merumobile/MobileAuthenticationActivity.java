/*
 * Signs a user in by phone number and one-time code: the user enters a ten-digit number with a
 * country prefix, requests a code, then types the code for the server to check. Every button press
 * and every resume first runs isAnyPermissionMissing. It checks, in order, five runtime
 * permissions, storage access below Android 13, drawing over other apps and a battery-optimization
 * exemption, and only then runs the requested step. Results from permission dialogs and settings
 * screens come back through onRequestPermissionsResult and onActivityResult, which continue the
 * same chain. A verified code routes by user type to another screen or registers the device:
 * getDeviceProfile caches the profile to a file, and checkVersion reads it back before choosing
 * the agreement or splash screen. The callbacks share state through the fields strMyCC,
 * strMobileNumber and strOTP, the countdown timer and counter, and prefAuth.
 */
package com.quasavo.merumobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.custom.ShowToast;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.KeyValue;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.dob.DocumentStatusActivity;
import com.quasavo.merumobile.dob.SearchOwnedCabActivity;
import com.quasavo.merumobile.dob.WelcomeActivity;
import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One layout holds both panels, the number panel and the code panel, and the activity swaps
 * between them by toggling their visibility rather than by starting new screens.
 */
public class MobileAuthenticationActivity extends Activity {

    private static final String TAG = "MobileAuthenticationActivity";

    /**
     * Armed by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is true exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private View viewMobileNoContainer, viewOtpContainer;
    private TextView txtResendOTP, txtEditMobileNo, txtMobileNumber, txtPleaseWait;
    private Button btnGenerateOtp, btnVerifyOtp;
    private LinearLayout llMobileNumber, llOTP, llResendOtpContainer, llTitleMsg;
    private EditText etMobileNumber, etOTP, etCountryCodeValue;
    private ImageView imgEditMobileNo, imgBackButton, ivLogin;
    private ShowToast ObjToast;

    /**
     * Request codes that route results back here: the READ_PHONE_STATE code covers the
     * five-permission request, the BELOW13 code the two storage permissions, and the BATTERY code
     * the exemption screen. They must stay distinct from each other and from 1233 and the overlay
     * code, because the result handlers branch on them.
     */
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 6666, MY_PERMISSIONS_REQUEST_READ_PHONE_BELOW13 = 6668, MY_PERMISSIONS_REQUEST_BATTERY_OPTIMIZATION = 6667;
    /**
     * Cached exemption state. Once true it stays true for the activity's life, because
     * isIgnoringBatteryOptimizations stops querying and every fallback path also forces it true.
     */
    private boolean ignoringOptimizations = false;
    /**
     * Request code for the system overlay settings screen, opened from onRequestPermissionsResult
     * and matched in onActivityResult.
     */
    private static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * Index of the preselected entry in the CountryCode picker: 0 for the (IN)+91 entry, 1 for the
     * (NP)+977 entry.
     */
    int cc;
    /**
     * Set only after a number passes validation in isAnyPermissionMissing(1). Verify and
     * resend both reuse these fields, so they must be filled before either runs.
     */
    String strMyCC, strMobileNumber, strOTP;
    /**
     * Holds the MyPref store with the AuthFlag stamp. getDeviceProfile assigns it and
     * checkVersion's callback reads it, so checkVersion must only run after that assignment.
     */
    private SharedPreferences prefAuth;

    /**
     * Binds the two panels, underlines the Edit and Resend labels, chooses the default country
     * prefix from the network and wires four click listeners. No network or permission work starts
     * here; onResume runs the permission chain right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meru_mobile_authentication_activity);

        viewMobileNoContainer = findViewById(R.id.mobile_no_container);

        viewOtpContainer = findViewById(R.id.otp_container);
        // The resend link lives inside this container, which OTPTimer hides during the countdown
        // and shows again at zero.
        llResendOtpContainer = viewOtpContainer.findViewById(R.id.ll_resend_otp_container);

        btnGenerateOtp = viewMobileNoContainer.findViewById(R.id.btn_generate_otp);
        btnVerifyOtp = viewOtpContainer.findViewById(R.id.btn_verify_otp);

        //Edit Mobile No
        txtEditMobileNo = viewOtpContainer.findViewById(R.id.txt_edit_mobile_no);
        txtMobileNumber = viewOtpContainer.findViewById(R.id.txtMobileNumber);
        txtResendOTP = viewOtpContainer.findViewById(R.id.txtResendOTP);

        //Edit text
        etMobileNumber = viewMobileNoContainer.findViewById(R.id.etMobileNumber);
        etOTP = viewOtpContainer.findViewById(R.id.etOTP);
        etCountryCodeValue = viewMobileNoContainer.findViewById(R.id.etCountryCodeValue);

        txtPleaseWait = viewOtpContainer.findViewById(R.id.txtPleaseWait);
        ivLogin = findViewById(R.id.ivLogin);

        //Underline the edit label
        SpannableString spanString = new SpannableString(getString(R.string.label_edit));
        // The span covers the label from index 0 to its length, so the whole text is underlined.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        txtEditMobileNo.setText(spanString);

        //Underline the resend code label
        SpannableString spanString2 = new SpannableString(getString(R.string.label_resend_code));
        spanString2.setSpan(new UnderlineSpan(), 0, spanString2.length(), 0);
        txtResendOTP.setText(spanString2);


        ObjToast = new ShowToast(MobileAuthenticationActivity.this);

        // getNetworkCountryIso gives the ISO country code of the registered network. Any country
        // other than np, or no registered network, selects the +91 default.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();
        if (countryCodeValue.equalsIgnoreCase("np")) {
            cc = 1;
            // The label text is matched back in isAnyPermissionMissing to choose "977". This
            // text and that comparison must change together.
            etCountryCodeValue.setText("(NP)+977");
        } else {
            cc = 0;
            etCountryCodeValue.setText("+91");
        }

        // Generate and Verify both go through the permission chain with their step number, so
        // neither request is sent until every gate has passed.
        btnGenerateOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAnyPermissionMissing(1);
            }
        });

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAnyPermissionMissing(2);
            }
        });

        txtResendOTP.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The check reads the number box, but the request
                                                // below reuses strMyCC and strMobileNumber stored by
                                                // the last Generate step. Setting resendOTPFlag
                                                // tells the 400 handler in gernrateOTP to restart
                                                // the countdown.
                                                if (mobileNumberValidator(etMobileNumber.getText().toString())) {
                                                    resendOTPFlag = 1;
                                                    gernrateOTP(strMyCC, strMobileNumber);
                                                } else {
                                                    etMobileNumber.setError("Please enter valid Mobile number");
                                                }
                                            }
                                        }

        );

        txtEditMobileNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to number entry clears the typed code and restores the first login
                // image, the reverse of what gernrateOTP does on success.
                viewOtpContainer.setVisibility(View.GONE);
                etOTP.setText("");
                viewMobileNoContainer.setVisibility(View.VISIBLE);
                ivLogin.setImageResource(R.drawable.login1);
                requestFocus(etMobileNumber);
            }
        });
    }

    /**
     * Gate chain run before any action: runtime permissions, then storage below Android 13, then
     * overlay, then battery exemption, then the step itself (1 sends a code, 2 verifies, 0 does
     * nothing). Each unmet gate opens a prompt and returns, and the prompt's result continues the
     * chain without the step number, so the pending step is dropped. Example: tapping Generate
     * without overlay access opens PermissionsActivity; on return the chain runs with 0 and sends
     * nothing until the user taps again.
     */
    private void isAnyPermissionMissing(int value) {
        int resultCamera, resultCoarse, resultFine, resultCall, resultPhone;
        resultPhone = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        resultCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        resultFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        resultCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        // If any one of the five is missing, all five are requested again in one dialog; Android
        // answers already granted ones without prompting for them.
        if (resultPhone != PackageManager.PERMISSION_GRANTED || resultCamera != PackageManager.PERMISSION_GRANTED || resultCoarse != PackageManager.PERMISSION_GRANTED || resultFine != PackageManager.PERMISSION_GRANTED || resultCall != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            int resultReadStorage, resultWriteStorage;
            resultReadStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            resultWriteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // From Android 13 storage is not checked at all; below it both read and write must be
            // granted before the overlay gate is reached.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) || (resultReadStorage == PackageManager.PERMISSION_GRANTED && resultWriteStorage == PackageManager.PERMISSION_GRANTED)) {
                // When the overlay is not allowed, this branch sends the user to
                // PermissionsActivity to grant it.
                if (isOverlayPermissionDenied()) {
                    Intent permissionActivity = new Intent(MobileAuthenticationActivity.this, PermissionsActivity.class);
                    permissionActivity.putExtra("permission_btn_label", "Open Setting");
                    permissionActivity.putExtra("overlay_permission_granted", true);
                    startActivityForResult(permissionActivity, 1233);
                } else {

                    // isIgnoringBatteryOptimizations caches a true answer, so after the first pass
                    // this check makes no system call.
                    if (!isIgnoringBatteryOptimizations()) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            startActivityForResult(intent, MY_PERMISSIONS_REQUEST_BATTERY_OPTIMIZATION);
                        } catch (Exception e) {
                            // If no activity handles the exemption request, this path treats the
                            // exemption as granted, persists that choice and reruns the chain with
                            // 0, so the user is not held at this gate.
                            e.printStackTrace();
                            ignoringOptimizations = true;
                            setTheBatteryOptimizationIgnoreFlag(true);
                            isAnyPermissionMissing(0);
                        }
                    } else {

                        // Reached only once every gate passes. Value 0, used by every re-entry,
                        // matches no case and does nothing.
                        switch (value) {
                            case 1:
                                // When StringUtils.isTimeAutomatic returns false, the blocking
                                // time-settings dialog appears instead of a request.
                                if (StringUtils.isTimeAutomatic(this)) {
                                    strMobileNumber = etMobileNumber.getText().toString();

                                    if (mobileNumberValidator(strMobileNumber)) {
                                        // Only a label equal to (NP)+977, ignoring case, maps to
                                        // 977; any other text, including the +91 default set in
                                        // onCreate, maps to 91.
                                        if (etCountryCodeValue.getText().toString().equalsIgnoreCase("(NP)+977")) {
                                            strMyCC = "977";
                                        } else {
                                            strMyCC = "91";
                                        }
                                        gernrateOTP(strMyCC, strMobileNumber);
                                    } else {
                                        ObjToast.showToast("Please enter valid mobile number");
                                    }
                                } else {
                                    automaticTime();
                                }
                                break;

                            case 2:
                                // strOTP is stored before validateOTP runs, because that method
                                // reads the field rather than a parameter. verifyOTP then sends it
                                // with the strMyCC and strMobileNumber kept from the Generate
                                // step.
                                strOTP = etOTP.getText().toString();
                                if (validateOTP()) {
                                    verifyOTP(strMyCC, strMobileNumber);
                                }
                                break;
                        }
                    }
                }
            } else {
                // The result of this storage request is handled under
                // MY_PERMISSIONS_REQUEST_READ_PHONE_BELOW13 in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_BELOW13);
            }
        }
    }

    /**
     * Reports whether drawing over other apps is still not allowed. Before Android M no runtime
     * grant exists for it, so the method returns false there. canDrawOverlays is called twice,
     * once for the log line and once for the result.
     */
    private boolean isOverlayPermissionDenied() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.error(TAG, "OVERLAY PERMISSION CHECK SPLASHSCREEN :- " + !Settings.canDrawOverlays(this));
            return !Settings.canDrawOverlays(this);
        }
        return false;
    }

    /**
     * Returns true when the app is exempt from battery optimization. Once ignoringOptimizations is
     * true, the system is not queried again.
     * Below Android M the gate is always treated as passed.
     */
    private boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ignoringOptimizations) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager leaves the flag false, so the method returns false and the
            // exemption is requested.
            if (pm != null)
                ignoringOptimizations = pm.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName());
        } else {
            ignoringOptimizations = true;
        }
        return ignoringOptimizations;
    }

    /**
     * Shown when step 1 finds the time is not set automatically. The global flag is 1 while the
     * dialog is up and 0 once the user taps. The dialog has only one button and cannot be
     * dismissed, so the only way out is to the date settings, which also closes this activity.
     */
    public void automaticTime() {
        AppConstants.IS_AUTOMCATIC_TIME_ALERT_SHOWN = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Time Setting Not Automatic");
        builder.setCancelable(false);
        builder.setMessage("We have detected that the Automatic Time and Timezone settings are not enabled on your phone. For proper functioning of the app please enable these settings.");
        builder.setCancelable(false);
        builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                AppConstants.IS_AUTOMCATIC_TIME_ALERT_SHOWN = 0;
                // finish() follows the launch at once, and onActivityResult has no branch for
                // request 1000, so nothing here reacts to the user's return from date settings.
                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 1000);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        // Skips showing the dialog when the activity is already closing.
        if (!isFinishing()) {
            alert.show();
        }
    }


    /**
     * Single-choice country picker. The current label picks the checked entry: exactly (IN)+91
     * checks index 0, and any other text checks index 1. Choosing an entry writes its text into
     * the label, which isAnyPermissionMissing later maps to a prefix.
     */
    public void CountryCode() {
        final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setTitle("Select a country code");

        if (etCountryCodeValue.getText().toString().equalsIgnoreCase("(IN)+91")) {
            cc = 0;
        } else {
            cc = 1;
        }

        final CharSequence[] array = {"(IN)+91", "(NP)+977"};
        alt_bld.setSingleChoiceItems(array, cc, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String value = array[item].toString();
                etCountryCodeValue.setText(value);
                dialog.cancel();
            }
        });

        AlertDialog alert = alt_bld.create();
        // Show alert
        alert.show();
    }

    /**
     * Any running countdown is stopped first. With strSwitchFlag "1" one press exits. Otherwise
     * the first press shows a toast and arms the flag, and a second press within 2000 ms finishes
     * the task's activities and ends the process.
     */
    @Override
    public void onBackPressed() {

        if (timer != null)
            timer.cancel();

        if (strSwitchFlag.equals("1")) {
            finishAffinity();
            System.exit(0);
        } else {
            if (this.doubleBackToExitPressedOnce) {
                finishAffinity();
                System.exit(0);
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // new Handler() binds to the current thread's looper, the main thread here, so the
            // reset runs on the UI thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Reads strOTP, which step 2 sets just before calling. Empty input, or anything shorter than
     * four characters, fails with a toast and moves focus to the code box. Four or more characters
     * pass, with no upper limit and no digit check. Example: "123" fails; "1234" and "123456"
     * pass.
     */
    private boolean validateOTP() {
        if (TextUtils.isEmpty(strOTP)) {
            ObjToast.showToast("OTP should not be empty");
            requestFocus(etOTP);
            return false;
        }

        if (strOTP.length() >= 4 && strOTP.length() >= 0) {
            return true;
        } else {
            ObjToast.showToast("Enter valid OTP");
            requestFocus(etOTP);
            return false;
        }
    }

    /**
     * Accepts exactly ten digits whose first digit is 1 to 9. Example: ten digits starting with 9
     * pass; ten digits starting with 0, or nine or eleven digits, fail. The country prefix is not
     * part of the input. The method is static, so it needs no instance.
     */
    public static boolean mobileNumberValidator(String value) {
        Pattern pattern = Pattern.compile("^[1-9][0-9]{9}$");
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * Only when the view takes focus is the soft keyboard forced visible for this window; a view
     * that refuses focus leaves the input mode unchanged.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Same focus test as requestFocus, but forces the soft keyboard hidden instead.
     */
    public void goneFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Seconds left in the resend countdown; only OTPTimer and its ticks write it.
     */
    int counter = 0;
    /**
     * The Resend link sets this to 1 and nothing here resets it, so after one resend every later
     * 400 reply restarts the countdown.
     */
    int resendOTPFlag = 0;
    /**
     * Back-press mode: "1" exits on the first press, and any other value needs two presses.
     */
    String strSwitchFlag = "0";
    /**
     * The current countdown Timer. OTPTimer replaces it and onBackPressed cancels it.
     */
    Timer timer;

    /**
     * Runs after a registering verification (userType 3, or the OK on a 201 reply). On a valid
     * profile it stores cab and city values, sets the alarm, starts token registration and caches
     * the profile to a file. It then uses the AuthFlag stamp to choose between going on directly
     * and a version check. A 409 or 401 clears the registered flag and restarts this screen.
     */
    private void getDeviceProfile() {
        if (NetworkUtility.isNetworkConnectionAvailable(MobileAuthenticationActivity.this)) {
            new CommonBL(MobileAuthenticationActivity.this).getDeviceProfile(MobileAuthenticationActivity.this, new ResponseListner() {
                @Override
                public void response(ResponseDO responseDO) {

                    // Sent on every reply before its code is checked, and limited to this app's
                    // package by setPackage.
                    Intent intent = new Intent("NEW_DRIVER_REGISTER");
                    intent.putExtra("isfromlock", false);
                    intent.setPackage("com.quasavo.merumobile");
                    sendBroadcast(intent);

                    if (responseDO.responseCode == 200) {
                        // A 200 whose data is not a DeviceProfileDO shows an alert whose button
                        // closes the screen.
                        if (responseDO.data != null && responseDO.data instanceof DeviceProfileDO) {
                            final DeviceProfileDO dpdo = (DeviceProfileDO) responseDO.data;

                            try {
                                // Copies iscmp from the SplashService store into the default
                                // preferences under isCmp.
                                SavePreferences("isCmp", SharedPrefUtils.getStringValue("SplashService", "iscmp"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only a profile statuscode of 200 goes on; any other value leaves the
                            // screen unchanged.
                            if (dpdo.statuscode == 200) {
                                try {
                                    fcmRegistration();
                                } catch (Exception e) {
                                    LogUtils.error("FCM Exception", e.toString());
                                }

                                // Stores CabNum from carnum and sets CabStatus to "3" before the
                                // alarm is set. A failure in this block skips the alarm but not
                                // the steps after it.
                                try {
                                    KeyValue key = new KeyValue();
                                    key.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                                    key.valueString = SharedPrefUtils.getStringValue("SplashService", "carnum");
                                    key.keyString = "CabNum";
                                    SharedPrefUtils.setValue("SplashService", key);

                                    KeyValue key1 = new KeyValue();
                                    key1.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                                    key1.valueString = "3";
                                    key1.keyString = "CabStatus";
                                    SharedPrefUtils.setValue("SplashService", key1);

                                    AR alarm = new AR();
                                    alarm.setAlarm(getApplicationContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Rewrites manthancityid under the same key in the same store; any
                                // failure is ignored.
                                try {
                                    KeyValue key = new KeyValue();
                                    key.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                                    key.valueString = SharedPrefUtils.getStringValue("SplashService", "manthancityid");
                                    key.keyString = "manthancityid";
                                    SharedPrefUtils.setValue("SplashService", key);
                                } catch (Exception e) {
                                }

                                // The profile is cached before the branch below, because
                                // checkVersion reads it back from that file rather than from dpdo.
                                serializeDeviceProfile(dpdo);
                                prefAuth = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                                // The string "null" is the default when AuthFlag was never stored,
                                // and it sends the flow straight to the delayed version check.
                                String authFlagValue = prefAuth.getString("AuthFlag", "null");

                                if (!authFlagValue.equals("null")) {
                                    // checkVersion writes AuthFlag as yyyyMMdd_HHmmss. Parsing it
                                    // with yyyyMMdd reads only the first eight digits and ignores
                                    // the rest, so both dates become whole days. The millisecond
                                    // gap divided by 86,400,000 then gives whole days: a stamp
                                    // from today gives 0, and one from yesterday gives 86,400,000
                                    // / 86,400,000 = 1.
                                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                                    Calendar calendar = Calendar.getInstance();
                                    final String newDate = formatter.format(calendar.getTime());
                                    try {
                                        long diffDays;
                                        final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                                        Date date = formatter1.parse(authFlagValue);
                                        Date myTodayDate = formatter1.parse(newDate);
                                        long diffTime = myTodayDate.getTime() - date.getTime();
                                        diffDays = (int) (diffTime / (1000 * 60 * 60 * 24));

                                        // Already checked today: skip checkVersion and go straight
                                        // to the agreement or splash screen. Otherwise the check
                                        // runs after a 1000 ms delay.
                                        if (diffDays < 1) {

                                            // isagreement 0 opens the agreement screen with the
                                            // first spList entry, so spList must hold at least one
                                            // item.
                                            if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "isagreement")) == 0) {
                                                String spContactNo = dpdo.spList.get(0).contactno;
                                                String spId = dpdo.spList.get(0).id;
                                                CallAgreement(spContactNo, spId);
                                            } else {
                                                try {
                                                    getLocation();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkVersion();
                                                }
                                            }, 1000);
                                        }
                                    } catch (Exception e) {
                                        // A parse failure is swallowed, and no next screen is
                                        // started.
                                        e.getStackTrace();
                                    }
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkVersion();
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            showAlert("Please contact to our Meru IT Team.");
                        }
                    } else if (responseDO.responseCode == 409 || responseDO.responseCode == 401) {
                        // A 409 or 401 profile reply marks the device as not registered, then
                        // relaunches this screen fresh and closes the current instance.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
                        builder.setMessage("\n" + responseDO.responseMsg + "\n");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "0", SharedPrefUtils.DATA_TYPE_STRING);
                                Intent i = new Intent(MobileAuthenticationActivity.this, MobileAuthenticationActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }
                }
            });
        } else {
            showAlert("Oops! Check your internet connection.");
        }
    }

    /**
     * Replaces cacheDir/deviceProfile.txt with a Java serialization of the profile, which needs
     * DeviceProfileDO to implement Serializable. Any failure is printed and swallowed, so the
     * caller is not told.
     */
    public void serializeDeviceProfile(DeviceProfileDO dpdo) {

        try {
            FileOutputStream fos = null;
            File cacheDir = getApplicationContext().getCacheDir();
            File file = new File(cacheDir.getAbsolutePath() + "/deviceProfile.txt");
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(cacheDir.getAbsolutePath() + "/deviceProfile.txt");

            // Closing the ObjectOutputStream also closes fos, which flushes the bytes to the file.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(dpdo);
            oos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads back what serializeDeviceProfile wrote. Returns null when the cache directory or the
     * file is absent, or on a read or class error; callers get no other signal.
     */
    public DeviceProfileDO deserializeDeviceProfile() {
        FileInputStream fis = null;
        DeviceProfileDO dpdo = null;
        try {
            File cacheDir = getApplicationContext().getCacheDir();

            if (cacheDir.exists() && new File(cacheDir.getAbsolutePath() + "/deviceProfile.txt").exists()) {
                fis = new FileInputStream(cacheDir.getAbsolutePath() + "/deviceProfile.txt");
                BufferedInputStream bis = new BufferedInputStream(fis);
                ObjectInputStream ois = new ObjectInputStream(bis);
                dpdo = (DeviceProfileDO) ois.readObject();
            }

        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return dpdo;
    }


    /**
     * Loads the cached profile first, because the agreement branches need its spList, then asks
     * the server about the app version for the stored deviceid. Codes 200, 0 and any unlisted code
     * stamp AuthFlag and continue. 201 offers update or continue, and 202 offers update only. Any
     * exception inside the reply handler is swallowed.
     */
    public void checkVersion() {
        if (NetworkUtility.isNetworkConnectionAvailable(MobileAuthenticationActivity.this)) {
            final DeviceProfileDO deviceProfileDO = deserializeDeviceProfile();

            new CommonBL(MobileAuthenticationActivity.this).CheckVersion(SharedPrefUtils.getStringValue("SplashService", "deviceid"), new ResponseListner() {
                @Override
                public void response(ResponseDO responseDO) {
                    try {
                        if (responseDO.responseCode != 0) {
                            // The code is compared as text, e.g. 200 becomes "200".
                            String responseCodeModified = String.valueOf(responseDO.responseCode);
                            LogUtils.error("responseDO.responseCodeM : ", "" + responseDO.responseCode);
                            if (responseCodeModified.equals("200")) {
                                // Stamps AuthFlag with date and time. getDeviceProfile later reads
                                // only the date part, so the next version check waits for the next
                                // calendar day.
                                SharedPreferences.Editor editor = prefAuth.edit();
                                SimpleDateFormat formatterReg = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                Calendar calendar = Calendar.getInstance();
                                String newDate = formatterReg.format(calendar.getTime());
                                editor.putString("AuthFlag", newDate.trim());
                                editor.commit();

                                if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "isagreement")) == 0) {
                                    String spContactNo = deviceProfileDO.spList.get(0).contactno;
                                    String spId = deviceProfileDO.spList.get(0).id;
                                    CallAgreement(spContactNo, spId);
                                } else {
                                    try {
                                        getLocation();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (responseCodeModified.equals("201")) {
                                // 201 is an optional update. The server supplies both button
                                // labels in txt1 and txt2. Declining continues as a 200 would but
                                // does not stamp AuthFlag, so the check runs again next time.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
                                builder.setMessage("\n" + responseDO.responseMsg + "\n");
                                builder.setCancelable(false);
                                builder.setPositiveButton(responseDO.txt1, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        updateApp();
                                    }
                                });

                                builder.setNegativeButton(responseDO.txt2, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "isagreement")) == 0) {
                                            String spContactNo = deviceProfileDO.spList.get(0).contactno;
                                            String spId = deviceProfileDO.spList.get(0).id;
                                            CallAgreement(spContactNo, spId);
                                        } else {
                                            try {
                                                getLocation();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setCancelable(false);
                                alert.setCanceledOnTouchOutside(false);
                                alert.show();
                            } else if (responseCodeModified.equals("202")) {
                                // 202 shows update as the only button, and the dialog cannot be
                                // dismissed, so the flow cannot go on from this screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
                                builder.setMessage("\n" + responseDO.responseMsg + "\n");
                                builder.setCancelable(false);
                                builder.setPositiveButton(responseDO.txt1, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        updateApp();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setCancelable(false);
                                alert.setCanceledOnTouchOutside(false);
                                alert.show();
                            } else {
                                // Any other nonzero code is handled exactly like 200.
                                SharedPreferences.Editor editor = prefAuth.edit();
                                SimpleDateFormat formatterReg = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                Calendar calendar = Calendar.getInstance();
                                String newDate = formatterReg.format(calendar.getTime());
                                editor.putString("AuthFlag", newDate.trim());
                                editor.commit();

                                if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "isagreement")) == 0) {
                                    String spContactNo = deviceProfileDO.spList.get(0).contactno;
                                    String spId = deviceProfileDO.spList.get(0).id;
                                    CallAgreement(spContactNo, spId);
                                } else {
                                    try {
                                        getLocation();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // A code of 0 follows the same path as 200.
                            SharedPreferences.Editor editor = prefAuth.edit();
                            SimpleDateFormat formatterReg = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            Calendar calendar = Calendar.getInstance();
                            String newDate = formatterReg.format(calendar.getTime());
                            editor.putString("AuthFlag", newDate.trim());
                            editor.commit();

                            if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "isagreement")) == 0) {
                                String spContactNo = deviceProfileDO.spList.get(0).contactno;
                                String spId = deviceProfileDO.spList.get(0).id;
                                CallAgreement(spContactNo, spId);
                            } else {
                                try {
                                    getLocation();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            showAlert("Please check your internet connection");
        }
    }

    /**
     * Opens the store listing through the market: scheme, and falls back to the web listing when
     * nothing handles that scheme. This activity finishes in both cases.
     */
    public void updateApp() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        finish();
    }

    /**
     * Blocking message with one button that closes this activity, so every error shown through it
     * ends the screen.
     */
    public void showAlert(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
        builder.setMessage("\n" + str + "\n");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        if (!alert.isShowing())
            alert.show();
    }

    /**
     * Starts a 30-second countdown before the resend row appears. The first tick fires 1000 ms
     * after scheduling, then one every 1000 ms; each tick moves to the UI thread and lowers
     * counter. Example: the text shows 30, then 29 down to 10, then 09 down to 01. The tick that
     * reaches 0 hides the text, shows the resend row and stops the timer.
     */
    public void OTPTimer() {
        // Any earlier countdown is cancelled before a new Timer replaces the field, so only one
        // timer decrements the counter.
        if (timer != null)
            timer.cancel();
        final Timer otpTimer = new Timer();
        timer = otpTimer;
        timer.purge();
        counter = 30;
        llResendOtpContainer.setVisibility(View.GONE);
        txtPleaseWait.setVisibility(View.VISIBLE);
        txtPleaseWait.setText("please wait till " + counter + " seconds");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick already posted by a replaced timer can still reach the UI thread
                        // after that timer is cancelled; comparing it with the current field drops
                        // it.
                        if (timer != otpTimer)
                            return;
                        counter--;
                        // Values 1 to 9 get a leading zero so the text keeps two digits, e.g.
                        // counter 7 shows 07.
                        if (counter >= 10) {
                            txtPleaseWait.setVisibility(View.VISIBLE);
                            txtPleaseWait.setText("please wait till " + counter + " seconds.");
                        } else if (counter > 0) {
                            txtPleaseWait.setVisibility(View.VISIBLE);
                            txtPleaseWait.setText("please wait till 0" + counter + " seconds.");
                        } else {
                            txtPleaseWait.setText("");
                            txtPleaseWait.setVisibility(View.GONE);
                            llResendOtpContainer.setVisibility(View.VISIBLE);
                            llResendOtpContainer.setVisibility(View.VISIBLE);
                            requestFocus(etOTP);
                            // Stops further ticks once zero is reached, so counter does not go
                            // below 0.
                            otpTimer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Sends the number to CommonBL.genrateOTP. With prefix 977 the server gets the prefix joined
     * to the number, e.g. "977" plus ten digits makes 13 characters; with 91 it gets the ten
     * digits alone. The parameters shadow the fields of the same names, which is why the label
     * below reads the field through this.
     */
    private void gernrateOTP(final String strMyCC, final String strMobileNumber) {
        if (NetworkUtility.isNetworkConnectionAvailable(MobileAuthenticationActivity.this)) {

            final String mesage;

            if (strMyCC.equalsIgnoreCase("977")) {
                mesage = strMyCC + strMobileNumber;
            } else {
                mesage = strMobileNumber;
            }

            new CommonBL(MobileAuthenticationActivity.this).genrateOTP(MobileAuthenticationActivity.this, mesage, new ResponseListner() {
                @Override
                public void response(ResponseDO responseDO) {
                    try {
                        // A code of 0 shows the retry alert, which closes the screen. A nonzero
                        // code with null data changes nothing.
                        if (responseDO.responseCode != 0) {
                            if (responseDO.data != null) {
                                // Reply data is cast to ServiceResponseDO. A different type
                                // throws, and the catch below leaves the screen as it was.
                                final ServiceResponseDO sResponseDO = (ServiceResponseDO) responseDO.data;

                                // Success switches to the code panel, labels it +prefix-number,
                                // hides the keyboard and starts the countdown.
                                if (responseDO.responseCode == 200) {
                                    viewOtpContainer.setVisibility(View.VISIBLE);
                                    ivLogin.setImageResource(R.drawable.login2);
                                    viewMobileNoContainer.setVisibility(View.GONE);
                                    txtMobileNumber.setText("+" + strMyCC + "-" + MobileAuthenticationActivity.this.strMobileNumber);
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(etOTP.getWindowToken(), 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    OTPTimer();

                                } else if (responseDO.responseCode == 409 || responseDO.responseCode == 401) {
                                    // 409 or 401 shows the server message. Its OK button only
                                    // shows a toast, and the number panel stays visible.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
                                    builder.setMessage("\n" + sResponseDO.message + "\n");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ObjToast.showToast("Enter valid number");
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setCanceledOnTouchOutside(false);
                                    alert.show();


                                } else if (responseDO.responseCode == 400) {
                                    // 400 shows the server message, and after OK the code panel
                                    // appears anyway, labelled with a fixed +91 prefix. The
                                    // countdown restarts only once a resend has happened.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
                                    builder.setMessage("\n" + sResponseDO.message + "\n");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            viewOtpContainer.setVisibility(View.VISIBLE);
                                            ivLogin.setImageResource(R.drawable.login2);
                                            viewMobileNoContainer.setVisibility(View.GONE);
                                            txtMobileNumber.setText("+91-" + MobileAuthenticationActivity.this.strMobileNumber);
                                            if (resendOTPFlag == 1) {
                                                OTPTimer();
                                            }
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.setCanceledOnTouchOutside(false);
                                    alert.show();
                                }
                            }
                        } else {
                            showAlert("Please try after some time");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showAlert("Please check your Internet connection");
        }
    }

    /**
     * Sends the number in the same form as gernrateOTP, together with strOTP. It then routes on
     * the reply code and, for 200, on userType.
     */
    private void verifyOTP(final String strMyCC, final String finalStrMobileNum) {
        if (NetworkUtility.isNetworkConnectionAvailable(MobileAuthenticationActivity.this)) {
            final String mesaage;
            if (strMyCC.equalsIgnoreCase("977")) {
                mesaage = strMyCC + finalStrMobileNum;
            } else {
                mesaage = finalStrMobileNum;
            }
            new CommonBL(MobileAuthenticationActivity.this).verifyOTP(MobileAuthenticationActivity.this, mesaage, strOTP, new ResponseListner() {
                @Override
                public void response(ResponseDO responseDO) {
                    if (responseDO.responseCode != 0) {

                        try {
                            final ServiceResponseDO sResponseDO = (ServiceResponseDO) responseDO.data;
                            Log.e(TAG, "response: ====OTP VERIFY =============" + sResponseDO.userType);

                            // For 200, userType picks what follows: 1 opens WelcomeActivity with
                            // the number, 2 opens DocumentStatusActivity, 3 registers the device
                            // through getDeviceProfile, and 4 opens SearchOwnedCabActivity with
                            // the number. Any other userType leaves this screen as it is.
                            if (responseDO.responseCode == 200) {
                                if (sResponseDO.userType == 1) {
                                    // The number and token are stored before the next screen
                                    // starts.
                                    SharedPrefUtils.setValues("DOB", "dobLoginNew", finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValues("AuthToken2", "AuthToken2", sResponseDO.auth, SharedPrefUtils.DATA_TYPE_STRING);
                                    Intent intent = new Intent(MobileAuthenticationActivity.this, WelcomeActivity.class);
                                    intent.putExtra("mobile_number", finalStrMobileNum);
                                    startActivity(intent);
                                    finish();

                                } else if (sResponseDO.userType == 2) {

                                    SharedPrefUtils.setValues("DOB", "dobLoginNew", finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValues("AuthToken2", "AuthToken2", sResponseDO.auth, SharedPrefUtils.DATA_TYPE_STRING);
                                    Intent intent = new Intent(MobileAuthenticationActivity.this, DocumentStatusActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else if (sResponseDO.userType == 3) {
                                    // Stamps SplashServiceRequestedTime with the current epoch
                                    // milliseconds before registration begins.
                                    KeyValue key = new KeyValue();
                                    key.dataType = SharedPrefUtils.DATA_TYPE_LONG;
                                    key.valueLong = System.currentTimeMillis();
                                    key.keyString = "SplashServiceRequestedTime";
                                    SharedPrefUtils.setValue("SplashService", key);

                                    SharedPrefUtils.setValues("AuthToken2", "AuthToken2", sResponseDO.auth, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "1", SharedPrefUtils.DATA_TYPE_STRING);

                                    // Resets fcmToManthan to false in that store before
                                    // getDeviceProfile, whose success path starts token
                                    // registration.
                                    MobileAuthenticationActivity.this.getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", 0).edit().putBoolean("fcmToManthan", false).commit();
                                    getDeviceProfile();

                                    // These writes run after the getDeviceProfile() call returns,
                                    // not inside its reply, and this branch does not finish the
                                    // activity itself.
                                    SharedPrefUtils.setValues("SplashService", "isnewinstalled", "0", SharedPrefUtils.DATA_TYPE_INT);
                                    SharedPrefUtils.setValues("SplashService", "lockreason", "", SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValues("DOB", "dobLoginNew", finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValue("SplashService", "registrationmobno", finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValue("SplashService", SharedPrefUtils.LOGIN_MOB_NUM, finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);

                                } else if (sResponseDO.userType == 4) {
                                    SharedPrefUtils.setValues("AuthToken2", "AuthToken2", sResponseDO.auth, SharedPrefUtils.DATA_TYPE_STRING);

                                    Intent intent = new Intent(MobileAuthenticationActivity.this, SearchOwnedCabActivity.class);
                                    intent.putExtra("mobile_number", finalStrMobileNum);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (responseDO.responseCode == 201) {
                                // 201 stores the number and marks the device registered at once.
                                // The time stamp, token and profile fetch wait for the user's OK.
                                SharedPrefUtils.setValues("DOB", "dobLoginNew", finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                SharedPrefUtils.setValue("SplashService", "registrationmobno", finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                SharedPrefUtils.setValue("SplashService", SharedPrefUtils.LOGIN_MOB_NUM, finalStrMobileNum, SharedPrefUtils.DATA_TYPE_STRING);
                                SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "1", SharedPrefUtils.DATA_TYPE_STRING);

                                AlertDialog.Builder builder = new AlertDialog.Builder(MobileAuthenticationActivity.this);
                                builder.setMessage("\n" + sResponseDO.message + "\n");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        KeyValue key = new KeyValue();
                                        key.dataType = SharedPrefUtils.DATA_TYPE_LONG;
                                        key.valueLong = System.currentTimeMillis();
                                        key.keyString = "SplashServiceRequestedTime";
                                        SharedPrefUtils.setValue("SplashService", key);

                                        SharedPrefUtils.setValues("AuthToken2", "AuthToken2", sResponseDO.auth, SharedPrefUtils.DATA_TYPE_STRING);
                                        getDeviceProfile();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setCancelable(false);
                                alert.setCanceledOnTouchOutside(false);
                                alert.show();
                            } else if (responseDO.responseCode == 409 || responseDO.responseCode == 401 || responseDO.responseCode == 400) {
                                // These codes only show the server message as a toast; the user
                                // stays on the code panel to try again.
                                ObjToast.showToast(sResponseDO.message);
                            }
                        } catch (Exception e) {
                            // Any failure in handling the reply, including a null or wrongly typed
                            // data field, ends in an alert whose button closes the screen.
                            e.printStackTrace();
                            // If data is null, the response message is shown instead.
                            showAlert(responseDO.data != null ? responseDO.data.toString() : responseDO.responseMsg);
                        }


                    } else {
                        showAlert("Please try after some time");
                    }
                }
            });
        } else {
            showAlert("Please check your Internet connection");
        }
    }

    /**
     * Writes to the default preferences store rather than SplashService, using a synchronous
     * commit.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Hands the contact and id to AgreementActivity as the extras spContact and spId, then closes
     * this screen.
     */
    public void CallAgreement(String spContactNo, String spId) {
        Intent i = new Intent(MobileAuthenticationActivity.this, AgreementActivity.class);
        i.putExtra("spContact", spContactNo);
        i.putExtra("spId", spId);
        startActivity(i);
        finish();
    }

    /**
     * Starts SplashActivity and closes this screen. Starting an activity from the application
     * context requires FLAG_ACTIVITY_NEW_TASK.
     */
    public void getLocation() {
        Intent intentGetLocation = new Intent(getApplicationContext(), SplashActivity.class);
        intentGetLocation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentGetLocation);
        finish();
    }

    /**
     * Continues the chain after a system permission dialog, and ignores an empty grantResults. For
     * the five-permission request, any denial opens PermissionsActivity with the Allow Permissions
     * label, whether or not a rationale applies. A full grant moves on to the overlay screen or
     * the battery request. For the storage request only a denial is acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // grantResults is read by position, in the same order as the request array in
        // isAnyPermissionMissing. A value of -1 is PERMISSION_DENIED.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE && grantResults.length > 0) {
            if ((grantResults[0] == -1) || (grantResults[1] == -1) || (grantResults[2] == -1) || (grantResults[3] == -1) || (grantResults[4] == -1)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, android.Manifest.permission.READ_PHONE_STATE) && ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, Manifest.permission.CALL_PHONE)) {
                    Intent permissionActivity = new Intent(MobileAuthenticationActivity.this, PermissionsActivity.class);
                    permissionActivity.putExtra("permission_btn_label", "Allow Permissions");
                    permissionActivity.putExtra("overlay_permission_granted", false);
                    startActivityForResult(permissionActivity, 1233);
                } else {
                    Intent permissionActivity = new Intent(MobileAuthenticationActivity.this, PermissionsActivity.class);
                    permissionActivity.putExtra("permission_btn_label", "Allow Permissions");
                    permissionActivity.putExtra("overlay_permission_granted", false);
                    startActivityForResult(permissionActivity, 1233);
                }
            } else {
                // When all five are granted, the overlay settings screen opens straight from here
                // with its own request code. isAnyPermissionMissing handles the same gate by
                // sending the user to PermissionsActivity instead.
                if (isOverlayPermissionDenied()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(this)) {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                        }
                    }
                } else {

                    // When the exemption is already held, nothing further starts from this method.
                    if (!isIgnoringBatteryOptimizations()) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            startActivityForResult(intent, MY_PERMISSIONS_REQUEST_BATTERY_OPTIMIZATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ignoringOptimizations = true;
                            setTheBatteryOptimizationIgnoreFlag(true);
                            isAnyPermissionMissing(0);
                        }
                    }
                }
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_BELOW13 && grantResults.length > 0) {
            // If both storage permissions are granted, nothing happens here; the chain continues
            // on a later call to isAnyPermissionMissing.
            if ((grantResults[0] == -1) || (grantResults[1] == -1)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(MobileAuthenticationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent permissionActivity = new Intent(MobileAuthenticationActivity.this, PermissionsActivity.class);
                    permissionActivity.putExtra("permission_btn_label", "Allow Permissions");
                    permissionActivity.putExtra("overlay_permission_granted", false);
                    startActivityForResult(permissionActivity, 1233);
                } else {
                    Intent permissionActivity = new Intent(MobileAuthenticationActivity.this, PermissionsActivity.class);
                    permissionActivity.putExtra("permission_btn_label", "Allow Permissions");
                    permissionActivity.putExtra("overlay_permission_granted", false);
                    startActivityForResult(permissionActivity, 1233);
                }
            }
        }
    }

    /**
     * Routes the return from each screen this activity opened: PermissionsActivity (1233), the
     * overlay settings screen and the battery exemption request. Any other request code falls
     * through with no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever PermissionsActivity returns, the whole chain is rechecked from the start with
        // step 0.
        if (requestCode == 1233) {
            isAnyPermissionMissing(0);
        } else if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // If the overlay is still denied after the settings screen, the user goes back to
            // PermissionsActivity with the Open Setting label.
            if (isOverlayPermissionDenied()) {
                Intent permissionActivity = new Intent(MobileAuthenticationActivity.this, PermissionsActivity.class);
                permissionActivity.putExtra("permission_btn_label", "Open Setting");
                permissionActivity.putExtra("overlay_permission_granted", true);
                startActivityForResult(permissionActivity, 1233);
            } else {

                if (!isIgnoringBatteryOptimizations()) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivityForResult(intent, MY_PERMISSIONS_REQUEST_BATTERY_OPTIMIZATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ignoringOptimizations = true;
                        setTheBatteryOptimizationIgnoreFlag(true);
                        isAnyPermissionMissing(0);
                    }
                } else {
                    isAnyPermissionMissing(0);
                }
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_BATTERY_OPTIMIZATION) {
            // Accepting reruns the chain. Declining asks again at once unless the exemption is
            // already treated as granted, so the chain only goes on once the user accepts or the
            // request fails to launch.
            if (resultCode == RESULT_OK) {
                isAnyPermissionMissing(0);
            } else {
                if (!ignoringOptimizations) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivityForResult(intent, MY_PERMISSIONS_REQUEST_BATTERY_OPTIMIZATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ignoringOptimizations = true;
                        setTheBatteryOptimizationIgnoreFlag(true);
                        isAnyPermissionMissing(0);
                    }
                }
            }
        }
    }

    /**
     * Persists the fallback choice under SplashService so other parts of the app can read it.
     */
    private void setTheBatteryOptimizationIgnoreFlag(boolean value) {
        KeyValue key = new KeyValue();
        key.valueBoolean = value;
        key.dataType = SharedPrefUtils.DATA_TYPE_BOOL;
        key.keyString = "ignoreBatteryOptimization";
        SharedPrefUtils.setValue("SplashService", key);
    }

    /**
     * Runs the gate chain with step 0 on every return to the foreground, including from settings
     * screens, so prompts come back until each gate passes. No code request is sent from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAnyPermissionMissing(0);
    }


    /**
     * From Android O, background service starts are restricted, so the work is queued through
     * enqueueWork; older versions start the service directly.
     */
    private void fcmRegistration() {
        Intent intent = new Intent(this, FCMTokenRegisterIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FCMTokenRegisterIntentService.enqueueWork(this, intent);
        } else {
            startService(intent);
        }
    }

}
