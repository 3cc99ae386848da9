/*
 * A sticky foreground service that keeps the app in front. onCreate starts a background
 * HandlerThread. Each onStartCommand sends a message to ServiceHandler, which promotes the service
 * to the foreground with an ongoing notification, and also schedules runnable on the main-thread
 * handler. runnable checks the package of the top task every 3 seconds and relaunches BaseActivity
 * when none of the listed packages is on top. onTaskRemoved sets an alarm that restarts the
 * service shortly after its task is removed, and onDestroy stops the polling. getRunningProcesses,
 * isAppRunning and isAppAllowed provide other foreground checks, one through a shell process
 * listing and one through the running-process list matched against allowedApps.
 */
package com.quasavo.merumobile;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

public class KeepRunningApp extends Service {

    public static final String MY_SERVICE = "com.quasavo.merumobile.MY_SERVICE";
    private static final String TAG = KeepRunningApp.class.getSimpleName();
    /**
     * Handler() with no Looper binds to the thread that creates the service, the main thread. So
     * runnable runs there, not on the HandlerThread.
     */
    Handler handler = new Handler();
    /**
     * Package names matched case-insensitively by isAppAllowed. The runnable does not use this
     * array; it checks its own inline list of packages.
     */
    private static String[] allowedApps =
            {"com.quasavo.merumobile", "com.sylebex.dis", "com.google.android.apps.maps",
                    "com.android.vending", "com.tcs.vehicletrackingsystem.activity", "com.electreefi.techperspect"};
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    /**
     * Builds an ongoing, group-summary notification on the "meru_partner_channel" channel, with
     * the logo scaled to 128x128 as the large icon and the given message as its text.
     */
    public Notification getNotification(String message) {

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), "meru_partner_channel")
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setOngoing(true)
                        .setChannelId("meru_partner_channel")
                        .setContentTitle("Driver Partner")
                        .setContentText(message)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setGroupSummary(true);

        return builder.build();
    }


    @Override
    public void onCreate() {
        LogUtils.error(TAG, "onCreate() :-> ");
        // Runs at background priority, and its looper feeds ServiceHandler. The thread is started
        // first because getLooper returns null for a thread that is not alive.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.error(TAG, "onStartCommand() :-> ");
        // startId travels in arg1 and becomes the notification ID passed to startForeground, so
        // the foreground notification ID follows the latest start request.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // The first check runs one second after the start. run then reposts itself every 3 seconds
        // until onDestroy clears the handler.
        handler.postDelayed(runnable, 1000);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again. This method does not read the intent, so a null intent on that
        // restart changes nothing.
        return START_STICKY;

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Relaunches only when the top task belongs to none of these ten packages. For
            // example, with a browser on top, every check returns false and BaseActivity is
            // started. With maps on top, "No" is logged instead.
            if (!isForeground("com.quasavo.merumobile") && !isForeground("com.google.android.apps.maps") &&
                    !isForeground("com.google.android.gms") && !isForeground("com.sylebex.dis") &&
                    !isForeground("com.google.android.packageinstaller") && !isForeground("com.android.vending") &&
                    !isForeground("com.tcs.vehicletrackingsystem.activity") &&
                    !isForeground("com.electreefi.techperspect")
                    && !isForeground("com.android.camera") && !isForeground("com.android.gallery")) {

                    Intent intent = new Intent(KeepRunningApp.this, BaseActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    LogUtils.error("Launched", "Yes");

            } else
                LogUtils.error("Launched", "No");
            // Reposting this same runnable forms the 3-second polling loop. It ends only when
            // onDestroy removes all callbacks.
            handler.postDelayed(this, 3000);
        }
    };

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread. On Android 13 (TIRAMISU) and above, the call also
            // declares the location foreground-service type. "2" becomes the notification's text.
            Notification notification = getNotification("2");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                startForeground(msg.arg1, notification);
            } else {
                startForeground(msg.arg1, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // An explicit intent for this same service class, limited to this package. The
        // PendingIntent uses FLAG_IMMUTABLE on M and above, and FLAG_ONE_SHOT below.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        // ELAPSED_REALTIME does not wake the device. The restart fires 100 ms later, or at the
        // next wake if the device is asleep by then.
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Runs "toolbox ps" through a non-root shell, filtered by grep. Each line is split on
     * whitespace and read by column position: a 16-column line takes the package from index 13,
     * other lines from index 14, and fg/bg always comes from index 10. Returns true when maps or
     * this app shows "fg".
     */
    public boolean getRunningProcesses() {
        boolean isAppForeground = false;
        boolean isGoogleMapForeground = false;
        boolean isMeruForeground = false;

        // Getting the Running Processes
        List<String> processes = Shell.SH.run("toolbox ps -p -P -x -c | grep -e 'com.quasavo.merumobile' " +
                "-e 'com.google.android.apps.maps' " +
                "-e 'com.winit.merucab'");

        for (String process : processes) {
            try {
                // Splitting the line by whitespace into columns.
                String[] cols = process.split("\\s+");
                // Reading cols[5] and the later indexes makes any line with too few columns throw
                // into the catch, so that line is skipped.
                StringUtils.getInt(cols[5]);
                String appName; // App Name
                String fgOrBg; // Foreground or Background
                String column0;

                if (cols.length == 16) {
                    appName = cols[13];
                    column0 = cols[12];
                    fgOrBg = cols[10];
                }
                else {
                    appName = cols[14];
                    column0 = cols[13];
                    fgOrBg = cols[10];
                }

                LogUtils.debug("getRunningProcesses", appName + " " + fgOrBg + " " + column0);

                if (appName.equals("com.google.android.apps.maps") && fgOrBg.equals("fg")) {
                    isGoogleMapForeground = true;
                    continue;
                }
                if (appName.equals("com.quasavo.merumobile") && fgOrBg.equals("fg")) {
                    isMeruForeground = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isGoogleMapForeground == true || isMeruForeground == true)
            isAppForeground = true;
        else
            isAppForeground = false;
        return isAppForeground;
    }

    /**
     * Returns true as soon as any foreground or visible process name matches allowedApps. If none
     * matches, it returns false.
     */
    private boolean isAppRunning() {
        boolean isAppAllowed = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if ((processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                    && isAppAllowed(processInfo.processName)) {
                isAppAllowed = true;
                break;
            }
        }
        return isAppAllowed;
    }

    private static boolean isAppAllowed(String currentApp) {
        boolean isAppAllowed = false;
        for (int i = 0; i < allowedApps.length; i++) {
            if (allowedApps[i].equalsIgnoreCase(currentApp)) {
                isAppAllowed = true;
                break;
            }
        }
        return isAppAllowed;
    }

    /**
     * Looks only at the single top task returned by getRunningTasks(1) and compares its top
     * activity's package exactly. An empty list gives false.
     */
    public boolean isForeground(String PackageName) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo.size() > 0) {
            ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
            return componentInfo.getPackageName().equals(PackageName);
        } else {
            return false;
        }
    }


    @Override
    public void onDestroy() {
        LogUtils.error(TAG, "Service onDestroy() called");
        // A null token removes every pending callback and message, which ends the 3-second polling
        // loop.
        handler.removeCallbacksAndMessages(null);
    }
}
