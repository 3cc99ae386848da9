package com.quasavo.merumobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.swipe.SwipeButton;
import com.quasavo.merumobile.webaccess.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in servers
 * (stubs/server), which start once per JVM and are reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startProcess();
    }

    @Before
    public void resetStandIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://standin.example/reset").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        if (c.getResponseCode() != 200) {
            fail("stand-in reset answered " + c.getResponseCode());
        }
    }

    /** A device has its ANDROID_ID (the hardware id the servers know it by); Robolectric's has none. */
    @Before
    public void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
    }

    /** As on a device, the public folders (Documents...) lie in the external storage root. */
    @Before
    public void setExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
    }

    /**
     * Firebase's apps, JobIntentService's work enqueuers (each holding its JobScheduler),
     * FileProvider's roots (the storage folders of the test) and LocalBroadcastManager (holding the
     * receivers of the test's screens) are kept in statics, which outlive the test's application:
     * each test's app makes its own.
     */
    @After
    public void clearLibraryStatics() {
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * The home's comm link (TCPSocket) is a process-wide singleton whose threads poll for ever:
     * they stop and the link closes after each test, so that each test's home makes its own.
     */
    @After
    public void stopCommLink() throws IOException {
        for (String thread : new String[]{"mRASConnectThread", "mSocketThread", "mSocketDataReadingThread"}) {
            Object t = ReflectionHelpers.getStaticField(TCPSocket.class, thread);
            if (t != null) ReflectionHelpers.setField(t, "isCanceled", true);
            ReflectionHelpers.setStaticField(TCPSocket.class, thread, null);
        }
        TCPSocket link = ReflectionHelpers.getStaticField(TCPSocket.class, "obj");
        java.net.Socket socket = link == null ? null : ReflectionHelpers.getField(link, "tcpsocket");
        if (socket != null) socket.close();
        ReflectionHelpers.setStaticField(TCPSocket.class, "obj", null);
        ReflectionHelpers.setStaticField(TCPSocket.class, "reconnect", false);
    }

    /**
     * Runs the main looper until the condition holds: background tasks post their results there.
     * Its clock goes on with the real one, so that delayed posts come due. A condition that throws
     * (state still being written by another thread) counts as not yet met.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** A GPS fix; the test device's fused provider passes GPS fixes on (PlayServicesShadows). */
    protected static Location location(double lat, double lng, long time, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setSpeed(speed);
        location.setAccuracy(5);
        return location;
    }

    /** Gives the device the fix a second after the last one, and lets the main looper deliver it. */
    protected static void fix(Location location) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the date picker behind the view and picks the day so many days back. */
    protected static void pick(View form, int picker, int daysBack) {
        form.findViewById(picker).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysBack);
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a query on one of the app's databases, each row's columns joined with ",". */
    protected static List<String> query(String database, String sql) {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(database).getPath(),
                null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i > 0 ? "," : "").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * The device as its user sets it up for the app: an Android id, the login's runtime
     * permissions, drawing over other apps, no battery optimisation, automatic time, the clock at
     * the time of day (the app's own code reads it as it is; Android's code reads Robolectric's).
     */
    protected static Application setUpDevice() {
        Application app = ApplicationProvider.getApplicationContext();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        return app;
    }

    /** The intent of the next activity the app starts. */
    protected static Intent nextStarted() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next activity the app starts, created with the intent it was started with. */
    protected static Activity next() {
        Intent started = nextStarted();
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last OTP the stand-in sent by SMS to a number. */
    protected static String sms(String mobile) throws IOException {
        return JsonParser.parseString(standIn("sms?to=" + mobile)).getAsJsonObject().get("otp").getAsString();
    }

    /** The requests the stand-in received for a host whose path contains the given text. */
    protected static JsonArray requests(String host, String path) {
        try {
            return JsonParser.parseString(standIn("requests?host=" + host + "&path=" + URLEncoder.encode(path, "UTF-8"))).getAsJsonArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The answer of a stand-in control route (https://standin.example/...). */
    protected static String standIn(String route) throws IOException {
        try (InputStream in = new URL("https://standin.example/" + route).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * From the launcher through the login screen: the mobile number, then the OTP it was sent (or
     * another one). Returns the login screen once verify is pressed.
     */
    protected static Activity login(String mobile, boolean rightOtp) throws IOException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = next();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        login.findViewById(R.id.btn_generate_otp).performClick();
        await(() -> login.findViewById(R.id.otp_container).isShown());
        String otp = sms(mobile);
        ((EditText) login.findViewById(R.id.etOTP)).setText(rightOtp ? otp : String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        login.findViewById(R.id.btn_verify_otp).performClick();
        return login;
    }

    /**
     * The driver 9876543210 logged in as the app does (login, splash, cab choice) with today's
     * self-QC of the car done: the home it reaches.
     */
    protected static BaseActivity loginToHome() throws IOException {
        return loginToHome("9876543210", "MH01AB1234");
    }

    /** A driver logged in with his car (its self-QC done today): the home it reaches, in front. */
    protected static BaseActivity loginToHome(String mobile, String carNo) throws IOException {
        setUpDevice().getSharedPreferences("SplashService", 0).edit()
                .putString("CAR_QC_UPLOADED_CAB", "{\"" + carNo + "\":\"" + System.currentTimeMillis() + "\"}").commit();
        login(mobile, true);
        next();
        Activity cabs = next();
        RecyclerView list = cabs.findViewById(R.id.cab_selection_rv_recycler_view);
        await(() -> cabs.findViewById(R.id.item_cab_selection_item_view) != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (carNo.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_cab_selection_cab_no)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.item_cab_selection_item_view).performClick();
            }
        }
        cabs.findViewById(R.id.cab_selection_bt_submit_btn).performClick();
        BaseActivity home = (BaseActivity) next();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, BaseActivity.class);
        shadowOf(home.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return home;
    }

    /** The dispatch server's doing (TripsApi's control routes); the answer is the push it makes. */
    protected static JsonObject dispatch(String route) throws IOException {
        return JsonParser.parseString(standIn("trips/" + route)).getAsJsonObject();
    }

    /** A push as FCM hands it to the app. */
    protected static void push(JsonObject data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("dispatch");
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            message.addData(e.getKey(), e.getValue().getAsString());
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        frame();
    }

    /** The dispatch server awards a job to the home in front, which answers it. */
    protected static void award(String job) throws IOException {
        push(dispatch("push?job=" + job));
        await(() -> requests("mobile-gw.example", "DeviceResponse").toString().contains("|" + job + "|"));
    }

    /** Runs the main looper a little, views' layout included. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void swipe(View root, int id) {
        ((SwipeButton) root.findViewById(id)).toggleState();
        frame();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
        frame();
    }

    protected static Dialog awaitDialogWith(int view) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The ride-share job J9005 awarded to the home: the driver arrives and starts it with the customer's OTP. */
    protected static void startRide(BaseActivity home) throws IOException {
        award("J9005");
        startAwardedRide(home);
    }

    /** The driver arrives for the awarded ride J9005 and starts it with the customer's OTP. */
    protected static void startAwardedRide(BaseActivity home) {
        swipe(home.findViewById(R.id.pager), R.id.swipe_btn_jar_arrived);
        swipe(home.findViewById(R.id.pager), R.id.swipe_btn_jar_trip_start);
        type(awaitDialogWith(R.id.otp), R.id.otp, "5930");
        await(() -> requests("mobile-gw.example", "TripStart").toString().contains("|J9005|"));
    }

    /** Opens the home's drawer and taps the row with the given label, as a finger would. */
    protected static void tapDrawerItem(BaseActivity home, String label) {
        home.findViewById(R.id.imgMenu).performClick();
        View row = drawerRow(home, label);
        RecyclerView drawer = home.findViewById(R.id.drawer_recycler_view);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The drawer row showing the given label, laid out. */
    protected static View drawerRow(BaseActivity home, String label) {
        RecyclerView drawer = home.findViewById(R.id.drawer_recycler_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.txt_drawer_label)).getText().toString())) return row;
        }
        throw new AssertionError("no drawer row " + label);
    }
}
