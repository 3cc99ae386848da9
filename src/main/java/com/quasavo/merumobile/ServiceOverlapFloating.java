/*
 * Keeps a tappable bubble on screen over other apps for as long as this foreground service runs.
 * onCreate builds the bubble, places it at the left edge halfway down the screen and attaches it
 * to the window manager. onDestroy detaches it only if it is still attached. The windowManager and
 * view fields are how onCreate hands the bubble to onDestroy.
 */
package com.quasavo.merumobile;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quasavo.merumobile.utils.LogUtils;

/**
 * Foreground service that draws the app's floating bubble over other apps; tapping it brings the
 * home screen (BaseActivity) back. RestartOverlayServiceReceiver restarts it.
 */
public class ServiceOverlapFloating extends Service {
    private static final String TAG = ServiceOverlapFloating.class.getSimpleName();
    /**
     * Set in onCreate and read in onDestroy to detach the bubble.
     */
    private WindowManager windowManager;
    private View view;

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from O on, so it goes foreground first.
        startForeground(1235, MDTApplication.mNotification);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        view = LayoutInflater.from(this).inflate(R.layout.floating_layout, null);
        // floating_layout must contain backHead, or setting the click listener throws.
        ImageView backHead = (ImageView) view.findViewById(R.id.backHead);
        backHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // TYPE_PHONE is used only before O, where TYPE_APPLICATION_OVERLAY does not exist.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // On a display 1920 pixels tall, y is 960, so the bubble's top edge sits mid-screen,
        // measured from the top because gravity is TOP|LEFT.
        params.y = getResources().getDisplayMetrics().heightPixels / 2;
        try {
            // Throws without the draw-over-apps permission; the service then runs without a bubble.
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.error(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed. The start intent itself is
        // ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // addView may have failed, so the view is removed only when it has a parent; removing an
        // unattached view would throw.
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
