/*
 * Reacts to a time-change broadcast by checking whether the device clock is set automatically, and
 * can show a dialog that sends the user to the system date settings. A static flag in AppConstants
 * tracks that dialog: automaticTime sets it to 1 and the dialog's button sets it back to 0.
 */
package com.quasavo.merumobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.StringUtils;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean timeStatus = StringUtils.isTimeAutomatic(context);
        if (!timeStatus) {
            // A flag of 0 means the dialog is not currently open.
            if (AppConstants.IS_AUTOMCATIC_TIME_ALERT_SHOWN == 0) {
                // No action is taken here
            }
        }
    }

    public void automaticTime(final Context context) {
        // Set before the dialog is built, so the flag already reads 1 while the dialog is on
        // screen.
        AppConstants.IS_AUTOMCATIC_TIME_ALERT_SHOWN = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Time Setting Not Automatic");
        // Because the dialog cannot be cancelled, the Open Settings button is the only way to
        // close it, and that button is also where the flag is cleared.
        builder.setCancelable(false);
        builder.setMessage("We have detected that the Automatic Time and Timezone settings are not enabled on your phone. For proper functioning of the app please enable these settings.");
        builder.setCancelable(false);
        builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                context.startActivity(intent);
                // Cleared only after the settings screen has been launched.
                AppConstants.IS_AUTOMCATIC_TIME_ALERT_SHOWN = 0;
            }
        });

        AlertDialog Date_alert = builder.create();
        Date_alert.show();
    }
}
