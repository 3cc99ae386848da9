/*
 * Fetches the device's Firebase Cloud Messaging token inside a JobIntentService and reports it to
 * three back-end calls through CommonBL. enqueueWork schedules the job. onHandleWork requests the
 * token and, on a successful non-empty result, opens the private preferences and calls
 * sendTokenToManthan, FCMToPragati and updateFCMToLamp in that order. Each call records its
 * outcome in preferences: a boolean in the private preferences file for the first, and "1" or "0"
 * strings in the SplashService store for the other two. mPrefs and mEditor are shared between the
 * token callback and these response callbacks.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

public class FCMTokenRegisterIntentService extends JobIntentService {

    private static final String TAG = FCMTokenRegisterIntentService.class.getSimpleName();

    /**
     * Assigned inside the token callback; sendTokenToManthan reads mPrefs, so it must run only
     * after that assignment.
     */
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;

    /**
     * Every enqueue uses the same fixed job id, so all the work is routed to this service; a
     * failure to enqueue is only logged, not thrown.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            enqueueWork(context, FCMTokenRegisterIntentService.class, 5555, work);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {

        LogUtils.error("jobintentservices", "GCMREGIntentService start");

        // The token arrives asynchronously through the listener, which may run after onHandleWork
        // has already returned.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is sent and no flag changes, so a later run gets
                        // another chance.
                        if (!task.isSuccessful()) {
                            LogUtils.error(TAG, "Fetching FCM registration token failed" + task.getException());
                            return;
                        }

                        // Opened here, before the three calls, because sendTokenToManthan depends
                        // on mPrefs being set.
                        mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
                        mEditor = mPrefs.edit();

                        // Get new FCM registration token
                        String token = task.getResult();

                        LogUtils.error("New_TOKEN_Registration", token);
                        // An empty token skips all three registrations and leaves every stored
                        // flag as it was.
                        if (!TextUtils.isEmpty(token)) {

                            sendTokenToManthan(token);
                            FCMToPragati(token);
                            // The mobile number is read from the SplashService store and passed on
                            // as read, even if it is empty.
                            String mobNo = SharedPrefUtils.getStringValue("SplashService", "registrationmobno");
                            updateFCMToLamp(mobNo, token);

                        }

                    }
                });

    }

    private void sendTokenToManthan(final String facmToken) {
        String deviceId = mPrefs.getString("DeviceID", "");
        boolean fcmUpdatedStatus = mPrefs.getBoolean("fcmToManthan", false);
        LogUtils.error(TAG, "fcmUpdatedStatus :-> " + fcmUpdatedStatus);
        LogUtils.error(TAG, "fcmUpdatedStatus facmToken :-> " + facmToken);
        // Sent only when a device id is stored and the token has not already been accepted; once
        // the flag is true, this method sends no later token.
        if (!facmToken.isEmpty() && !deviceId.isEmpty() && !fcmUpdatedStatus) {
            CommonBL commonBL = new CommonBL(FCMTokenRegisterIntentService.this);
            commonBL.fcmTokenToManthan(FCMTokenRegisterIntentService.this, deviceId, facmToken, new ResponseListner() {
                @Override
                public void response(ResponseDO response) {
                    mEditor = mPrefs.edit();
                    // A 200 sets the flag, so later runs skip the call; any other code clears it,
                    // so the next run sends again. commit writes synchronously.
                    if (response.responseCode == 200) {
                        mEditor.putBoolean("fcmToManthan", true);
                        mEditor.commit();
                    } else {
                        mEditor.putBoolean("fcmToManthan", false);
                        mEditor.commit();
                    }

                }
            });
        }
    }

    public void FCMToPragati(final String FCMToken) {
        final CommonBL commonBL = new CommonBL(this);
        commonBL.FCMtoPragati(FCMTokenRegisterIntentService.this, FCMToken, new ResponseListner() {
            @Override
            public void response(final ResponseDO fcmResponse) {
                try {
                    // Code 0 is handled on its own branch and logged. For example, 200 stores "1",
                    // while 500 or 0 stores "0".
                    if (fcmResponse.responseCode != 0) {

                        // Comparing the text of the code with "200" gives the same result as
                        // checking responseCode == 200.
                        if (String.valueOf(fcmResponse.responseCode).equals("200")) {
                            SharedPrefUtils.setValues("SplashService", "FCMToPragati", "1", SharedPrefUtils.DATA_TYPE_STRING);
                            LogUtils.error("FCM to pragati: ", FCMToken);

                        } else {
                            SharedPrefUtils.setValues("SplashService", "FCMToPragati", "0", SharedPrefUtils.DATA_TYPE_STRING);
                        }
                    } else {
                        LogUtils.error("FCMToPragati RspCode : ", "" + fcmResponse.responseCode);
                        SharedPrefUtils.setValues("SplashService", "FCMToPragati", "0", SharedPrefUtils.DATA_TYPE_STRING);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    public void updateFCMToLamp(String mobNo, final String FCMToken) {
        CommonBL commonBL = new CommonBL(this);
        commonBL.FCMtoLamp(this, mobNo, FCMToken, new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                // An exception thrown inside this block is caught and ignored, so no flag is
                // written on that path.
                try {
                    // A null response counts as a failure and stores "0" under FCMTokenSent.
                    if (responseDO != null && responseDO.responseCode == 200) {
                        SharedPrefUtils.setValues("SplashService", "FCMTokenSent", "1", SharedPrefUtils.DATA_TYPE_STRING);
                        LogUtils.error("FCM to Lamp Res@ ", responseDO.responseMsg);

                    } else {
                        SharedPrefUtils.setValues("SplashService", "FCMTokenSent", "0", SharedPrefUtils.DATA_TYPE_STRING);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

}
