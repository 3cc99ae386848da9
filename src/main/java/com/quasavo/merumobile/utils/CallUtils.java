package com.quasavo.merumobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Customer-care calls from the on-boarding screens. The screens answer the permission request in
 * onRequestPermissionsResult under CALL_REQUEST_CODE and call initiateCall again once granted.
 */
public class CallUtils {

    /**
     * Placeholder number: the real customer-care number is not in the code base.
     */
    public static final String CUSTOMER_CARE_NO = "+910000000000";
    /**
     * The screens match this code in onRequestPermissionsResult.
     */
    public static final int CALL_REQUEST_CODE = 4646;

    /**
     * Places the call when CALL_PHONE is granted, otherwise asks for it. With dialOnly the number
     * is only put into the dialler, which needs no permission.
     */
    public static void initiateCall(Activity activity, String number, boolean dialOnly) {
        Uri uri = Uri.parse("tel:" + number);
        if (dialOnly) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        } else if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, uri));
        } else {
            // The request is asynchronous, so no call is placed now. The screen calls again once
            // the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_CODE);
        }
    }

    /**
     * For a permission denied with "don't ask again": explains it and offers the app's settings
     * page, the only place left to grant it.
     */
    public static void showForcefullPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Phone permission is needed to call customer care. Please allow it in the app settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page, found by its package name.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
