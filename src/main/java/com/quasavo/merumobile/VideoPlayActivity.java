/*
 * Plays a training video from the FILE_PATH extra in a VideoView with a MediaController, and
 * reports playback events to UploadDriverImage. A non-cancellable progress dialog stays up until
 * the player is prepared or reports an error. On prepare, the activity records a "started" event,
 * disables the fast-forward button and starts playback. On completion, it records an "ended" event
 * and shows a popup. Back presses pause the video and ask for confirmation before leaving. Both
 * the exit and completion paths finish this screen and bring LearningAcademyActivity to the front.
 */
package com.quasavo.merumobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView videoView;
    private ImageView imgBack;
    /**
     * A value of 0 makes onPrepared start playback at once, and any other value leaves the video
     * paused after preparing.
     */
    private int position = 0;
    private MediaController mediaControls;
    private ProgressDialog progressDialog;
    private RelativeLayout videoLayout;
    private LinearLayout playPauseViewLayout;
    /**
     * Log lines from this screen carry LearningAcademyActivity's simple name.
     */
    String TAG = LearningAcademyActivity.class.getSimpleName();
    String postId, filePath, languageId, cta_text;
    private String videoURL = "https://videos.example/noticeboard/training/drivertraining.mp4";
    private SeekBar seekBar;
    private ImageButton rewindBtn, forwordBtn;
    private SeekBar seekBarVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // Without extras, all four strings stay null. A null FILE_PATH makes Uri.parse throw, and
        // the catch in setUpVideoPlayer logs that.
        if (getIntent().getExtras() != null) {
            postId = getIntent().getExtras().getString("POST_ID");
            filePath = getIntent().getExtras().getString("FILE_PATH");
            languageId = getIntent().getExtras().getString("LANGUAGE_ID");
            cta_text = getIntent().getExtras().getString("CTA_TEXT");
        }

        init();
    }

    private void init() {

        imgBack = (ImageView) findViewById(R.id.backTool);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnClickListener(this);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setUpVideoPlayer();

    }

    private void setUpVideoPlayer() {

        // The controller is created once and reused if setUpVideoPlayer runs again.
        if (mediaControls == null) {
            // create an object of media controller class
            mediaControls = new MediaController(this);

        }
        // The dialog cannot be cancelled. It is dismissed in onPrepared, or in onError for a
        // source that fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Learning Academy");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // set the media controller for video view
        try {
            // filePath may be a local path or a remote URL; VideoView opens either through the
            // parsed URI.
            Uri vid = Uri.parse(filePath);
            videoView.setVideoURI(vid);
            videoView.setMediaController(mediaControls);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtils.error(TAG, "setOnInfoListener");
                // Returning false leaves each info event to the player's default handling.
                return false;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.error(TAG, "setOnErrorListener");
                // Returning true marks the error as handled, so the completion listener is not
                // called and no "ended" event is recorded.
                progressDialog.dismiss();
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Both branches record the "ended" event through the static getVideoData and start
                // UploadDriverImage. On O and above the job is enqueued before the event is
                // recorded; below O the event is recorded before the service starts.
                Intent startJobIntent = new Intent(getBaseContext(), UploadDriverImage.class);
                // On O and above the event is queued through JobIntentService, since background
                // service starts are restricted there. Below O the plain service is started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    UploadDriverImage.enqueueWork(getBaseContext(), startJobIntent);
                    UploadDriverImage.getVideoData(postId, languageId, filePath, "ended", CalendarUtility.getCurrentTimeForLogs(), "VIDEO_PLAY", "END");
                } else {
                    UploadDriverImage.getVideoData(postId, languageId, filePath, "ended", CalendarUtility.getCurrentTimeForLogs(), "VIDEO_PLAY", "END");
                    startService(startJobIntent);
                }
                videoComplatedPopUp();

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // getIdentifier looks up ids defined in the platform's own "android" package and
                // returns 0 when the name is absent. These two lookups find the progress bar and
                // fast-forward button inside the framework MediaController layout.
                int forwardId = VideoPlayActivity.this.getResources().getIdentifier("mediacontroller_progress", "id", "android");
                seekBarVideo = (SeekBar) mediaControls.findViewById(forwardId);
                int forWardId = VideoPlayActivity.this.getResources().getIdentifier("ffwd", "id", "android");
                forwordBtn = (ImageButton) mediaControls.findViewById(forWardId);
                // Clearing the listener turns the fast-forward button into a no-op, so the only
                // way to move through the video is the progress bar.
                forwordBtn.setOnClickListener(null);
                // Adding service
                Intent startJobIntent = new Intent(getBaseContext(), UploadDriverImage.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    UploadDriverImage.enqueueWork(getBaseContext(), startJobIntent);
                    // The "started" event carries cta_text, while the completion event always
                    // sends "END" in that position.
                    UploadDriverImage.getVideoData(postId, languageId, filePath, "started", CalendarUtility.getCurrentTimeForLogs(), "VIDEO_PLAY", cta_text);
                } else {
                    UploadDriverImage.getVideoData(postId, languageId, filePath, "started", CalendarUtility.getCurrentTimeForLogs(), "VIDEO_PLAY", cta_text);
                    startService(startJobIntent);
                }

                // The listener only re-enables the bar when a drag starts or stops; progress
                // changes are ignored.
                seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        seekBar.setEnabled(true);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        seekBar.setEnabled(true);
                    }
                });

                // The dialog is dismissed before playback starts, so it covers only the buffering
                // and preparing time.
                progressDialog.dismiss();
                if (position == 0) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Only taps on the surrounding layout show the controls. Clicks on videoView itself
            // reach this method but match no case.
            case R.id.video_layout:
                mediaControls.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Playback pauses before the confirmation dialog; the dialog's CANCEL button resumes it
        // with start().
        videoView.pause();
        exitLesson();
    }

    private void exitLesson() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The language_option layout is reused here, and its title and two buttons get new texts
        // below.
        View rewritePopupWindow = getLayoutInflater().inflate(R.layout.language_option, null);
        builder.setView(rewritePopupWindow);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so the dialog is shown only while the activity is still alive.
        if (!alertDialog.isShowing() && !isFinishing()) {
            alertDialog.show();
        }
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView cancel = rewritePopupWindow.findViewById(R.id.goBack);
        TextView exit = rewritePopupWindow.findViewById(R.id.startAgain);
        TextView text = rewritePopupWindow.findViewById(R.id.title);

        exit.setText("EXIT LESSON");
        cancel.setText("CANCEL");
        text.setText("Your progress on the current Lesson will be lost if you exit and you will have to restart it again. All previous chapter progress will be retained. Do you wish to continue?");

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(VideoPlayActivity.this, LearningAcademyActivity.class);
                // With CLEAR_TOP, an existing LearningAcademyActivity in the task is brought
                // forward and any activities above it are removed, instead of a new copy being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                alertDialog.cancel();
            }
        });
    }

    private void videoComplatedPopUp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rewritePopupWindow = getLayoutInflater().inflate(R.layout.video_complete_popup, null);
        builder.setView(rewritePopupWindow);
        final AlertDialog alertDialog = builder.create();
        // Only the OK button closes this popup, because touching outside does nothing.
        alertDialog.setCanceledOnTouchOutside(false);
        if (!alertDialog.isShowing() && !isFinishing()) {
            alertDialog.show();
        }
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView ok_btn = rewritePopupWindow.findViewById(R.id.ok_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before finish() so its window does not outlive the
                // activity.
                alertDialog.dismiss();
                finish();
                Intent intent = new Intent(VideoPlayActivity.this, LearningAcademyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }
}
