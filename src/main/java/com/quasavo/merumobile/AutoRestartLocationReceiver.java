package com.quasavo.merumobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quasavo.merumobile.utils.LogUtils;

/**
 * Restarts LocationUpdateService on the AutoRestartLocation broadcast it sends when it is
 * destroyed or its task is removed.
 */
public class AutoRestartLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.error("AutoRestartLocationReceiver", "onReceive");
        // A foreground start lets the service run again from the background; LocationUpdateService
        // must then call startForeground promptly, or the platform stops it.
        ContextCompat.startForegroundService(context, new Intent(context, LocationUpdateService.class));
    }
}
