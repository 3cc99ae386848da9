package com.quasavo.merumobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Launcher and re-entry screen. An unregistered device goes to the mobile login. A registered one
 * gets its runtime and overlay permissions, is authorised (AuthorizeDevice; a 401 de-registers it
 * and goes back to the login), checks for a forced update once a day as the login does, and
 * passes the partner agreement. It then goes to the cab choice, or, when a cab of the cached
 * profile is already chosen, through the lock check to self-QC or the home. The extras it was
 * started with (Redirect, ISUPCOMINGTRIP, JOBID, REQUESTID, DemandOverlayData,
 * STR_BIDDED_INTENT) are handed on to the home.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    private static final int REQUEST_PERMISSIONS = 1233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Notifications reuse this screen (SINGLE_TOP); their extras are the ones handed on.
        setIntent(intent);
    }

    private void start() {
        if (!"1".equals(SharedPrefUtils.getStringValue("LoginCredentials", "deviceRegistered"))) {
            startActivity(new Intent(this, MobileAuthenticationActivity.class));
            finish();
            return;
        }
        boolean isRuntimeMissing = PermissionsActivity.missingPermissions(this).length > 0;
        if (isRuntimeMissing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            Intent permissionActivity = new Intent(this, PermissionsActivity.class);
            permissionActivity.putExtra("permission_btn_label", isRuntimeMissing ? "Allow Permissions" : "Open Setting");
            permissionActivity.putExtra("overlay_permission_granted", !isRuntimeMissing);
            startActivityForResult(permissionActivity, REQUEST_PERMISSIONS);
            return;
        }
        authoriseDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Back on the permission screen leaves the app; anything else checks again.
            if (resultCode == RESULT_OK) {
                start();
            } else {
                finish();
            }
        }
    }

    /**
     * Without a connection HttpPosterAuth answers from the AuthToken kept here: authorised when
     * one is kept, else 401.
     */
    private void authoriseDevice() {
        new CommonBL(this).authoriseDISDevice(this, new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                if (responseDO.responseCode == 200 && responseDO.data instanceof ServiceResponseDO) {
                    String auth = ((ServiceResponseDO) responseDO.data).auth;
                    if (!TextUtils.isEmpty(auth)) {
                        SharedPrefUtils.setValues("AuthToken", "AuthToken", auth, SharedPrefUtils.DATA_TYPE_STRING);
                    }
                    checkVersion();
                } else if (responseDO.responseCode == 401) {
                    // HttpPosterAuth has already finished this screen on an HTTP 401.
                    LogUtils.error(TAG, "Device not authorised");
                    SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "0", SharedPrefUtils.DATA_TYPE_STRING);
                    startActivity(new Intent(SplashActivity.this, MobileAuthenticationActivity.class));
                    finish();
                } else {
                    showAlert(responseDO.data instanceof ServiceResponseDO ? ((ServiceResponseDO) responseDO.data).message
                            : getString(R.string.Unable_to_connect_server_please_try_again));
                }
            }
        });
    }

    /**
     * The login's version check: at most once a day (MyPref AuthFlag), 202 only offers the
     * update, 201 also lets the user go on.
     */
    private void checkVersion() {
        final SharedPreferences prefAuth = getSharedPreferences("MyPref", MODE_PRIVATE);
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        if (prefAuth.getString("AuthFlag", "null").startsWith(today)) {
            checkAgreement();
            return;
        }
        new CommonBL(this).CheckVersion(SharedPrefUtils.getStringValue("SplashService", "deviceid"), new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                if (responseDO.responseCode == 201 || responseDO.responseCode == 202) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage("\n" + responseDO.responseMsg + "\n");
                    builder.setCancelable(false);
                    builder.setPositiveButton(responseDO.txt1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            updateApp();
                        }
                    });
                    if (responseDO.responseCode == 201) {
                        builder.setNegativeButton(responseDO.txt2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                checkAgreement();
                            }
                        });
                    }
                    if (!isFinishing()) {
                        builder.create().show();
                    }
                } else {
                    prefAuth.edit().putString("AuthFlag", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())).commit();
                    checkAgreement();
                }
            }
        });
    }

    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        finish();
    }

    /**
     * An unsigned agreement (SplashService isagreement 0) goes to AgreementActivity, as at login;
     * a profile no longer cached sends the user to log in again, which caches it.
     */
    private void checkAgreement() {
        DeviceProfileDO profile = readDeviceProfile(this);
        if (profile == null) {
            SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "0", SharedPrefUtils.DATA_TYPE_STRING);
            startActivity(new Intent(this, MobileAuthenticationActivity.class));
            finish();
        } else if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "isagreement")) == 0 && !profile.spList.isEmpty()) {
            Intent i = new Intent(this, AgreementActivity.class);
            i.putExtra("spContact", profile.spList.get(0).contactno);
            i.putExtra("spId", profile.spList.get(0).id);
            startActivity(i);
            finish();
        } else if (isCabOfProfile(profile, SharedPrefUtils.getStringValue("SplashService", "carnum"))) {
            goOn(this, profile, getIntent());
        } else {
            Intent i = new Intent(this, CabSelectionActivity.class);
            i.putExtras(getIntent());
            startActivity(i);
            finish();
        }
    }

    private static boolean isCabOfProfile(DeviceProfileDO profile, String carNo) {
        for (DeviceProfileDO.CarData car : profile.carDataList) {
            if (car.carNo != null && car.carNo.equals(carNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once the cab is chosen: asks for the lock status of its device (IsLock; lockStatus 1 is
     * locked). The status is kept in SplashService isnewinstalled and lockreason, and when it can't
     * be had the last one kept stands. A locked device goes to the home, which holds the lock
     * screen; otherwise the cab passes self-QC once a day (CAR_QC_UPLOADED_CAB) before the home.
     * The extras of source are handed on to the home.
     */
    static void goOn(final Activity activity, final DeviceProfileDO profile, final Intent source) {
        // What the screens and services read of the login: the person's id and number.
        String personId = profile.personsList.isEmpty() ? "" : profile.personsList.get(0).id;
        SharedPrefUtils.setValues("SplashService", "DriverId", personId, SharedPrefUtils.DATA_TYPE_STRING);
        SharedPrefUtils.setValues("LoginCredentials", "loginPersonId", personId, SharedPrefUtils.DATA_TYPE_STRING);
        SharedPrefUtils.setValues("LoginCredentials", "loginPersonMobileNo", SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.LOGIN_MOB_NUM), SharedPrefUtils.DATA_TYPE_STRING);
        // The market place's fare range for the car (fr_*); this call is the stand-in's (README).
        final String fareRange = "https://mobile-service.example/SetFare/v1/farerange?DeviceId=" + SharedPrefUtils.getStringValue("SplashService", "deviceid");
        new Thread(() -> {
            try (InputStream in = new URL(fareRange).openStream()) {
                JSONObject range = new JSONObject(LogUtils.convertStreamToString(in));
                for (String key : new String[]{SharedPrefUtils.FR_MIN, SharedPrefUtils.FR_MAX, SharedPrefUtils.FR_REC, SharedPrefUtils.FR_MP_DEMAND, SharedPrefUtils.FR_MP_PRICE}) {
                    SharedPrefUtils.setValues("SplashService", key, range.optString(key), SharedPrefUtils.DATA_TYPE_STRING);
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "No fare range: " + e);
            }
        }).start();
        new CommonBL(activity).IsLock(SharedPrefUtils.getStringValue("SplashService", "deviceid"), new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                if (responseDO != null && (responseDO.responseCode == 0 || responseDO.responseCode == 1)) {
                    SharedPrefUtils.setValues("SplashService", "isnewinstalled", String.valueOf(responseDO.responseCode), SharedPrefUtils.DATA_TYPE_INT);
                    SharedPrefUtils.setValues("SplashService", "lockreason", responseDO.responseCode == 1 ? responseDO.responseMsg : "", SharedPrefUtils.DATA_TYPE_STRING);
                }
                Map carQCUpdatedMap = SharedPrefUtils.getHashMapObject("SplashService", "CAR_QC_UPLOADED_CAB");
                Object qcTime = carQCUpdatedMap == null ? null : carQCUpdatedMap.get(SharedPrefUtils.getStringValue("SplashService", "carnum"));
                Intent intent;
                if (SharedPrefUtils.getIntValue("SplashService", "isnewinstalled", 0) == 1
                        || (qcTime != null && DateUtils.isToday(StringUtils.getLong(qcTime.toString())))) {
                    intent = new Intent(activity, BaseActivity.class);
                    intent.putExtras(source);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent = new Intent(activity, SelfQCActivity.class);
                    intent.putExtras(source);
                    if (!profile.personsList.isEmpty()) {
                        intent.putExtra("DRIVER_NAME", profile.personsList.get(0).name);
                    }
                }
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * The person profile the login cached (cacheDir/deviceProfile.txt), or null.
     */
    static DeviceProfileDO readDeviceProfile(Context context) {
        File file = new File(context.getCacheDir(), "deviceProfile.txt");
        try (ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return (DeviceProfileDO) ois.readObject();
        } catch (Exception e) {
            LogUtils.error(TAG, "No cached profile: " + e);
            return null;
        }
    }

    /**
     * A blocking alert whose only button finishes the activity.
     */
    private void showAlert(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\n" + str + "\n");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }
}
