/*
 * Runs each upload job service directly, through onHandleWork or onHandleIntent, after placing
 * input files where that job reads them. It then checks what the backend received: the blobs
 * helper lists a container, and the host-and-path await returns the API calls that job made.
 * Further assertions check which local files the job deleted, moved or kept. The helpers at the
 * end write UTF-8 text files and tiny JPEGs, and make plain GETs to the backend's query endpoints.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.VideoView;

import com.quasavo.merumobile.utils.FilesStorage;
import com.quasavo.merumobile.utils.LogFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The upload jobs: files placed where each job looks go to the stand-in's blob storage, the job
 * reports them to its service, and the local files are moved or deleted as the job codes it.
 */
public class UploadJobsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Public Documents directory, under which several jobs look for their folders.
     */
    private final File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

    @Test
    public void finishedTrainingVideoUploadsPhotosLogsAndCarQc() throws Exception {
        // Logging in first puts the car number and driver data in place before the video screen
        // and the job run.
        loginToHome();
        File selfie = jpeg(new File(docs, ".MeruPartner/DriverPhoto/5001_selfie.jpg"));
        File qc = jpeg(new File(docs, "MeruQC/MH01AB1234_interior__1.jpg"));
        // A log from an earlier day is expected to be uploaded and deleted, while today's log,
        // named with the current date and this device's ANDROID_ID, must stay.
        File oldLog = text(new File(app.getCacheDir(), "MeruAppLogs/MH01AB1234_2024-01-01_x.txt"), "TS sent");
        String androidId = android.provider.Settings.Secure.getString(app.getContentResolver(), "android_id");
        File todayLog = text(new File(app.getCacheDir(), "MeruAppLogs/MH01AB1234_" + LogFile.getDateTime("yyyy-MM-dd")
                + "_" + androidId + ".txt"), "today");

        Intent play = new Intent(app, VideoPlayActivity.class).putExtra("POST_ID", "77").putExtra("LANGUAGE_ID", "1")
                .putExtra("FILE_PATH", "https://videos.example/noticeboard/training/drivertraining.mp4");
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // Firing the VideoView's completion listener by hand plays out the training video, which
        // must queue the driver photo capture job.
        shadowOf((VideoView) screen.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(JobIdManager.JOB_ID_FOR_CAPTURE_DRIVER_PHOTO));
        // The queued job is run by hand with an empty intent instead of through the scheduler.
        Robolectric.buildService(UploadDriverImage.class).create().get().onHandleWork(new Intent());

        assertEquals("5001_selfie.jpg", blobs("driverselfie").getJSONObject(0).getString("name"));
        JSONArray logs = blobs("applogfiles");
        // Exactly one log entry shows today's log was skipped and only the old one sent.
        assertEquals(1, logs.length());
        assertEquals("TS sent", logs.getJSONObject(0).getString("text"));
        String qcUrl = blobs("carqc").getJSONObject(0).getString("url");
        // Sent files are removed locally, while today's log must survive.
        assertFalse(selfie.exists() || qc.exists() || oldLog.exists());
        assertTrue(todayLog.exists());
        // The quality-check report must carry the blob URL the QC image got, with ImageType "14".
        JSONObject sent = new JSONObject(await("app-api.example", "/quality_check/add").getJSONObject(0).getString("body"));
        JSONObject image = sent.getJSONArray("data").getJSONObject(0);
        assertEquals(qcUrl, image.getString("ServerURL"));
        assertEquals("14", image.getString("ImageType"));
        // CAR_QC_OBJ is removed only after the report goes out, so the test waits for that rather
        // than checking at once.
        await(() -> !app.getSharedPreferences("SplashService", 0).contains("CAR_QC_OBJ"));
        // The end of playback also posts an event update with event_type "ended".
        JSONObject event = new JSONObject(await("app-api.example", "/event_update").getJSONObject(0).getString("body"));
        assertEquals("ended", event.getString("event_type"));
    }

    @Test
    public void uploadDataBacksUpThePhotosAndReportsThem() throws Exception {
        // Plain text stands for the photo here; the blob's text must equal these bytes, so the job
        // sends the file as it is.
        File photo = text(new File(app.getCacheDir(), "Data/5001_1.jpg"), "photo bytes");
        // Writes a receipt line for voucher V1; after the run a V1 entry is expected under
        // Data/receipt.
        FilesStorage.writeInFile("V1|J1|v1.jpg|/x/v1.jpg|2024-01-01 10:00:00", "V1", true, "01");

        Robolectric.buildService(UploadData.class).create().get().onHandleWork(new Intent());

        JSONArray sent = blobs("driverphoto");
        assertEquals(1, sent.length());
        assertEquals("photo bytes", sent.getJSONObject(0).getString("text"));
        assertFalse(photo.exists());
        assertTrue(new File(app.getCacheDir(), "Data/receipt/V1").exists());
        // The report lists file names as a JSON array; the DataBackUp copy is removed only after
        // that report, hence the wait below.
        assertEquals("[\"5001_1.jpg\"]", await("service.example", "/driverphoto/add").getJSONObject(0).getString("body"));
        File backUp = new File(app.getCacheDir(), "DataBackUp/5001_1.jpg");
        await(() -> !backUp.exists());
    }

    @Test
    public void failedUploadKeepsThePhotoForTheNextRun() throws Exception {
        // Uploads to driverphoto are set to fail on the next line, so the first run must keep the
        // photo and store nothing; after resetStandIn a second run must send it once and delete
        // it.
        File photo = text(new File(app.getCacheDir(), "Data/5001_2.jpg"), "photo bytes");
        get("https://standin.example/blobs/fail?container=driverphoto");

        Robolectric.buildService(UploadData.class).create().get().onHandleWork(new Intent());
        assertTrue(photo.exists());
        assertEquals(0, blobs("driverphoto").length());

        resetStandIn();
        Robolectric.buildService(UploadData.class).create().get().onHandleWork(new Intent());
        assertFalse(photo.exists());
        assertEquals(1, blobs("driverphoto").length());
    }

    @Test
    public void uploadImageSendsTheReceiptAndReportsTheTrip() throws Exception {
        File image = jpeg(new File(app.getCacheDir(), "receipt.jpg"));
        // A pipe-separated receipt line whose first two fields, V7 and J9, reappear in the trip
        // report, and whose path points at the JPEG written above.
        FilesStorage.writeInFile("V7|J9|V7_receipt.jpg|" + image.getPath() + "|2024-01-01 10:00:00", "V7", true, "01");
        // A toll photo of the past trips screen goes through the same writer.
        FilesStorage.writeInFile(new File(docs, "MeruOutstation/J9_TOLL.jpg").getPath(), "J9_TOLL.jpg", true, "01");

        // UploadImage is driven through onHandleIntent, unlike the other jobs here.
        Robolectric.buildService(UploadImage.class).create().get().onHandleIntent(new Intent());

        String url = blobs("corporatevoucher").getJSONObject(0).getString("url");
        // The trip report must tie voucher, job and the blob URL the receipt got.
        JSONObject trip = new JSONObject(await("mobile-gw.example", "/PostCorporateTripData").getJSONObject(0).getString("body"));
        assertEquals("V7", trip.getString("voucher_id"));
        assertEquals("J9", trip.getString("job_id"));
        assertEquals(url, trip.getString("url"));
        // The receipt entry for V7 is gone once the trip is reported.
        assertFalse(new File(app.getCacheDir(), "Data/receipt/V7").exists());
    }

    @Test
    public void uploadLogsSendsDebugAndLocationLogs() throws Exception {
        File debug = text(new File(docs, ".MeruDebugLogs/distance.txt"), "12.5 km");
        File location = text(new File(docs, ".MeruDebugLogs/locationLog/MH01AB1234-J9-1"), "19.07,72.87|");
        // A DataBackUp photo left over from an earlier run must also be reported and removed by
        // this job.
        File backUp = text(new File(app.getCacheDir(), "DataBackUp/5001_3.jpg"), "photo bytes");

        Robolectric.buildService(UploadLogs.class).create().get().onHandleWork(new Intent());

        assertEquals("12.5 km", blobs("driverlogs").getJSONObject(0).getString("text"));
        assertEquals("19.07,72.87|", blobs("locationlog").getJSONObject(0).getString("text"));
        assertFalse(debug.exists() || location.exists());
        // This report goes to a different host from the one UploadData uses.
        assertEquals("[\"5001_3.jpg\"]", await("api-host.example", "/driverphoto/add").getJSONObject(0).getString("body"));
        await(() -> !backUp.exists());
    }

    @Test
    public void storedTripStartAndEndAreReplayed() throws Exception {
        // The TS and TE contents must reach their endpoints verbatim as the data field; the BJ
        // file must be deleted and the TS file left in place.
        String ts = "[TS|41|19.07|N|72.87|E|MH01AB1234,5001|1704103200]";
        String te = "[TE|42|J9|N|19.10|E|72.90|1704106800|12.5]";
        File start = text(new File(docs, "DriverApp/data/TS_41.txt"), ts);
        text(new File(docs, "DriverApp/data/TE_42.txt"), te);
        File booking = text(new File(docs, "DriverApp/data/BJ_40.txt"), "[BJ|40]");

        // The device id is passed as the IntentServiceDeviceId extra.
        Intent work = new Intent().putExtra("IntentServiceDeviceId", "PD1001");
        Robolectric.buildService(SendTETSJobIntentService.class).create().get().onHandleWork(work);

        assertEquals(ts, new JSONObject(await("mobile-gw.example", "/DriverApp/api/TripStart").getJSONObject(0).getString("body")).getString("data"));
        assertEquals(te, new JSONObject(await("mobile-gw.example", "/DriverApp/api/TripEnd").getJSONObject(0).getString("body")).getString("data"));
        assertFalse(booking.exists());
        assertTrue(start.exists());
    }

    /**
     * Creates the parent folders first, since a fresh test file system has none; any existing file
     * is overwritten.
     */
    private static File text(File f, String content) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * An 8x8 bitmap compressed at quality 90 gives a small but valid JPEG file.
     */
    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Lists what the backend holds in a container as a JSON array; the tests read name, text and
     * url from its entries.
     */
    private static JSONArray blobs(String container) throws Exception {
        return new JSONArray(get("https://standin.example/blobs?container=" + container));
    }

    /** The requests the stand-in has received for host and path, once there is one. */
    private static JSONArray await(String host, String path) throws Exception {
        // Polls the requests endpoint through the inherited await until at least one matching
        // request exists. Checked exceptions are wrapped because the condition cannot throw them.
        // The list is then fetched once more so the caller gets it as it stands after the wait.
        String url = "https://standin.example/requests?host=" + host + "&path=" + path;
        await(() -> {
            try {
                return new JSONArray(get(url)).length() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return new JSONArray(get(url));
    }

    /**
     * Reads the whole response as UTF-8; an HTTP error status makes openStream throw an
     * IOException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
