/*
 * Background job, queued through enqueueWork under a fixed job id, that fetches the upcoming trips
 * for the saved car number again and looks for the booking named in the intent's "JOBID" extra. On
 * a match it plays an alarm sound at full stream volume. If the app's package owns the top task,
 * it then opens BaseActivity with the job id and the upcoming flag; otherwise it builds a
 * NotificationHelper from the original intent. When the server returns no trips, it clears the
 * saved "ALARM_UPCOMING_TRIPS" object. Playback and the activity launch go through the static
 * mContext and the shared MDTApplication.mPlayer.
 */
package com.quasavo.merumobile;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.UpcomingTripsDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.util.List;

public class UpcomingTripsService extends JobIntentService {
    public static Context mContext;
    private static final int JOBID = 5556;
    private static final String TAG = UpcomingTripsService.class.getSimpleName();

    /**
     * Any exception from queueing is logged and swallowed, so the caller gets no sign that
     * queueing failed.
     */
    public static void enqueueWork(Context context, Intent work) {
        try{
            enqueueWork(context, UpcomingTripsService.class, JOBID, work);
        }catch (Exception e){
            LogUtils.error(TAG,e.getMessage());
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Work that arrives without a "JOBID" extra is ignored.
        if(intent.getStringExtra("JOBID")!=null)
            getUpcomingTripsDetails(intent.getStringExtra("JOBID"),intent.getBooleanExtra("ISUPCOMINGTRIP",false),intent);
    }
    public void getUpcomingTripsDetails(final String requestID, final boolean isUpcomingJob, Intent intent){
        if (NetworkUtility.isNetworkConnectionAvailable(UpcomingTripsService.this)) {
            new CommonBL(UpcomingTripsService.this).getUpcomingTripsDetail(SharedPrefUtils.getStringValue("SplashService","carnum"), new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    // A null, data-less or non-200 response ends the work with no sound, activity
                    // or notification.
                    if (rdo == null || rdo.data == null || rdo.responseCode != 200) {
                        return;
                    }
                    UpcomingTripsDO ptdo = (UpcomingTripsDO) rdo.data;
                    try {
                        if (ptdo.dataArrayList!=null && ptdo.dataArrayList.size() > 0) {
                            for (int i = 0; i < ptdo.dataArrayList.size(); i++) {
                                UpcomingTripsDO.UpcomingTripsMemberDO data = ptdo.dataArrayList.get(i);
                                // Matching against bookingID ignores case, and only the first
                                // matching booking is handled before the callback returns.
                                if (requestID.equalsIgnoreCase(data.bookingID)) {
                                        PlaySound(1,100);
                                        LogUtils.error("DateTime onReceive() ", " " + requestID);
                                        if (isForeground("com.quasavo.merumobile")) {
                                            LogUtils.error("DateTime isForeground", " BaseActivity called");
                                            Intent allocateIntent = new Intent(mContext, BaseActivity.class);
                                            allocateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            allocateIntent.putExtra("ISUPCOMINGTRIP", isUpcomingJob);
                                            allocateIntent.putExtra("JOBID", requestID);
                                            mContext.startActivity(allocateIntent);
                                        } else {
                                            NotificationHelper notificationHelper = new NotificationHelper(mContext, intent);
                                        }
                                    return;
                                }
                            }
                        }else{
                            // Only an empty or missing list clears the stored alarms; a non-empty
                            // list without a match leaves them untouched.
                            SharedPrefUtils.saveObject("SplashService","ALARM_UPCOMING_TRIPS",null,SharedPrefUtils.DATA_TYPE_OBJECT);
                            LogUtils.error("DateTime no bookings > ", "  Clear data");
                        }
                    } catch (Exception e) {
                        LogUtils.error("DateTime> ", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Stops and resets any player already in use, so only one sound plays, then creates a new
     * player for the alarm resource; the method always returns 0.
     */
    public int PlaySound(int repeat_mode, int volume) {
        int resource = R.raw.nightjobalarm;
        try {
            if (MDTApplication.mPlayer != null && MDTApplication.mPlayer.isPlaying()) {
                MDTApplication.mPlayer.stop();
            }
            if (MDTApplication.mPlayer != null) {
                MDTApplication.mPlayer.reset();
            }
        } catch (Exception e) {

        }

        try {

            MDTApplication.mPlayer = MediaPlayer.create(mContext, resource);

            if (MDTApplication.mPlayer != null) {
                MDTApplication.mPlayer.start();

                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // volume is a percentage of the music stream maximum; with a maximum of 15, volume
                // 100 gives 15 * 100 / 100 = 15, and volume 50 gives 7 through integer division.
                int volumeIndex = max * volume / 100;

                LogUtils.error("Datetime", "MAX VOLUME INDEX :- " + volumeIndex);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, 0);

                // When a wired headset is reported, audio is switched to the speakerphone in
                // communication mode.
                if (audio.isWiredHeadsetOn()) {
                    audio.setWiredHeadsetOn(false);
                    audio.setSpeakerphoneOn(true);
                    audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }

                // For repeat modes 0, 1 and 3 the worker thread pauses 500 ms after playback
                // starts; the caller above passes 1.
                if (repeat_mode == 0 || repeat_mode == 1 || repeat_mode == 3) {
                    Thread.sleep(500);
                }
            }

        } catch (Exception e) {
            // If creating, starting or routing the sound fails, the player is stopped when it is
            // playing.
            if (MDTApplication.mPlayer != null && MDTApplication.mPlayer.isPlaying())
                MDTApplication.mPlayer.stop();
        }

        return 0;
    }

    /**
     * Compares the package of the top activity in the most recent task with myPackage; any
     * exception, such as an empty task list, leaves the result false.
     */
    public boolean isForeground(String myPackage) {
        boolean isForeground = false;
        try {
            ComponentName componentInfo;
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(1);
            componentInfo = runningTaskInfo.get(0).topActivity;
            isForeground = componentInfo.getPackageName().equals(myPackage);
            LogUtils.error("DateTime  isForeground() ", componentInfo.getPackageName() + " clasName " + componentInfo.getClassName());

        } catch (Exception e) {
            LogUtils.error("DateTime Exception  isForeground() ", " " + e.getMessage());
        }
        LogUtils.error("DateTime Exception  isForeground() ", " " + isForeground);
        return isForeground;
    }
}
