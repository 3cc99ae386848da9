package com.quasavo.merumobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

/**
 * Permission gate of the login and start screens, started for result 1233. With
 * "overlay_permission_granted" set (the callers set it when drawing over other apps is still
 * denied) the button opens the overlay setting; otherwise it asks again for the runtime
 * permissions still denied, and opens the app's settings once Android no longer shows that
 * request. "permission_btn_label" is the button's text. It returns RESULT_OK once the user has
 * acted, and the caller checks all permissions again; Back returns RESULT_CANCELED.
 */
public class PermissionsActivity extends Activity {

    private static final String TAG = "PermissionsActivity";
    /**
     * Request codes used only inside this screen; 1233 belongs to the caller.
     */
    private static final int REQUEST_PERMISSIONS = 1234, REQUEST_SETTINGS = 1235;

    /**
     * The runtime permissions the login's gate chain asks for, storage only below Android 13.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};
    /**
     * Checked only below Android 13, where these permissions still apply.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private boolean isOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_activigty);
        isOverlay = getIntent().getBooleanExtra("overlay_permission_granted", false);

        TextView txtLabel = findViewById(R.id.txt_label_overlay);
        txtLabel.setText(isOverlay ? R.string.permission_overlay_msg : R.string.permission_runtime_msg);
        Button btnAllow = findViewById(R.id.btn_allow_permissions);
        if (getIntent().getStringExtra("permission_btn_label") != null) {
            btnAllow.setText(getIntent().getStringExtra("permission_btn_label"));
        }
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overlay mode never asks for runtime permissions; the caller's recheck starts
                // another pass for them.
                if (isOverlay) {
                    openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                } else if (missingPermissions(PermissionsActivity.this).length > 0) {
                    ActivityCompat.requestPermissions(PermissionsActivity.this, missingPermissions(PermissionsActivity.this), REQUEST_PERMISSIONS);
                } else {
                    done();
                }
            }
        });
    }

    /**
     * The runtime permissions of the gate chain that are still denied.
     */
    public static String[] missingPermissions(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            for (String permission : STORAGE_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's own request is handled.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // A permission still denied without a rationale to show was denied for good: only the
        // app's settings can grant it now.
        for (String permission : missingPermissions(this)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // Checked after a request, so a false rationale cannot mean "never asked". A
                // single settings screen is opened, however many permissions were denied for good.
                openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                return;
            }
        }
        done();
    }

    private void openSettings(String action) {
        try {
            // Any return from the settings screen arrives as REQUEST_SETTINGS, whatever the user
            // did there.
            startActivityForResult(new Intent(action, Uri.parse("package:" + getPackageName())), REQUEST_SETTINGS);
        } catch (Exception e) {
            LogUtils.error(TAG, "No settings screen for " + action + ": " + e);
            // If no settings screen exists, the screen finishes anyway, so the caller rechecks
            // instead of leaving the user stuck.
            done();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            // The settings screen gives no useful result code, so the caller rechecks on
            // RESULT_OK.
            done();
        }
    }

    private void done() {
        // RESULT_OK only says the user acted, not that anything was granted.
        setResult(RESULT_OK);
        finish();
    }
}
