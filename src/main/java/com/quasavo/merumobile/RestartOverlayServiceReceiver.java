/*
 * Restarts ServiceOverlapFloating whenever this receiver gets a broadcast, choosing the start call
 * by platform version.
 */
package com.quasavo.merumobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quasavo.merumobile.utils.LogUtils;

public class RestartOverlayServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "RestartServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.error(TAG, "onReceive");
        // From Android O, the start must use startForegroundService. The started service then has
        // to call startForeground promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent startServiceIntent = new Intent(context.getApplicationContext(),
                    ServiceOverlapFloating.class);
            context.startForegroundService(startServiceIntent);
        } else {
            Intent startServiceIntent = new Intent(context.getApplicationContext(),
                    ServiceOverlapFloating.class);
            context.startService(startServiceIntent);
        }
    }
}
