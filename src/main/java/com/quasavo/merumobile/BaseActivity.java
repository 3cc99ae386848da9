package com.quasavo.merumobile;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.quasavo.merumobile.adapter.NavigationDrawerAdapter;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.custom.MeruCustomButton;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.DrawerDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.UpcomingTripsDO;
import com.quasavo.merumobile.dob.DocumentStatusActivity;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.CabTypeUtils;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.sylebex.dis.utility.RecyclerTouchListener;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The home screen. Its drawer opens the app's screens and the DIS module; it starts the location,
 * toll and keep-alive services and takes the job commands that a push delivers while it is in
 * front. The trip, meter and dispatch work of the home joins here.
 */
public class BaseActivity extends AppCompatActivity implements LocationGetListner, PlayTollSoundCallback, SnapRoadApiListner {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * The last position LocationUpdateService reported, as text; null until the first fix.
     */
    public static String currentLat, currentLon;
    /**
     * KeepRunningApp starts one relaunch loop per start command, so it is started once per process.
     */
    private static boolean isKeepRunningStarted;

    /**
     * Set by ShareMeruAdapter from the page of an exactometer shared ride.
     */
    public MeruCustomButton btnSoonToFree;
    public String _JATripStartTime;

    private DrawerLayout drawerLayout;
    private NavigationDrawerAdapter drawerAdapter;
    private ArrayList<DrawerDO> drawerItems = new ArrayList<>();
    private int docCount, upcomingTripsCount;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        RecyclerView drawerRecyclerView = (RecyclerView) findViewById(R.id.drawer_recycler_view);

        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        drawerAdapter = new NavigationDrawerAdapter(this, drawerItems);
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerRecyclerView.setAdapter(drawerAdapter);
        drawerRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                drawerLayout.closeDrawer(GravityCompat.START);
                openDrawerItem(drawerItems.get(position).drawerLabel);
            }
        }));
        loadDrawer();
        // The person who reached the home is the driver whose past trips and offline bids are shown.
        SharedPrefUtils.setValue("SplashService", SharedPrefUtils.STR_PREVIOUS_LOGGED_IN_DRIVER_ID, getLoginPerson().id, SharedPrefUtils.DATA_TYPE_STRING);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(jobReceiver, new IntentFilter("JOB_RECEIVED_IN_NOTIFICATION"));
        localBroadcastManager.registerReceiver(cancelJobReceiver, new IntentFilter("RJ_DATA_RECEIVED_IN_NOTIFICATION"));
        // NEW_DRIVER_REGISTER is sent package-scoped, so the receiver needs no export.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(newDriverReceiver, new IntentFilter("NEW_DRIVER_REGISTER"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newDriverReceiver, new IntentFilter("NEW_DRIVER_REGISTER"));
        }

        // Location reaches this screen through LocationUpdateService; the toll service asks this
        // screen for the position and has it play the toll sound.
        LocationUpdateService.setListner(this);
        TollAutomationService.setListner(this);
        try {
            ContextCompat.startForegroundService(this, new Intent(getApplicationContext(), TollAutomationService.class));
            if (!isKeepRunningStarted) {
                ContextCompat.startForegroundService(this, new Intent(getApplicationContext(), KeepRunningApp.class));
                isKeepRunningStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the home is in front the floating window is hidden.
        startLocationService(false);
        refreshBadgeCounts();
        // A job cancel pushed while the home was not in front waits in the prefs.
        if (SharedPrefUtils.getBooleanVal("SplashService", "FLAG_RJ_DATA_RECEIVED_APP_KILLED")) {
            SharedPrefUtils.setValue("SplashService", "FLAG_RJ_DATA_RECEIVED_APP_KILLED", "false", SharedPrefUtils.DATA_TYPE_BOOL);
            messageReceived(SharedPrefUtils.getStringValue("SplashService", "RJ_DATA_RECEIVED"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When another app comes in front, the floating window offers the way back.
        if (!isAppInFront()) {
            startLocationService(true);
        }
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(jobReceiver);
        localBroadcastManager.unregisterReceiver(cancelJobReceiver);
        unregisterReceiver(newDriverReceiver);
        super.onDestroy();
    }

    /**
     * B2C package cabs get the B2C drawer, drivers (role "D" in the login profile) the driver
     * drawer, everyone else the partner drawer.
     */
    private void loadDrawer() {
        int labels = R.array.meru_drawer_options_array, icons = R.array.meru_drawer_option_icons_array;
        if (CabTypeUtils.isB2CPackage()) {
            labels = R.array.meru_drawer_options_array_B2C;
            icons = R.array.meru_drawer_option_icons_array_B2C;
        } else if ("D".equalsIgnoreCase(getLoginPerson().role)) {
            labels = R.array.meru_drawer_options_driver_array;
            icons = R.array.meru_drawer_option_driver_icons_array;
        }
        String[] drawerLabels = getResources().getStringArray(labels);
        TypedArray drawerIcons = getResources().obtainTypedArray(icons);
        drawerItems.clear();
        for (int i = 0; i < drawerLabels.length; i++) {
            drawerItems.add(new DrawerDO(drawerLabels[i], drawerIcons.getResourceId(i, -1), 0));
        }
        drawerIcons.recycle();
        drawerAdapter.refresh(docCount, upcomingTripsCount);
    }

    private void openDrawerItem(String label) {
        String carNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        String driverId = getLoginPerson().id;
        Intent intent = null;
        if (label.equalsIgnoreCase(getString(R.string.label_upcoming_trips))) {
            intent = new Intent(this, UpcomingTripsActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.label_past_trips))) {
            intent = new Intent(this, PastTripsActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.label_market_place))) {
            intent = new Intent(this, SetLocationAndRateActivity.class);
            intent.putExtra("DeviceId", getPragatiDeviceId(carNo));
            intent.putExtra("DriverId", driverId);
            intent.putExtra("REC", SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.FR_REC));
            // With a drop location already set the rate wheel opens; otherwise the place search.
            String place = SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.FR_MP_LOC_PLACE);
            intent.putExtra("FLAG", TextUtils.isEmpty(place) || place.equalsIgnoreCase("Set your Location") ? "1" : "0");
        } else if (label.equalsIgnoreCase(getString(R.string.label_statement))) {
            intent = new Intent(this, AccountStatement.class);
            intent.putExtra("driverId", driverId);
            intent.putExtra("carNo", carNo);
        } else if (label.equalsIgnoreCase(getString(R.string.label_documentation))) {
            intent = new Intent(this, DocumentStatusActivity.class);
            intent.putExtra("from", "BaseActivity");
        } else if (label.equalsIgnoreCase(getString(R.string.label_car_driver_mapping))) {
            intent = new Intent(this, CarDriverAttachMappingMenuActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.label_learning_academy))) {
            intent = new Intent(this, LearningAcademyActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.label_attach_car))) {
            intent = new Intent(this, IntrestFeedBackForm.class);
        } else if (label.equalsIgnoreCase(getString(R.string.label_partner_app))) {
            // The DIS splash authenticates with what the login stored.
            intent = new Intent(this, com.sylebex.dis.views.SplashActivity.class);
            intent.putExtra("driver_id", driverId);
            intent.putExtra("car_no", carNo);
            intent.putExtra("pragati_device_id", getPragatiDeviceId(carNo));
            intent.putExtra("mobile_no", SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.REGISTRATION_MOB_NUM));
            intent.putExtra("driver_auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
            // The floating window, anchored for this launch, brings the driver back home.
            LocationUpdateService.setShikharLaunch(true);
            startLocationService(true);
        } else if (label.equalsIgnoreCase(getString(R.string.label_shikhar_language))) {
            String languageCode = SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi") ? "en" : "hi";
            SharedPrefUtils.setValue("LanguagePreference", "languageCode", languageCode, SharedPrefUtils.DATA_TYPE_STRING);
            drawerAdapter.refreshLanguageStatus(languageCode);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Documentation counts the documents still to be given for rejected onboarding entries, and
     * Upcoming Trips the bookings of the selected car.
     */
    private void refreshBadgeCounts() {
        if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
            return;
        }
        String carNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        if (!TextUtils.isEmpty(carNo)) {
            new CommonBL(this).getUpcomingTripsDetail(carNo, new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null && rdo.responseCode == 200 && rdo.data instanceof UpcomingTripsDO) {
                        upcomingTripsCount = ((UpcomingTripsDO) rdo.data).dataArrayList.size();
                        drawerAdapter.refresh(docCount, upcomingTripsCount);
                    }
                }
            });
        }
        new com.quasavo.merumobile.dob.webaccess.CommonBL().getDocumentStatus(this, new TaskStatus() {
            @Override
            public void onTaskStarted(ServiceMethods serviceMethods) {
            }

            @Override
            public void onTaskCompleted(com.quasavo.merumobile.dob.dataobjects.ResponseDO rdo, ServiceMethods serviceMethods) {
                if (rdo != null && rdo.data instanceof CheckCabResponseDO) {
                    CheckCabResponseDO status = (CheckCabResponseDO) rdo.data;
                    int count = status.ownerDO.doc_status.equals("2") ? status.ownerDO.arrOwnerDocs.size() : 0;
                    for (CarDO carDO : status.vehicleDO.arrVehicleDOs) {
                        count += carDO.doc_status.equals("2") ? carDO.arrVehicleDocs.size() : 0;
                    }
                    for (DriverDO driverDO : status.driverDO.arrDriverDOs) {
                        count += driverDO.doc_status.equals("2") ? driverDO.arrDriverDocs.size() : 0;
                    }
                    docCount = count;
                    drawerAdapter.refresh(docCount, upcomingTripsCount);
                }
            }
        });
    }

    /**
     * The person who logged in, from the profile the login stored; empty before a login.
     */
    private DeviceProfileDO.DISMember getLoginPerson() {
        DeviceProfileDO.DISMember[] persons = new Gson().fromJson(
                SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.GSON_PERSON_LIST), DeviceProfileDO.DISMember[].class);
        return persons != null && persons.length > 0 ? persons[0] : new DeviceProfileDO.DISMember();
    }

    /**
     * The Pragati device of the car, from the profile's car list; "" when the car is not in it.
     */
    private String getPragatiDeviceId(String carNo) {
        DeviceProfileDO.CarData[] cars = new Gson().fromJson(
                SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.GSON_CAR_LIST), DeviceProfileDO.CarData[].class);
        if (cars != null) {
            for (DeviceProfileDO.CarData car : cars) {
                if (carNo.equalsIgnoreCase(car.carNo)) {
                    return car.pragatiDeviceId;
                }
            }
        }
        return "";
    }

    private void startLocationService(boolean isNeedToShowFloatingWindow) {
        try {
            Intent intent = new Intent(getApplicationContext(), LocationUpdateService.class);
            intent.putExtra("isNeedToShowFloatingWindow", isNeedToShowFloatingWindow);
            ContextCompat.startForegroundService(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAppInFront() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            return manager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A job command (types 11 to 14) is taken while it is still valid: validity is in seconds from
     * the push's timestamp, as for the push's own expiry check.
     */
    private BroadcastReceiver jobReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long sentTime = intent.getLongExtra("JobNotificationTimestamp", 0);
            int validity = intent.getIntExtra("JobValidity", 0);
            if (System.currentTimeMillis() - sentTime < validity * 1000L) {
                messageReceived(intent.getStringExtra("JobCommand"));
            } else {
                LogUtils.error(TAG, "Job command " + intent.getIntExtra("JobCommandType", 0) + " expired: " + intent.getStringExtra("JobCommand"));
            }
        }
    };

    /**
     * A job cancel becomes the same [RJ|cancelId|jobId|0] command that the push stores when the
     * home is not in front.
     */
    private BroadcastReceiver cancelJobReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("cancelJobNotification", false)) {
                messageReceived("[RJ|" + intent.getStringExtra("JobCancelId") + "|" + intent.getStringExtra("JobID") + "|0]");
            }
        }
    };

    /**
     * Sent after a login and, with isfromlock, after DIS cleared a lock (dues paid, documents
     * given): the lock status is asked again, and the driver's drawer and counts are read again.
     */
    private BroadcastReceiver newDriverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isfromlock", false)) {
                checkLockStatus();
            }
            loadDrawer();
            refreshBadgeCounts();
        }
    };

    /**
     * Asks again whether the car's device is locked and keeps the answer as the splash does
     * (isnewinstalled 1 locked, lockreason).
     */
    private void checkLockStatus() {
        new CommonBL(this).IsLock(SharedPrefUtils.getStringValue("SplashService", "deviceid"), new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                if (responseDO != null && (responseDO.responseCode == 0 || responseDO.responseCode == 1)) {
                    SharedPrefUtils.setValues("SplashService", "isnewinstalled", String.valueOf(responseDO.responseCode), 101);
                    SharedPrefUtils.setValues("SplashService", "lockreason", responseDO.responseCode == 1 ? responseDO.responseMsg : "", 104);
                }
            }
        });
    }

    /**
     * Takes a server command frame ("[XX|...]"). The trip work that acts on the commands joins
     * here; until then each command goes to the driver log.
     */
    public void messageReceived(String command) {
        LogUtils.error(TAG, "messageReceived: " + command);
        LogFileDriver.writeInFile(TAG + ":" + command, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
    }

    @Override
    public LatLng getCurrentLatLng() {
        if (currentLat == null || currentLon == null) {
            return null;
        }
        return new LatLng(StringUtils.getDouble(currentLat), StringUtils.getDouble(currentLon));
    }

    @Override
    public void locationUpdate(String latitude, String longitude, String bearing, String accuracy, String speed) {
        currentLat = latitude;
        currentLon = longitude;
    }

    /**
     * Snapped-road results and basket data are trip work, which joins here.
     */
    @Override
    public void update(int statusCode, String statusMessage) {
    }

    @Override
    public void data(String data) {
    }

    @Override
    public void fackGpsDetacted(double distance, double accuracyByG) {
        LogUtils.error(TAG, "Fake GPS detected at " + distance + "," + accuracyByG);
    }

    @Override
    public void playTollSound() {
        playSound(R.raw.tts_toll, 100);
    }

    /**
     * Plays the beep once at volume percent of the music stream. MyLocationReceiver calls it on an
     * instance it makes with new, so the sound uses the application context, never this one.
     */
    public void PlaySound(int repeatMode, int volume) {
        playSound(R.raw.beep, volume);
    }

    private static void playSound(int resource, int volume) {
        try {
            if (MDTApplication.mPlayer != null) {
                MDTApplication.mPlayer.release();
            }
            MDTApplication.mPlayer = MediaPlayer.create(MDTApplication.mContext, resource);
            if (MDTApplication.mPlayer != null) {
                AudioManager audio = (AudioManager) MDTApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume / 100, 0);
                MDTApplication.mPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the host resolves, i.e. the device has a working internet connection. Called off
     * the main thread (HttpPosterAuth's timeout path).
     */
    public static boolean isInternetOn(String host) {
        try {
            return InetAddress.getByName(host) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Minutes since the market-place rate was set (setTime as yyyyMMdd_HHmmss). "0", stored when
     * nothing is set, gives no lockout.
     */
    public static long GetSetPriceTimeDiffInMin(String setTime) {
        try {
            long setAt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).parse(setTime).getTime();
            return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - setAt);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Minutes until no-show may be pressed: noShowTime after the pickup time, both times as
     * dd/MM/yyyy hh:mm a. Negative once that moment has passed.
     */
    public static int getTimeDiffForNoShowETS(String pickupTime, String currentTime, int noShowTime) {
        return CalendarUtility.getDifferenceBetweenTime(pickupTime, currentTime, "dd/MM/yyyy hh:mm a") + noShowTime;
    }
}
