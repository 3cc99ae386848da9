package com.quasavo.merumobile;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.adapter.AdapterETSAcceptTrip;
import com.quasavo.merumobile.adapter.AdapterETSAcceptTripNew;
import com.quasavo.merumobile.adapter.AdapterETSEmpList;
import com.quasavo.merumobile.adapter.AdapterLockScreen;
import com.quasavo.merumobile.adapter.AdapterSlotsName;
import com.quasavo.merumobile.adapter.AdapterZoneList;
import com.quasavo.merumobile.adapter.HeterogeneousOfflineBidListAdapter;
import com.quasavo.merumobile.adapter.NavigationDrawerAdapter;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.custom.MeruCustomButton;
import com.quasavo.merumobile.da.AirportDO;
import com.quasavo.merumobile.da.AirportQueueDO;
import com.quasavo.merumobile.da.MeruHotSpotsDO;
import com.quasavo.merumobile.da.OfflineBidDataDO;
import com.quasavo.merumobile.da.PackageDA;
import com.quasavo.merumobile.da.PhonePeQRStringDO;
import com.quasavo.merumobile.da.PhonePeTrxnStatusDO;
import com.quasavo.merumobile.da.TariffByLocDA;
import com.quasavo.merumobile.da.TariffDO;
import com.quasavo.merumobile.da.WaitingTimeDA;
import com.quasavo.merumobile.da.WaitingTimeDO;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.DrawerDO;
import com.quasavo.merumobile.dataobject.ETSAcceptDO;
import com.quasavo.merumobile.dataobject.ETSJobDO;
import com.quasavo.merumobile.dataobject.ETSPassengerDO;
import com.quasavo.merumobile.dataobject.JobDetailDO;
import com.quasavo.merumobile.dataobject.LockScreenDO;
import com.quasavo.merumobile.dataobject.M2MJobDo;
import com.quasavo.merumobile.dataobject.M2MPassengerDO;
import com.quasavo.merumobile.dataobject.OfflineAcknowledgementDO;
import com.quasavo.merumobile.dataobject.OutstationJobDO;
import com.quasavo.merumobile.dataobject.PackageDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.dataobject.UpcomingTripsDO;
import com.quasavo.merumobile.dataobject.ZoneNameDO;
import com.quasavo.merumobile.dob.DocumentStatusActivity;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.swipe.SwipeButton;
import com.quasavo.merumobile.utils.BangloreAirportBoundryUtils;
import com.quasavo.merumobile.utils.CabTypeUtils;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.DelhiAirportBoundryUtils;
import com.quasavo.merumobile.utils.DistanceUtils;
import com.quasavo.merumobile.utils.ETAUtility;
import com.quasavo.merumobile.utils.HyderabadAirportBoundary;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.HttpPosterAuth;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.sylebex.dis.utility.RecyclerTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

/**
 * The home screen. Its drawer opens the app's screens and the DIS module; it starts the location,
 * toll and keep-alive services and takes the job commands that a push delivers while it is in
 * front. The trip, meter and dispatch work of the home joins here.
 */
public class BaseActivity extends AppCompatActivity implements LocationGetListner, PlayTollSoundCallback, SnapRoadApiListner,
        OfflineBidListener, OnAdapterButtonClickListner, CheckFareUpdateStatusInterface {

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
    /**
     * Public so other classes can set it; here it is only sent with the PhonePe QR request.
     */
    public String _JATripStartTime;

    private DrawerLayout drawerLayout;
    private NavigationDrawerAdapter drawerAdapter;
    private ArrayList<DrawerDO> drawerItems = new ArrayList<>();
    /**
     * Both badge counts are kept, so either reply can redraw the drawer with the other's last
     * value.
     */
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
                // The drawer is closed first, so a screen opened from the row does not appear
                // behind an open drawer.
                openDrawerItem(drawerItems.get(position).drawerLabel);
            }
        }));
        // This must come after drawerAdapter is created, because loadDrawer calls its refresh.
        loadDrawer();
        // The person who reached the home is the driver whose past trips and offline bids are shown.
        SharedPrefUtils.setValue("SplashService", SharedPrefUtils.STR_PREVIOUS_LOGGED_IN_DRIVER_ID, getLoginPerson().id, SharedPrefUtils.DATA_TYPE_STRING);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Local broadcasts reach only this process. Both receivers are unregistered in onDestroy.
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
        // The toll service reads the city as it starts and the trip's job at each check; the
        // city's toll list and whether its tolls are checked come as TollAutomation fetches them.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("TollDeviceId", pref("deviceid"))
                .putString("TollCityId", pref("manthancityid")).commit();
        // The prefs above were written with commit, which is synchronous, so the toll service
        // started next already reads the device and city.
        new TollAutomation(this).getTollDetailsUpdate(pref("manthancityid"));
        try {
            ContextCompat.startForegroundService(this, new Intent(getApplicationContext(), TollAutomationService.class));
            // The flag is static: it survives a recreated activity but resets with the process,
            // and logout clears it.
            if (!isKeepRunningStarted) {
                ContextCompat.startForegroundService(this, new Intent(getApplicationContext(), KeepRunningApp.class));
                isKeepRunningStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dispatch work registers the meter listener before the trip work writes the meter
        // status.
        startDispatchWork();
        startTripWork();
        // A bid pushed at launch comes in the start intent; later ones come through onNewIntent.
        showPushedBid(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPushedBid(intent);
    }

    /**
     * A bid pushed while the overlay could not open comes through the splash: its overlay opens
     * here, as the push opens it.
     */
    private void showPushedBid(Intent intent) {
        // Normal launches carry no DemandOverlayData and start nothing.
        if (intent.hasExtra("DemandOverlayData")) {
            ContextCompat.startForegroundService(this, new Intent(getApplicationContext(), DemandOverlay.class)
                    .putExtra("DemandOverlayData", intent.getSerializableExtra("DemandOverlayData")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the home is in front the floating window is hidden.
        startLocationService(false);
        // With no network this does nothing, and the drawer keeps its last counts.
        refreshBadgeCounts();
        // A job cancel pushed while the home was not in front waits in the prefs.
        if (SharedPrefUtils.getBooleanVal("SplashService", "FLAG_RJ_DATA_RECEIVED_APP_KILLED")) {
            // The flag is cleared before the command runs, so a failing command is not replayed on
            // every resume.
            SharedPrefUtils.setValue("SplashService", "FLAG_RJ_DATA_RECEIVED_APP_KILLED", "false", SharedPrefUtils.DATA_TYPE_BOOL);
            // The stored frame goes through the same parser as a live one.
            messageReceived(SharedPrefUtils.getStringValue("SplashService", "RJ_DATA_RECEIVED"));
        }
        resumeDispatchWork();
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
        // All three receivers are always registered in onCreate, so these unregister calls cannot
        // meet an unregistered receiver.
        localBroadcastManager.unregisterReceiver(jobReceiver);
        localBroadcastManager.unregisterReceiver(cancelJobReceiver);
        unregisterReceiver(newDriverReceiver);
        // This stops the pending zone refresh and the meter listener, so neither outlives the
        // activity.
        stopDispatchWork();
        super.onDestroy();
    }

    /**
     * B2C package cabs get the B2C drawer, drivers (role "D" in the login profile) the driver
     * drawer, everyone else the partner drawer.
     */
    private void loadDrawer() {
        // This defaults to the partner drawer.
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
        // The list is cleared first, because newDriverReceiver reloads the drawer and would
        // otherwise duplicate its rows.
        drawerItems.clear();
        for (int i = 0; i < drawerLabels.length; i++) {
            // Labels and icons are paired by index in their two arrays.
            drawerItems.add(new DrawerDO(drawerLabels[i], drawerIcons.getResourceId(i, -1), 0));
        }
        // A TypedArray must be recycled after use.
        drawerIcons.recycle();
        // The badge counts last fetched are kept when the drawer is rebuilt.
        drawerAdapter.refresh(docCount, upcomingTripsCount);
    }

    private void openDrawerItem(String label) {
        String carNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        String driverId = getLoginPerson().id;
        Intent intent = null;
        // The offline-bid summary and logout rows are handled there and open no screen.
        if (openDispatchDrawerItem(label)) {
            return;
        } else if (label.equalsIgnoreCase(getString(R.string.label_upcoming_trips))) {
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
            // Dues paid or documents given there tell the home to ask for the lock again.
            intent.putExtra("isfromlock", isLocked());
            // The floating window, anchored for this launch, brings the driver back home.
            LocationUpdateService.setShikharLaunch(true);
            startLocationService(true);
        } else if (label.equalsIgnoreCase(getString(R.string.label_shikhar_language))) {
            // The language toggles: "hi" becomes "en", and anything else, including nothing
            // stored, becomes "hi".
            String languageCode = SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi") ? "en" : "hi";
            SharedPrefUtils.setValue("LanguagePreference", "languageCode", languageCode, SharedPrefUtils.DATA_TYPE_STRING);
            drawerAdapter.refreshLanguageStatus(languageCode);
        }
        // The intent stays null for the language row and for labels matched nowhere.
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
        // Without a selected car the upcoming count is not asked, and it keeps its last value.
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
                    // Only entries with doc_status "2" add their documents; the owner, each car
                    // and each driver are counted alike.
                    int count = status.ownerDO.doc_status.equals("2") ? status.ownerDO.arrOwnerDocs.size() : 0;
                    for (CarDO carDO : status.vehicleDO.arrVehicleDOs) {
                        count += carDO.doc_status.equals("2") ? carDO.arrVehicleDocs.size() : 0;
                    }
                    for (DriverDO driverDO : status.driverDO.arrDriverDOs) {
                        count += driverDO.doc_status.equals("2") ? driverDO.arrDriverDocs.size() : 0;
                    }
                    // The count replaces the old one, so repeated refreshes never add up.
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
        // With no stored profile Gson gives null, so the fallback below is used.
        DeviceProfileDO.DISMember[] persons = new Gson().fromJson(
                SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.GSON_PERSON_LIST), DeviceProfileDO.DISMember[].class);
        // The first entry of the stored person list is taken as the person who logged in.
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
            // The extra decides whether the service shows the floating window.
            ContextCompat.startForegroundService(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAppInFront() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Any failure here, including no process list, counts as not in front, so the floating
            // window shows.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible is not
                    // in front.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return false;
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
            // A missing timestamp reads as 0, so the command looks long expired.
            long sentTime = intent.getLongExtra("JobNotificationTimestamp", 0);
            int validity = intent.getIntExtra("JobValidity", 0);
            // For example, sent at 1,000,000 ms with validity 30, the command is taken while the
            // clock is below 1,030,000. A missing validity of 0 rejects every command; the long
            // multiply cannot overflow.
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
                // The last field is a fixed "0", which the parser never reads.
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
            // The lock is asked again only after DIS cleared it; a plain login only reloads the
            // drawer and counts.
            if (intent.getBooleanExtra("isfromlock", false)) {
                checkLockStatus();
            }
            loadDrawer();
            refreshBadgeCounts();
        }
    };

    /**
     * Asks again whether the car's device is locked and keeps the answer as the splash does
     * (isnewinstalled 1 locked, lockreason); an answer that can't be had leaves the lock as it
     * was. The lock screen follows the answer.
     */
    private void checkLockStatus() {
        new CommonBL(this).IsLock(SharedPrefUtils.getStringValue("SplashService", "deviceid"), new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                // Only 0 and 1 are stored; a null reply or any other code keeps the stored lock.
                // The lock screen is redrawn either way.
                if (responseDO != null && (responseDO.responseCode == 0 || responseDO.responseCode == 1)) {
                    // The value is stored as an int, because isLocked reads it with getIntValue.
                    SharedPrefUtils.setValues("SplashService", "isnewinstalled", String.valueOf(responseDO.responseCode), SharedPrefUtils.DATA_TYPE_INT);
                    // The reason is cleared on unlock, so a stale reason never shows under a later
                    // lock.
                    SharedPrefUtils.setValues("SplashService", "lockreason", responseDO.responseCode == 1 ? responseDO.responseMsg : "", SharedPrefUtils.DATA_TYPE_STRING);
                }
                showLock();
            }
        });
    }

    /**
     * Takes a server command frame ("[XX|...]", see the trip work below); each command also goes to
     * the driver log.
     */
    public void messageReceived(String command) {
        LogUtils.error(TAG, "messageReceived: " + command);
        // Frames are logged before they are checked, so malformed ones also reach the driver log.
        LogFileDriver.writeInFile(TAG + ":" + command, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
        // Null, empty or unbracketed frames are dropped.
        if (command == null || !command.startsWith("[") || !command.endsWith("]")) {
            return;
        }
        // The limit of 4 keeps a "|" inside the JSON: "[JAR|12|3|{"n":"a|b"}]" splits into JAR,
        // 12, 3 and {"n":"a|b"}.
        String[] field = command.substring(1, command.length() - 1).split("\\|", 4);
        // RJ needs at least three fields, since the job id is the third.
        if (field[0].equals("RJ") && field.length > 2) {
            cancelJob(field[2]);
        } else if (field.length == 4 && field[0].matches("JA[REMO]")) {
            awardJob(field[0], field[1], field[2], field[3]);
        }
    }

    @Override
    public LatLng getCurrentLatLng() {
        // Both coordinates are null until the first fix; callers must handle null.
        if (currentLat == null || currentLon == null) {
            return null;
        }
        return new LatLng(StringUtils.getDouble(currentLat), StringUtils.getDouble(currentLon));
    }

    @Override
    public void locationUpdate(String latitude, String longitude, String bearing, String accuracy, String speed) {
        currentLat = latitude;
        currentLon = longitude;
        // Every fix drives the airport queue check and the first hotspot request.
        onDispatchLocation();
    }

    /**
     * SnapToRoadAPIService has snapped a job's baskets: code 1 is the run a metered trip's end asked
     * for (500 the periodic ones), the message the job id.
     */
    @Override
    public void update(int statusCode, String statusMessage) {
        // finishRide updates views and opens dialogs, so it is posted to the main thread.
        if (statusCode == 1) {
            runOnUiThread(() -> finishRide(statusMessage));
        }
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
        // Volume 100 means the music stream's maximum.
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
                // The previous sound is released first, so only one player exists at a time.
                MDTApplication.mPlayer.release();
            }
            // MediaPlayer.create returns null when the resource cannot be played, and then nothing
            // sounds.
            MDTApplication.mPlayer = MediaPlayer.create(MDTApplication.mContext, resource);
            if (MDTApplication.mPlayer != null) {
                AudioManager audio = (AudioManager) MDTApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
                // For example, a maximum of 15 at volume 50 gives 15 * 50 / 100 = 7, rounded down
                // by integer division. The device's music volume stays at that level afterwards.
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
            // getByName throws when the host cannot be resolved; that, and any other exception,
            // means offline.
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
            // The time is parsed in the device's time zone. A rate set 90 minutes ago gives 90.
            long setAt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).parse(setTime).getTime();
            return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - setAt);
        } catch (ParseException e) {
            // An unparsable value such as "0" gives the largest value, so any waiting period
            // counts as over.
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

    // ------------------------------------------------------------------------------------------
    // Dispatch work of the home: the comm server's TCP link, the device lock, the hygiene
    // acknowledgement, the city's package and location tariffs, zone dispatch with the expected
    // wait, the airport's virtual queue, hotspots, the offline-bid summary, street pickups (kerb
    // trips), dry km of package cabs, on-call km, ratings and the logout behind the admin password.
    // ------------------------------------------------------------------------------------------

    private View lockView;
    private BottomSheetDialog zoneSheet;
    private String zoneSlot, zoneName;
    private final Handler dispatchHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets removeCallbacks find and drop the pending refresh.
     */
    private final Runnable zoneRefresh = this::showZones;
    /**
     * atAirport is the side of the boundary at the last fix; hotspotsAsked limits the hotspot
     * request to one per resume.
     */
    private boolean atAirport, hotspotsAsked;
    private Dialog bidSummary;
    private HeterogeneousOfflineBidListAdapter bidAdapter;

    private static String spValue(String key) {
        return SharedPrefUtils.getStringValue("SplashService", key);
    }

    private static void setSpValue(String key, String value) {
        SharedPrefUtils.setValue("SplashService", key, value, SharedPrefUtils.DATA_TYPE_STRING);
    }

    private void toast(String message) {
        // Callers may pass a null or empty server message; nothing is shown then.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void startDispatchWork() {
        startTcpLink();
        showLock();
        // The hygiene question is asked only on an unlocked device.
        if (!isLocked()) {
            askHygiene();
        }
        syncFareTables();
        findViewById(R.id.btnZoneSelection).setOnClickListener(v -> showZones());
        findViewById(R.id.txt_street_pickup).setOnClickListener(v -> startKerbTrip());
        findViewById(R.id.btnStop).setOnClickListener(v -> endKerbTrip());
        showKerbTrip();
        bindDryKm();
        // meterListener is held in a field because SharedPreferences keeps its listeners only
        // weakly.
        getSharedPreferences("SplashService", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(meterListener);
    }

    private void resumeDispatchWork() {
        // The next fix asks for the hotspots around the cab again.
        hotspotsAsked = false;
    }

    private void stopDispatchWork() {
        dispatchHandler.removeCallbacksAndMessages(null);
        getSharedPreferences("SplashService", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(meterListener);
    }

    /**
     * The link to the comm server (TCPSocket, comm.cabservice.example): an MDT keeps its settings
     * in DriverApp/Config.xml (ReadFiles' tags: Port, UnitID, CityID, ModelID); a phone takes the
     * chosen car's port, device, city and model. The server's frames reach messageReceived on the
     * main thread.
     */
    private void startTcpLink() {
        ReadFiles config = new ReadFiles();
        File file = new File(Environment.getExternalStorageDirectory(), "DriverApp/Config.xml");
        // Without the file, every setting comes from the chosen car's prefs.
        if (file.exists()) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(file, config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each value that is missing or empty in the file falls back to the matching pref.
        int port = StringUtils.getInt(TextUtils.isEmpty(config.Port) ? spValue("port") : config.Port);
        // A port of 0 or less starts no link.
        if (port > 0) {
            TCPSocket.getTCPSocket(message -> runOnUiThread(() -> messageReceived(message)), getApplicationContext(), TCPSocket.SERVERIP, port,
                    TextUtils.isEmpty(config.DeviceID) ? spValue("deviceid") : config.DeviceID,
                    TextUtils.isEmpty(config.CityID) ? spValue("manthancityid") : config.CityID,
                    TextUtils.isEmpty(config.ModelID) ? spValue("manthanbrandid") : config.ModelID, false);
        }
    }

    // The lock.

    /**
     * Locked as the splash or the last IsLock left it (SplashService isnewinstalled 1).
     */
    private boolean isLocked() {
        // Nothing stored reads as 0, which means unlocked.
        return SharedPrefUtils.getIntValue("SplashService", "isnewinstalled", 0) == 1;
    }

    /**
     * While the device is locked, the lock screen covers the home's work (the drawer stays, with
     * the partner app where dues are paid and documents given): the cab, the reason and the
     * server's lock reasons (GetLockReason). It goes only once IsLock answers unlocked.
     */
    private void showLock() {
        ViewGroup column = (ViewGroup) findViewById(R.id.ll_dispatch);
        // No work while locked: the dispatch controls go, and the queue and hotspots come back
        // with the first fix after the lock opens.
        findViewById(R.id.lltop).setVisibility(isLocked() ? View.GONE : View.VISIBLE);
        if (isLocked()) {
            findViewById(R.id.ll_airport_terminal_1_container).setVisibility(View.GONE);
            findViewById(R.id.llmeruSpots).setVisibility(View.GONE);
            // Clearing both flags makes the first fix after unlocking check the cab in again and
            // ask for hotspots again.
            atAirport = hotspotsAsked = false;
            if (zoneSheet != null) {
                zoneSheet.dismiss();
            }
        }
        if (!isLocked()) {
            if (lockView != null) {
                // The lock screen is removed only once isnewinstalled is no longer 1.
                column.removeView(lockView);
                lockView = null;
            }
            return;
        }
        // The lock view is inflated once; later calls only refresh its texts and reasons.
        if (lockView == null) {
            lockView = getLayoutInflater().inflate(R.layout.meru_lock_screen, column, false);
            // Index 0 places the lock screen above the rest of the dispatch column.
            column.addView(lockView, 0);
            lockView.findViewById(R.id.meru_lockscreen_tv_login_with_mobile).setOnClickListener(v -> {
                startActivity(new Intent(this, MobileAuthenticationActivity.class));
                // finish keeps back navigation from returning to the locked home.
                finish();
            });
        }
        ((TextView) lockView.findViewById(R.id.meru_lockscreen_tv_cab_no)).setText(spValue("carnum"));
        ((TextView) lockView.findViewById(R.id.meru_lockscreen_tv_lock_label)).setText(spValue("lockreason"));
        try {
            JSONObject body = new JSONObject();
            body.put("Hwdeviceid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            body.put("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
            body.put("DeviceID", spValue("deviceid"));
            // The checksum covers body.toString(), so the body must not change after this point.
            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(body.toString(), new CommonBL(this).checkSumSecretKey());
            new HttpPosterAuth(this, checkSum, com.quasavo.merumobile.webaccess.ServiceMethods.WS_GET_LOCK_REASON, body, rdo -> {
                // A reply that arrives after the lock opened has no view to fill and is dropped.
                if (lockView != null && rdo != null && rdo.data instanceof LockScreenDO) {
                    RecyclerView reasons = (RecyclerView) lockView.findViewById(R.id.meru_lockscreen_rv_recyclerview);
                    reasons.setLayoutManager(new LinearLayoutManager(this));
                    reasons.setAdapter(new AdapterLockScreen(((LockScreenDO) rdo.data).dataArrayList));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    ServiceUrls.getInstance().getApiURL(com.quasavo.merumobile.webaccess.ServiceMethods.WS_GET_LOCK_REASON));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Hygiene.

    /**
     * Once a day the driver acknowledges the hygiene declaration (CovidACK), in the app's language;
     * the dialog stays until the server has it.
     */
    private void askHygiene() {
        // The day is captured when the dialog opens, so a dialog answered after midnight records
        // the day it opened. The date is the device's local date.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        // The dialog is asked once per calendar day.
        if (today.equals(spValue("hygieneAckDate"))) {
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_hygiene);
        // The dialog cannot be cancelled; only a 200 reply dismisses it.
        dialog.setCancelable(false);
        // Any language other than "hi" gets the English text.
        boolean hindi = "hi".equals(SharedPrefUtils.getStringValue("LanguagePreference", "languageCode"));
        int[] views = {R.id.dialog_hygiene_tvText1, R.id.dialog_hygiene_tvText2, R.id.dialog_hygiene_tvText3, R.id.dialog_hygiene_tvText4};
        int[] lines = hindi ? new int[]{R.string.hygiene_hindi_first, R.string.hygiene_hindi_second, R.string.hygiene_hindi_third, R.string.hygiene_hindi_forth}
                : new int[]{R.string.hygiene_first, R.string.hygiene_second, R.string.hygiene_third, R.string.hygiene_forth};
        // The four text views and the four strings are paired by index.
        for (int i = 0; i < views.length; i++) {
            ((TextView) dialog.findViewById(views[i])).setText(lines[i]);
        }
        dialog.findViewById(R.id.dialog_hygiene_btn_agree_button).setOnClickListener(v -> new CommonBL(this).postHygieneApiData("1", rdo -> {
            if (rdo != null && rdo.responseCode == 200) {
                // The date is stored only on success, so a failure asks again next time.
                setSpValue("hygieneAckDate", today);
                dialog.dismiss();
            } else {
                toast(getString(R.string.Unable_to_connect_server_please_try_again));
            }
        }));
        dialog.show();
    }

    // Packages and location tariffs.

    /**
     * The city's trip packages (tblPackages) and location tariffs (tblTariffByLoc) changed since
     * the last fetch, whose server timestamp is kept in app_info.
     */
    @SuppressWarnings("unchecked")
    private void syncFareTables() {
        String city = spValue("manthancityid"), device = spValue("deviceid");
        // The stored timestamp limits the reply to changes since the last fetch.
        new CommonBL(this).getTripPackageDetails(this, city, SharedPrefUtils.getStringValue("app_info", SharedPrefUtils.KEY_PACKAGE_API_TIMESTAMP), device, rdo -> {
            // The cast does not check the list's element type. The timestamp advances only when
            // the insert succeeds, so a failed insert fetches the same changes again.
            if (rdo != null && !rdo.isError && rdo.data instanceof ArrayList && new PackageDA().insertPackage((ArrayList<PackageDO>) rdo.data)) {
                SharedPrefUtils.setValue("app_info", SharedPrefUtils.KEY_PACKAGE_API_TIMESTAMP, rdo.SyncDate, SharedPrefUtils.DATA_TYPE_STRING);
            }
        });
        new CommonBL(this).getTarrifByLoc(this, city, SharedPrefUtils.getStringValue("app_info", SharedPrefUtils.KEY_TARIFF_API_TIMESTAMP), device, rdo -> {
            if (rdo != null && !rdo.isError && rdo.data instanceof ArrayList && new TariffByLocDA().insertTarrifDB((ArrayList<TariffDO>) rdo.data)) {
                SharedPrefUtils.setValue("app_info", SharedPrefUtils.KEY_TARIFF_API_TIMESTAMP, rdo.SyncDate, SharedPrefUtils.DATA_TYPE_STRING);
            }
        });
    }

    // Zone dispatch.

    /**
     * The day's time slots and the demand of their zones; the driver picks a slot, then one of
     * its zones, and asks for a job there. Until the server tells the wait, the city's usual wait
     * at this hour (tblWaitingTime) shows. The zones are read again as often as the server says.
     */
    private void showZones() {
        // No zone dispatch while locked.
        if (isLocked()) {
            return;
        }
        // Seeds tblWaitingTime on first use.
        new WaitingTimeDA();
        new CommonBL(this).getZoneNameDispatch(this, spValue("carnum"), spValue("manthanbrandid"), spValue("deviceid"), spValue("manthancityid"), rdo -> {
            // A null reply shows nothing; any other reply without zones shows its message.
            if (rdo == null || !(rdo.data instanceof ZoneNameDO)) {
                toast(rdo != null ? rdo.responseMsg : null);
                return;
            }
            ZoneNameDO zones = (ZoneNameDO) rdo.data;
            // A refresh while the sheet is open keeps the driver's slot and zone; a new sheet
            // starts with no choice.
            if (zoneSheet == null || !zoneSheet.isShowing()) {
                zoneSheet = new BottomSheetDialog(this);
                zoneSheet.setContentView(R.layout.bottom_sheet_zone_name);
                // Dismissing the sheet stops the periodic refresh.
                zoneSheet.setOnDismissListener(d -> dispatchHandler.removeCallbacks(zoneRefresh));
                zoneSheet.show();
                zoneSlot = zoneName = null;
                // The usual wait is looked up by city and the current hour, 0 to 23, and the shown
                // value is rounded, so 7.5 becomes 8.
                WaitingTimeDO usual = new WaitingTimeDA().getWaitingTimeListByCityId(StringUtils.getInt(spValue("manthancityid")),
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                ((TextView) zoneSheet.findViewById(R.id.zone_tv_timer)).setText(usual == null ? "" : getString(R.string.zone_expected_wait, (int) Math.round(usual.waitingTime)));
            }
            ZoneNameDO.TimeSlotsMembers chosen = null;
            for (ZoneNameDO.TimeSlotsMembers slot : zones.arrayListTimeSlots) {
                // This picks the slot named zoneSlot, or else the first slot: with slots A, B and
                // C and zoneSlot B, B is chosen; with zoneSlot null or not listed, A is.
                if (chosen == null || slot.slotsName.equals(zoneSlot)) {
                    chosen = slot;
                }
            }
            RecyclerView slots = (RecyclerView) zoneSheet.findViewById(R.id.recyclerView_timeslots);
            slots.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            slots.setAdapter(new AdapterSlotsName(zones.arrayListTimeSlots, this, slot -> {
                // Another slot drops the zone chosen in the last one.
                zoneName = null;
                showZoneList(slot);
            }));
            if (chosen != null) {
                // The flag is set on the fresh server object, so the slot adapter highlights it.
                chosen.isSelected = true;
                showZoneList(chosen);
            }
            zoneSheet.findViewById(R.id.zone_name_txt_request_job_btn).setOnClickListener(v -> requestZone());
            // The old refresh is removed before a new one is posted, so at most one is pending.
            dispatchHandler.removeCallbacks(zoneRefresh);
            if (zones.refreshIntravelTime > 0) {
                // refreshIntravelTime is in seconds; 0 or less means no further refresh.
                dispatchHandler.postDelayed(zoneRefresh, zones.refreshIntravelTime * 1000L);
            }
        });
    }

    private void showZoneList(ZoneNameDO.TimeSlotsMembers slot) {
        zoneSlot = slot.slotsName;
        for (ZoneNameDO.ZoneNameMembers zone : slot.arrayListZone) {
            // The zone selection is restored by name; with zoneName null nothing is selected.
            zone.isSelected = zone.zoneName.equals(zoneName);
        }
        View request = zoneSheet.findViewById(R.id.zone_name_txt_request_job_btn);
        // The request stays disabled until a zone is picked.
        request.setEnabled(zoneName != null);
        RecyclerView list = (RecyclerView) zoneSheet.findViewById(R.id.recyclerView_zone);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AdapterZoneList(slot.arrayListZone, this, (isSelected, slotsName, name) -> {
            // Deselecting a zone clears zoneName and disables the request again.
            zoneName = isSelected ? name : null;
            request.setEnabled(isSelected);
        }, slot.slotsName));
    }

    private void requestZone() {
        new CommonBL(this).sendSelectedZoneNameDispatch(this, spValue("carnum"), spValue("manthanbrandid"), spValue("deviceid"), spValue("manthancityid"),
                zoneSlot, zoneName, rdo -> {
                    // The wait the server returns replaces the usual wait shown. The sheet may
                    // have been dismissed before the reply arrives.
                    if (rdo != null && rdo.responseCode == 200 && rdo.data instanceof Integer && zoneSheet != null) {
                        ((TextView) zoneSheet.findViewById(R.id.zone_tv_timer)).setText(getString(R.string.zone_wait_time, (Integer) rdo.data));
                    } else {
                        toast(rdo != null ? rdo.responseMsg : null);
                    }
                });
    }

    // Airport queue.

    /**
     * Whether the cab stands in its city's airport (Delhi's three terminals, Hyderabad,
     * Bangalore), by the airport boundaries.
     */
    private static boolean isAtAirport(String lat, String lng) {
        // The city id picks the boundary check. Delhi and Hyderabad count any positive charge as
        // inside, Bangalore only 1, and other cities never have a queue.
        switch (StringUtils.getInt(spValue("manthancityid"))) {
            case 3:
                return DelhiAirportBoundryUtils.delhiAirportCharges(lat, lng) > 0;
            case 4:
                return HyderabadAirportBoundary.hydAirportCharges(lat, lng) > 0;
            case 5:
                return BangloreAirportBoundryUtils.BangloreAirportCharges(lat, lng) == 1;
            default:
                return false;
        }
    }

    /**
     * Each fix of an open device: entering the airport checks the cab in to its virtual queue
     * ("VC" enter), leaving it checks the cab out ("VC" exit, and the queue goes); the hotspots
     * are asked once a fix is known.
     */
    private void onDispatchLocation() {
        // A locked device neither queues nor asks for hotspots.
        if (isLocked()) {
            return;
        }
        boolean inside = isAtAirport(currentLat, currentLon);
        // Only a change of side sends anything: a first fix outside sends nothing, and staying
        // inside sends nothing more.
        if (inside != atAirport) {
            atAirport = inside;
            airportQueue("VC", inside ? "enter" : "exit", null);
        }
        if (!hotspotsAsked) {
            // This asks once per resume or unlock; showHotspots sets the flag.
            showHotspots();
        }
    }

    private void airportQueue(String type, String action, String terminalId) {
        try {
            JSONObject request = new JSONObject();
            request.put("action", action);
            // JSONObject.put with a null value removes the key, so a "VC" request carries no
            // terminalid.
            request.put("terminalid", terminalId);
            request.put("cabno", spValue("carnum"));
            request.put("deviceid", spValue("deviceid"));
            request.put("cityid", spValue("manthancityid"));
            request.put("lat", currentLat);
            request.put("lng", currentLon);
            // Every answer, whether to enter, exit or join, is drawn by showQueue.
            new CommonBL(this).sendairportQueueVCinfo(this, type, request.toString(), this::showQueue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On exit the panel is hidden at once, without waiting for the reply.
        if (!atAirport) {
            findViewById(R.id.ll_airport_terminal_1_container).setVisibility(View.GONE);
        }
    }

    /**
     * The queue's answer: the airport (a cab not allowed to queue sees why), its terminals with the
     * cabs in each, and the cab's own place (terminalId, QueueNum, TerminalJobTime). An open
     * terminal offers Join while the cab is in no queue.
     */
    private void showQueue(ResponseDO rdo) {
        View panel = findViewById(R.id.ll_airport_terminal_1_container);
        // A reply that arrives after the cab left the airport is ignored.
        if (!atAirport || rdo == null || rdo.responseCode != 200 || !(rdo.data instanceof AirportQueueDO)
                || TextUtils.isEmpty(((AirportQueueDO) rdo.data).response)) {
            // Without a message toast shows nothing.
            toast(rdo != null && rdo.data instanceof AirportQueueDO ? ((AirportQueueDO) rdo.data).message : null);
            return;
        }
        try {
            // The queue travels as JSON text inside the reply object.
            JSONObject queue = new JSONObject(((AirportQueueDO) rdo.data).response);
            Gson gson = new Gson();
            AirportDO airport = gson.fromJson(queue.optString("airport"), AirportDO.class);
            QueueDo[] terminals = gson.fromJson(queue.optString("terminals"), QueueDo[].class);
            // optString gives "" when the key is absent, and "" means the cab is in no queue.
            String joined = queue.optString("terminalId");
            ArrayList<QueueItem> items = new ArrayList<>();
            for (QueueDo terminal : terminals) {
                QueueItem item = new QueueItem();
                item.setTerminal(terminal.Terminal);
                item.setUId(terminal.UId);
                // The terminal id is the terminal's UId.
                item.setTerminalId(terminal.UId);
                item.setTerminalState(terminal.TerminalState);
                item.setTerminalCnt(terminal.TerminalCnt);
                item.setJoin(terminal.UId.equals(joined));
                item.setQueueNumFlag(item.isJoin() ? "1" : "0");
                item.setQueueNum(item.isJoin() ? queue.optString("QueueNum") : "");
                item.setTerminalJobTime(item.isJoin() ? queue.optString("TerminalJobTime") : "");
                item.setTimeFormat(item.isJoin() ? getString(R.string.queue_time_to_job) : "");
                // Join shows only when the airport allows queuing, the cab is in no queue, and the
                // terminal's state is "1".
                item.setJoinButtonVisible(airport.is_allow == 1 && joined.isEmpty() && "1".equals(terminal.TerminalState));
                items.add(item);
                if (item.isJoin()) {
                    ((TextView) findViewById(R.id.txt_token_no)).setText(getString(R.string.queue_token_no, item.getQueueNum(), item.getTerminal()));
                }
            }
            ((TextView) findViewById(R.id.txt_terminal_title)).setText(airport.is_allow == 1 ? airport.airport_name : airport.alert_msg);
            // The token line shows only while the cab is queued.
            findViewById(R.id.txt_token_no).setVisibility(joined.isEmpty() ? View.GONE : View.VISIBLE);
            ((ListView) findViewById(R.id.lstQueue)).setAdapter(new QueueAdapter(this,
                    (v, position) -> airportQueue("VQ", "join", items.get(position).getTerminalId()), items));
            // The panel shows only after a full, valid queue has been drawn.
            panel.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Hotspots.

    /**
     * Where jobs start near the cab (MeruHotspots), each with its drive time from here (Google's
     * distance matrix, ETAUtility); a tap navigates there.
     */
    private void showHotspots() {
        // The flag is set before the request, so later fixes do not ask again while it runs.
        hotspotsAsked = true;
        // This is reached only from a fix, so both coordinates are set and here is not null.
        LatLng here = getCurrentLatLng();
        new CommonBL(this).getHotSpots(this, StringUtils.getInt(spValue("manthancityid")), here.latitude, here.longitude, rdo -> {
            View panel = findViewById(R.id.llmeruSpots);
            ArrayList<MeruHotSpotsDO> spots = rdo != null && rdo.data instanceof MeruHotSpotsDO ? ((MeruHotSpotsDO) rdo.data).arrMeruHotSpots : null;
            if (spots == null || spots.isEmpty()) {
                panel.setVisibility(View.GONE);
                return;
            }
            // The map is read and written only on the main thread, so the adapter needs no
            // locking.
            Map<MeruHotSpotsDO, Integer> etas = new HashMap<>();
            ArrayAdapter<MeruHotSpotsDO> adapter = new ArrayAdapter<MeruHotSpotsDO>(this, R.layout.meruspot_list_item, spots) {
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    if (view == null) {
                        // Row views are reused when the list passes one in.
                        view = getLayoutInflater().inflate(R.layout.meruspot_list_item, parent, false);
                    }
                    MeruHotSpotsDO spot = getItem(position);
                    ((TextView) view.findViewById(R.id.txtName)).setText(spot.locName);
                    ((TextView) view.findViewById(R.id.txtAddress)).setText(spot.address);
                    ((TextView) view.findViewById(R.id.tvDistance)).setText(spot.tripDistance);
                    // A missing or negative drive time shows blank.
                    Integer eta = etas.get(spot);
                    ((TextView) view.findViewById(R.id.txt_eta)).setText(eta == null || eta < 0 ? "" : getString(R.string.eta_minutes, eta));
                    return view;
                }
            };
            ListView list = (ListView) findViewById(R.id.lvHotspots);
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + spots.get(position).lat + "," + spots.get(position).lng))));
            panel.setVisibility(View.VISIBLE);
            // The Google calls block, so they run one after another off the main thread, and each
            // result is posted back to the main thread.
            new Thread(() -> {
                for (MeruHotSpotsDO spot : spots) {
                    int eta = new ETAUtility().getTimeFormGoogle(here, new LatLng(spot.lat, spot.lng));
                    runOnUiThread(() -> {
                        etas.put(spot, eta);
                        adapter.notifyDataSetChanged();
                    });
                }
            }).start();
        });
    }

    // Offline-bid summary.

    /**
     * The offline bids the device was offered (NotificationHistory): those bid on, and those
     * still open with their countdown and Bid now.
     */
    private void showOfflineBidSummary() {
        new CommonBL(this).getOfflineBidSummary(this, spValue("deviceid"), getLoginPerson().id, rdo -> {
            if (rdo == null || rdo.responseCode != 200 || !(rdo.data instanceof OfflineBidDataDO)) {
                toast(getString(R.string.Unable_to_connect_server_please_try_again));
                return;
            }
            LinkedHashMap<String, OfflineBidDataDO> bids = ((OfflineBidDataDO) rdo.data).offlineBidDataDOLinkedHashMap;
            // A new dialog opens only when none is showing; otherwise the open one is refreshed in
            // place.
            if (bidSummary == null || !bidSummary.isShowing()) {
                bidSummary = new Dialog(this);
                bidSummary.setContentView(R.layout.summary_drawer);
                bidAdapter = new HeterogeneousOfflineBidListAdapter(this, bids);
                ((ListView) bidSummary.findViewById(R.id.list_offline_bid_summary)).setAdapter(bidAdapter);
                bidSummary.show();
            } else {
                bidAdapter.refresh(bids);
            }
        });
    }

    /**
     * A summary card's Bid now (2) or cancel (3) answers the bid as the overlay does; the summary
     * is then read again.
     */
    @Override
    public void removeIndividualCard(int state, int position, OfflineBidDataDO bid) {
        // The state is sent as a number string: 2 for Bid now, 3 for cancel.
        new CommonBL(this).postOfflineBidAcknowledgement(bid.bidId, spValue("deviceid"), String.valueOf(state), "0", String.valueOf(bid.ratePerKm),
                CalendarUtility.getTimeForOfflineBid(System.currentTimeMillis()), rdo -> {
                    toast(rdo != null && rdo.data instanceof OfflineAcknowledgementDO ? ((OfflineAcknowledgementDO) rdo.data).message : null);
                    // The summary is read again whatever the answer.
                    showOfflineBidSummary();
                });
    }

    @Override
    public void onTimerTaskFinished(String offerId) {
        // When a countdown ends, the summary is refreshed only if it is open.
        if (bidSummary != null && bidSummary.isShowing()) {
            showOfflineBidSummary();
        }
    }

    @Override
    public void startProgressUpdate() {
    }

    @Override
    public void stopProgressUpdate() {
    }

    @Override
    public void refreshBidAdapter() {
        if (bidAdapter != null) {
            bidAdapter.notifyDataSetChanged();
        }
    }

    // Street pickups (kerb trips) and kilometres.

    /**
     * A street pickup: the customer's mobile number, then the kerb multiplier and fare of the
     * trip (Fares Details); its start is kept in tblTripInfo.
     */
    private void startKerbTrip() {
        LatLng here = getCurrentLatLng();
        if (isLocked()) {
            return;
        } else if (here == null) {
            // A street pickup needs a fix, because its start point is recorded.
            toast(getString(R.string.waiting_for_gps));
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.meru_kerb_pickup_customer_mobile_no_screen_layout);
        ((TextView) dialog.findViewById(R.id.kerb_cab_no)).setText(spValue("carnum"));
        dialog.findViewById(R.id.btnmobilesubmit).setOnClickListener(v -> {
            String mobile = ((EditText) dialog.findViewById(R.id._kerb_pickup_customer_mobile_no)).getText().toString();
            // An invalid number marks the field, and the dialog stays open.
            if (!StringUtils.mobileNumberValidator(mobile)) {
                ((EditText) dialog.findViewById(R.id._kerb_pickup_customer_mobile_no)).setError(getString(R.string.label_customer_mobile));
                return;
            }
            // The trip id is "K" followed by the current epoch milliseconds.
            String tripId = "K" + System.currentTimeMillis();
            new CommonBL(this).getMultiplierKerbTrip(StringUtils.getInt(spValue("manthancityid")), StringUtils.getInt(spValue("manthanbrandid")),
                    spValue("carnum"), tripId, rdo -> {
                        if (rdo == null || rdo.responseCode != 200) {
                            toast(rdo != null ? rdo.responseMsg : null);
                            return;
                        }
                        dialog.dismiss();
                        // Nothing is stored until the server returns the multiplier; a non-empty
                        // kerbTripId marks a running street pickup.
                        setSpValue(SharedPrefUtils.Kerb_Mobile_No, mobile);
                        setSpValue(SharedPrefUtils.MULTIPLIER_VALUE, String.valueOf(rdo.data));
                        setSpValue(SharedPrefUtils.KERB_TOTAL_FARE, String.valueOf(rdo.totalfare));
                        setSpValue("kerbTripId", tripId);
                        // The last argument is 1 for a start and 2 for an end, as in tripStart and
                        // stopMeter.
                        new S2RDBHelper(this).insertUpdateTSTE(tripId, null, null, System.currentTimeMillis(), -1, here, null, -1, -1, -1, -1, -1, 1);
                        showKerbTrip();
                    });
        });
        dialog.show();
    }

    private void showKerbTrip() {
        // The stop button and the panel show exactly while kerbTripId is set.
        boolean running = !spValue("kerbTripId").isEmpty();
        findViewById(R.id.ll_kerb_cab_no).setVisibility(running ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnStop).setVisibility(running ? View.VISIBLE : View.GONE);
        if (running) {
            ((TextView) findViewById(R.id.txtCustKerbname)).setText(getString(R.string.kerb_trip_running, spValue(SharedPrefUtils.Kerb_Mobile_No),
                    spValue(SharedPrefUtils.MULTIPLIER_VALUE), spValue(SharedPrefUtils.KERB_TOTAL_FARE)));
        }
    }

    /**
     * The end of a street pickup: the drop point goes to the server (DropLocation), the trip's
     * road distance comes from Google's directions (DistanceUtils, into tblTripInfo) and the
     * server's fare for it (ActualKM) is shown.
     */
    private void endKerbTrip() {
        LatLng drop = getCurrentLatLng();
        if (drop == null) {
            // The drop point needs a fix.
            toast(getString(R.string.waiting_for_gps));
            return;
        }
        String tripId = spValue("kerbTripId");
        S2RDBHelper trips = new S2RDBHelper(this);
        trips.insertUpdateTSTE(tripId, null, null, -1, System.currentTimeMillis(), null, drop, -1, -1, -1, -1, -1, 2);
        new CommonBL(this).postLatLngKerbTrip(currentLat + "," + currentLon, spValue("carnum"), spValue(SharedPrefUtils.Kerb_Mobile_No),
                spValue("manthancityid"), tripId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()), rdo -> {
                });
        // The trip is cleared before its fare is known, so another pickup can start while the
        // distance is worked out.
        setSpValue("kerbTripId", "");
        showKerbTrip();
        new Thread(() -> {
            // The directions call blocks, so it runs off the main thread and writes the distance
            // into tblTripInfo, where getJobInfo reads it.
            DistanceUtils.getInstance().getDistance(tripId);
            JobDetailDO trip = trips.getJobInfo(tripId);
            // With no trip row, 0 km is sent.
            String km = String.valueOf(trip == null ? 0 : trip.actualDistance);
            // The fare is shown truncated to whole units, so 123.9 shows as 123.
            runOnUiThread(() -> new CommonBL(this).sendkm(this, tripId, km, 0, 0, rdo -> {
                if (rdo != null && rdo.responseCode == 200) {
                    findViewById(R.id.ll_kerb_cab_no).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtCustKerbname)).setText(getString(R.string.kerb_trip_fare, km, String.valueOf((int) rdo.totalfare)));
                } else {
                    toast(rdo != null ? rdo.responseMsg : null);
                }
            }));
        }).start();
    }

    /**
     * A package cab reports its dry run (PackageCabAction START, then END) from where it is.
     */
    private void bindDryKm() {
        TextView button = (TextView) findViewById(R.id.btnDryKm);
        // running is read when the button is bound, so the button is bound again after every
        // change of state.
        boolean running = "START".equals(spValue(SharedPrefUtils.PKG_BUTTON_ACTION_DRY_KM));
        // Only package cabs see the button.
        button.setVisibility(CabTypeUtils.isPackageCab() ? View.VISIBLE : View.GONE);
        button.setText(running ? R.string.label_end_dry : R.string.label_start_dry);
        button.setOnClickListener(v -> {
            if (isLocked()) {
                return;
            } else if (getCurrentLatLng() == null) {
                toast(getString(R.string.waiting_for_gps));
                return;
            }
            String action = running ? "END" : "START";
            new CommonBL(this).callDryKmApi(action, currentLat, currentLon, rdo -> {
                try {
                    // A null reply, non-string data or bad JSON lands in the catch and shows the
                    // connection error.
                    JSONObject reply = new JSONObject((String) rdo.data);
                    if (reply.optInt("statuscode") == 200) {
                        // The state flips only on statuscode 200; the server's message shows in
                        // every case.
                        setSpValue(SharedPrefUtils.PKG_BUTTON_ACTION_DRY_KM, action);
                        bindDryKm();
                    }
                    toast(reply.optString("message"));
                } catch (Exception e) {
                    toast(getString(R.string.Unable_to_connect_server_please_try_again));
                }
            });
        });
    }

    /**
     * The trip work keeps the meter status (2 when a job is awarded, 0 while its trip runs, 1 when
     * the cab is free again) and the running trip's job id. The km driven on call, from the award
     * to the trip start, go by the distance matrix into ON_CALL_KM; a trip's end asks the driver
     * to rate the customer.
     */
    private String tripJobId;
    private final SharedPreferences.OnSharedPreferenceChangeListener meterListener = (prefs, key) -> {
        // Only the job id and the meter status matter here.
        if (!SharedPrefUtils.STR_Job_ID.equals(key) && !SharedPrefUtils.STR_METER_STATUS.equals(key)) {
            return;
        }
        String value = prefs.getString(key, "");
        if (SharedPrefUtils.STR_Job_ID.equals(key)) {
            // An emptied job id keeps the last one. stopMeter writes meter "1" before clearing the
            // id, so the rating still knows the job.
            tripJobId = value.isEmpty() ? tripJobId : value;
            return;
        }
        // The id is cleared after asking, so a later "1", such as from clearJob, asks no second
        // rating.
        if (value.equals("1") && tripJobId != null) {
            ShareRideDO rides = SharedPrefUtils.getObject("SplashService", SharedPrefUtils.KEY_BOOKING);
            // Jobs that are not rides have no ride entry, and the customer name is left empty.
            ShareMeruDO ride = rides != null && rides.linkedHashMap != null ? rides.linkedHashMap.get(tripJobId) : null;
            askRating(tripJobId, ride != null ? ride.name : "");
            tripJobId = null;
        } else if (value.equals("2") && currentLat != null) {
            setSpValue(SharedPrefUtils.STR_JOB_AWARD_LAT, currentLat);
            setSpValue(SharedPrefUtils.STR_JOB_AWARD_LNG, currentLon);
        } else if (value.equals("0") && currentLat != null && !spValue(SharedPrefUtils.STR_JOB_AWARD_LAT).isEmpty()) {
            // The distance matrix reply is read as rows[0].elements[0].distance.value in metres,
            // so 12345 is stored as 12.345 km.
            new CommonBL(this).onCallKmDistanceMatrix(spValue(SharedPrefUtils.STR_JOB_AWARD_LAT) + "," + spValue(SharedPrefUtils.STR_JOB_AWARD_LNG),
                    currentLat + "," + currentLon, rdo -> {
                        try {
                            JSONObject element = new JSONObject((String) rdo.data).getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
                            setSpValue(SharedPrefUtils.ON_CALL_KM, String.valueOf(element.getJSONObject("distance").getDouble("value") / 1000));
                        } catch (Exception e) {
                            LogUtils.error(TAG, "On-call km not had: " + e);
                        }
                    });
            // The award point is cleared at once, so a second "0" asks nothing more.
            setSpValue(SharedPrefUtils.STR_JOB_AWARD_LAT, "");
        }
    };

    // Ratings.

    /**
     * After a trip the driver rates the customer (FeedbackByChauffeur).
     */
    private void askRating(String jobId, String customerName) {
        View panel = findViewById(R.id.rlRating);
        RatingBar stars = (RatingBar) findViewById(R.id.ratingBar);
        EditText comments = (EditText) findViewById(R.id.etRating);
        // The panel is reset each time it opens.
        stars.setRating(0);
        comments.setText("");
        panel.setVisibility(View.VISIBLE);
        findViewById(R.id.submitRating).setOnClickListener(v -> {
            // With no stars nothing is sent.
            if (stars.getRating() < 1) {
                return;
            }
            // Half stars are dropped, so 3.5 is sent as 3.
            new CommonBL(this).postRatings(this, getLoginPerson().id, jobId, spValue("carnum"), customerName, String.valueOf((int) stars.getRating()),
                    comments.getText().toString(), rdo -> {
                        // No parser reads this reply: a ResponseDO without a code is the server's answer.
                        if (rdo != null && rdo.responseCode == 0) {
                            panel.setVisibility(View.GONE);
                        } else {
                            toast(getString(R.string.Unable_to_connect_server_please_try_again));
                        }
                    });
        });
    }

    // Logout.

    /**
     * The drawer's Logout needs the admin password (driver/admin): the kiosk and the location
     * service stop and the device goes back to the mobile login.
     */
    private void askAdminForLogout() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.admin);
        // The password is checked by the server; only 200 logs out.
        dialog.findViewById(R.id.btnAcceptAdmin).setOnClickListener(v -> new CommonBL(this).validateAdmin(
                ((EditText) dialog.findViewById(R.id.password)).getText().toString(), rdo -> {
                    if (rdo != null && rdo.responseCode == 200) {
                        dialog.dismiss();
                        stopService(new Intent(getApplicationContext(), KeepRunningApp.class));
                        stopService(new Intent(getApplicationContext(), LocationUpdateService.class));
                        // Resetting the flag lets the next home start KeepRunningApp again.
                        isKeepRunningStarted = false;
                        SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "0", SharedPrefUtils.DATA_TYPE_STRING);
                        startActivity(new Intent(this, MobileAuthenticationActivity.class));
                        finish();
                    } else {
                        ((EditText) dialog.findViewById(R.id.password)).setError(rdo != null ? rdo.responseMsg : null);
                    }
                }));
        dialog.show();
    }

    /**
     * The drawer rows of the dispatch work; false for the others.
     */
    private boolean openDispatchDrawerItem(String label) {
        // true tells openDrawerItem that the row was handled.
        if (label.equalsIgnoreCase(getString(R.string.label_offline_bid_summary))) {
            showOfflineBidSummary();
        } else if (label.equalsIgnoreCase(getString(R.string.label_logout))) {
            askAdminForLogout();
        } else {
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Trip work. The server's job commands come as the frames that TCPSocket delivers, or as a
    // push's JobCommand:
    //   [JAR|seq|channel|ShareMeruDO]      a ride-share (isExactometer 1) or metered (2) job; two
    //                                       rides may share the cab
    //   [JAE|seq|channel|ETSJobDO]         employee pickups (ETS)
    //   [JAM|seq|channel|M2MJobDo]         an M2M job
    //   [JAO|seq|channel|OutstationJobDO]  an outstation job
    //   [RJ|cancelId|jobId|0]              a job cancelled
    // A job travels as the JSON in which SharedPrefUtils keeps it. The device answers an award with
    // [DR|seq|jobId|channel]; trip start and end go out as
    // [TS|seq|lat|N|lng|E|cab,driver|time|jobId|no-show ids] and [TE|seq|jobId|N|lat|E|lng|time|km|fare]
    // (seq and time in epoch seconds). A job's state: 0 on call, 1 arrived, 2 trip started,
    // 3 ended, 4 cancelled, 5 waiting for its fare.
    // ------------------------------------------------------------------------------------------

    private static final String SS = "SplashService";
    private ViewGroup tripView;
    /**
     * The billing dialog is kept so showOutstation does not stack a second one over it.
     */
    private Dialog billingDialog;

    private void startTripWork() {
        tripView = (ViewGroup) findViewById(R.id.tripstartlayout);
        // The city's tariffs for the meter; FareUpdateReceiver tells updateStatus how it went.
        new FareUpdateReceiver(this, pref("manthancityid"), pref("deviceid"), pref("manthanbrandid"), this);
        // Trip starts and ends the server did not take are sent again.
        SendTETSJobIntentService.enqueueWork(this, new Intent().putExtra("IntentServiceDeviceId", pref("deviceid")));
        DBAdapter meter = new DBAdapter(this).open();
        meter.intializeLatLonData();
        meter.intializetripdata(pref("manthancityid"));
        meter.intiallizeGPRSGPSData();
        meter.close();
        // With no job awarded (2) or running (0), the driver who reaches the home is available.
        if (pref(SharedPrefUtils.STR_METER_STATUS).isEmpty()) {
            setPref(SharedPrefUtils.STR_METER_STATUS, "1");
        }
        // Jobs kept in prefs from before a restart are drawn again.
        showTrips();
    }

    @Override
    public void updateStatus(Integer status) {
        // 1: FareDBHelper holds the tariffs; 0: none yet, FareUpdateReceiver keeps asking.
        LogFileDriver.writeInFile(TAG + ": fare update status " + status, pref(SharedPrefUtils.LOG_FILE_NAME), true);
    }

    private void awardJob(String type, String seq, String channel, String json) {
        // The job id comes from the raw JSON, so it works for all four job types.
        String jobId = JsonParser.parseString(json).getAsJsonObject().get("jobId").getAsString();
        if (type.equals("JAR")) {
            ShareMeruDO ride = new Gson().fromJson(json, ShareMeruDO.class);
            // ShareMeruAdapter asks these keys for the ride's OTPs.
            setPref(SharedPrefUtils.STR_START_OTP, ride.StartOTP);
            setPref(SharedPrefUtils.STR_END_OTP, ride.EndOTP);
            saveRide(ride);
        } else {
            // JAE goes to the ETS key, JAM to the M2M key, and everything else, which the parser
            // limits to JAO, to the outstation key.
            setPref(type.equals("JAE") ? SharedPrefUtils.KEY_ETS_BOOKING : type.equals("JAM") ? SharedPrefUtils.KEY_M2M_BOOKING
                    : SharedPrefUtils.KEY_JAO_BOOKING, json);
            showTrips();
        }
        // On call: no offline bids (they need 1 or 3) while no trip runs.
        if (!pref(SharedPrefUtils.STR_METER_STATUS).equals("0")) {
            // A running trip keeps status 0, as when a second shared ride is awarded during a
            // trip.
            setPref(SharedPrefUtils.STR_METER_STATUS, "2");
        }
        // The DR acknowledgement's reply is not used.
        new CommonBL(this).sendDRThroughAPICall(this, "[DR|" + seq + "|" + jobId + "|" + channel + "]", pref("deviceid"), jobId, channel, rdo -> {
        });
        if (type.equals("JAE")) {
            // ETS awards also open the pickup list at once.
            showEtsPickups(SharedPrefUtils.getETSObject(SS, SharedPrefUtils.KEY_ETS_BOOKING));
        }
    }

    /**
     * RJ: a cancel that the server confirms (CancelDetail) ends the job: a ride's page shows it
     * cancelled until the driver takes note, other jobs close.
     */
    private void cancelJob(String jobId) {
        new CommonBL(this).getCancelledJobStatus(jobId, 1, rdo -> {
            if (rdo == null || rdo.responseCode != 200) {
                return;
            }
            // rides() is never null, and an unknown job gives a null ride.
            ShareMeruDO ride = rides().linkedHashMap.get(jobId);
            if (ride != null) {
                // State 4 keeps the page showing the cancellation until the driver presses Ok.
                ride.state = 4;
                saveRide(ride);
            }
            for (String key : new String[]{SharedPrefUtils.KEY_ETS_BOOKING, SharedPrefUtils.KEY_M2M_BOOKING, SharedPrefUtils.KEY_JAO_BOOKING}) {
                // Other job kinds are matched by the job id inside their stored JSON and cleared.
                if (!pref(key).isEmpty() && jobId.equals(JsonParser.parseString(pref(key)).getAsJsonObject().get("jobId").getAsString())) {
                    clearJob(key);
                }
            }
            new AlertDialog.Builder(this).setTitle(R.string.job_cancelled).setMessage(rdo.responseMsg).setPositiveButton(android.R.string.ok, null).show();
        });
    }

    private void showTrips() {
        // The trip area is rebuilt from scratch on every call.
        tripView.removeAllViews();
        ShareRideDO rides = rides();
        ETSJobDO ets = SharedPrefUtils.getETSObject(SS, SharedPrefUtils.KEY_ETS_BOOKING);
        M2MJobDo m2m = SharedPrefUtils.getM2MObject(SS, SharedPrefUtils.KEY_M2M_BOOKING);
        OutstationJobDO outstation = SharedPrefUtils.getJAOObject(SS, SharedPrefUtils.KEY_JAO_BOOKING);
        // Only one kind of job shows, in this order: rides, then ETS, M2M and outstation.
        if (!rides.linkedHashMap.isEmpty()) {
            ViewPager pager = new ViewPager(this);
            pager.setId(R.id.pager);
            tripView.addView(pager);
            pager.setAdapter(new ShareMeruAdapter(this, this, rides.linkedHashMap, 0));
        } else if (ets != null) {
            showEts(ets);
        } else if (m2m != null) {
            showM2M(m2m);
        } else if (outstation != null) {
            showOutstation(outstation);
        }
    }

    // Ride share and metered jobs, on ShareMeruAdapter's pages.

    private ShareRideDO rides() {
        ShareRideDO rides = SharedPrefUtils.getObject(SS, SharedPrefUtils.KEY_BOOKING);
        // A missing booking gives an empty map, so callers need no null checks.
        if (rides == null) {
            rides = new ShareRideDO();
            rides.linkedHashMap = new LinkedHashMap<>();
        }
        return rides;
    }

    private void saveRide(ShareMeruDO ride) {
        keepRide(ride);
        showTrips();
    }

    private void keepRide(ShareMeruDO ride) {
        ShareRideDO rides = rides();
        // Rides are keyed by job id, so a repeated award replaces the earlier ride.
        rides.linkedHashMap.put(ride.jobId, ride);
        SharedPrefUtils.saveObject(SS, SharedPrefUtils.KEY_BOOKING, rides, SharedPrefUtils.DATA_TYPE_OBJECT);
    }

    private void removeRide(String jobId) {
        ShareRideDO rides = rides();
        rides.linkedHashMap.remove(jobId);
        // Removing the last ride clears the key, and clearJob sets the meter back to 1.
        if (rides.linkedHashMap.isEmpty()) {
            clearJob(SharedPrefUtils.KEY_BOOKING);
        } else {
            save(SharedPrefUtils.KEY_BOOKING, rides);
        }
    }

    /**
     * A page's buttons: "Start Trip" (the arrived swipe too) arrives, then starts the trip, "End
     * Trip" ends it, "Close" and "Ok" (cancelled) take the page away, as does the no-show.
     */
    @Override
    public void onButtonClick(String str, View v, ShareMeruDO task, int position) {
        if (str.equals("Start Trip") && task.state == 0) {
            // The page has switched itself to the START TRIP swipe: it stays, not rebuilt.
            task.state = 1;
            keepRide(task);
        } else if (str.equals("Start Trip")) {
            tripStart(task.jobId, task.pLat, task.pLng, task.dLat, task.dLng, "");
            task.state = 2;
            task.tripStartTime = CalendarUtility.getCurrentDateAsString(CalendarUtility.RIDE_DATE_PATTERN_FOR_PHONE_PE);
            saveRide(task);
        } else if (str.equals("End Trip")) {
            // State 5 holds the page until the fare is known.
            task.state = 5;
            saveRide(task);
            if (task.isExactometer == 2) {
                // The metered fare waits for the snapped distance of the trip's last baskets (update).
                SnapToRoadAPIService.setListner(this);
                SnapToRoadAPIService.enqueueWork(this, new Intent().putExtra("job_id", task.jobId)
                        .putExtra("task_id", StringUtils.getUniqueUUID()).putExtra("is_trip_end", 1));
            } else {
                // A ride share's fare is fixed and is billed at once.
                finishRide(task.jobId);
            }
        } else if (str.equals("Close") || str.equals("Ok") || str.equals("No Show")) {
            // Close, Ok and No Show all take the page away.
            removeRide(task.jobId);
        } else if (str.equals("Navigate")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="
                    + (task.state == 2 ? task.dLat + "," + task.dLng : task.pLat + "," + task.pLng))));
        } else if (str.endsWith(".")) {
            // A label ending in "." carries a phone number, so "12345." dials 12345.
            dial(str.substring(0, str.length() - 1));
        }
    }

    /**
     * A ride's fare: the metered one from the meter and the city tariff, with the tolls, or the
     * ride share's fixed fare. The customer's wallet pays first (PWS), the rest at the cab.
     */
    private void finishRide(String jobId) {
        ShareMeruDO task = rides().linkedHashMap.get(jobId);
        // The page may already be closed when the snap callback arrives, and then nothing happens.
        if (task == null) {
            return;
        }
        DBAdapter meter = stopMeter(jobId);
        double km = meter.daykms + meter.nightkms;
        // A negative meter toll counts as 0.
        double toll = task.isExactometer == 2 ? Math.max(0, meter.totalTollCharges) : task.tollcharge;
        double fare = task.isExactometer == 2 ? meterFare(meter) + toll : StringUtils.getDouble(task.totalFare);
        // The toll is stored truncated, so 45.5 is stored as 45.
        task.tollcharge = (int) toll;
        task.totalFare = String.valueOf(fare);
        task.totalFareWithoutToll = String.valueOf(fare - toll);
        task.state = 3;
        saveRide(task);
        // The trip end goes out before the wallet answers.
        sendTripEnd(jobId, km, fare);
        new CommonBL(this).getPWSResponse(this, jobId, task.bookingType, String.valueOf(fare), String.valueOf(km), pref("carnum"), rdo -> {
            double wallet = rdo != null && rdo.data instanceof ServiceResponseDO
                    ? Math.min(fare, StringUtils.getDouble(((ServiceResponseDO) rdo.data).auth)) : 0;
            task.paidByWallet = String.valueOf(wallet);
            saveRide(task);
            showBilling(jobId, fare, toll, wallet, false);
        });
    }

    /**
     * The fare by the tariff of the cab's model that FareUpdateReceiver stored: the minimum fare
     * covers minDist km and each further km costs the per-km rate, day and night rates weighed by
     * the night km; each whole minute of waiting costs the day or night waiting rate.
     */
    private double meterFare(DBAdapter meter) {
        Fare tariff = new FareDBHelper(this).getFare(pref("manthanbrandid"));
        // For example, with minDist 4 and 10 km driven, extra is 6.
        double km = meter.daykms + meter.nightkms, extra = Math.max(0, km - StringUtils.getDouble(tariff.getMinDist()));
        // With 2 of those 10 km at night, night is 0.2; with no km, night is 0 and the day minimum
        // applies.
        double night = km > 0 ? meter.nightkms / km : 0;
        // With day fares of 100 plus 15 per km and night fares of 120 plus 18 per km: 0.8 * 190 +
        // 0.2 * 228 = 197.6, which rounds to 198 before waiting.
        return Math.round((1 - night) * (StringUtils.getDouble(tariff.getMinDayFare()) + extra * StringUtils.getDouble(tariff.getPerKmDayFare()))
                + night * (StringUtils.getDouble(tariff.getMinNightFare()) + extra * StringUtils.getDouble(tariff.getPerKmNightFare()))
                + meter.daywaiting / 60 * StringUtils.getDouble(tariff.getWaitingDayFare())
                + meter.nightwaiting / 60 * StringUtils.getDouble(tariff.getWaitingNightFare()));
    }

    // ETS: the employees to pick up, each shown or a no-show, then their drops.

    private ArrayList<ETSAcceptDO> etsRows(ETSJobDO job, ArrayList<Integer> keys) {
        ArrayList<ETSAcceptDO> rows = new ArrayList<>();
        for (Map.Entry<Integer, ETSPassengerDO> entry : job.linkedHashMapETS.entrySet()) {
            ETSPassengerDO p = entry.getValue();
            // Once the trip has started, no-shows drop off the list.
            if (job.state == 2 && p.isNoShowClicked) {
                continue;
            }
            ETSAcceptDO row = new ETSAcceptDO();
            row.customerName = p.customerName;
            // A started trip shows drop addresses; before that, pickup addresses.
            row.address = job.state == 2 ? p.dropAddress : p.pickUpAddress;
            row.mobileNo = p.mobileNo;
            row.pickupTime = p.pickTime;
            row.isShowClicked = p.isShowClicked;
            row.isNoShowClicked = p.isNoShowClicked;
            row.isNoShowBtnEnabled = p.isNoShowEnabled;
            row.isEscort = p.isEscort;
            row.isSignRequired = p.isSignInRequied;
            rows.add(row);
            // keys runs parallel to rows, so a row's position leads back to its passenger's map
            // key.
            keys.add(entry.getKey());
        }
        return rows;
    }

    private void showEtsPickups(ETSJobDO job) {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.bottom_sheet_ets);
        text(sheet.getWindow().getDecorView(), R.id.ets_job_oncall_tv_job_id, job.jobId);
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AdapterETSAcceptTripNew(etsRows(job, new ArrayList<>()), job.serviceTypePickORDrop));
        // Submit only closes the list.
        sheet.findViewById(R.id.bottom_sheet_bt_submit_btn).setOnClickListener(v -> sheet.dismiss());
        sheet.show();
    }

    private void showEts(ETSJobDO job) {
        ArrayList<Integer> keys = new ArrayList<>();
        ArrayList<ETSAcceptDO> rows = etsRows(job, keys);
        // The layout depends on whether the trip has started.
        View card = card(job.state == 2 ? R.layout.inflate_ets_job_trip_started : R.layout.inflate_ets_job_oncall);
        RecyclerView list = (RecyclerView) card.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        if (job.state == 2) {
            text(card, R.id.jobid, job.jobId);
            list.setAdapter(new AdapterETSAcceptTrip(rows));
            swipe(card, R.id.swipe_btn_jar_trip_end, () -> endPrepaidTrip(job.jobId, SharedPrefUtils.KEY_ETS_BOOKING));
        } else {
            text(card, R.id.ets_job_oncall_tv_job_id, job.jobId);
            text(card, R.id.ets_job_oncall_tv_time, rows.isEmpty() ? "" : rows.get(0).pickupTime);
            // The clicked view's tag is used as the row position, indexing both rows and keys.
            list.setAdapter(new AdapterETSEmpList(rows, v -> etsClick(job, keys.get((Integer) v.getTag()), rows.get((Integer) v.getTag()), v.getId()),
                    this, job.noShowTime));
            swipe(card, R.id.ets_job_oncall_sb_trip_start, () -> etsTripStart(job));
        }
    }

    private void etsClick(ETSJobDO job, int key, ETSAcceptDO row, int viewId) {
        ETSPassengerDO p = job.linkedHashMapETS.get(key);
        if (viewId == R.id.cell_ets_emp_list_iv_call_icon) {
            dial(p.mobileNo);
        } else if (viewId == R.id.cell_ets_emp_list_show_button) {
            p.isShowClicked = true;
            // Show and no-show exclude each other.
            p.isNoShowClicked = false;
            save(SharedPrefUtils.KEY_ETS_BOOKING, job);
        } else if (row.isNoShowBtnEnabled) {
            // AdapterETSEmpList enables the no-show noShowTime minutes after the pickup time.
            Dialog dialog = dialog(R.layout.dialog_ets_no_show);
            dialog.findViewById(R.id.dialog_ets_no_show_btn_cancel_button).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.dialog_ets_no_show_btn_enter_button).setOnClickListener(v -> {
                dialog.dismiss();
                // The no-show stays enabled once it has been used.
                p.isNoShowClicked = p.isNoShowEnabled = true;
                p.isShowClicked = false;
                save(SharedPrefUtils.KEY_ETS_BOOKING, job);
            });
        }
    }

    /**
     * The trip starts once every employee (escorts aside) is shown or a no-show; the no-shows go to
     * the server with the trip start.
     */
    private void etsTripStart(ETSJobDO job) {
        StringBuilder noShows = new StringBuilder();
        for (ETSPassengerDO p : job.linkedHashMapETS.values()) {
            // Escorts need no mark. The first unmarked employee stops the start, and the redraw
            // puts the swipe back.
            if (!p.isEscort && !p.isShowClicked && !p.isNoShowClicked) {
                Toast.makeText(this, R.string.ets_mark_all, Toast.LENGTH_LONG).show();
                showTrips();
                return;
            }
            if (p.isNoShowClicked) {
                // No-show ids are joined with commas, such as "11,14".
                noShows.append(noShows.length() > 0 ? "," : "").append(p.jobCustomerId);
            }
        }
        // The start and drop points are taken from the first passenger in map order.
        ETSPassengerDO first = job.linkedHashMapETS.values().iterator().next();
        tripStart(job.jobId, first.pickupLat, first.pickupLng, first.dropLat, first.dropLng, noShows.toString());
        job.state = 2;
        save(SharedPrefUtils.KEY_ETS_BOOKING, job);
    }

    // M2M: each passenger reached, then picked up or a no-show; start and end with the job's OTPs.

    private void showM2M(M2MJobDo job) {
        // onBoard is the first passenger; next is the first one neither picked up nor a no-show.
        M2MPassengerDO next = null, onBoard = job.linkedHashMapM2M.values().iterator().next();
        StringBuilder noShows = new StringBuilder();
        for (M2MPassengerDO p : job.linkedHashMapM2M.values()) {
            if (next == null && !p.isPickedUp && !p.isNoShowClicked) {
                next = p;
            }
            if (p.isNoShowClicked) {
                noShows.append(noShows.length() > 0 ? "," : "").append(p.jobCustomerId);
            }
        }
        if (job.state == 2) {
            // The started card shows the first passenger's name and drop.
            View card = tripStartedCard(R.layout.inflate_m2m_job_trip_started, job.jobId, onBoard.customerName, onBoard.dropAddress);
            // The drop OTP must be entered before the trip ends.
            swipe(card, R.id.swipe_btn_jar_trip_end, () -> askOtp(job.dropOtp, () -> endPrepaidTrip(job.jobId, SharedPrefUtils.KEY_M2M_BOOKING)));
            return;
        }
        View card = card(R.layout.inflate_m2m_job_oncall);
        text(card, R.id.m2m_job_oncall_tv_job_id, job.jobId);
        M2MPassengerDO p = next;
        // With every passenger handled, the swipe asks for the pickup OTP and starts the trip.
        if (p == null) {
            swipe(card, R.id.m2m_job_oncall_sb_trip_start, () -> askOtp(job.pickupOtp, () -> {
                tripStart(job.jobId, onBoard.pickupLat, onBoard.pickupLng, onBoard.dropLat, onBoard.dropLng, noShows.toString());
                job.state = 2;
                save(SharedPrefUtils.KEY_M2M_BOOKING, job);
            }));
            return;
        }
        text(card, R.id.m2m_job_oncall_tv_time, p.pickTime);
        text(card, R.id.m2m_job_oncall_tv_customer_name, p.customerName);
        text(card, R.id.m2m_job_oncall_tv_pickup_address, p.pickUpAddress);
        // Each passenger goes through two steps: reached, then show or no-show. Each tap saves and
        // redraws, moving on to the next passenger.
        if (!p.isReachedClicked) {
            button(card, R.id.m2m_job_oncall_bt_reached_enable_button, () -> p.isReachedClicked = true, SharedPrefUtils.KEY_M2M_BOOKING, job);
        } else {
            button(card, R.id.m2m_job_oncall_bt_show_button, () -> p.isPickedUp = p.isShowClicked = true, SharedPrefUtils.KEY_M2M_BOOKING, job);
            button(card, R.id.m2m_job_oncall_bt_no_show_button, () -> p.isNoShowClicked = true, SharedPrefUtils.KEY_M2M_BOOKING, job);
        }
    }

    // Outstation: odometer readings at start and end, OTPs, the package's fare and its payment.

    private void showOutstation(OutstationJobDO job) {
        // State 3 waits for payment; a redraw reopens billing unless it is already showing.
        if (job.state == 3) {
            if (billingDialog == null || !billingDialog.isShowing()) {
                // The prepayment counts as already paid.
                showBilling(job.jobId, outstationFare(job), job.deviceTollCharge, job.prePayment, true);
            }
            return;
        }
        if (job.state == 2) {
            swipe(tripStartedCard(R.layout.inflate_outstation_job_trip_started, job.jobId, job.customerName, job.dropAddress),
                    R.id.swipe_btn_jar_trip_end, () -> outstationTripEnd(job));
            return;
        }
        View card = card(R.layout.inflate_outstation_job_oncall);
        text(card, R.id.outstation_job_oncall_tv_job_id, job.jobId);
        text(card, R.id.outstation_job_oncall_tv_time, job.pickupTime);
        text(card, R.id.outstation_job_oncall_tv_customer_name, job.customerName);
        text(card, R.id.outstation_job_oncall_tv_pickup_address, job.pickupAddress);
        text(card, R.id.outstation_job_oncall_tv_drop_address, job.dropAddress);
        // The trip start is offered only after reached has been tapped.
        if (!job.isReachedClicked) {
            button(card, R.id.outstation_job_oncall_bt_reached_enable_button, () -> job.isReachedClicked = true, SharedPrefUtils.KEY_JAO_BOOKING, job);
            return;
        }
        swipe(card, R.id.outstation_job_oncall_sb_trip_start, () -> {
            Dialog dialog = dialog(R.layout.dialog_ts_odometer);
            dialog.findViewById(R.id.dialog_ts_odometer_btn_submit).setOnClickListener(v -> {
                dialog.dismiss();
                // The odometer reading is kept even if the OTP is then cancelled, but the trip
                // does not start.
                job.odometerTS = number(dialog, R.id.dialog_ts_odometer_et_odometer_edittxt);
                askOtp(job.tripStartOTP, () -> {
                    // tripStartTime2 is what outstationFare counts hours from.
                    job.tripStartTime2 = System.currentTimeMillis();
                    tripStart(job.jobId, job.pickLat, job.pickLng, job.dropLat, job.dropLng, "");
                    job.state = 2;
                    save(SharedPrefUtils.KEY_JAO_BOOKING, job);
                });
            });
        });
    }

    private void outstationTripEnd(OutstationJobDO job) {
        Dialog dialog = dialog(R.layout.dialog_trip_end_odometer);
        dialog.findViewById(R.id.dialog_trip_end_btn_submit).setOnClickListener(v -> {
            dialog.dismiss();
            job.odometerTE = number(dialog, R.id.dialog_trip_end_et_odometer_edittxt);
            // The charges entered here are added untaxed in outstationFare.
            job.deviceTollCharge = number(dialog, R.id.dialog_trip_end_et_toll_edittxt);
            job.parkingCharge = number(dialog, R.id.dialog_trip_end_et_edittxt_parking);
            job.interStateCharge = number(dialog, R.id.dialog_trip_end_et_intercity_edittxt);
            askOtp(job.tripEndOTP, () -> {
                job.tripEndTime = System.currentTimeMillis();
                // The meter is stopped to reset the meter and toll state, but the km billed are
                // the odometer difference.
                stopMeter(job.jobId);
                // The fare is computed after tripEndTime is set, so the hours are known.
                sendTripEnd(job.jobId, job.odometerTE - job.odometerTS, outstationFare(job));
                job.state = 3;
                save(SharedPrefUtils.KEY_JAO_BOOKING, job);
            });
        });
    }

    /**
     * The package: baseKm at ratePerKM, km beyond it (a round trip counts at least roundTripMinKM)
     * and whole hours beyond baseHr at their extra rates, night and day allowances and the
     * convenience charge, taxed in percent, less the discount; toll, parking and interstate
     * charges on top.
     */
    private static double outstationFare(OutstationJobDO job) {
        // For example, odometer 100 to 250 is 150 km, but a round trip with a 300 km minimum bills
        // 300.
        double km = Math.max(job.odometerTE - job.odometerTS, job.roundTrip == 1 ? job.roundTripMinKM : 0);
        // Part of an hour counts as a whole one, so 5 h 01 min is 6 hours.
        double hours = Math.ceil((job.tripEndTime - job.tripStartTime2) / 3600000.0);
        // With baseKm 80 at 12 and 220 extra km at 10: 960 + 2200 = 3160, with no other charges.
        double fare = job.baseKm * job.ratePerKM + Math.max(0, km - job.baseKm) * job.ratePerExtraKM
                + Math.max(0, hours - job.baseHr) * job.ratePerExtraHR + job.nightCharge * job.nightAllowance + job.dayAllowance + job.convenienceCharge;
        // Tax applies before the discount and the charges: 3160 at 5% gives 3318.
        return Math.round(fare * (1 + (job.serviceTax + job.additionalTax) / 100) - job.discountAmt
                + job.deviceTollCharge + job.parkingCharge + job.interStateCharge);
    }

    // Trip start and end, shared by the jobs.

    /**
     * Starts the meter, the toll watch (TollAutomationService) and the snapped baskets
     * (LocationUpdateService) for the job, and tells the server.
     */
    private void tripStart(String jobId, String pickLat, String pickLng, String dropLat, String dropLng, String noShows) {
        long now = System.currentTimeMillis();
        // stopMeter reads this start time back to measure the trip.
        SharedPrefUtils.setValue(SS, SharedPrefUtils.STR_TRIP_START_TIME, String.valueOf(now), SharedPrefUtils.DATA_TYPE_LONG);
        // The status is written before the job id; "0" makes the meter listener measure the
        // on-call km.
        setPref(SharedPrefUtils.STR_METER_STATUS, "0");
        setPref(SharedPrefUtils.STR_Job_ID, jobId);
        // commit is synchronous, so the toll service finds the job at its next check.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("TollJobId", jobId).commit();
        // An empty pickup or drop latitude is recorded as null.
        new S2RDBHelper(this).insertUpdateTSTE(jobId, latLng(pickLat, pickLng), latLng(dropLat, dropLng), now, -1, getCurrentLatLng(), null,
                -1, -1, -1, -1, -1, 1);
        DBAdapter meter = new DBAdapter(this).open();
        meter.updatemeterstatus("0");
        meter.updategpskms();
        meter.close();
        // The sequence number and the time are the same epoch second.
        sendTrip("[TS|" + now / 1000 + "|" + currentLat + "|N|" + currentLon + "|E|" + pref("carnum") + "," + getLoginPerson().id
                + "|" + now / 1000 + "|" + jobId + "|" + noShows + "]");
    }

    /**
     * Stops the meter: the adapter holds the trip's day and night km and waiting (gettripenddata,
     * which looks the tariff's night hours up by the cab's model, the key of FareDBHelper) and its
     * toll, the snapped one or else the toll automation's crossings.
     */
    private DBAdapter stopMeter(String jobId) {
        long start = SharedPrefUtils.getLongValue(SS, SharedPrefUtils.STR_TRIP_START_TIME), end = System.currentTimeMillis();
        new S2RDBHelper(this).insertUpdateTSTE(jobId, null, null, -1, end, null, getCurrentLatLng(), -1, -1, -1, -1,
                (int) ((end - start) / 60000), 2);
        DBAdapter meter = new DBAdapter(this).open();
        meter.gettripenddata(jobId, CalendarUtility.getDateFromMili(CalendarUtility.DATE_STD_HHmmssddMMyy, start),
                CalendarUtility.getDateFromMili(CalendarUtility.DATE_STD_HHmmssddMMyy, end), 0, pref("manthanbrandid"), this);
        // A negative toll means no snapped toll, so the toll automation's crossings for the job
        // are used.
        if (meter.totalTollCharges < 0) {
            meter.totalTollCharges = meter.getJobIdTollAmount(jobId);
        }
        meter.updatemeterstatus("1");
        meter.close();
        // Status 1 is written before the job id is cleared, so the meter listener still knows
        // which job to rate.
        setPref(SharedPrefUtils.STR_METER_STATUS, "1");
        setPref(SharedPrefUtils.STR_Job_ID, "");
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("TollJobId", "").commit();
        return meter;
    }

    /**
     * ETS and M2M trips are paid by the company or in advance: the trip end only reports the km.
     */
    private void endPrepaidTrip(String jobId, String key) {
        DBAdapter meter = stopMeter(jobId);
        // The fare is sent as 0.
        sendTripEnd(jobId, meter.daykms + meter.nightkms, 0);
        clearJob(key);
    }

    private void sendTripEnd(String jobId, double km, double fare) {
        long now = System.currentTimeMillis() / 1000;
        // The km are rounded to two decimals, so 12.3456 is sent as 12.35.
        sendTrip("[TE|" + now + "|" + jobId + "|N|" + currentLat + "|E|" + currentLon + "|" + now + "|" + Math.round(km * 100) / 100.0 + "|" + fare + "]");
    }

    /**
     * A trip start or end the server does not take is kept where SendTETSJobIntentService sends it
     * again from.
     */
    private void sendTrip(String frame) {
        ResponseListner keep = rdo -> {
            // With no reply, an error, or a code of 400 or more, the frame is kept.
            if (rdo == null || rdo.isError || rdo.responseCode >= 400) {
                // From Android 11 the public Documents folder is used.
                File dir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        : Environment.getExternalStorageDirectory(), "DriverApp/data");
                dir.mkdirs();
                // The file is named by type and sequence, so "[TS|1234|..." is saved as
                // TS_1234.txt; a second frame of the same type in the same second overwrites it.
                try (FileWriter writer = new FileWriter(new File(dir, frame.substring(1, 3) + "_" + frame.split("\\|")[1] + ".txt"))) {
                    writer.write(frame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The frame's prefix picks the API.
        if (frame.startsWith("[TS")) {
            new CommonBL(this).sendTSThroughAPICall(this, frame, pref("deviceid"), keep);
        } else {
            new CommonBL(this).sendTEThroughAPICall(this, frame, pref("deviceid"), keep);
        }
    }

    // Payment at the trip end.

    /**
     * The trip-end figures and the ways to pay what the wallet or the prepayment left: cash, the
     * card terminal (its payment's status from the payment service) or a PhonePe QR code.
     */
    private void showBilling(String jobId, double fare, double toll, double paid, boolean outstation) {
        // The amount due is never negative: a fare of 300 with 350 paid leaves 0.
        double payable = Math.max(0, fare - paid);
        // Each call replaces billingDialog with a new dialog.
        billingDialog = dialog(R.layout.meru_billing_info_screen_layout);
        View view = billingDialog.getWindow().getDecorView();
        text(view, R.id.txtOriginalFareValue, fare - toll);
        text(view, R.id.TollchargeValuetest, toll);
        text(view, R.id.totalFareValue, fare);
        text(view, R.id.walletPayValue, paid);
        text(view, R.id.txtNetFareValue, payable);
        // A cash payment uses the job id as its payment id.
        view.findViewById(R.id.billing_info_tv_txtpayby_cash).setOnClickListener(v -> paid(jobId, payable, "CASH", jobId, outstation));
        view.findViewById(R.id.billing_info_tv_txtpayby_digital).setOnClickListener(v -> {
            // The amount is rounded to whole units, so 249.5 becomes 250.
            String amount = String.valueOf(Math.round(payable));
            ResponseListner status = rdo -> {
                ServiceResponseDO card = rdo != null && rdo.data instanceof ServiceResponseDO ? (ServiceResponseDO) rdo.data : null;
                // Only statuscode 200 confirms a card payment.
                if (card != null && card.statuscode == 200) {
                    paid(jobId, payable, "CARD", jobId, outstation);
                } else {
                    text(view, R.id.digital_payment_paymentText, card != null ? card.message : getString(R.string.Unable_to_connect_server_please_try_again));
                }
            };
            if (outstation) {
                new CommonBL(this).cardPaymentStatusAPIOut(amount, jobId, status);
            } else {
                new CommonBL(this).cardPaymentStatusAPI(amount, amount, jobId, status);
            }
        });
        view.findViewById(R.id.billing_info_tv_txtpayby_qrcode).setOnClickListener(v -> phonePe(jobId, payable, outstation));
    }

    private void phonePe(String jobId, double payable, boolean outstation) {
        new CommonBL(this).getPhonePeQRStringData(this, jobId, String.valueOf(Math.round(payable)), pref("carnum"), _JATripStartTime, rdo -> {
            PhonePeQRStringDO qr = rdo != null && rdo.data instanceof PhonePeQRStringDO ? (PhonePeQRStringDO) rdo.data : null;
            // A reply without a QR string shows its message or the connection error.
            if (qr == null || TextUtils.isEmpty(qr.qrString)) {
                text(billingDialog.getWindow().getDecorView(), R.id.digital_payment_paymentText,
                        qr != null ? qr.message : getString(R.string.Unable_to_connect_server_please_try_again));
                return;
            }
            // The app holds no QR encoder: the code's text is shown.
            Dialog dialog = dialog(R.layout.layout_qr);
            text(dialog.getWindow().getDecorView(), R.id.scan_qr_title, qr.qrString);
            // The status is checked only when the driver taps; only PAYMENT_SUCCESS counts as
            // paid.
            dialog.findViewById(R.id.btn_otpqr).setOnClickListener(v -> new CommonBL(this).getPhonePeTrxnStatus(this, qr.transactionId, status -> {
                PhonePeTrxnStatusDO trxn = status != null && status.data instanceof PhonePeTrxnStatusDO ? (PhonePeTrxnStatusDO) status.data : null;
                if (trxn != null && "PAYMENT_SUCCESS".equals(trxn.status)) {
                    dialog.dismiss();
                    paid(jobId, payable, "PHONEPE", qr.transactionId, outstation);
                } else {
                    text(dialog.getWindow().getDecorView(), R.id.digital_payment_paymentText,
                            trxn != null ? trxn.message : getString(R.string.Unable_to_connect_server_please_try_again));
                }
            }));
        });
    }

    /**
     * A ride's page stays until the driver closes it; an outstation payment is confirmed to the
     * server and closes the job.
     */
    private void paid(String jobId, double amount, String mode, String paymentId, boolean outstation) {
        // showBilling always ran first, so billingDialog is set.
        billingDialog.dismiss();
        if (outstation) {
            // The payment confirmation's reply is not used, and the job is cleared at once.
            new CommonBL(this).aknowledgePaymentStatusAPI(String.valueOf(amount), jobId, mode, paymentId, rdo -> {
            });
            clearJob(SharedPrefUtils.KEY_JAO_BOOKING);
        }
    }

    /**
     * Runs the action once the driver enters the job's OTP, at once when the job has none.
     */
    private void askOtp(String otp, Runnable action) {
        // An empty OTP or "0" means the job has none.
        if (TextUtils.isEmpty(otp) || otp.equals("0")) {
            action.run();
            return;
        }
        Dialog dialog = dialog(R.layout.dialog_otp_screen);
        dialog.findViewById(R.id.ivCancelButton).setOnClickListener(v -> {
            dialog.dismiss();
            // Cancelling redraws the trip, so the swipe resets and the action never runs.
            showTrips();
        });
        ((TextView) dialog.findViewById(R.id.otp)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The action runs once, on an exact match. A wrong entry at least as long as the
                // OTP shows the error: for OTP 1234, typing 1235 shows it, while 123 waits.
                if (s.toString().equals(otp)) {
                    dialog.dismiss();
                    action.run();
                } else if (s.length() >= otp.length()) {
                    dialog.findViewById(R.id.tvOTPError).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Small helpers of the trip work.

    private void save(String key, Object job) {
        SharedPrefUtils.saveObject(SS, key, job, SharedPrefUtils.DATA_TYPE_OBJECT);
        // Every save redraws the trip area.
        showTrips();
    }

    private void clearJob(String key) {
        SharedPrefUtils.clearValue(SS, key);
        // Clearing a job sets the meter back to 1, which lets the meter listener ask for a rating.
        setPref(SharedPrefUtils.STR_METER_STATUS, "1");
        showTrips();
    }

    private View card(int layout) {
        // The card is inflated without attaching and then added, so the layout parameters come
        // from tripView.
        View card = getLayoutInflater().inflate(layout, tripView, false);
        tripView.addView(card);
        return card;
    }

    private View tripStartedCard(int layout, String jobId, String name, String drop) {
        View card = card(layout);
        text(card, R.id.jobid, jobId);
        text(card, R.id.name, name);
        text(card, R.id.txtDropLocation, drop);
        return card;
    }

    private Dialog dialog(int layout) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(layout);
        // The dialog is shown as soon as it is created; callers wire its buttons afterwards.
        dialog.show();
        return dialog;
    }

    /**
     * Shows the button; a tap runs the change and keeps the job.
     */
    private void button(View card, int id, Runnable change, String key, Object job) {
        View button = card.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            change.run();
            save(key, job);
        });
    }

    private static void swipe(View card, int id, Runnable action) {
        SwipeButton button = (SwipeButton) card.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setOnStateChangeListener(active -> {
            // The action runs only when the swipe reaches the active state.
            if (active) {
                action.run();
            }
        });
    }

    private static void text(View root, int id, Object value) {
        ((TextView) root.findViewById(id)).setText(String.valueOf(value));
    }

    private static int number(Dialog dialog, int id) {
        return StringUtils.getInt(((TextView) dialog.findViewById(id)).getText().toString());
    }

    private static LatLng latLng(String lat, String lng) {
        // Only the latitude is checked: an empty one gives null.
        return TextUtils.isEmpty(lat) ? null : new LatLng(StringUtils.getDouble(lat), StringUtils.getDouble(lng));
    }

    private void dial(String number) {
        // ACTION_DIAL only opens the dialer with the number; it needs no call permission.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    private static String pref(String key) {
        return SharedPrefUtils.getStringValue(SS, key);
    }

    private static void setPref(String key, String value) {
        SharedPrefUtils.setValue(SS, key, value, SharedPrefUtils.DATA_TYPE_STRING);
    }
}
