/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into an action chosen by
 * its "type" field. The action is a text, picture or link notification, an acknowledged
 * notification, a demand overlay service, a job or cancel-job local broadcast, or a
 * learning-academy notification. onMessageReceived copies payload fields into the shared instance
 * fields, and sendNotification(String) then reads them, so the two must run in that order for one
 * message. onNewToken stores each new token and, when a device id is stored, reports it through
 * three CommonBL calls. Overlays pass permission, expiry and meter-status checks first, and job
 * pushes are broadcast only while BaseActivity is on top.
 */
package com.quasavo.merumobile.webaccess;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quasavo.merumobile.DemandOverlay;
import com.quasavo.merumobile.KeepRunningApp;
import com.quasavo.merumobile.LocationUpdateService;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.SplashActivity;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.da.OfflineBidDataDO;
import com.quasavo.merumobile.dataobject.KeyValue;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Location preferences store. It is assigned in onNewToken and read by
     * sendRegistrationToServer, so it stays null until a token refresh has run in this service
     * instance.
     */
    SharedPreferences mPrefs;
    Context context = this;
    /**
     * Filled per message by onMessageReceived and read by the notification builders. A field that
     * a later message does not set keeps the value from an earlier message: a type 1 push, for
     * example, leaves strUrl as the last type 3 push set it.
     */
    String strTitle, strMessage, strSummary, strUrl, strImg, DeviceId, strNId;
    /**
     * Picture for type 2 pushes, downloaded in onMessageReceived; it is null when the download or
     * decoding fails.
     */
    Bitmap bmpImage;
    /**
     * Set in onCreate. Job and cancel-job intents go through it, so only receivers registered
     * inside this app get them.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Opens a connection to src, downloads it synchronously and decodes the stream into a Bitmap.
     * Any IOException, a malformed URL included, is printed and gives null, and decodeStream also
     * returns null when the bytes are not an image. The call blocks the caller until the download
     * ends.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate() {
        // Fetched once per service instance and reused by buildJobRequest and
        // buildCancelJobRequest, which both skip sending while it is null.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every exception raised while handling the payload is swallowed here, so a malformed
        // message is dropped without a notification and without crashing the service.
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> getdata = remoteMessage.getData();

                LogUtils.error(TAG, "NOTIFICATION RECEIVED WITH TYPE :-> " + getdata.get("type"));

                // A payload with a type goes through the two type chains below. One without a type
                // falls to the else branch, which uses the push's notification block instead.
                if (getdata.get("type") != null){

                    String strType = getdata.get("type");
                    // Types 1 to 4 only load fields in this chain; their notification is raised
                    // after it by sendNotification(strType). A missing summary becomes an empty
                    // string so the style never gets a null summary.
                    if (strType.equals("1")){
                        strTitle = getdata.get("title");
                        strMessage = getdata.get("message");
                        strSummary = getdata.get("summary");
                        if (strSummary == null)
                            strSummary = "";
                    }
                    else if (strType.equals("2")){
                        strTitle = getdata.get("title");
                        strMessage = getdata.get("message");
                        // The image is downloaded on this thread before any notification is built.
                        // A failed download leaves bmpImage null and the type 2 notification is
                        // still posted.
                        bmpImage = getBitmapFromURL(getdata.get("img"));
                        strSummary = getdata.get("summary");
                        if (strSummary == null)
                            strSummary = "";
                    }
                    else if (strType.equals("3")){
                        strTitle = getdata.get("title");
                        strMessage = getdata.get("message");
                        // strUrl becomes the data of the ACTION_VIEW intent that the type 3
                        // notification opens when tapped.
                        strUrl = getdata.get("url");
                        strSummary = getdata.get("summary");
                        if (strSummary == null)
                            strSummary = "";
                    }
                    else if (strType.equals("4")){
                        strTitle = getdata.get("title");
                        strMessage = getdata.get("message");
                        // strNId is the value sent back through ACKtoPragati when the type 4
                        // notification is built.
                        strNId = getdata.get("notificationid");
                        strSummary = getdata.get("summary");
                        if (strSummary == null)
                            strSummary = "";
                    }
                    else if (strType.equals("5")){
                        // The raw payload is written as JSON to the cache-dir log before any
                        // overlay checks. A demand push that is later dropped for a missing id,
                        // permission or meter status is therefore still recorded.
                        LogFile.writeInFileinsideCacheDir(getApplicationContext(),convertHashMapToJsonData(getdata),"notification");
                        //overlay is shown only when the partner meter status is available OR on break
                        buildDemandOverlay(getdata);
                    }
                    else if (strType.equals("6")) {
                        // Cancel pushes are logged the same way and then either broadcast or saved
                        // for later by buildCancelJobRequest.
                        LogFile.writeInFileinsideCacheDir(getApplicationContext(),convertHashMapToJsonData(getdata),"notification");
                        buildCancelJobRequest(getdata);
                    }
                    else if (strType.equalsIgnoreCase("11") ||
                                strType.equalsIgnoreCase("12") ||
                                strType.equalsIgnoreCase("13") ||
                                strType.equalsIgnoreCase("14")){
                        // Here the job command is broadcast first and logged second, the reverse
                        // of types 5 and 6. buildJobRequest catches its own exceptions, so the log
                        // write still happens if the broadcast fails.
                        buildJobRequest(getdata,strType);
                        LogFile.writeInFileinsideCacheDir(getApplicationContext(),convertHashMapToJsonData(getdata),"notification");
                    }

                    // This second chain runs after the first. Every type except 5, 6 and 11 to 14
                    // ends in a system notification: 20 gets its own builder, and types 1 to 4 or
                    // any unknown value such as 7 go to sendNotification(strType), whose last
                    // branch handles unknown values.
                    if (strType.equals("20")) { //Learning Academy Notifications.
                        strTitle = getdata.get("title");
                        strMessage = getdata.get("message");

                        // Only the title is passed on. strMessage is loaded just above, but the
                        // learning-academy builder does not take it.
                        sendNotificationLearningAcadmy(strTitle);
                    } else if (!strType.equals("5") && !strType.equals("6") &&
                            !strType.equals("11") &&
                            !strType.equals("12") &&
                            !strType.equals("13") &&
                            !strType.equals("14")) {
                        sendNotification(strType);
                    }
                }else {
                    // A typeless message uses the push's notification block. If the block is
                    // absent, the call below fails and the outer catch ends handling without
                    // showing anything.
                    RemoteMessage.Notification strNoti = remoteMessage.getNotification();
                    sendNotification(strNoti);
                }
           }
        } catch (Exception ignored){

        }
    }

    /**
     * Raises a notification from the push's own title and body that opens SplashActivity with
     * Redirect set to notification. Its expanded text reads strMessage, strTitle and strSummary,
     * which this path does not set. They still hold whatever an earlier typed message left, or
     * null.
     */
    private void sendNotification(RemoteMessage.Notification source) {

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.putExtra("Redirect","notification");
        // SINGLE_TOP together with CLEAR_TOP reuses an existing SplashActivity at the top of its
        // task instead of stacking a second copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;

        // From API 23 the PendingIntent is made immutable. Older releases lack FLAG_IMMUTABLE and
        // get a one-shot intent instead. Each builder in this service uses request code 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,  notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setContentTitle(source.getTitle())
                        .setContentText(source.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVER_NOTIFICATION")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(strMessage)
                                        .setBigContentTitle(strTitle)
                                        .setSummaryText(strSummary));
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Every notification in this service is posted with id 0. Each new one replaces the
        // previous one instead of adding another entry, so two pushes a second apart leave one
        // notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds a title-only notification that opens SplashActivity with no extras. The expanded
     * style repeats the title and carries no body text.
     */
    private void sendNotificationLearningAcadmy(String strTitle) {

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,  notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setContentTitle(strTitle)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .setBigContentTitle(strTitle));
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds the notification for types 1 to 4 from the fields set in onMessageReceived, and a
     * fixed-text notice for any other type that reaches it. All share one channel and group and
     * are posted under id 0.
     */
    private void sendNotification(String strType) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // Any exception while building or posting is swallowed, and then no notification appears
        // for that message.
        try {
            NotificationCompat.Builder notificationBuilder;

            if (strType.equals("1")) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setContentTitle(strTitle)
                        .setContentText(strMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(strMessage)
                                        .setBigContentTitle(strTitle)
                                        .setSummaryText(strSummary));
            } else if (strType.equals("2")) {
                // Type 2 expands to the downloaded picture instead of long text; strMessage
                // appears only as the collapsed content text.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bmpImage).setBigContentTitle(strTitle).setSummaryText(strSummary);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setContentTitle(strTitle)
                        .setContentText(strMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setStyle(bigPictureStyle);
            } else if (strType.equals("3")) {
                // Type 3 opens strUrl in whatever app handles ACTION_VIEW for it instead of
                // SplashActivity. A push without a url makes Uri.parse throw, and the catch below
                // drops the notification.
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(strUrl));
                PendingIntent pendingIntent1;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    pendingIntent1 = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent1 = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setContentTitle(strTitle)
                        .setContentText(strMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent1)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(strMessage)
                                        .setBigContentTitle(strTitle)
                                        .setSummaryText(strSummary));
            } else if (strType.equals("4")) {
                // Type 4 sets no content intent, unlike the other branches. Building it also sends
                // the acknowledgement for strNId.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setContentTitle(strTitle)
                        .setContentText(strMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(strMessage)
                                        .setBigContentTitle(strTitle)
                                        .setSummaryText(strSummary));

                // Sends strNId back through ACKtoPragati. The callback reacts to the response
                // code: 200 shuts the app down and wipes its preferences, another non-zero code
                // shows an error toast, and 0 is only logged.
                new CommonBL(getApplicationContext()).ACKtoPragati(MyFirebaseMessagingService.this, strNId, new ResponseListner() {
                    @Override
                    public void response(ResponseDO data) {
                        try {
                            // A responseCode of 0 is treated as no usable response and only
                            // logged.
                            if (data.responseCode != 0) {
                                String rspCode = String.valueOf(data.responseCode);
                                // The code is compared as text against "200", so any other
                                // non-zero code, such as 201, takes the error-toast branch.
                                if (rspCode.equals("200")) {
                                    try {
                                        Toast.makeText(getApplicationContext(), "Device Locked...", Toast.LENGTH_SHORT).show();
                                        stopService(new Intent(MyFirebaseMessagingService.this, KeepRunningApp.class));
                                        stopService(new Intent(MyFirebaseMessagingService.this, LocationUpdateService.class));
                                        // commit() writes synchronously, so both cleared
                                        // preference stores reach disk before killProcess ends the
                                        // process. An asynchronous apply() could be cut off.
                                        getSharedPreferences("SplashService", Context.MODE_PRIVATE).edit().clear().commit();
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        preferences.edit().clear().commit();
                                        // Killing the process also ends this service, so nothing
                                        // after it in the callback runs.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "ACK Error...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                LogUtils.error("FCMToPragati RspCode : ", String.valueOf(data.responseCode));
                            }
                        } catch (Exception e) {}
                    }
                });
            } else {
                // Types not handled above show fixed title and text. The expanded style still
                // reads the shared fields, which may hold values from an earlier message.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder = new NotificationCompat.Builder(this, "meru_partner_channel")
                        .setSmallIcon(R.drawable.merunewlogo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo))
                        .setChannelId("meru_partner_channel")
                        .setContentTitle("Meru Cabs")
                        .setContentText("Contact to our IT team.")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId("meru_partner_channel")
                        .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(strMessage)
                                        .setBigContentTitle(strTitle)
                                        .setSummaryText(strSummary));
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every branch above assigns notificationBuilder, so it is always set when this line
            // runs.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception ignored) {}
    }


    /**
     * Runs when Firebase issues a token. It resets fcmToManthan if the token differs from the
     * stored one, stores the new token under SplashService and then hands it to
     * sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String fcmToken) {
        super.onNewToken(fcmToken);

        LogUtils.error(TAG, "Refreshed token: " + fcmToken);

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // mPrefs must be assigned first: sendRegistrationToServer reads DeviceID from it at the
        // end of this method.
        String previousFCM = mPrefs.getString("FCMToken", "");
        // The comparison ignores case. An unchanged token leaves the fcmToManthan flag as it was,
        // and a different one sets it to false.
        if (!previousFCM.equalsIgnoreCase(fcmToken)) {
            LogUtils.error(TAG, "NEW FCM GENERATED");
            KeyValue flagFcmToManthan = new KeyValue();
            flagFcmToManthan.dataType = SharedPrefUtils.DATA_TYPE_BOOL;
            flagFcmToManthan.valueBoolean = false;
            flagFcmToManthan.keyString = "fcmToManthan";
            SharedPrefUtils.setValue("SplashService", flagFcmToManthan);
        }

        // The token is written under SplashService on every call, whether it changed or not.
        KeyValue valueFCMToken = new KeyValue();
        valueFCMToken.dataType = SharedPrefUtils.DATA_TYPE_STRING;
        valueFCMToken.valueString = fcmToken;
        valueFCMToken.keyString = "FCMToken";
        SharedPrefUtils.setValue("SplashService", valueFCMToken);

        sendRegistrationToServer(fcmToken);
    }

    /**
     * Reports the token only when both a stored DeviceID and the token are non-empty; otherwise it
     * only logs the token. The three calls each pass their result to a callback that does nothing
     * but log.
     */
    private void sendRegistrationToServer(String fcmToken) {
        try {
            // DeviceID defaults to null here, so a device that never stored one skips all three
            // reports.
            DeviceId = mPrefs.getString("DeviceID", null);

            if (DeviceId != null && !DeviceId.isEmpty() && fcmToken != null && !fcmToken.isEmpty()) {
                FCMToPragati(fcmToken);
                // The driver's mobile number is read from SplashService preferences under mobno.
                updateFCMToLamp(SharedPrefUtils.getStringValue("SplashService", "mobno"), fcmToken);
                //send new token to Manthan server for notification
                sendTokenToManthan(fcmToken, DeviceId);
            }
            LogUtils.error("FCM Token : ", fcmToken);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device id and token through fcmTokenToManthan. The callback only logs the response
     * code and does not change the fcmToManthan flag.
     */
    private void sendTokenToManthan(String fcmToken, String deviceID) {
        LogUtils.error(TAG, "fcmUpdatedStatus facmToken :-> " + fcmToken);

        new CommonBL(MyFirebaseMessagingService.this).fcmTokenToManthan(MyFirebaseMessagingService.this,
                deviceID, fcmToken, new ResponseListner() {
            @Override
            public void response(ResponseDO data) {
                LogUtils.error("FCM to Manthan : ", "\nDONE ::/" + data.responseCode + "\n");
            }
        });
    }

    /**
     * Posts the token through CommonBL.FCMtoPragati. The callback only logs: 200 as done, another
     * non-zero code with its responseMsg, and 0 as the bare code.
     */
    public void FCMToPragati(final String fcmToken) {
        new CommonBL(MyFirebaseMessagingService.this).FCMtoPragati(MyFirebaseMessagingService.this,
                fcmToken, new ResponseListner() {
            @Override
            public void response(ResponseDO data) {
                try {
                    if (data.responseCode != 0) {
                        String rspCode = String.valueOf(data.responseCode);
                        if (rspCode.equals("200"))
                            LogUtils.error("FCM to pragati : ", "\nDONE ::/" + rspCode + "\n");
                        else
                            LogUtils.error("FCM to pragati : ", "\n" + data.responseMsg + "\n");

                    } else {
                        LogUtils.error("FCMToPragati RspCode : ", String.valueOf(data.responseCode));
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Sends the driver's phone number and the token. Only a 200 response is logged; any other
     * code, or an exception in the callback, is ignored.
     */
    public void updateFCMToLamp(final String driverPhNo, final String fcmToken) {
        new CommonBL(MyFirebaseMessagingService.this).FCMtoLamp(MyFirebaseMessagingService.this,
                driverPhNo, fcmToken, new ResponseListner() {
            @Override
            public void response(ResponseDO data) {
                try {
                    if (data.responseCode == 200) {
                        LogUtils.error("FCM to pragati : ", "\nDONE ::/" + data.responseCode + "\n");
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Turns a type 5 payload into an OfflineBidDataDO on the main thread. If everything is in
     * place it starts DemandOverlay with the seconds still left; if a permission or setting is
     * missing it opens SplashActivity with the bid instead.
     */
    private void buildDemandOverlay(final Map<String, String> data) {
        String strDeviceId = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("DeviceID", "");

        String strPreviousDriverId = SharedPrefUtils.getStringValue("SplashService", "previousLoggedInDriverId");
        // Without a stored device id and a previously logged-in driver id, the push ends here.
        // Only the log entry written in onMessageReceived remains.
        if (strDeviceId.isEmpty() || strPreviousDriverId.isEmpty())
            return;

        // The work is queued on the main looper, so onMessageReceived returns at once, and the
        // service or activity is started from the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OfflineBidDataDO obddo = new OfflineBidDataDO();
                obddo.bidId = data.get("bid_id");
                // timeout, sent_time, eta and ring_type must be numeric strings. A missing or bad
                // value drops the push, after the payload has already been logged.
                try {
                // timeout is in seconds; later checks multiply it by 1000 to compare it with
                // millisecond times.
                obddo.timeOut = Integer.parseInt(data.get("timeout"));
                // sent_time is in epoch milliseconds, because it is subtracted from
                // System.currentTimeMillis().
                obddo.sentTime = Long.parseLong(data.get("sent_time"));
                LogUtils.error(TAG, "SENT TIME :-> "+obddo.sentTime+" CURRENT TIME :-> "+System.currentTimeMillis());
                obddo.pickupAddress = data.get("pickup_address");
                obddo.eta = Integer.parseInt(data.get("eta"));
                obddo.ringType = Integer.parseInt(data.get("ring_type"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                String TAG_BID = obddo.bidId;
                LogUtils.error(TAG, "" + TAG_BID);

                // When at least one permission or setting is missing, the flow takes the else
                // branch and opens SplashActivity with the bid data. Otherwise the overlay service
                // is started.
                boolean permissionMissing = isAnyPermissionMissing();
                LogUtils.error(TAG, "ALL PERMISSIONS GRANTED " + permissionMissing);

                //Notification should be shown only when all runtime permissions are granted
                if ( !permissionMissing ) {

                    //Checking here Notification is expired i.e deals are not expires (Expired if partners will click notification late)
                    //Notification should be shown only when the driver's meter status is either 1 or 3 (Available or On Break)
                    if (!isNotificationExpired(obddo.sentTime, obddo.timeOut) && isNeedToShowOverlay()) {
                        //Calculating and Passing remaining time in seconds to the notification
                        obddo.timeOut = (int) TimeUnit.MILLISECONDS.toSeconds((obddo.timeOut * 1000) - (System.currentTimeMillis() - obddo.sentTime));

                        // timeOut was just cut to the seconds left. With timeout 30 and a push
                        // sent 12 000 ms ago, (30 000 − 12 000) ms gives 18, so the overlay gets
                        // 18 instead of 30. From API 26 the service has to be started with
                        // startForegroundService; older releases use startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent obIntent = new Intent(getApplicationContext(), DemandOverlay.class);
                            // The bid travels as a Serializable extra under DemandOverlayData, the
                            // same key used for SplashActivity below.
                            obIntent.putExtra("DemandOverlayData", (java.io.Serializable) obddo);
                            startForegroundService(obIntent);
                        } else {
                            Intent obIntent = new Intent(getApplicationContext(), DemandOverlay.class);
                            obIntent.putExtra("DemandOverlayData", (java.io.Serializable) obddo);
                            startService(obIntent);
                        }
                    }
                } else {
                    // Expiry and meter status are not checked on this branch. NEW_TASK is required
                    // because the activity is started from a service context rather than from an
                    // activity.
                    Intent obIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    obIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    obIntent.putExtra("DemandOverlayData", (java.io.Serializable) obddo);
                    startActivity(obIntent);
                }
            }
        });
    }

    /**
     * Returns true if any listed permission is denied, overlay drawing is not allowed, or
     * isIgnoringBatteryOptimizations returns false. It returns false only when everything is in place.
     */
    private boolean isAnyPermissionMissing(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager
                        .PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                        .PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager
                        .PERMISSION_GRANTED ||
                isOverlayPermissionDenied() || !isIgnoringBatteryOptimizations())

            return true;
        else
            return false;
    }

    /**
     * Below API 23, or when the stored ignoreBatteryOptimization flag is true, this returns true
     * without asking the system. Otherwise it asks PowerManager whether this package is exempt,
     * and it returns true if no PowerManager is available.
     */
    private boolean isIgnoringBatteryOptimizations() {


        boolean battryOtpm = SharedPrefUtils.getBooleanVal("SplashService", "ignoreBatteryOptimization");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !battryOtpm) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

            if (powerManager != null) {
                return powerManager.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName());
            }
        }
        return true;
    }

    /**
     * Returns true when overlay drawing is not allowed. Below API 23 it always returns false.
     */
    private boolean isOverlayPermissionDenied(){
        boolean dissAllowed=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                dissAllowed=true;
            }
        }
        return dissAllowed;
    }


    /**
     * Reads the last meter status saved under SplashService. Any stored value other than "1" or
     * "3" hides the overlay.
     */
    private boolean isNeedToShowOverlay(){
        String METER_STATUS = SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.STR_METER_STATUS);

        LogUtils.error(TAG, "LAST UPDATED METER STATUS :-> "+ METER_STATUS);
        //Notification should be shown only when the driver's meter status is either 1 or 3 (Available or On Break)
        return METER_STATUS.equals("1") || METER_STATUS.equals("3");
    }

    /**
     * Expired once the elapsed milliseconds reach timeOut seconds. A push sent at t with timeout
     * 30 counts as expired from t + 30 000 ms on. A sent_time later than the device clock gives a
     * negative elapsed time, so the push counts as not expired.
     */
    private boolean isNotificationExpired(long notificationSentTime, int timeOut){
        boolean expired = (System.currentTimeMillis() - notificationSentTime) >= (timeOut * 1000);
        LogUtils.error(TAG,"NOTIFICATION EXPIRED isNotificationExpired() :-> "+expired+" "+ TimeUnit.MILLISECONDS.toSeconds((timeOut*1000)-(notificationSentTime-System.currentTimeMillis())));
        return expired;
    }

    /**
     * The saved command has the form [RJ|cancelId|jobId|0], and the flag
     * FLAG_RJ_DATA_RECEIVED_APP_KILLED marks it as waiting. A second cancel that arrives before
     * the first is read overwrites both values.
     */
    private void buildCancelJobRequest(Map<String, String> data) {
        // Broadcast to the running app only if BaseActivity is visible, else store the partially formed RJ command
        if (isBaseActivityVisible()){
            // Receivers registered for RJ_DATA_RECEIVED_IN_NOTIFICATION get cancelJobNotification
            // set to true, plus the cancel id and job id.
            Intent cancelJobRequestIntent = new Intent("RJ_DATA_RECEIVED_IN_NOTIFICATION");
            cancelJobRequestIntent.putExtra("cancelJobNotification",true);
            cancelJobRequestIntent.putExtra("JobCancelId",data.get("JobCancelID"));
            cancelJobRequestIntent.putExtra("JobID",data.get("JobID"));

            if (localBroadcastManager != null) localBroadcastManager.sendBroadcast(cancelJobRequestIntent);
        }else {
            LogUtils.error(TAG,"INTO ELSE buildCancelJobRequest()");
            /*App is not in the foreground, so the flag and the partially formed RJ command are saved for later*/
            KeyValue kv = new KeyValue();
            kv.dataType = SharedPrefUtils.DATA_TYPE_BOOL;
            kv.valueBoolean = true;
            kv.keyString = "FLAG_RJ_DATA_RECEIVED_APP_KILLED";
            SharedPrefUtils.setValue("SplashService", kv);

            KeyValue kvRJCMD = new KeyValue();
            kvRJCMD.dataType = SharedPrefUtils.DATA_TYPE_STRING;
            kvRJCMD.valueString = partiallyFormedRJCmd(data.get("JobCancelID"),data.get("JobID"));
            kvRJCMD.keyString = "RJ_DATA_RECEIVED";
            SharedPrefUtils.setValue("SplashService", kvRJCMD);
        }
    }

    /**
     * Looks only at the most recent task from getRunningTasks(1) and compares its top activity's
     * class name with BaseActivity, ignoring case. From API 21 the platform limits that list to
     * the caller's own tasks.
     */
    public boolean isBaseActivityVisible() {
        ActivityManager activityManager =(ActivityManager)getApplicationContext().getSystemService (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);

        boolean isBaseActivityVisible = false;

        for (ActivityManager.RunningTaskInfo mRunningTaskInfo : runningTaskInfoList) {
            if (mRunningTaskInfo.topActivity.getClassName().equalsIgnoreCase("com.quasavo.merumobile.BaseActivity")) {
                LogUtils.error(TAG, "Current activity is : BaseActivity");
                isBaseActivityVisible = true;
            }
        }

        return isBaseActivityVisible;
    }

    /**
     * For cancel id 7 and job id 42 it returns [RJ|7|42|0]. A missing id is concatenated as the
     * text null.
     */
    private String partiallyFormedRJCmd(String jcId,String jbId){
        String strJRCmd = "[RJ" +"|"+ jcId + "|" + jbId + "|" + "0"+ "]";
        LogUtils.error(TAG,"CANCEL JOB DETAIL strJRCmd :-> "+strJRCmd);
        return strJRCmd;
    }

    // Broadcasts the job command to the running app when BaseActivity is visible
    private void buildJobRequest(Map<String, String> data, String jobCommandType) {
        // When BaseActivity is not on top, the job push is dropped here, unlike cancel pushes,
        // which are saved. Its only record is the log entry written after this call.
        try {
            if (isBaseActivityVisible()) {

                Intent jobRequestIntent = new Intent("JOB_RECEIVED_IN_NOTIFICATION");
                jobRequestIntent.putExtra("JobCommand", data.get("command"));
                // The type, timestamp and validity are converted with StringUtils, so receivers
                // get int, long and int extras.
                jobRequestIntent.putExtra("JobCommandType", StringUtils.getInt(jobCommandType));
                jobRequestIntent.putExtra("JobNotificationTimestamp", StringUtils.getLong(data.get("timestamp")));
                jobRequestIntent.putExtra("JobValidity", StringUtils.getInt(data.get("validity")));

                if (localBroadcastManager != null) localBroadcastManager.sendBroadcast(jobRequestIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*convert notification data from hashmap to jsonData for writing in file*/
    private String convertHashMapToJsonData(Map<String, String> getdata) {
        // JSONObject copies the payload's keys and values. The indented form goes to standard
        // output, and the compact form is returned for the log file.
        JSONObject jo = null;
        try {
            jo = new JSONObject(getdata);
            System.out.printf("JSON: %s", jo.toString(2));

        } catch (JSONException e) {
            e.printStackTrace();
            jo.toString();
        }
        return jo.toString();
    }
}
