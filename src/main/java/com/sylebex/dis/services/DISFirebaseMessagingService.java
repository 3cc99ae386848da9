/*
 * Receives Firebase Cloud Messaging events. Messages with a notification payload are shown as a
 * system notification that opens SplashActivity with a "Redirect" extra of "notification". A
 * refreshed token is stored under "fcmCredentials"/"fcmToken" and then posted to the server
 * through CommonBL, whose callbacks only log.
 */
package com.sylebex.dis.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.KeyValue;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.views.SplashActivity;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

public class DISFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = DISFirebaseMessagingService.class.getSimpleName();
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null) {
            remoteMessage.getData();
            // getNotification() is null for data-only messages, so it is checked before
            // sendNotification reads its title and body.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                sendNotification(notification);
            }
        }
    }

    private void sendNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("Redirect","notification");
        // CLEAR_TOP: if SplashActivity is already in the task, the activities above it are
        // finished when the notification is opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23, so older releases use FLAG_ONE_SHOT; request
        // code 0 means every notification maps to the same PendingIntent for this intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity
                    (this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity
                    (this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri
                (RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8 and later, the channel id must name an existing channel for the
        // notification to show; auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,"meru_partner_channel")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed at 0, so a new message replaces the previous notification rather than
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtils.info(TAG,"onNewToken: @@@@@@@@@>>>>>>>>>>>> FCM TOKEN");
        KeyValue fcmToken = new KeyValue();
        fcmToken.dataType = SharedPrefUtils.DATA_TYPE_STRING;
        fcmToken.valueString = token;
        fcmToken.keyString = "fcmToken";
        // Saved before the upload, so the token is kept locally whatever the request outcome.
        SharedPrefUtils.setValue("fcmCredentials", fcmToken);
        // Passes null for the first and third arguments; the callbacks only log, so the result
        // does not change any stored state.
        new CommonBL().postFCMToken(null,token, null, new TaskStatus() {
            @Override
            public void onTaskStarted(ServiceMethods method) {
                LogUtils.info(TAG,"onTaskStarted: ");
            }

            @Override
            public void onTaskCompleted(ResponseDO response, ServiceMethods method) {
                LogUtils.info(TAG,"onTaskCompleted: ");
            }
        });
    }
}
