/*
 * Drives the learning academy under Robolectric, starting from a logged-in home and its drawer,
 * through to the video player, the upload job and a web page. The academy() helper replays the
 * intent the drawer tap started into a fresh activity and waits for two pending courses, so each
 * test starts from the same loaded state. course() finds a row by its title after forcing a
 * layout, because a RecyclerView binds no child rows until it has been measured and laid out. In
 * the first test the course start is queued as a scheduled job and reaches the API only when that
 * job runs with a network.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;

public class LearningAcademyTest extends AppTest {

    /**
     * Measures and lays out the list at a fixed 480 by 2000 pixels so that it binds rows for the
     * items that fit. Without this, getChildCount stays zero in a headless test. It returns the
     * same list so that calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The row of the list showing the course title. */
    private static View course(RecyclerView list, String title) {
        // The loop condition calls laidOut again on every pass. Only rows that fit in the
        // 2000-pixel height can be found, and a missing title ends in an AssertionError rather
        // than a null.
        for (int i = 0; i < laidOut(list).getChildCount(); i++)
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) return list.getChildAt(i);
        throw new AssertionError("no course " + title);
    }

    /** The academy, opened from the home's drawer right after the login, its pending courses loaded. */
    private static LearningAcademyActivity academy() throws Exception {
        BaseActivity home = loginToHome();
        tapDrawerItem(home, "Learning Academy");
        // setup() runs create, start and resume on the activity built from the started intent.
        LearningAcademyActivity academy = Robolectric.buildActivity(LearningAcademyActivity.class, nextStarted()).setup().get();
        RecyclerView pending = academy.findViewById(R.id.pendingRecyclerview);
        // The course list loads asynchronously, so the test polls until the adapter exists and
        // holds exactly two pending courses.
        await(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 2);
        return academy;
    }

    @Test
    public void courseIsStartedInTheChosenLanguageAndItsStartPosted() throws Exception {
        LearningAcademyActivity academy = academy();
        RecyclerView completed = academy.findViewById(R.id.completedRecyclerview);
        // The completed list holds one course, and tapping its row starts a screen that carries
        // the course title as POST_TITLE.
        assertEquals(1, completed.getAdapter().getItemCount());
        course(completed, "Greeting the customer").findViewById(R.id.training_element_LL).performClick();
        assertEquals("Greeting the customer", shadowOf(academy).getNextStartedActivity().getStringExtra("POST_TITLE"));

        // The start button of a pending course opens the language picker, which is built from the
        // intent the academy started.
        course(academy.findViewById(R.id.pendingRecyclerview), "Safe driving at night").findViewById(R.id.start_button).performClick();
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class, shadowOf(academy).getNextStartedActivity()).setup().get();
        RecyclerView grid = languages.findViewById(R.id.languageRecyclerview);
        // The language grid also fills asynchronously and is expected to hold two languages.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // Selects the second language row (index 1).
        laidOut(grid).getChildAt(1).findViewById(R.id.llSelectLanguage).performClick();
        languages.findViewById(R.id.continueButton).performClick();
        // The dialog that appears after Continue is answered through its startAgain view, which
        // leads on to the video player.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.startAgain).performClick();

        Intent play = nextStarted();
        // FILE_PATH carries the video address for the chosen course and language.
        assertEquals("https://videos.example/noticeboard/training/night-driving-hi.mp4", play.getStringExtra("FILE_PATH"));
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView view = video.findViewById(R.id.videoView);
        // On a device the view opens the stream once its surface exists, attaches its controller and reports it prepared.
        ReflectionHelpers.<MediaController>getField(view, "mMediaController").setAnchorView(view);
        // Robolectric has no media stack, so the test calls the prepared listener itself with a
        // null player. After that the view reports that it is playing.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());

        // The start goes out through the upload job, as the job scheduler runs it.
        assertTrue(((JobScheduler) academy.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().stream().anyMatch(j -> j.getId() == 1011));
        // Offline, the job on its worker thread only says so, and the start waits for the next run.
        ConnectivityManager connectivity = academy.getSystemService(ConnectivityManager.class);
        // Keeps the current network info so that it can be restored after the offline run.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the job's connectivity check sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UploadDriverImage offline = Robolectric.buildService(UploadDriverImage.class).create().get();
        // The FutureTask runs onHandleWork on its own thread, and get() waits for it and rethrows
        // any failure. Idling the main looper afterwards runs whatever the job posted there, such
        // as the toast.
        FutureTask<Void> work = new FutureTask<>(() -> offline.onHandleWork(new Intent()), null);
        new Thread(work).start();
        work.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // While offline, no event request reached the API.
        assertTrue(requests("app-api.example", "/event_update/").isEmpty());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A second service instance, now online, runs the job directly on the test thread.
        Robolectric.buildService(UploadDriverImage.class).create().get().onHandleWork(new Intent());
        await(() -> requests("app-api.example", "/event_update/").size() == 1);
        // Each recorded request is a JSON object whose "body" is a string holding JSON, which is
        // why there are two parses. The event carries the type, post id, language id and the
        // login's mobile number.
        JsonObject event = JsonParser.parseString(requests("app-api.example", "/event_update/").get(0).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
        assertEquals("started", event.get("event_type").getAsString());
        assertEquals("301", event.get("posts_id").getAsString());
        assertEquals("2", event.get("language_id").getAsString());
        assertEquals("9876543210", event.get("mobile_number").getAsString());
    }

    @Test
    public void virtualRealityCourseOpensItsPage() throws Exception {
        LearningAcademyActivity academy = academy();
        course(academy.findViewById(R.id.pendingRecyclerview), "Road safety in 3D").findViewById(R.id.start_button).performClick();
        // The start button of this course opens ARVRWeviewActivity instead of the language picker,
        // and that screen asks for landscape and loads the course page in its WebView.
        ARVRWeviewActivity page = Robolectric.buildActivity(ARVRWeviewActivity.class, shadowOf(academy).getNextStartedActivity()).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals("https://videos.example/noticeboard/training/road-safety-vr/index.html",
                shadowOf((WebView) page.findViewById(R.id.webView_arvr)).getLastLoadedUrl());
    }
}
