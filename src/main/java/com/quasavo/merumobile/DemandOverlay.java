/*
 * Runs a foreground service that shows a full-screen, non-focusable overlay window listing
 * incoming offline bids, and reports each action on a bid back to a server. Each start command
 * delivers one serialized bid, plays a beep, acknowledges receipt with status 1 and adds the bid
 * to an insertion-ordered map keyed by bid id, which feeds the list adapter. Each bid carries this
 * service as its OfflineBidListener, so refresh, progress, card removal and expiry calls come back
 * here. The snooze and cancel views act on the most recently received bid. Acknowledgements are
 * posted only when the network is up, and the service stops itself once the map empties or a
 * status 2 or 4 acknowledgement succeeds.
 */
package com.quasavo.merumobile;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.HeterogeneousOfflineBidListAdapter;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.da.OfflineBidDataDO;
import com.quasavo.merumobile.dataobject.KeyValue;
import com.quasavo.merumobile.dataobject.OfflineAcknowledgementDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.sylebex.dis.utility.Connectivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The overlay view is created once in onCreate and removed in onDestroy; every bid received in
 * between is shown in that same window.
 */
public class DemandOverlay extends Service implements View.OnClickListener, OfflineBidListener {

    /**
     * Looper of the background HandlerThread started in onCreate; it backs mServiceHandler.
     */
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private String TAG = "DemandOverlay";

    /**
     * Gates playNotificationSound: the beep is played only while this is false.
     */
    boolean isSoundOneTimePlayed = false;
    private MediaPlayer mMediaPlayer;//Variable to define Media Player.

    /**
     * Collects every bid received, in arrival order; entries are only added here, and the display
     * is driven by hmOfflineBidData instead.
     */
    private ArrayList<OfflineBidDataDO> offlineBidData;

    /**
     * Bids currently on screen, keyed by bidId; a LinkedHashMap keeps arrival order, and putting
     * an existing id replaces its value without moving it.
     */
    private LinkedHashMap<String, OfflineBidDataDO> hmOfflineBidData;
    private HeterogeneousOfflineBidListAdapter heterogeneousOfflineBidListAdapter;

    private RecyclerView recyclerViewOfflineBid;
    private ListView listView;

    /**
     * Builds the ongoing group-summary notification required by startForeground; the logo is
     * decoded and scaled to 128x128 for the large icon.
     */
    public Notification getNotification(String text) {

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.merunewlogo);

        return new NotificationCompat.Builder(this.getApplicationContext(), "meru_partner_channel")
                .setSmallIcon(R.drawable.merunewlogo)
                .setOngoing(true)
                .setChannelId("meru_partner_channel")
                .setContentTitle("Meru Partner")
                .setContentText(text)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setGroup("com.quasavo.merumobile.SERVICE_GROUP")
                .setGroupSummary(true)
                .build();

    }

    /**
     * Runs on the background looper; handleMessage does nothing, so the per-start messages sent
     * from onStartCommand are consumed without effect.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Binding is not supported; the service is driven only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    WindowManager windowManager;
    private View demandView;

    /**
     * Layout parameters for the overlay: full screen, not focusable (so touches outside it and key
     * input still reach other windows), translucent.
     */
    WindowManager.LayoutParams params;

    @Override
    public void onCreate() {
        super.onCreate();

        // Any exception stops the rest of setup, so views assigned after the failing step stay
        // null.
        try {
            offlineBidData = new ArrayList<>();
            hmOfflineBidData = new LinkedHashMap<>();

            LogUtils.error("ServiceFloating", "OnCreate");

            // Background-priority thread whose looper serves mServiceHandler.
            HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            // Get the HandlerThread's Looper and use it for our Handler
            mServiceLooper = thread.getLooper();
            mServiceHandler = new ServiceHandler(mServiceLooper);

            // Must be called early so the service runs in the foreground before the overlay is
            // added.
            startForeground(1214, getNotification("6"));
            LogUtils.error(TAG, "SERVICE STARTED " + "DemandOverlay" + " startForeground() executed");

            windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);

            // The view is inflated with no parent because it is attached directly to the
            // WindowManager below.
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);

            demandView = inflater.inflate(R.layout.demand_overlay_layout, null);

            btnStop = (Button) demandView.findViewById(R.id.btnStop);

            recyclerViewOfflineBid = demandView.findViewById(R.id.recycler_offline_bid);

            listView = demandView.findViewById(R.id.list_view_bid);

            btnCancel = demandView.findViewById(R.id.btn_cancel);

            txtSnooze30 = demandView.findViewById(R.id.txt_snooze_30);
            txtSnooze60 = demandView.findViewById(R.id.txt_snooze_60);
            txtSnooze120 = demandView.findViewById(R.id.txt_snooze_120);
            txtSnooze180 = demandView.findViewById(R.id.txt_snooze_180);

            llSnoozeContainer = demandView.findViewById(R.id.ll_snooze_container);

            progressBarOfflineBid = demandView.findViewById(R.id.progress_bar_offline_bid);
            llProgressBarContainer = demandView.findViewById(R.id.ll_progress_bar_container);

            txtSnooze30.setOnClickListener(this);
            txtSnooze60.setOnClickListener(this);
            txtSnooze120.setOnClickListener(this);
            txtSnooze180.setOnClickListener(this);

            btnCancel.setOnClickListener(this);

            // TYPE_APPLICATION_OVERLAY is required from Android O on; older versions use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }

            btnStop.setOnClickListener(this);

            // Attaching the view shows the overlay; it needs the draw-over-other-apps permission,
            // and failures land in the catch blocks below.
            windowManager.addView(demandView, params);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Button btnStop;
    private ProgressBar progressBarOfflineBid;
    private TextView txtSnooze30;
    private TextView txtSnooze60;
    private TextView txtSnooze120;
    private TextView txtSnooze180;
    private LinearLayout llSnoozeContainer;
    private LinearLayout llProgressBarContainer;
    private Button btnCancel;

    /**
     * The most recently received bid; the snooze buttons always act on this one, not on whichever
     * card the user looked at.
     */
    private OfflineBidDataDO offlineBidDataDO;

    /**
     * A null intent (a sticky restart) does nothing; the return value asks the system to recreate
     * the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            // Beep on each new bid; the status 1 acknowledgement below is the only status that
            // does not stop the sound.
            playNotificationSound();

            LogUtils.error("DemandOverlay", "Onstartcommand");
            LogUtils.error(TAG, "SERVICE STARTED " + "DemandOverlay" + " ");

            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.setData(intent.getExtras());

            // The bid arrives as a Serializable extra; its validity is derived from its own
            // timeOut and bidId, and it is tagged as view type 4 so the adapter renders it as a
            // non-summary card.
            offlineBidDataDO = (OfflineBidDataDO) intent.getSerializableExtra("DemandOverlayData");
            offlineBidDataDO.setValidity(offlineBidDataDO.timeOut, offlineBidDataDO.bidId);
            offlineBidDataDO.offlineBidListener = this;
            offlineBidDataDO.itemViewType = 4;
            offlineBidDataDO.strItemView = "ItemView4";
            offlineBidDataDO.isSummaryData = false;

            // Status 1 tells the server the bid was received; the callback does not remove
            // anything for this status.
            sentAcknowledgement(1, 0, offlineBidDataDO);

            if (offlineBidData != null) {
                offlineBidData.add(offlineBidDataDO);
            }

            // A repeated bidId replaces the earlier entry and keeps its place, so the map size
            // does not grow.
            hmOfflineBidData.put(offlineBidDataDO.bidId, offlineBidDataDO);

            // Example: the first bid makes size 1, so a new adapter is created and set on the
            // list; a second distinct bid makes size 2, so the existing adapter is refreshed with
            // the map.
            if (hmOfflineBidData.size() > 1) {
                heterogeneousOfflineBidListAdapter.refresh(hmOfflineBidData);
            } else {
                heterogeneousOfflineBidListAdapter = new HeterogeneousOfflineBidListAdapter(DemandOverlay.this, hmOfflineBidData);
                listView.setAdapter(heterogeneousOfflineBidListAdapter);
            }

            // Delivers startId and the extras to ServiceHandler, whose handler body is empty.
            mServiceHandler.sendMessage(msg);

        }
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    /**
     * The view is removed only when it still has a parent, since removing a view that was never
     * added, or was already removed, throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (demandView != null) {
                if (windowManager != null) {
                    if (demandView.getParent() != null)
                        windowManager.removeView(demandView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopSelf();
    }

    /**
     * Each snooze view shows the progress bar and sends status 4 with its own value (30, 60, 720
     * or 1440); a successful status 4 response removes the bid and stops the service.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_snooze_30) {
            if (offlineBidDataDO != null) {
                startProgressUpdate();
                sentAcknowledgement(4, 30, offlineBidDataDO);
            }
        } else if (view.getId() == R.id.txt_snooze_60) {
            if (offlineBidDataDO != null) {
                startProgressUpdate();
                sentAcknowledgement(4, 60, offlineBidDataDO);
            }
        } else if (view.getId() == R.id.txt_snooze_120) {
            if (offlineBidDataDO != null) {
                startProgressUpdate();
                sentAcknowledgement(4, 720, offlineBidDataDO);
            }
        } else if (view.getId() == R.id.txt_snooze_180) {
            if (offlineBidDataDO != null) {
                startProgressUpdate();
                sentAcknowledgement(4, 1440, offlineBidDataDO);
            }
        } else if (view.getId() == R.id.btn_cancel) {
            if (hmOfflineBidData.size() <= 0)
                stopSelf();
            else {
                llSnoozeContainer.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.btnStop) {
            llSnoozeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the current rows without replacing the adapter's data.
     */
    @Override
    public void refreshBidAdapter() {
        if (heterogeneousOfflineBidListAdapter != null)
            heterogeneousOfflineBidListAdapter.notifyDataSetChanged();
    }

    /**
     * Called when a bid's timer runs out: reports status 5, drops the bid and stops the service if
     * it was the last one; the adapter is refreshed even when the id was unknown.
     */
    @Override
    public void onTimerTaskFinished(String strBidId) {
        if (hmOfflineBidData != null && hmOfflineBidData.size() > 0) {
            if (hmOfflineBidData.containsKey(strBidId)) {
                OfflineBidDataDO obddo = hmOfflineBidData.get(strBidId);
                sentAcknowledgement(5, 0, obddo);
                hmOfflineBidData.remove(strBidId);
                LogUtils.error(TAG, "removed bid :-> " + strBidId);

                if (hmOfflineBidData.size() == 0) {
                    LogUtils.error(TAG, "DISMISS SERVICE WITH NO DATA in");
                    stopSelf();
                }
            }
        }

        if (heterogeneousOfflineBidListAdapter != null)
            heterogeneousOfflineBidListAdapter.refresh(hmOfflineBidData);
    }

    /**
     * Every status is reported to the server, but only status 3 removes the card locally at once;
     * for other statuses removal happens in the acknowledgement callback.
     */
    @Override
    public void removeIndividualCard(int intStatus, int id, OfflineBidDataDO obddo) {
        sentAcknowledgement(intStatus, id, obddo);

        if (intStatus == 3) {
            if (hmOfflineBidData != null && hmOfflineBidData.size() > 0) {
                if (hmOfflineBidData.containsKey(obddo.bidId)) {
                    hmOfflineBidData.remove(obddo.bidId);

                    LogUtils.error(TAG, "removed bid :-> " + obddo.bidId);

                    if (hmOfflineBidData.size() == 0) {
                        LogUtils.error(TAG, "DISMISS SERVICE WITH NO DATA in");
                        stopSelf();
                    }
                }
            }

            if (heterogeneousOfflineBidListAdapter != null)
                heterogeneousOfflineBidListAdapter.refresh(hmOfflineBidData);
        }
    }

    /**
     * Posts one acknowledgement for a bid; status is sent as text together with the snooze value,
     * the bid's ratePerKm, the saved device id and the formatted current time.
     */
    private void sentAcknowledgement(int status, int snoozeTime, OfflineBidDataDO obddo) {

        // Any user or timer action silences the beep; status 1 is sent on arrival, when the beep
        // is meant to keep playing.
        if (status != 1)
            stopNotificationSound();

        SharedPreferences activityPreferences = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", MODE_PRIVATE);
        // Defaults to an empty string when no device id has been saved.
        String deviceId = activityPreferences.getString("DeviceID", "");

        String levelTime = CalendarUtility.getTimeForOfflineBid(System.currentTimeMillis());

        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL(this);
            commonBL.postOfflineBidAcknowledgement(obddo.bidId, deviceId, String.valueOf(status), String.valueOf(snoozeTime), String.valueOf(obddo.ratePerKm), levelTime, new ResponseListner() {
                // Runs when the server replies; the progress bar is hidden for any reply, but bids
                // change only on code 200 with an OfflineAcknowledgementDO body.
                @Override
                public void response(ResponseDO rdo) {
                    stopProgressUpdate();
                    LogUtils.error(TAG, "response() status_code -> " + rdo.responseCode);
                    if (rdo.responseCode == 200) {
                        if (rdo.data instanceof OfflineAcknowledgementDO) {
                            OfflineAcknowledgementDO offlineAcknowledgementDO = (OfflineAcknowledgementDO) rdo.data;
                            LogUtils.error(TAG, "BID ID NEED TO REMOVE AFTER API RESPONSE " + offlineAcknowledgementDO.bidId);

                            // The bid removed is the id the server returns, not necessarily obddo;
                            // removing an id already gone is a no-op.
                            if (hmOfflineBidData != null && hmOfflineBidData.size() > 0) {
                                if (status != 1) {
                                    hmOfflineBidData.remove(offlineAcknowledgementDO.bidId);
                                    heterogeneousOfflineBidListAdapter.refresh(hmOfflineBidData);

                                    // Status 2 stores a true flag under "offlineBiddedStatus" in
                                    // the "SplashService" preferences, opens the app with
                                    // STR_BIDDED_INTENT set, then stops the overlay.
                                    if (status == 2) {
                                        KeyValue value = new KeyValue();
                                        value.dataType = SharedPrefUtils.DATA_TYPE_BOOL;
                                        value.valueBoolean = true;
                                        value.keyString =  "offlineBiddedStatus";
                                        SharedPrefUtils.setValue("SplashService", value);
                                        SharedPreferences sharedPreferences = getSharedPreferences("SplashService",MODE_PRIVATE);
                                        LogUtils.error(TAG,"BIDDED STATUS :-> 1 "+sharedPreferences.getBoolean("offlineBiddedStatus",false));
                                        Intent intent = new Intent(getApplicationContext(), getVisibleActivityToLaunch());
                                        intent.putExtra("STR_BIDDED_INTENT", true);
                                        // NEW_TASK is required because the activity is started
                                        // from a Service context, not from an activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        stopSelf();
                                    } else if (status == 4) {
                                        stopSelf();
                                    }
                                }
                            } else {
                                // Reached when no bids remain in the map, for any status including
                                // 1.
                                stopSelf();
                            }

                        }
                    }
                }
            });
        } else {
            stopProgressBar();
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the container and bar only when both are currently not visible; if only one is hidden,
     * nothing changes.
     */
    private void startProgressBar() {
        if (llProgressBarContainer != null && llProgressBarContainer.getVisibility() != View.VISIBLE) {
            if (progressBarOfflineBid != null && progressBarOfflineBid.getVisibility() != View.VISIBLE) {
                llProgressBarContainer.setVisibility(View.VISIBLE);
                progressBarOfflineBid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both only when both are currently not GONE, mirroring startProgressBar.
     */
    private void stopProgressBar() {
        if (llProgressBarContainer != null && llProgressBarContainer.getVisibility() != View.GONE) {
            if (progressBarOfflineBid != null && progressBarOfflineBid.getVisibility() != View.GONE) {
                llProgressBarContainer.setVisibility(View.GONE);
                progressBarOfflineBid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * OfflineBidListener entry point so cards can show the shared progress bar.
     */
    @Override
    public void startProgressUpdate() {
        startProgressBar();
    }

    @Override
    public void stopProgressUpdate() {
        stopProgressBar();
    }
    /**
     * Looks at the single most recent running task: if its top activity's class name matches
     * BaseActivity (case-insensitively) BaseActivity is returned, otherwise, including for an
     * empty list, SplashActivity.
     */
    public Class getVisibleActivityToLaunch() {
        boolean isVisible = false;
        ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : taskInfo)
            if (info.topActivity.getClassName().equalsIgnoreCase("com.quasavo.merumobile.BaseActivity")) {
                LogUtils.error(TAG, "Current activity is : BaseActivity");
                isVisible = true;
            }
        if(isVisible) {
            return BaseActivity.class;
        } else return SplashActivity.class;
    }



    /**
     * Replaces any existing player with a fresh one for the beep sound and plays it once; failures
     * while stopping or resetting the old player are ignored.
     */
    private void playNotificationSound() {
        if (!isSoundOneTimePlayed) {
            try {
                if (this.mMediaPlayer != null && mMediaPlayer.isPlaying()) {   //If current media player already playing prior to calling, make reset first and then invoke play later on.
                    this.mMediaPlayer.stop();
                }
                if (mMediaPlayer != null)
                    this.mMediaPlayer.reset();
            } catch (Exception e) {

            }

            try{
                this.mMediaPlayer = MediaPlayer.create(this, R.raw.beep);//Create Media Player Object with specific sound and store that in global media player variable mediaplayer

                // Forces the music stream to full volume and, when a wired headset is plugged in,
                // routes sound to the speakerphone in communication mode so the beep is heard
                // aloud.
                AudioManager audio = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                if (audio.isWiredHeadsetOn()) {
                    audio.setWiredHeadsetOn(false);
                    audio.setSpeakerphoneOn(true);
                    audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }

                if (!this.mMediaPlayer.isPlaying()) {   //If current media player is not playing, start playing sound
                    if (!mMediaPlayer.isLooping()) {    //If current media player is not in looping state, play it once without looping.
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.start();
                        isSoundOneTimePlayed = false;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
            }

        }
    }
    /**
     * Stops only a player that is playing; the player is not released here, so the next
     * playNotificationSound call resets it before making a new one.
     */
    private void stopNotificationSound() {
        if (this.mMediaPlayer != null && mMediaPlayer.isPlaying()) {   //If Mediaplayer is already playing music, Then stop it
            this.mMediaPlayer.stop();
        }

    }
}
