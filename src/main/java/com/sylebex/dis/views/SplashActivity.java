/*
 * Shows a splash layout, asks the server for the app's version status, then requests an auth token
 * with the driver details taken from the launching intent's extras. The version reply decides the
 * next step in onTaskCompleted: codes "201" and "202" open an upgrade dialog, "200" schedules
 * generateAuth after 300 ms, and a reply without a VersionCheckDO schedules it after 3200 ms. A
 * successful auth reply stores the token and login details under "LoginCredentials" and moves on
 * to the language screen or the home screen. The five driver fields are filled in initialize
 * before the version request is sent, and every later generateAuth call reuses them.
 */
package com.sylebex.dis.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.KeyValue;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.dataobjects.VersionCheckDO;
import com.sylebex.dis.utility.AppConstants;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private LinearLayout llChild;
    /**
     * Copied from the launch intent in initialize and passed unchanged to each generateAuth call,
     * whether it comes from the version reply, the upgrade dialog's continue button or
     * authIsInSharedPreference.
     */
    private String driver_id, car_no, pragati_device_id, mobile_no, driver_auth;


    @Override
    public void initialize() {

        SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId");
        Intent intent = getIntent();
        // getString is called on the bundle directly, so this activity has to be started with
        // extras; a key that is absent yields null, and that null is sent on to the auth request.
        Bundle extras = intent.getExtras();
        driver_id=extras.getString("driver_id");
        car_no=extras.getString("car_no");
        pragati_device_id=extras.getString("pragati_device_id");
        mobile_no=extras.getString("mobile_no");
        driver_auth=extras.getString("driver_auth");



        // These stored values are read before this launch's auth reply is saved, so the event
        // carries whatever the previous session left in "LoginCredentials".
        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            params.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            params.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            params.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("splash_screen_launch", params);
        }

        disableNavigationDrawer();

        // Print information about the apps-environment.
        String debugInfo = "Debug-infos:";
        debugInfo += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        debugInfo += "\n OS API Level: " + Build.VERSION.SDK_INT;
        debugInfo += "\n Device: " + android.os.Build.DEVICE;
        debugInfo += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";

        LogUtils.error(TAG, " DEVICE INFORMATION : " + debugInfo);



        // The layout is inflated with no parent and added to BaseActivity's container; the layout
        // params are set afterwards so it fills that container.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_shikhar_splash, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Starts the request chain, whose reply arrives in onTaskCompleted as
        // WS_CHECK_FORCE_UPDATE_STATUS. Without a network only a dialog is shown, and nothing else
        // in this class starts the auth request.
        getForceUpgradeStatus();

        toolbar.setVisibility(View.GONE);

    }

    @Override
    public void onTaskStarted(ServiceMethods method) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods method) {
        // Both requests report here. Only the WS_GENERATE_AUTH case calls hideNewLoader.
        switch (method) {
            case WS_CHECK_FORCE_UPDATE_STATUS:
                if (response.data != null && response.data instanceof VersionCheckDO) {
                    VersionCheckDO versionCheckDO = (VersionCheckDO) response.data;
                    // MScode is compared as text. For "201" and "202" it is converted to an int,
                    // so showAlertPlayUrl can tell them apart: 202 adds a continue button and 201
                    // does not. Any other code, such as "500", matches no branch, and nothing
                    // further is started.
                    if (versionCheckDO.MScode.equalsIgnoreCase("201")) {
                        showAlertPlayUrl(versionCheckDO.MSmessage, versionCheckDO.Title, versionCheckDO.button1Label, versionCheckDO.button2Label, versionCheckDO.PlayUrl, StringUtils.getInt(versionCheckDO.MScode));
                    } else if (versionCheckDO.MScode.equalsIgnoreCase("202")) {
                        showAlertPlayUrl(versionCheckDO.MSmessage, versionCheckDO.Title, versionCheckDO.button1Label, versionCheckDO.button2Label, versionCheckDO.PlayUrl, StringUtils.getInt(versionCheckDO.MScode));
                    } else if (versionCheckDO.MScode.equalsIgnoreCase("200")) {
                        // On "200" auth is requested after 300 ms, on the main thread through a
                        // Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                generateAuth(driver_auth, mobile_no, driver_id, pragati_device_id, car_no);
                            }
                        }, 300);
                    }
                } else {
                    // Even without a usable version reply, auth is still requested, after a 3200
                    // ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            generateAuth(driver_auth, mobile_no, driver_id, pragati_device_id, car_no);
                        }
                    }, 3200);
                }
                break;
            case WS_GENERATE_AUTH:
                hideNewLoader();
                if (response.data != null && response.data instanceof VerifyOTPResponseDO) {
                    VerifyOTPResponseDO verifyOtpResponse = (VerifyOTPResponseDO) response.data;
                    // Only statuscode 200 saves anything. Any other statuscode falls through
                    // silently and leaves the user on the splash.
                    if (verifyOtpResponse.statuscode == 200) {

                        displayDialog.showToast(toastLayout,verifyOtpResponse.message);

                        // Five string values are written under "LoginCredentials". "AuthToken" is
                        // the key that authIsInSharedPreference checks, so it has to be saved
                        // before gotoNextScreen runs.
                        KeyValue authKeyValue = new KeyValue();
                        // All entries are stored as strings.
                        authKeyValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        authKeyValue.valueString = verifyOtpResponse.auth;
                        authKeyValue.keyString = "AuthToken";
                        SharedPrefUtils.setValue("LoginCredentials",authKeyValue);

                        KeyValue loginPersonIdKeyValue = new KeyValue();
                        loginPersonIdKeyValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        loginPersonIdKeyValue.valueString = verifyOtpResponse.loginPersonId;
                        loginPersonIdKeyValue.keyString = "loginPersonId";
                        SharedPrefUtils.setValue("LoginCredentials",loginPersonIdKeyValue);

                        KeyValue roleIdKeyValue = new KeyValue();
                        roleIdKeyValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        roleIdKeyValue.valueString = verifyOtpResponse.role;
                        roleIdKeyValue.keyString = "role";
                        SharedPrefUtils.setValue("LoginCredentials",roleIdKeyValue);

                        KeyValue userNameKeyValue = new KeyValue();
                        userNameKeyValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        userNameKeyValue.valueString = verifyOtpResponse.name;
                        userNameKeyValue.keyString = "loginPersonName";
                        SharedPrefUtils.setValue("LoginCredentials",userNameKeyValue);

                        KeyValue mobileNoValueKeyValue = new KeyValue();
                        mobileNoValueKeyValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        // The mobile number comes from the launch intent's extras, not from the
                        // server reply.
                        mobileNoValueKeyValue.valueString = mobile_no;
                        mobileNoValueKeyValue.keyString = "loginPersonMobileNo";
                        SharedPrefUtils.setValue("LoginCredentials",mobileNoValueKeyValue);

                        SharedPrefUtils.getStringValue("LoginCredentials","loginPersonId");

                        // Runs only after all five values have been written.
                        gotoNextScreen();
                    }
                } else {
                    displayDialog.showToast(toastLayout, response.responseMessage);
                }

                break;

            default:
                break;
        }
    }

    /**
     * When getFirstTimeLangSelectionStatus is true, the stored token decides the next screen.
     * Otherwise LanguageActivity is opened.
     */
    private void gotoNextScreen() {
        if (getFirstTimeLangSelectionStatus()) {
            authIsInSharedPreference();
        } else {
            Intent intent = new Intent(SplashActivity.this, LanguageActivity.class);
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back cannot return to
            // the splash.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    public void authIsInSharedPreference(){
        // A null or empty token, for example an empty auth in the reply just saved, sends the flow
        // back to generateAuth instead of opening the home screen.
        if (!TextUtils.isEmpty(SharedPrefUtils.getStringValue("LoginCredentials","AuthToken"))) {
            Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
            // Forwards Redirect and isfromlock from the splash's own intent. isfromlock defaults
            // to false when it is absent.
            intent.putExtra("Redirect", getIntent().getStringExtra("Redirect"));
            intent.putExtra("isfromlock", getIntent().getBooleanExtra("isfromlock", false));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }else{
            generateAuth(driver_auth, mobile_no, driver_id, pragati_device_id, car_no);
        }
    }

    /**
     * The request uses this activity as its listener, so its start and reply reach onTaskStarted
     * and onTaskCompleted (WS_GENERATE_AUTH). Without a network no request is sent.
     */
    private void generateAuth(String driverAuth, String mobileNo, String driverId, String pragatiDeviceId, String carNo) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL bl = new CommonBL();
            bl.generateAuth(SplashActivity.this, driverAuth, mobileNo, driverId, pragatiDeviceId, carNo, SplashActivity.this);
        } else {
            // Show alert that check network connection
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }


    /**
     * The version check works the same way: the activity is both context and listener, and its
     * reply arrives as WS_CHECK_FORCE_UPDATE_STATUS.
     */
    private void getForceUpgradeStatus() {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getVersionCheckStatus(this, this);
        } else {
            // Show alert that check network connection
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }

    /**
     * Show a non-cancelable upgrade dialog whose positive button opens the app's store page
     * and finishes the current activity; for code 202 a negative button continues without upgrading.
     *
     * @param message Message to be shown
     * @param title Title of dialog
     * @param positiveButtonLabel Label to be shown on positive button
     */
    public void showAlertPlayUrl(String message, String title, String positiveButtonLabel, String negativeButtonLabel, String url, int isForceUpdate) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Non-cancelable, so Back or a tap outside cannot dismiss the dialog; a button has to be
        // chosen.
        alertDialog.setCancelable(false);

        // This default title is kept unless the server sent a non-empty title.
        alertDialog.setTitle("Upgrade your application");

        // Setting DialogHelp Title
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title + "");
        }

        // Setting DialogHelp Message
        alertDialog.setMessage(message);

        // Both labels must be non-empty for this branch. Code 201 still gets only the positive
        // button here, so there is no way to continue without upgrading.
        if ((!TextUtils.isEmpty(positiveButtonLabel) && !TextUtils.isEmpty(negativeButtonLabel))) {

            // Setting Positive Button
            alertDialog.setPositiveButton(Translator.getTranslation(positiveButtonLabel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the store page through the market scheme for a fixed package id.
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.sylebex.dis"));
                    startActivityForResult(viewIntent, AppConstants.INTENT_PLAYSTORE_UPDATE);
                    // Finishing right after launching the store page means the request's result is
                    // never delivered back here.
                    finish();
                }
            });

            // Only 202 adds the negative button, which resumes the normal flow by requesting auth.
            if (isForceUpdate == 202) {
                alertDialog.setNegativeButton(Translator.getTranslation(negativeButtonLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        generateAuth(driver_auth, mobile_no, driver_id, pragati_device_id, car_no);
                    }
                });
            }
        }

        // Setting only a positive button
        if (!TextUtils.isEmpty(positiveButtonLabel) && TextUtils.isEmpty(negativeButtonLabel)) {
            alertDialog.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.sylebex.dis"));
                    startActivityForResult(viewIntent, AppConstants.INTENT_PLAYSTORE_UPDATE);
                    finish();
                }
            });
        }

        // A dialog is not attached to an activity that is already finishing, which avoids a window
        // error after finish().
        if (isFinishing() == false) {
            alertDialog.show();
        }
    }

}
