/*
 * Runs as a foreground location service that checks the driver's position every 10 seconds on the
 * main thread. When a toll range check reports a hit, it plays a toll sound through a static
 * callback and enqueues SyncTollAmount. The position comes from locationUpdate, which it receives
 * after onCreate hands the service to LocationUpdateService, and falls back to the static
 * LocationGetListner set through setListner. Toll settings (enable mode, device, job and city ids)
 * are read from default shared preferences. For one city id, a second loop calls
 * DelhiTollAutomation every 10 minutes, reusing the id and coordinate fields the first loop last
 * wrote.
 */
package com.quasavo.merumobile;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

public class TollAutomationService extends Service implements SnapRoadApiListner {
    private static final String TAG = TollAutomationService.class.getSimpleName();
    Context mContext = TollAutomationService.this;
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    static PlayTollSoundCallback playTollSoundCallback;
    static LocationGetListner locationGetListner;

    String Lat,Lng,JobId,CityId,DeviceId;
    private LatLng currentlatLng;
    private Handler handlerToll;
    private Handler handler;

    /**
     * Runs on the background HandlerThread looper created in onCreate; each message carries a
     * start id in arg1, and its only job is to promote the service to the foreground.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int startId = msg.arg1;
            // The literal "4" ends up as the notification's body text.
            Notification notification = getNotification("4");
            // On API 33 and later the location foreground service type is passed explicitly; older
            // versions use the two-argument overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            {
                startForeground(startId, notification);
            } else {
                startForeground(startId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
        }
    }

    @Override
    public void data(String snappedData) {

    }

    @Override
    public void locationUpdate(String lat, String lng, String time, String accuracy, String provider) {
        try {
            currentlatLng = new LatLng(StringUtils.getDouble(lat), StringUtils.getDouble(lng));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fackGpsDetacted(double latP, double logP) {

    }

    @Override
    public void update(int type, String data) {

    }

    /**
     * Builds an ongoing notification on a fixed channel id with type as its body text; the logo is
     * decoded once and scaled to 128x128 for the large icon, and the notification is marked as the
     * summary of the service group.
     */
    public Notification getNotification(String type) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "meru_partner_channel");

        Notification notification = notificationBuilder.setSmallIcon(R.drawable.merunewlogo)
                .setOngoing(true)
                .setChannelId("meru_partner_channel")
                .setContentTitle("Meru Partner")
                .setContentText(type)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                .setGroupSummary(true)
                .build();
        return notification;
    }

    public TollAutomationService() {
    }

    /**
     * The context must implement both LocationGetListner and PlayTollSoundCallback, or the cast
     * throws ClassCastException; both statics are shared by every instance of the service.
     */
    public static void setListner(Context context) {
        locationGetListner = (LocationGetListner) context;
        playTollSoundCallback = (PlayTollSoundCallback) context;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.error(TAG, "onCreate() :-> ");

        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Hands this service, as a SnapRoadApiListner, to LocationUpdateService.
        LocationUpdateService.setListnerForToll(TollAutomationService.this);
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        LogFileDriver.writeInFile(TAG + ":onCreate", SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
        SharedPreferences MySP =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // CityId is read only here, so a changed TollCityId applies only when the service is
        // created again; the Delhi check below also keys off this value.
        CityId = MySP.getString("TollCityId","");

                    // Handler on the main looper; the runnable reposts itself, so it runs every 10
                    // seconds until the service is destroyed.
                    handlerToll = new Handler();
                    handlerToll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // These are re-read on every tick, so a change to the enable mode,
                            // device id or job id takes effect within 10 seconds.
                            String isTollEnable = MySP.getString("isTollEnable", "0");
                            DeviceId = MySP.getString("TollDeviceId", "0");
                            JobId = MySP.getString("TollJobId", "");

                            LogUtils.error(TAG, "currentlatLng"+ currentlatLng );
    LogUtils.error(TAG, "locationGetListner"+ locationGetListner );
    LogUtils.error(TAG, ""+ TAG );
    // Goes ahead if either position source exists; the stored currentlatLng wins, and the listener
    // is asked only while no locationUpdate has arrived.
    if (locationGetListner != null || currentlatLng != null) {
        LatLng currentlatLng1 = null;
        if(currentlatLng != null) {
            currentlatLng1 = currentlatLng;
        }else if(locationGetListner != null){
            currentlatLng1 = locationGetListner.getCurrentLatLng();
        }
        if (currentlatLng1 != null) {
            Lat = Double.toString(currentlatLng1.latitude);
            Lng = Double.toString(currentlatLng1.longitude);
            // Checks run only for enable modes "1" through "4"; any other value, such as the
            // default "0", is written to the log file together with the job id and coordinates.
            if(JobId != null && Lat != null && Lng != null && (isTollEnable.equals("1") || isTollEnable.equals("2") || isTollEnable.equals("3") || isTollEnable.equals("4"))) {
                ArrayList<String> mArrayList = new ArrayList<String>();
                mArrayList.add(JobId);
                // The job id is wrapped in a one-element list because isInTollRange takes a list
                // of job ids.
                boolean isApply = new TollAutomation(mContext).isInTollRange(DeviceId, mArrayList, Lat, Lng, CityId);
                // Bangalore/Hyderabad tolls are checked separately for city ids 4 and 5
                boolean isApplyBlrHyd = false;
                if (StringUtils.getInt(CityId)==4 || StringUtils.getInt(CityId)==5){
                    isApplyBlrHyd = new BlrHydTollAutomation(mContext).isBlrHydTollInRange(DeviceId, mArrayList, Lat, Lng, CityId);
                }
                LogUtils.error("TollFlag",isApply+"");

                // A hit from either check plays the sound once, if a callback is registered, and
                // enqueues a single SyncTollAmount job.
                if ((isApply || isApplyBlrHyd)) {
                    if (playTollSoundCallback != null)
                        playTollSoundCallback.playTollSound();
                    SyncTollAmount.enqueueWork(mContext, new Intent(mContext, SyncTollAmount.class));
                }

            }else{
                LogFileDriver.writeInFile(TAG +":"+ JobId+","+Lat+","+Lng+","+isTollEnable, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
            }
        }
    }else {
        LogFileDriver.writeInFile(TAG + ":locationGetListner == null" , SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
    }
                            // Reposting from inside run keeps the loop alive; onDestroy removes
                            // the pending post.
                            handlerToll.postDelayed(this, 10000);//10sec
                        }
                    }, 10000);//10sec

        int startDelhiTripCity = StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService","spdelhitripstartcity"));
        // The second loop starts only when spdelhitripstartcity is not 1 and the city id is
        // exactly "3"; for example, CityId "3" with flag 0 schedules a first run after 60 seconds,
        // while CityId "4" returns here and only the 10-second loop runs.
        if(startDelhiTripCity == 1 || !CityId.equals(Integer.toString(3))) {
              LogFileDriver.writeInFile(TAG  + ": Delhi,"+startDelhiTripCity , SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
              return;
            }
            else{
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.error("Delhi : ", "called");

                        String isTollEnable =
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("isTollEnable", "0");
                         // Unlike the 10-second loop, this one excludes mode "2"; only "1", "3"
                         // and "4" proceed.
                         if(!isTollEnable.equals("1") && !isTollEnable.equals("3") && !isTollEnable.equals("4")){
                          LogFileDriver.writeInFile(TAG + ":Delhi,"+"isTollEnable=" + isTollEnable, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                             return;
                              }

                       // DeviceId, JobId, Lat and Lng are the fields last written by the 10-second
                       // loop, not fresh reads.
                       boolean isTollApplied = new DelhiTollAutomation(mContext).isDelhiTollApplied(DeviceId,JobId,Lat,Lng,CityId);
                        if(isTollApplied && playTollSoundCallback != null )
                            playTollSoundCallback.playTollSound();
                        if(isTollApplied) SyncTollAmount.enqueueWork(mContext, new Intent(mContext, SyncTollAmount.class));
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // The repost sits in finally, so the 10-minute cycle continues after the
                        // early return or an exception.
                        handler.postDelayed(this, 600000);//10min
                    }
                }
            }, 60000);}
        }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.error(TAG, "onStartCommand() :-> ");
        // Start work is forwarded to the background looper, where the start id also becomes the
        // foreground notification id.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // START_STICKY lets the system recreate the service after it is killed, which runs
        // onCreate again and restarts both loops.
        return Service.START_STICKY;
    }


    @Override
    public void onDestroy() {
        LogUtils.error(TAG, "Service onDestroy() called");
        // Clears both main-thread handlers so that no reposted runnable fires after destruction.
        if (handlerToll != null) handlerToll.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
