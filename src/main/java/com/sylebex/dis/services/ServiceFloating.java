/*
 * Runs as a foreground service that draws a floating back-button image over other apps at the left
 * edge of the screen. Tapping the image stops the service and launches HomepageActivity in a fresh
 * task, and onDestroy removes the overlay. Each start command is forwarded to a handler on a
 * background HandlerThread created in onCreate, as a message carrying the start id and extras.
 */
package com.sylebex.dis.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.sylebex.dis.R;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.views.HomepageActivity;

public class ServiceFloating extends Service {
    public static final String TAG = ServiceFloating.class.getSimpleName();
    private WindowManager windowManager;
    private ImageView backHead;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    /**
     * Builds the ongoing notification that startForeground requires, marked as the summary of its
     * group so other notifications in the same group collect under it.
     */
    public Notification getNotification(String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "meru_partner_channel")
                .setOngoing(true)
                .setChannelId("meru_partner_channel")
                .setContentTitle("Meru Partner")
                .setContentText(message)
                .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                .setGroupSummary(true);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The looper must exist before onStartCommand runs, since that method posts to
        // mServiceHandler.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        // startForeground rejects an id of 0; this ongoing notification stays visible while the
        // service runs in the foreground.
        startForeground(1234, getNotification(("5")));
        LogUtils.error(TAG, "SERVICE STARTED ServiceFloating startForeground() " +
                "executed");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        backHead = new ImageView(this);
        backHead.setImageResource(R.drawable.back_button);

        WindowManager.LayoutParams params;
        // From Android 8, TYPE_APPLICATION_OVERLAY is the overlay type available to apps, and
        // either type needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE keeps key
        // input going to the app underneath.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // Oreo and above
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        /*
         * position of the head
         */
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // With LEFT and CENTER_VERTICAL gravity the offsets are relative: x of 0 puts the image
        // flush with the left edge, and y of 30 moves it 30 pixels down from the vertical centre.
        params.x = 0;
        params.y = 30;
        windowManager.addView(backHead, params);
        backHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // stopSelf leads to onDestroy, which removes this overlay. NEW_TASK is required to
                // start an activity from a service context, and CLEAR_TASK finishes whatever was
                // in that task first.
                stopSelf();
                Intent mainActivity = new Intent(ServiceFloating.this, HomepageActivity.class);
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(mainActivity);
            }
        });
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startid;
        // With START_STICKY the system may restart the service with a null intent, so extras are
        // read only when an intent is present.
        if (intent != null) msg.setData(intent.getExtras());
        mServiceHandler.sendMessage(msg);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and draws the overlay again.
        return START_STICKY;
    }

    public void onDestroy() {
        LogUtils.error(TAG, "Service onDestroy() called");
        super.onDestroy();
        LogUtils.error(TAG, "@@@@@@@@@@@@>>>>>>>>>>>>>>>> onDestroy of ServiceFloating");
        // Removing the view here keeps the overlay from staying on screen after the service ends.
        if (backHead != null) windowManager.removeView(backHead);
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }
}
