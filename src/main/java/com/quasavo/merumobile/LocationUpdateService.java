/*
 * Runs a foreground service that receives one-second, high-accuracy fused location fixes, picks a
 * current position for each, and records it in local databases, log files and any registered
 * listeners. onCreate sets up the foreground notification, the speed limits from remote config,
 * both overlay windows and the provider receiver before it starts location updates, because the
 * fix handler writes to the overlay views. Each fix goes through onLocationChanged. It drives the
 * speed-alert overlay and its sound, drops mock fixes and holds back implausible jumps. While a
 * job ID is stored, it also runs a five-minute basket cycle in runnableCode. State is shared
 * through static fields, SharedPrefUtils values and default preferences.
 */
package com.quasavo.merumobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quasavo.merumobile.dataobject.JobDetailDO;
import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.CityGeoBoundary;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.sylebex.dis.MeruDisApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Not bound, since onBind returns null. Callers start it and steer the floating window through the
 * isNeedToShowFloatingWindow extra and the static setters below.
 */
public class LocationUpdateService extends Service {

    private LocationRequest mLocationRequest;
    /**
     * Activity context supplied through getActivityContext. When a permission is missing, a single
     * tap on the floating window finishes it and then clears this field.
     */
    public static Context mContext;
    /**
     * Epoch milliseconds of the last accepted fix, held as text. It is sent to the listener and
     * stored with each database row.
     */
    private String updatedTime = "0";
    /**
     * Reference point for the jump filter. Each fix reloads it from default preferences, and it is
     * written back only while the position is inside the city boundary.
     */
    private double lastLattitude;
    private double lastLongitude;
    /**
     * Position chosen for the current fix: the airport point, the pickup point, the held last
     * position, or the fix itself.
     */
    private double currentLat = 0.0;
    private double currenrLong = 0.0;
    /**
     * Text forms of the last fix's speed in m/s and its accuracy, sent with each stored row.
     */
    private String currentSpeed = "0.0";
    private String currentAccuracy = "0.0";
    /**
     * Time base for the jump filter. It is not moved forward when a jump is held back, so the
     * allowed distance grows with each rejected fix.
     */
    private long lastUpdatedTime;
    /**
     * Holds V until a fix is processed, then A. A negative stored update time sets it back to V.
     */
    public static String GPSStatus = "V";
    private LinearLayout moveableView;
    private LinearLayout llJobDetails;
    private WindowManager windowManager;
    private View view;
    private LinearLayout llBack;
    private ImageView customerInfo;
    private TextView txtJobType;
    private TextView txtAddress;
    private TextView txtCustomerName;
    private TextView txtCustomerMobile;
    private TextView txtReceipt;
    private TextView txtTime;
    private ImageView backHead;
    private ImageView imgBack;
    private GestureDetector gestureDetector;
    /**
     * Decides the floating window's starting y position and whether the info button toggles the
     * job details.
     */
    private static JobDetailDO jobDetailDO;
    /**
     * Rounded bearing of the last accepted fix in degrees, as text. It is static, so other classes
     * can read it without a service reference.
     */
    public static String currentBearing = "0";
    WindowManager.LayoutParams params;
    /**
     * When true, initializeFloatingWindow anchors the window top-right instead of top-left.
     * onDestroy resets it.
     */
    private static boolean isShikharLaunch;
    private boolean hasIntent;
    /**
     * Set from the time gap of the last rejected jump. Once it reaches maxTry (15), the next jump
     * is accepted whatever its distance.
     */
    private int invalidDistanceCount;
    private long currentUpdatedTime;
    private final int maxTry = 15;
    /**
     * Fix time of the last mock-location report. It limits fackGpsDetacted calls to one per
     * minute.
     */
    private long LastFakeDetected = 0;
    private GoogleApiClient mGoogleApiClient;
    /**
     * UUID of the current basket, made by runnableCode. logGPSData skips its database row while
     * this is null or empty.
     */
    private String basketID;
    /**
     * Static, so it outlives service instances. It receives each stored position and mock-location
     * reports, and it is passed to logDB and SnapToRoadAPIService.
     */
    private static SnapRoadApiListner snapRoadApiListner;
    private static SnapRoadApiListner snapRoadApiTollListner;
    /**
     * Database helper for basket and log rows, written from the background threads in logGPSData
     * and updateLocalBasketDistance.
     */
    private S2RDBHelper s2d = new S2RDBHelper(this);
    /**
     * Non-null while the basket cycle is scheduled. It is created on the first stored fix of a job
     * and cleared when the job ID disappears or the service is destroyed.
     */
    Handler handler = null;
    private TextView speedTxt, movingSpeedTxt;
    private WindowManager windowManagerSpeedAlert;
    private View viewSpeedAlert;
    WindowManager.LayoutParams paramsSpeedAlert;
    FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Limits compared against speed in km/h. An alert needs speedLimit above zero and a speed from
     * speedLimit up to maxspeedLimit inclusive.
     */
    private long speedLimit, maxspeedLimit;
    private String TAG = LocationUpdateService.class.getSimpleName();
    private MediaPlayer mMediaPlayer;
    boolean isSoundOneTimePlayed;
    private LocationOnOffReciever onOffReciever;
    private LogDBHelper logDB = new LogDBHelper(this);
    AlertDialog alertGPS = null;
    /**
     * Speed of the last fix in km/h, shown on the speed overlay.
     */
    double speedKM;
    double lat_new;
    double lon_new;
    double lat_old = 0.0;
    double lon_old = 0.0;
    double time = 10.0;

    /**
     * Static setter, so the listener set here reaches every later instance of the service and the
     * snap-to-road service started from runnableCode.
     */
    public static void setListner(SnapRoadApiListner srApiListner) {
        snapRoadApiListner = srApiListner;
    }

    /**
     * The toll listener receives only positions logged during a job, with speed and accuracy sent
     * as "0".
     */
    public static void setListnerForToll(SnapRoadApiListner srApiListner) {
        snapRoadApiTollListner = srApiListner;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground comes first, so all of the setup below runs in a service that is
        // already in the foreground.
        startServiceWithNotification();
        LogUtils.debug(TAG, "onCreate");

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // The XML defaults supply speed_limit and max_speed_limit before any fetch completes, so
        // the two reads below have values on a first run.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        speedLimit = mFirebaseRemoteConfig.getLong("speed_limit");
        maxspeedLimit = mFirebaseRemoteConfig.getLong("max_speed_limit");
        LogUtils.error(TAG, "SPEED LIMIT :-> " + speedLimit);

        // initFirebaseRemote repeats the setup above and rereads speed_limit. fetchSpeedLimit then
        // refreshes both limits asynchronously.
        initFirebaseRemote();
        fetchSpeedLimit();


        onOffReciever = new LocationOnOffReciever();
        IntentFilter gpsFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registered here and unregistered in onDestroy. It hides the speed alert on any provider
        // change.
        registerReceiver(onOffReciever, gpsFilter);

        // Both overlays must exist before location updates start, since onLocationChanged writes
        // movingSpeedTxt and may show the speed alert on the first fix.
        initializeFloatingWindow();
        initializeSpeedAlertWindow();

        LogUtils.error(TAG, "SERVICE STARTED " + "LocationUpdateService " + "startForeground() executed");

        // LatLonData, where every stored fix is queued, is the table DBAdapter's onCreate leaves out.
        DBAdapter latLonData = new DBAdapter(this).open();
        latLonData.intializeLatLonData();
        latLonData.close();
        // Create the fused location client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The callback must exist before createLocationRequest, which starts updates with it right
        // away.
        locationCallBackResult();
        createLocationRequest();
        // speedTxt comes from initializeSpeedAlertWindow. It shows the default limit until the
        // fetch replaces it.
        speedTxt.setText(speedLimit + "");
    }

    /**
     * Stores the Activity context statically for the floating window's tap handler. Within this
     * class, only that handler clears it.
     */
    public static void getActivityContext(Context activity) {
        mContext = activity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.error(TAG, "SERVICE STARTED " + "LocationUpdateService ");
        // The extra decides whether the floating window is attached. A missing extra counts as
        // false and hides the window.
        boolean isNeedToShow = intent.getBooleanExtra("isNeedToShowFloatingWindow", false);
        if (isNeedToShow) {
            LogUtils.error(TAG, "FLOATING SERVICE STARTED");
            try {
                // Removing an already attached view first keeps addView from adding the same view
                // twice when the window is shown again.
                if (view != null && windowManager != null) {
                    if (view.getParent() != null) {
                        windowManager.removeView(view);
                    }
                }
                windowManager.addView(view, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.error(TAG, "FLOATING SERVICE STOPPED");
            try {
                if (view != null && windowManager != null) {
                    if (view.getParent() != null) {
                        windowManager.removeView(view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With redelivery, a restarted service gets the last intent again, so the floating
        // window's shown or hidden state is restored.
        return START_REDELIVER_INTENT;

    }


    public String getGPSStatus() {
        return GPSStatus;
    }

    /**
     * Asks for a fix every 1000 ms, no faster, at high accuracy, and starts updates at once.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        startLocationUpdates();
    }

    /**
     * Each batch is fed to onLocationChanged one location at a time, in order. An exception stops
     * the rest of that batch.
     */
    private void locationCallBackResult() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    LogUtils.error(TAG, "location is null");
                    LogFile.writeInFileinsideCacheDir(getApplicationContext(), System.currentTimeMillis() + " locationResult is null", "write");
                    return;
                }
                try {
                    for (Location location : locationResult.getLocations()) {
                        LogUtils.error(TAG, "onLocationResult");
                        onLocationChanged(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Handles both callback batches and the one-off last known location. It first drives the speed
     * alert and checks for a mock fix. It then chooses the position in updateLocation and stores
     * it, handling the job basket. Last, it writes the job log file and saves the position when
     * inside the city boundary. Any exception ends the update silently.
     */
    private void onLocationChanged(Location location) {

        try {

            if (location == null) {
                LogFile.writeInFileinsideCacheDir(getApplicationContext(), System.currentTimeMillis() + " onLocationChanged()>>location is null", "write");
            }
            boolean isFakeLocation = false;

            currentAccuracy = location.getAccuracy() + "";
            // Example: 25 m/s becomes 90 km/h.
            speedKM = location.getSpeed() * 3.6; // convert m/s to km/h
            LogUtils.error(TAG, "SPEED LIMIT :-> " + speedLimit);
            LogUtils.error(TAG, "maxspeedLimitSPEED:-> " + maxspeedLimit);

            // Meter status is read on every fix, so a change takes effect on the next one.
            String meterStatus = SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_METER_STATUS);
            LogUtils.error(TAG, "getAccuracy>>>> " + location.getAccuracy() + "KM Speed>>> " + speedKM + "meter status " + meterStatus);

            // The alert is active only while the stored meter status is "0", and any other status
            // hides it. Example: with limits 80 and 150, a speed of 90 km/h shows the alert and
            // plays the sound. A speed of 160 km/h hides it, because it exceeds maxspeedLimit.
            if (meterStatus.equalsIgnoreCase("0")) {
                // The overlay text is updated with the rounded speed even while the alert is
                // hidden.
                movingSpeedTxt.setText(Math.round(speedKM) + "");

                if (speedKM >= speedLimit && speedLimit > 0 && speedKM <= maxspeedLimit) {
                    // isShowing keeps the alert and sound from restarting on every one-second fix.
                    if (!isShowing) {
                        speedAlertShowHide(true);
                        playSpeedLimitSound();
                    }
                } else {
                    if (isShowing) {
                        speedAlertShowHide(false);
                        stopNotificationSound();
                    }
                }
            } else {
                if (isShowing) {
                    speedAlertShowHide(false);
                    stopNotificationSound();
                }
            }

            try {
                // A mock fix skips all position handling and goes to the report branch at the end.
                isFakeLocation = location.isFromMockProvider();
            } catch (Exception e) {
                e.printStackTrace();
                isFakeLocation = false;
            }
            if (location != null && !isFakeLocation) {
                // Stored values default to "0". On a first run, the last position is therefore 0,0
                // with time 0, and the fix is accepted as is.
                lastUpdatedTime = StringUtils.getLong(GetPreferences("lastUpdatedTime"));
                lastLattitude = StringUtils.getDouble(GetPreferences("lastLattitude"));
                lastLongitude = StringUtils.getDouble(GetPreferences("lastLongitude"));
                LogUtils.error(TAG, "SPEED :- > " + location.getSpeed());

                //airport starts
                SharedPreferences apshared = getSharedPreferences("BaseActivity", MODE_PRIVATE);
                String airportupdatetime = apshared.getString("airportupdatetime", "");
                long stripstartTime = SharedPrefUtils.getLongValue("SplashService", SharedPrefUtils.STR_TRIP_START_TIME);
                // Clears the stored airport point when it was set two hours (7,200,000 ms) or more
                // ago. It is also cleared when a job is active and its trip started five minutes
                // (300,000 ms) or more ago. Math.abs makes times in the future count too.
                if ((!TextUtils.isEmpty(airportupdatetime) && Math.abs(System.currentTimeMillis() - StringUtils.getLong(airportupdatetime)) >= 2 * 60 * 60 * 1000) || (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID)) && Math.abs(System.currentTimeMillis() - stripstartTime) >= 5 * 60 * 1000))//2 hours
                {
                    SharedPreferences.Editor editor1 = apshared.edit();
                    editor1.putString("APLat", "");
                    editor1.putString("APLng", "");
                    editor1.putString("airportupdatetime", "");
                    editor1.commit();
                }
                String lat = apshared.getString("APLat", "");
                String lng = apshared.getString("APLng", "");
                //airport end
                // a stored update time of zero or less skips the rest of this update
                updateLocation:
                {
                    // A stored airport point replaces the GPS position entirely. Only speed and
                    // time come from the fix.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        currentLat = StringUtils.getDouble(lat);
                        currenrLong = StringUtils.getDouble(lng);
                        currentSpeed = String.valueOf(location.getSpeed());
                        lastUpdatedTime = location.getTime();
                        invalidDistanceCount = 0;
                        LogUtils.error("currentlat3", "" + currentLat);
                        LogUtils.error("currentlatng3", "" + currenrLong);
                    } else if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID))
                            && !TextUtils.isEmpty(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_PICKUP_LAT))
                            && !TextUtils.isEmpty(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_PICKUP_LNG))
                            && (System.currentTimeMillis() - SharedPrefUtils.getLongValue("SplashService", SharedPrefUtils.STR_TRIP_START_TIME)) / 60000 < 2) {
                        // This branch covers the first two minutes of a job that has a pickup
                        // point (elapsed ms / 60000 < 2, so under 120,000 ms). The fix is checked
                        // against the pickup point instead of the last position.
                        long limitMisTimetwo = SharedPrefUtils.getLongValue("SplashService", SharedPrefUtils.STR_TRIP_START_TIME);
                        long speedx = System.currentTimeMillis() - limitMisTimetwo;
                        long speedx2 = speedx / 1000;
                        double distanceKM = calculateDistance(StringUtils.getDouble(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_PICKUP_LAT)), location.getLatitude(), StringUtils.getDouble(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_PICKUP_LNG)), location.getLongitude());
                        // The allowance is 0.03 km per second since trip start. Example: 60 s
                        // allows 1.8 km, so a fix 3 km from pickup is replaced by the pickup point
                        // with the trip start time. This local variable shadows the field speedKM,
                        // so the overlay value is untouched.
                        double speedKM = 0.03; // default speed = 108 KM/H
                        double calculatedSpeed = speedKM * speedx2;

                        if (distanceKM > calculatedSpeed) {
                            currentLat = StringUtils.getDouble(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_PICKUP_LAT));
                            currenrLong = StringUtils.getDouble(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_PICKUP_LNG));
                            lastUpdatedTime = limitMisTimetwo;
                            LogUtils.error("currentlat22", "" + currentLat);
                            LogUtils.error("currentlatng22", "" + currenrLong);
                        } else {
                            currentLat = location.getLatitude();
                            currenrLong = location.getLongitude();
                            lastUpdatedTime = location.getTime();
                            LogUtils.error("currentlat2", "" + currentLat);
                            LogUtils.error("currentlatng2", "" + currenrLong);
                        }

                    } else if ((lastLattitude != 0 || lastLongitude != 0)
                            && lastUpdatedTime != 0) {
                        // This branch needs lastUpdatedTime to be nonzero, so only a negative
                        // stored time takes the break. The break skips storage, but the job log
                        // and the boundary save below still run.
                        if (lastUpdatedTime <= 0) {
                            GPSStatus = "V";
                            break updateLocation;
                        } else {
                            // Whole seconds between this fix and the last accepted one, truncated
                            // toward zero.
                            long timeDiff = ((location.getTime() - lastUpdatedTime) / 1000);//in seconds
                            Location frrom = new Location("point A");
                            frrom.setLatitude(lastLattitude);
                            frrom.setLongitude(lastLongitude);
                            Location to = new Location("point B");
                            to.setLatitude(location.getLatitude());
                            to.setLongitude(location.getLongitude());
                            // calculateDistance takes both latitudes first, then both longitudes.
                            double distanceKM = calculateDistance(lastLattitude, location.getLatitude(),
                                    lastLongitude, location.getLongitude());
                            LogUtils.debug("distanceCovered", "" + distanceKM);

                            double speedKM = 0.03;
                            double calculatedSpeed = speedKM * timeDiff;
                            // Example: if the last fix was 10 s ago, the allowance is 0.3 km. A
                            // 0.5 km jump is held back, the last position is kept, and
                            // invalidDistanceCount becomes 10/30 = 0. Because lastUpdatedTime is
                            // not moved forward, timeDiff keeps growing. Once a rejection sets the
                            // count to 15 or more (a gap of 450 s or more), the next fix is
                            // accepted.
                            if (distanceKM > calculatedSpeed && invalidDistanceCount < maxTry) {
                                invalidDistanceCount = Math.abs((int) (timeDiff / 30));
                                currentLat = lastLattitude;
                                currenrLong = lastLongitude;
                                LogUtils.error("currentlat00", "" + currentLat);
                                LogUtils.error("currentlatng00", "" + currenrLong);
                            } else {
                                currentLat = location.getLatitude();
                                currenrLong = location.getLongitude();
                                LogUtils.error("currentlat0", "" + currentLat);
                                LogUtils.error("currentlatng0", "" + currenrLong);
                                invalidDistanceCount = 0;
                                lastUpdatedTime = location.getTime();
                            }
                        }
                    } else {
                        // No usable stored reference exists, so the fix is taken as is.
                        currentLat = location.getLatitude();
                        currenrLong = location.getLongitude();
                        LogUtils.error("currentlat1", "" + currentLat);
                        LogUtils.error("currentlatng1", "" + currenrLong);
                        currentSpeed = String.valueOf(location.getSpeed());
                        lastUpdatedTime = location.getTime();
                        invalidDistanceCount = 0;
                    }
                    // Reached by every branch except the break, including when a jump was held
                    // back.
                    GPSStatus = "A";
                    if (location != null) {

                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy hhmmss");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // Fix time in epoch milliseconds. The wall clock is used only if
                            // reading it throws.
                            updatedTime = String.valueOf(location.getTime());
                        } catch (Exception e) {
                            updatedTime = String.valueOf(System.currentTimeMillis());
                            e.printStackTrace();
                        }
                        // Speed and bearing come from this fix even when its position was
                        // replaced.
                        currentSpeed = String.valueOf(location.getSpeed());
                        // The chosen position becomes the new reference, which may not be the fix
                        // itself. It is saved below if it lies inside the city.
                        lastLattitude = currentLat;
                        lastLongitude = currenrLong;
                        try {
                            // The bearing is rounded to whole degrees; for example, 179.6 becomes
                            // "180".
                            currentBearing = String.valueOf(Math.round(location.getBearing()));
                        } catch (Exception e) {
                            currentBearing = "0";
                        }
                        // Nothing is stored while either coordinate is exactly zero.
                        if (GPSStatus.equals("A") && currentLat != 0.00
                                && currenrLong != 0.00) {

                            DBAdapter ob = new DBAdapter(this);

                            LogFile.writeInFile(currentLat + "," + currenrLong + "\n", "persecond.txt", false);
                            ob.open();

                            // The listener gets the position before it is written to the local
                            // database.
                            if (snapRoadApiListner != null) {
                                snapRoadApiListner.locationUpdate(String.valueOf(currentLat), String.valueOf(currenrLong), String.valueOf(currentSpeed), String.valueOf(updatedTime), String.valueOf(currentAccuracy));

                            }

                            ob.insertLocationGps(Double.toString(currentLat),
                                    Double.toString(currenrLong), currentSpeed, updatedTime, currentAccuracy);

                            ob.close();
                            logDB.logData(Double.toString(currentLat), Double.toString(currenrLong), updatedTime, currentSpeed, this.snapRoadApiListner);

                            LogUtils.error(TAG, currentLat + "," + currenrLong);

                            // A stored job ID turns on the basket cycle. The first stored fix of
                            // the job creates the handler and runs runnableCode at once.
                            if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID))) {
                                if (handler == null) {
                                    handler = new Handler();
                                    handler.post(runnableCode);
                                    // The handler uses this thread's looper, so the posted
                                    // runnableCode runs only after this update returns. logGPSData
                                    // below can therefore still see the previous basketID.
                                    Thread.sleep(3000);
                                }
                                logGPSData(Double.toString(currentLat), Double.toString(currenrLong), updatedTime);
                            } else {
                                // When the job ID is gone, the cycle stops once. The schedule is
                                // cancelled, UploadLogs is enqueued, and the basket ID is cleared
                                // both in memory and in preferences.
                                if (handler != null) {
                                    LogUtils.error(TAG, "HANDLER IS NULL 1");
                                    handler.removeCallbacks(runnableCode);
                                    UploadLogs.enqueueWork(this, new Intent(this, UploadLogs.class)); // the job's location log is complete
                                    handler = null;
                                    basketID = "";
                                    SharedPrefUtils.setValue("SplashService", SharedPrefUtils.BASKET_ID, "", SharedPrefUtils.DATA_TYPE_STRING);
                                }
                            }
                        }


                    }
                }

                // Runs for every non-mock fix during a job, using the raw fix values. This happens
                // whether or not the position was held back or stored.
                if (location != null) {
                    String currentJob = SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID);
                    if (!TextUtils.isEmpty(currentJob)) {
                        // Speed and accuracy are truncated to integers; for example, 12.9 m/s
                        // gives 12.
                        locationLog(currentJob, location.getLatitude() + "," + location.getLongitude() + "," + (int) location.getSpeed() + "," + (int) location.getAccuracy());
                    }
                }

                String MyCity = SharedPrefUtils.getKeyValue("SplashService", "manthancityid");
                // Checks the chosen position, which may be the held position or the airport point,
                // not the raw fix.
                boolean isInCity = CityGeoBoundary.getInstance().isInCityBoundary(lastLattitude, lastLongitude, MyCity);

                // Outside the city, the preferences keep the older point, so the next fix is
                // compared against that point again.
                if (isInCity) {
                    SavePreferences("lastUpdatedTime", Long.toString(lastUpdatedTime));
                    SavePreferences("lastLattitude", Double.toString(lastLattitude));
                    SavePreferences("lastLongitude", Double.toString(lastLongitude));
                }
            } else {
                // Mock fixes are only reported, and only when a listener is set, at most once per
                // 60,000 ms.
                if (location != null && isFakeLocation) {
                    if (LocationUpdateService.snapRoadApiListner != null) {
                        if (LastFakeDetected == 0 || System.currentTimeMillis() - LastFakeDetected > 60 * 1000) {
                            LocationUpdateService.snapRoadApiListner.fackGpsDetacted(location.getLatitude(), location.getLongitude());
                            // Stores the fix time, which the check above compares against the wall
                            // clock.
                            LastFakeDetected = location.getTime();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the callback registered in startLocationUpdates. It is called from onDestroy.
     */
    private void stopLocationUpdates2() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

    }

    /**
     * Does nothing unless fine or coarse location is granted. With neither granted, no updates are
     * requested and nothing here retries. The last known location, when delivered, goes through
     * the same handler as regular fixes.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null looper makes the callback run on the looper of the thread that calls this.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                LogUtils.error(TAG, "onSuccessLocaton");
                onLocationChanged(location);

            }
        });
    }

    //speed alert
    private void initializeSpeedAlertWindow() {
        // Builds the speed-alert overlay and its layout but does not attach it. speedAlertShowHide
        // adds and removes it.
        try {
            LogUtils.error("initializeSpeedAlertWindow", "OnCreate");
            String THREAD_NAME = "initializeSpeedAlertWindow";
            new HandlerThread(THREAD_NAME,
                    Process.THREAD_PRIORITY_BACKGROUND).start();
            windowManagerSpeedAlert = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            viewSpeedAlert = inflater.inflate(R.layout.speed_alert, null);
            speedTxt = (TextView) viewSpeedAlert.findViewById(R.id.speed_alert_tv_speed_txt);
            movingSpeedTxt = (TextView) viewSpeedAlert.findViewById(R.id.speed_alert_tv_moving_speed_txt);

            // API 26 and up need TYPE_APPLICATION_OVERLAY for overlay windows, while older
            // versions use TYPE_PHONE. Both require the draw-over-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                paramsSpeedAlert = new WindowManager.LayoutParams(
                        // Shrink the window to fit in its content
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        // Overlay window type
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        // FLAG_NOT_FOCUSABLE means user can interact with another windows.
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        // Make the background fully transparent
                        PixelFormat.TRANSLUCENT
                );
                paramsSpeedAlert.gravity = Gravity.TOP | Gravity.LEFT;
            } else {
                paramsSpeedAlert = new WindowManager.LayoutParams(
                        // Shrink the window to fit in its content
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        // Overlay window type
                        WindowManager.LayoutParams.TYPE_PHONE,
                        // FLAG_NOT_FOCUSABLE means user can interact with another windows.
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        // Make the background fully transparent
                        PixelFormat.TRANSLUCENT
                );
                paramsSpeedAlert.gravity = Gravity.TOP | Gravity.LEFT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true only after addView succeeds, and false only after an attached view is removed.
     * onLocationChanged, the provider receiver and onDestroy rely on it to avoid repeated adds.
     */
    private boolean isShowing = false;

    /**
     * Showing removes any attached copy first, so a repeated show re-adds the view instead of
     * failing. Failures are swallowed and leave isShowing unchanged.
     */
    private void speedAlertShowHide(boolean isToBeShown) {
        if (isToBeShown) {
            LogUtils.error(TAG, "Speed Alert Shown");
            try {
                if (viewSpeedAlert != null && windowManagerSpeedAlert != null) {
                    if (viewSpeedAlert.getParent() != null) {
                        windowManagerSpeedAlert.removeView(viewSpeedAlert);
                    }
                }
                windowManagerSpeedAlert.addView(viewSpeedAlert, paramsSpeedAlert);
                isShowing = true;
                LogUtils.error(TAG, SharedPrefUtils.getKeyValue("SplashService", "CabNum"));
                LogUtils.error(TAG, SharedPrefUtils.getKeyValue("SplashService", "DriverId"));
                LogUtils.error(TAG, "time stamp>>> " + System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.error(TAG, "Speed Alert Hidden");
            try {
                if (viewSpeedAlert != null && windowManagerSpeedAlert != null) {
                    if (viewSpeedAlert.getParent() != null) {
                        windowManagerSpeedAlert.removeView(viewSpeedAlert);
                        isShowing = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and resets any previous player, then creates a new player for each alert and plays the
     * clip once. It also raises the music stream to its maximum volume. With a wired headset, it
     * routes sound to the speaker in communication mode; nothing in this class restores these
     * audio settings.
     */
    private void playSpeedLimitSound() {
        if (!isSoundOneTimePlayed) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                if (mMediaPlayer != null)
                    mMediaPlayer.reset();
            } catch (Exception e) {
            }
            try {
                mMediaPlayer = MediaPlayer.create(this, R.raw.speed_limit);
                AudioManager manager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                int streamVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                if (manager.isWiredHeadsetOn()) {
                    manager.setWiredHeadsetOn(false);
                    manager.setSpeakerphoneOn(true);
                    manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                if (!mMediaPlayer.isPlaying()) {
                    if (!mMediaPlayer.isLooping()) {
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.start();
                        isSoundOneTimePlayed = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }
        }

    }

    /**
     * Stops only. The player is reset at the start of the next alert.
     */
    private void stopNotificationSound() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public LocationUpdateService() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate.
        if (onOffReciever != null)
            unregisterReceiver(onOffReciever);

        // Sends the AutoRestartLocation broadcast, limited to this package, before the cleanup
        // below.
        Intent broadcastIntent = new Intent("AutoRestartLocation");
        broadcastIntent.setPackage("com.quasavo.merumobile");
        broadcastIntent.putExtra("AutoRestartLocation", true);
        sendBroadcast(broadcastIntent);

        LogUtils.error(TAG, "Service onDestroy() called");
        // Stops fixes so the callback no longer reaches this destroyed instance.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            stopLocationUpdates2();
        }
        if (handler != null) {
            handler.removeCallbacks(runnableCode);
        }
        LogUtils.error(TAG, "HANDLER IS NULL 2");
        handler = null;

        // Resets static state so that a new instance starts with the default floating window
        // placement.
        jobDetailDO = null;
        isShikharLaunch = false;
        try {
            // speedAlertShowHide runs first so that isShowing is reset. The removal after it
            // covers a view that is still attached.
            if (isShowing) {
                speedAlertShowHide(false);
            }
            if (view != null && windowManager != null) {
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                }
            }
            if (viewSpeedAlert != null && windowManagerSpeedAlert != null) {
                if (viewSpeedAlert.getParent() != null) {
                    windowManagerSpeedAlert.removeView(viewSpeedAlert);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same broadcast as onDestroy when the app's task is removed. It does not stop or
     * clean up anything.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent broadcastIntent = new Intent("AutoRestartLocation");
        broadcastIntent.putExtra("AutoRestartLocation", true);
        broadcastIntent.setPackage("com.quasavo.merumobile");
        sendBroadcast(broadcastIntent);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius 6371 km, with parameters ordered
     * lat1, lat2, lon1, lon2. It returns 0.0 when lat1, lat2 or lon2 is exactly zero, for
     * identical points, and for results over 2000 km. Example: points 0.01 degree of latitude
     * apart give about 1.11 km.
     */
    public double calculateDistance(double lat1, double lat2, double lon1,
                                    double lon2) {

        double distance = 0.0;
        if (lat1 == 0.0 || lat2 == 0.0
                || lon2 == 0.0
                || lat2 == 0.0
                || lon2 == 0.0) {
            return distance;
        }
        if (lat1 == lat2 && lon1 == lon2) {
            return 0.0;
        }
        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);

        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(lonDistance / 2)
                * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        distance = 6371 * c;

        if (distance > 2000) {
            distance = 0.0;
        }
        return distance;
    }

    /**
     * Returning true from onSingleTapUp makes gestureDetector report a finished single tap, so
     * onTouch can tell a tap from a drag.
     */
    private class SingleTapConfirm extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Called for each stored fix during a job. The toll listener gets the position with speed and
     * accuracy "0". A background thread then writes a text line and, once a basket ID exists,
     * inserts the point into s2d with status 2 under that basket and job. The thread reads the
     * basketID field when it runs, not when this method was called.
     */
    private void logGPSData(final String lattitude, final String longitude, final String time) {
        if (snapRoadApiTollListner != null) {
            snapRoadApiTollListner.locationUpdate(lattitude, longitude, "0", time, "0");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogFile.writeInFile(basketID + "," + currentLat + "," + currenrLong + "\n", "logGPSData.txt", false);

                if (!TextUtils.isEmpty(basketID)) {

                    s2d.insertLogData(lattitude, longitude, time,
                            basketID, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID), 2);

                }
            }
        }).start();
    }

    /**
     * Each run closes the previous basket, if any, then opens a new one and schedules itself again
     * in 5 minutes (300,000 ms). Closing writes the old basket with status 0 and enqueues
     * SnapToRoadAPIService for the job with is_trip_end 500. Opening stores a fresh UUID as
     * basketID with status 2.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            if (!TextUtils.isEmpty(SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.BASKET_ID))
                    && !TextUtils.isEmpty(SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID))) {
                updateLocalBasketDistance(0, SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.BASKET_ID), 0);
                // Gives the static listener to the snap-to-road service before that service
                // starts.
                SnapToRoadAPIService.setListner(snapRoadApiListner);
                Intent intent = new Intent(LocationUpdateService.this, SnapToRoadAPIService.class);
                intent.putExtra("job_id", SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.STR_Job_ID));
                intent.putExtra("task_id", StringUtils.getUniqueUUID());
                intent.putExtra("is_trip_end", 500);
                // API 26 and up go through enqueueWork; older versions start the service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SnapToRoadAPIService.enqueueWork(LocationUpdateService.this, intent);
                } else {
                    startService(intent);
                }
            }
            basketID = StringUtils.getUniqueUUID();
            SharedPrefUtils.setValue("SplashService", SharedPrefUtils.BASKET_ID, basketID, SharedPrefUtils.DATA_TYPE_STRING);
            updateLocalBasketDistance(0, SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.BASKET_ID), 2);
            LogUtils.debug("runnableCode", "called - >" + basketID);
            LogFile.writeInFile("runnableCode" + " " + " called - >" + basketID + "\n", "Runnable.txt", true);
            LogFileDriver.writeInFile("BasketCreated : " + basketID + " ," + System.currentTimeMillis(), SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
            // Needs handler to be non-null. onLocationChanged and onDestroy remove this callback
            // before clearing handler.
            handler.postDelayed(this, 5 * 60 * 1000);
        }
    };

    /**
     * commit writes synchronously on the calling thread. Values are stored as strings and read
     * back through GetPreferences.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as "0", which the callers parse as zero.
     */
    private String GetPreferences(String key) {
        SharedPreferences msgSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return msgSharedPreferences.getString(key, "0");
    }

    /**
     * Writes a basket row on a new thread, creating s2d again if it is null. runnableCode passes a
     * distance of 0, with status 0 for the previous basket and 2 for the new one.
     */
    private void updateLocalBasketDistance(final double distnce, final String bid, final int status) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (s2d == null) {
                    s2d = new S2RDBHelper(LocationUpdateService.this);
                }
                s2d.insertLocalBasketDistance(distnce, bid, status);
            }
        }).start();

    }

    /**
     * Puts the service in the foreground with ongoing notification id 101, which opens
     * BaseActivity. API 33 and up also declare the location service type. The pending intent is
     * immutable from API 23 and uses FLAG_UPDATE_CURRENT before that.
     */
    void startServiceWithNotification() {
        Intent notificationIntent = new Intent(this, BaseActivity.class);
        notificationIntent.setAction("com.quasavo.merumobile" + ".action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = 0;
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, flags);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent previousIntent = new Intent(this, LocationUpdateService.class);
        previousIntent.setAction("com.quasavo.merumobile" + ".action.prev");

        // The large icon is the logo scaled to 128 by 128 px.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.merunewlogo);

        String channelName = "meru_partner_channel";

        Notification notification = new NotificationCompat.Builder(this, channelName)
                .setContentTitle("Meru Partner")
                .setTicker("Meru Partner")
                .setContentText("Meru Partner app is running.")
                .setChannelId(channelName)
                .setSmallIcon(R.drawable.merunewlogo)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent).setOngoing(true)
                .setGroupSummary(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startForeground(101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(101, notification);
        }

    }

    /**
     * On a new thread, appends "|lat,lng,speed,accuracy" to a per-trip file named
     * carnum-jobId-tripStartTime, so the records build up as one pipe-separated line. The log
     * directory sits under public Documents on API 30 and up, and under the external storage root
     * before that. Failures are ignored.
     */
    private void locationLog(final String currentJobId, final String locationData) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
                        path += "/.MeruDebugLogs/locationLog/";
                    } else {
                        path = Environment.getExternalStorageDirectory().toString();
                        path += "/.MeruDebugLogs/locationLog/";
                    }
                    File f = new File(path);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    String FILENAME = "";
                    String carnumber = SharedPrefUtils.getStringValue("SplashService", "carnum");
                    FILENAME = carnumber + "-" + currentJobId + "-" +
                            SharedPrefUtils.getLongValue("SplashService", SharedPrefUtils.STR_TRIP_START_TIME);
                    File file = null;
                    // A file at the storage path joined directly to the name, with no separator,
                    // is used if it already exists. Otherwise the file goes in the log directory
                    // f.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                                + FILENAME);
                    } else {
                        file = new File(Environment.getExternalStorageDirectory().toString()
                                + FILENAME);
                    }
                    if (!file.exists()) {
                        file = new File(f, FILENAME);
                    }

                    FileWriter fw = new FileWriter(file, true); //the true will append the new data
                    BufferedWriter writer = new BufferedWriter(fw);
                    writer.append("|" + locationData);//appends the string to the file
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows a non-cancelable system alert whose button relaunches the app's launch activity with
     * CLEAR_TOP. The first dialog built is kept in alertGPS and reused, and it is shown only when
     * not already visible.
     */
    private void showMyDialog(String message) {
        try {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getApplicationContext());
            builderSingle.setMessage(message);
            builderSingle.setCancelable(false);

            builderSingle.setPositiveButton("Restart Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent mStartActivity = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(
                                        getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if(alertGPS == null) {
                alertGPS = builderSingle.create();
            }
            alertGPS.setCancelable(false);
            alertGPS.setCanceledOnTouchOutside(false);
            alertGPS.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            if(!alertGPS.isShowing()) {
                alertGPS.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the floating navigation view and sets up its layout and touch handling without
     * attaching it; onStartCommand adds or removes it. Without isShikharLaunch, it sits top-left
     * at x 0. Its y is 0 with job details set, or half the screen height otherwise (1920 px gives
     * 960). With the flag set, it is anchored top-right.
     */
    private void initializeFloatingWindow() {

        try {
            LogUtils.error("ServiceFloating", "OnCreate");
            String THREAD_NAME = "ServiceStartArguments";
            new HandlerThread(THREAD_NAME,
                    Process.THREAD_PRIORITY_BACKGROUND).start();

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            backHead = new ImageView(this);
            backHead.setImageResource(R.drawable.backbg);
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.navigation_view, null);

            gestureDetector = new GestureDetector(this, new SingleTapConfirm());

            imgBack = (ImageView) view.findViewById(R.id.imgBack);
            customerInfo = (ImageView) view.findViewById(R.id.customerInfo);
            llBack = (LinearLayout) view.findViewById(R.id.llBack);
            llJobDetails = (LinearLayout) view.findViewById(R.id.llJobDetails);
            txtJobType = (TextView) view.findViewById(R.id.txtJobType);
            txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
            txtCustomerMobile = (TextView) view.findViewById(R.id.txtCustomerMobile);
            txtReceipt = (TextView) view.findViewById(R.id.txtReceipt);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            moveableView = (LinearLayout) view.findViewById(R.id.moveableView);

            if (jobDetailDO != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params = new WindowManager.LayoutParams(
                            // Shrink the window to fit in its content
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            // Overlay window type
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            // FLAG_NOT_FOCUSABLE means user can interact with another windows.
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            // Make the background fully transparent
                            PixelFormat.TRANSLUCENT
                    );
                } else {
                    params = new WindowManager.LayoutParams(
                            // Shrink the window to fit in its content
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            // Overlay window type
                            WindowManager.LayoutParams.TYPE_PHONE,
                            // FLAG_NOT_FOCUSABLE means user can interact with another windows.
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            // Make the background fully transparent
                            PixelFormat.TRANSLUCENT
                    );
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params = new WindowManager.LayoutParams(
                            // Shrink the window to fit in its content
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            // Overlay window type
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            // FLAG_NOT_FOCUSABLE means user can interact with another windows.
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            // Make the background fully transparent
                            PixelFormat.TRANSLUCENT
                    );
                } else {
                    params = new WindowManager.LayoutParams(
                            // Shrink the window to fit in its content
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            // Overlay window type
                            WindowManager.LayoutParams.TYPE_PHONE,
                            // FLAG_NOT_FOCUSABLE means user can interact with another windows.
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            // Make the background fully transparent
                            PixelFormat.TRANSLUCENT
                    );
                }
            }

            if (!isShikharLaunch) {
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = 0;
                if (jobDetailDO != null) {
                    params.y = 0;
                } else {
                    params.y = getResources().getDisplayMetrics().heightPixels / 2;
                }
            } else {
                params.gravity = Gravity.TOP | Gravity.RIGHT;
            }
            // The info button toggles the job details only when jobDetailDO is set.
            customerInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jobDetailDO != null) {
                        if (llJobDetails.getVisibility() == View.GONE) {
                            llJobDetails.setVisibility(View.VISIBLE);
                        } else {
                            llJobDetails.setVisibility(View.GONE);
                        }
                    }
                }
            });
            imgBack.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private float MyInitialX;
                private float MyInitialY;
                private float MyFinalX;
                private float MyFinalY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A confirmed single tap consumes the touch. If a permission is missing, it
                    // finishes the stored Activity context and opens BaseActivity; otherwise it
                    // opens SplashActivity.
                    if (gestureDetector.onTouchEvent(event)) {
                        if (isAnyPermissionMissing()) {
                            try {
                                if (mContext != null) {
                                    ((Activity) mContext).finish();
                                } else if (MeruDisApplication.context != null) {
                                    ((Activity) MeruDisApplication.context).finish();
                                }
                                mContext = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            android.content.Intent intent = new android.content.Intent(getApplicationContext(),
                                    BaseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            android.content.Intent intent = new android.content.Intent(getApplicationContext(),
                                    SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        return true;
                    }
                    switch (event.getAction()) {
                        // Records the window and touch start points. Raw coordinates drive the
                        // drag, and view coordinates detect a tap.
                        case MotionEvent.ACTION_DOWN:
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            MyInitialX = event.getX();
                            MyInitialY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            MyFinalX = event.getX();
                            MyFinalY = event.getY();
                            // The square root of a square is the absolute difference, so only zero
                            // movement on both axes counts as a tap here.
                            float deltaX = (float) Math.sqrt(Math.pow((MyInitialX - MyFinalX), 2));
                            float deltaY = (float) Math.sqrt(Math.pow((MyInitialY - MyFinalY), 2));
                            if (deltaX <= 0 && deltaY <= 0) {
                                if (isAnyPermissionMissing()) {
                                    android.content.Intent intent = new android.content.Intent(getApplicationContext(),
                                            BaseActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    android.content.Intent intent = new android.content.Intent(getApplicationContext(),
                                            SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                            }
                            Display display = windowManager.getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            // Snaps to the nearer side. For example, with a screen width of 1080,
                            // a view left edge at 600 puts x at 1080, while 400 puts it at 0. The
                            // y position follows the drag.
                            if (location[0] > width / 2) {
                                params.x = width;
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            } else {
                                params.x = 0;
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            }
                            windowManager.updateViewLayout(view, params);
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Moves the window by the finger's raw offset from ACTION_DOWN.
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            windowManager.updateViewLayout(view, params);
                            return true;
                    }
                    return false;
                }
            });

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFloatingWindow() {
        LogUtils.error(TAG, "FLOATING SERVICE STARTED");
    }

    private void hideFloatingWindow() {
        LogUtils.error(TAG, "FLOATING SERVICE STOPPED");
    }

    /**
     * Returns true when any listed permission is denied, when isOverlayPermissionDenied returns
     * false, when isIgnoringBatteryOptimizations returns false, or when isStoragePermissionMissing returns
     * true.
     */
    private boolean isAnyPermissionMissing() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
                !isOverlayPermissionDenied() ||
                !isIgnoringBatteryOptimizations() || isStoragePermissionMissing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * From API 33 it checks READ_MEDIA_IMAGES. Before that, it reports missing only when both read
     * and write external storage are denied.
     */
    private boolean isStoragePermissionMissing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the stored ignoreBatteryOptimization flag is set, below API 23, or when no
     * PowerManager is available. Otherwise it returns the system's exemption status for this
     * package.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnore = SharedPrefUtils.getBooleanVal("SplashService", "ignoreBatteryOptimization");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isIgnore) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                return powerManager.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName());
            }
        }
        return true;
    }

    /**
     * Returns true when the app may not draw overlays on API 23 and up, and false below that.
     */
    private boolean isOverlayPermissionDenied() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.error(TAG, "OVERLAY PERMISSION CHECK SPLASHSCREEN :- " + !Settings.canDrawOverlays(this));
            return !Settings.canDrawOverlays(this);
        }
        return false;
    }

    /**
     * Sets jobDetailDO to null; the argument is not read.
     */
    public static void setJobDetail(JobDetailDO jobDetail) {
        jobDetailDO = null;
    }

    /**
     * Read only by initializeFloatingWindow, so it affects windows built in later onCreate calls.
     */
    public static void setShikharLaunch(boolean isShikharLaunchVar) {
        isShikharLaunch = isShikharLaunchVar;
    }

    /**
     * Hides the speed alert whenever location providers change. The sound is left playing.
     */
    public class LocationOnOffReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.error(TAG, "onReceive----PROVIDERS_CHANGED");
            if (intent.getAction() != null && intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (isShowing) {
                    speedAlertShowHide(false);
                }
            }
        }
    }

    //Firebase speed remote connection
    private void initFirebaseRemote() {
        // Repeats the setup done in onCreate and reads only speed_limit, from the defaults or the
        // last activated values.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        speedLimit = mFirebaseRemoteConfig.getLong("speed_limit");
        LogUtils.error(TAG, "SPEED FETCHED VALUE :-> " + speedLimit);
    }

    /**
     * Fetches asynchronously, and a successful fetch activates the new values. Both limits and
     * speedTxt are refreshed whether the fetch succeeds or fails, so a failure keeps the
     * previously active or default values.
     */
    private void fetchSpeedLimit() {
        mFirebaseRemoteConfig.fetch()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogUtils.error(TAG, "SPEED Fetch Succeeded");
                            // Once the config is successfully fetched it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        } else {
                            LogUtils.error(TAG, "SPEED Fetch failed");
                        }
                        speedLimit = mFirebaseRemoteConfig.getLong("speed_limit");
                        maxspeedLimit = mFirebaseRemoteConfig.getLong("max_speed_limit");

                        // Task listeners run on the main thread by default, which lets this update
                        // the overlay text created in initializeSpeedAlertWindow.
                        speedTxt.setText(speedLimit + "");
                        LogUtils.error(TAG, "SPEED FETCHED VALUE :-> " + speedLimit);
                    }
                });
    }
}
