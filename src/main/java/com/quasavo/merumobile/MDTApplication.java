/*
 * Sets up process-wide state when the app starts: a default uncaught exception handler and
 * Crashlytics collection, static context references, a DatabaseHelper instance, a named
 * FirebaseApp whose API key comes from the native method fireBaseK, and, on Android 8 and later, a
 * low-importance notification channel. The ongoing notification built for that channel is kept in
 * the static mNotification. The lock-name constants are String literals, which Java interns, so
 * every class that synchronizes on one of them, such as LogDBHelper on DB_LOCK, shares the same
 * monitor.
 */
package com.quasavo.merumobile;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quasavo.merumobile.utils.FileSystemPersistence;
import com.quasavo.merumobile.utils.FilesStorage;
import com.quasavo.merumobile.webaccess.HttpImageManager;
import com.sylebex.dis.MeruDisApplication;
import com.sylebex.dis.database.DatabaseHelper;

public class MDTApplication extends Application {

    public static Context mContext;
    public static MediaPlayer mPlayer;
    public static final String DB_LOCK 			= "db_lock";
    public static final String SOCKET_LOCK 		= "socket_lock";
    public static final String TE_LOCK 			= "te_lock";
    public static final String SD_CRAD_LOCK 	= "sd_card_lock";
    public static final String PREFERENCE_LOCK 	= "preference_lock";
    private HttpImageManager mHttpImageManager;
    public static Notification mNotification=null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Failures while installing the handler or enabling Crashlytics are swallowed, so the rest
        // of startup still runs.
        try {
            Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCrashlyticsCollectionEnabled(true);
        } catch (Exception e) {

        }
        mContext = this;
        MeruDisApplication.context = this;
        new DatabaseHelper(this);

        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApplicationId("YOUR_FIREBASE_APP_ID").setApiKey(fireBaseK()).setDatabaseUrl("https://app-database.example/");
        // The app is registered under a name rather than as the default instance, so code that
        // needs it must look it up by that name.
        FirebaseApp.initializeApp(this, builder.build(), "com.quasavo.merumobile");
        // The channel is created before the notification is built, and its id must match
        // CHANNEL_ID in getNotification.
        createchannel();
        mNotification = getNotification();

    }

    /**
     * This will return the HttpImageManager object
     */
    public HttpImageManager getHttpImageManager() {
        // Built on the first call and reused afterwards, with an in-memory cache backed by files
        // in the image cache directory.
        if (mHttpImageManager == null) {
            mHttpImageManager = new HttpImageManager(HttpImageManager.createDefaultMemoryCache(), new FileSystemPersistence(FilesStorage.getImageCacheDirectory()));
        }
        return mHttpImageManager;
    }
    public native java.lang.String fireBaseK();
    static {
        // Runs once when the class loads, so the native fireBaseK implementation is available
        // before onCreate calls it.
        System.loadLibrary("native-lib");
    }

    private void createchannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "meru_partner_channel";
            String channelName = "Fleet Partner";
            // IMPORTANCE_LOW shows notifications on this channel without sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Fleet Partner");
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public Notification getNotification() {
        String CHANNEL_ID = "meru_partner_channel";

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.merunewlogo);

        // setOngoing keeps the notification from being swiped away; the large icon is scaled to
        // 128×128 pixels without filtering.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.merunewlogo)
                .setOngoing(true)
                .setChannelId(CHANNEL_ID)
                .setContentTitle("Fleet Partner")
                .setContentText("Service running")
                .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                .setGroup("com.quasavo.merumobile.SERVICE_GROUP")//to create group
                .setGroupSummary(true)//to create group

                .build();
        return notification;
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // during startup.
        MultiDex.install(this);
    }
}
