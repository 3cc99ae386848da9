/*
 * Schedules a repeating wake-up alarm whose broadcast comes back to this receiver, and on each
 * broadcast starts the SS service, so SS runs again at every configured interval.
 */
package com.quasavo.merumobile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;

public class AR extends BroadcastReceiver {

    private static final String TAG = "AR";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.error(TAG,"into onReceive() :-> (" + TAG + ") BROADCAST RECEIVER");
        Intent intent2 = new Intent(context, SS.class);

        // From Android O (API 26), apps can't freely start background services, so the work goes
        // through SS.enqueueWork there; older releases call startService directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            SS.enqueueWork(context, intent2);
        } else {
            context.startService(intent2);
        }
    }

    public void setAlarm(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AR.class);
        // The intent targets this same receiver, so every alarm firing lands in onReceive.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        /*************  Trigger after passed minutes ****************************/
        long ctn = SharedPrefUtils.getKeyVal("config","ctn") * 60000;
        // A trigger time of 0 on the elapsed-realtime clock is already past, so the first
        // broadcast fires at once. After that it repeats every ctn milliseconds: a stored value of
        // 5 minutes gives 5 * 60000 = 300000 ms.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,0, ctn, pi);
    }
}
