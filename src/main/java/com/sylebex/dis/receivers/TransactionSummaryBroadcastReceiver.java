/*
 * Retries sending a stored, encrypted UPI transaction status to the server each time an alarm
 * broadcast arrives. The attempt count is kept in shared preferences under
 * "upiCredentials"/"requestCount", so it carries over between broadcasts and receiver instances.
 * onReceive checks the count before each request, and onTaskStarted raises it. A server reply with
 * status 200 clears the stored response and the count and cancels the alarm, and reaching the
 * attempt limit also clears the count and cancels the alarm. When the network is unavailable,
 * nothing is sent, counted or cancelled, so the alarm keeps firing.
 */
package com.sylebex.dis.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylebex.dis.dataobjects.KeyValue;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceResponseDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.net.HttpURLConnection;

public class TransactionSummaryBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = TransactionSummaryBroadcastReceiver.class.getSimpleName();
    /**
     * Rebuilt on each broadcast from the delivered intent and its alarmId request code, so
     * AlarmManager.cancel can match an alarm that was set with the same request code and intent.
     */
    private PendingIntent pendingIntent;
    private AlarmManager manager;
    /**
     * Working copy only; the persisted count in shared preferences is the value the limit check
     * reads.
     */
    private int requestCount = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        pendingIntent = PendingIntent.getBroadcast(context, bundle.getInt("alarmId"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        LogUtils.error(TAG, "INTO onReceive() ALARM MANAGER");
        // Same key that the success path clears from shared preferences.
        final String encryptedResponse = intent.getStringExtra("encryptedREsponse");
        try {
            if (Connectivity.isNetworkAvailable(context)) {
                // Stored counts 0 through 3 allow a request: at 3 one more request is sent and
                // onTaskStarted stores 4, so the next broadcast takes the else branch.
                if (SharedPrefUtils.getIntegerVal("upiCredentials",
                        "requestCount") <= 3) {
                    new CommonBL().updateUPITransactionStatus(null,
                            encryptedResponse, new TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods method) {
                                    // Read, increment and write back, so the limit check on the
                                    // next broadcast sees this attempt.
                                    requestCount = SharedPrefUtils.getIntegerVal("upiCredentials",
                                            "requestCount");
                                    requestCount = requestCount + 1;
                                    KeyValue value = new KeyValue();
                                    value.dataType = SharedPrefUtils.DATA_TYPE_INT;
                                    value.valueInt = requestCount;
                                    value.keyString = "requestCount";
                                    SharedPrefUtils.updateValue("upiCredentials", value);
                                    LogUtils.error(TAG, "onTaskStarted()----- INTO TRANSACTION SUMMARY TASK STARTED" +
                                            " COUNT = " + requestCount);
                                }

                                @Override
                                public void onTaskCompleted(ResponseDO response, ServiceMethods method) {
                                    LogUtils.error(TAG, "onTaskCompleted: " +
                                            "IN UPDATE TRANSACTION SUMMARY TASK COMPLETED");
                                    // Any other reply, including a non-200 status, leaves the
                                    // alarm set, so the next broadcast retries.
                                    if (response.data != null && response.data instanceof
                                            ServiceResponseDO) {
                                        ServiceResponseDO responseDO = (ServiceResponseDO) response.data;
                                        if (responseDO.statuscode == HttpURLConnection.HTTP_OK) {
                                            LogUtils.error(TAG, "ALARM MANAGER IS STOPPED");
                                            LogUtils.error(TAG, "UPI CRED " +
                                                    " ENTIALS SHARED PREFERENCE VALUES CLEARED");
                                            SharedPrefUtils.clearValue("upiCredentials",
                                                    "encryptedREsponse");
                                            SharedPrefUtils.clearValue("upiCredentials",
                                                    "requestCount");
                                            // Only reached on a 200 reply; the stored response and
                                            // count are cleared before the alarm is cancelled, so
                                            // nothing is left for a later broadcast to resend.
                                            manager.cancel(pendingIntent);
                                        }
                                    }
                                }
                            });
                } else {
                    LogUtils.error(TAG, "COUNT EXCEEDED TRANSACTION SUMMARY" +
                            " BROADCAST SERVICE");
                    // Resetting the count here means a newly scheduled alarm gets the full number
                    // of attempts again.
                    SharedPrefUtils.clearValue("upiCredentials",
                            "requestCount");
                    manager.cancel(pendingIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
