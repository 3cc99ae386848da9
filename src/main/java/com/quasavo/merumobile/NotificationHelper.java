/*
 * Posts an "upcoming trip" notification as soon as it is constructed. The constructor passes the
 * received intent to sendNotification. That method copies the ISUPCOMINGTRIP, JOBID and REQUESTID
 * extras into an intent for SplashActivity and wraps it in an immutable PendingIntent before
 * building the notification. On Android O and later it also creates the channelID channel and
 * moves the notification onto it.
 */
package com.quasavo.merumobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quasavo.merumobile.utils.LogUtils;

public class NotificationHelper extends ContextWrapper {

    /**
     * Channel used on Android O and later in place of "meru_partner_channel"; creating it again on
     * each call leaves an existing channel in place.
     */
    public static final String channelID = "channelID22";
    public static final String channelName = "Channel Name22";
    private NotificationManager notificationManager;
    Context context;

    public NotificationHelper(Context base, Intent intent) {
        super(base);
        context = base;
        LogUtils.error("DateTime NotificationHelper", " NotificationHelper called");
        String msg = "You have upcoming trip(s)!";
        sendNotification(msg, intent);
    }


    // Posts the upcoming-trip notification that opens the splash screen.
    private void sendNotification(String msg, Intent intent) {
        LogUtils.error("DateTime sendNotification", " sendNotification() called");
        Intent resultIntent = new Intent(context, SplashActivity.class);
        // Missing extras become false, null and 0.
        resultIntent.putExtra("ISUPCOMINGTRIP", intent.getBooleanExtra("ISUPCOMINGTRIP", false));
        resultIntent.putExtra("JOBID", intent.getStringExtra("JOBID"));
        resultIntent.putExtra("REQUESTID", intent.getIntExtra("REQUESTID", 0));
        // If SplashActivity is already on top, that instance is reused and receives the new
        // intent; activities above an existing instance are cleared.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A time-based request code gives each PendingIntent its own identity, so every
        // notification opens with its own extras.
        PendingIntent resultPIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "meru_partner_channel")
                .setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.merunewlogo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.merunewlogo))
                .setContentTitle("You have upcoming trip(s)")
                .setAutoCancel(true).setContentIntent(resultPIntent)
                .setChannelId("meru_partner_channel")
                .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(msg));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder.setChannelId(channelID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The millisecond clock, cut to an int, is the notification id, so notifications posted at
        // different moments do not replace one another.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

    }
}
