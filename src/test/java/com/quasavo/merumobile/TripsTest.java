/*
 * Runs the trips screens end to end after logging in: each test opens a screen from the drawer,
 * waits for its RecyclerView to fill, and reads booking ids from laid-out rows. The past-trips
 * test then walks the toll receipt flow. The row's toll icon opens a dialog, and its upload button
 * starts a camera capture. The test writes a JPEG into the file the app created and returns
 * RESULT_OK. It then checks the dialog's file label and the multipart body that submit sends to
 * the TollUpload endpoint.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class TripsTest extends AppTest {

    /**
     * Robolectric does not lay views out by itself, so the list has no child rows until it is
     * measured and laid out; the exact 480x800 frame gives it room to bind its first rows.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Lays the list out first, then reads the booking id TextView of the given child; row is a
     * child index, not an adapter position, so it matches only while the rows fit on screen.
     */
    private static String bookingOf(RecyclerView list, int row) {
        return ((TextView) laidOut(list).getChildAt(row).findViewById(R.id.cell_upcoming_tv_booking_id)).getText().toString();
    }

    @Test
    public void upcomingTripsListTheCarsBookings() throws Exception {
        BaseActivity home = loginToHome();
        tapDrawerItem(home, "Upcoming Trips");
        // nextStarted() is read after the drawer tap, so the activity is built from the intent
        // that tap started.
        UpcomingTripsActivity trips = Robolectric.buildActivity(UpcomingTripsActivity.class, nextStarted()).setup().get();
        RecyclerView list = trips.findViewById(R.id.activity_upcoming_trips_rv_recyclerview);
        // The adapter may still be null before the bookings load, so the null check must come
        // before the count.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("BK9001", bookingOf(list, 0));
    }

    @Test
    public void tollReceiptOfAPastTripIsUploaded() throws Exception {
        BaseActivity home = loginToHome();
        // Granting the media permission first keeps the upload from stopping at a permission
        // request, so the next activity started is the camera.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tapDrawerItem(home, "Past Trips");
        PastTripsActivity trips = Robolectric.buildActivity(PastTripsActivity.class, nextStarted()).setup().get();
        RecyclerView list = trips.findViewById(R.id.activity_past_trips_rv_recyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("BK8001", bookingOf(list, 0));

        laidOut(list).getChildAt(0).findViewById(R.id.ivAddToll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ts_odometer_btn_upload).performClick();
        // The same intent is handed back to receiveResult below, so the activity can match the
        // result to its request.
        Intent camera = shadowOf(trips).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo into the file the app made for it.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MeruOutstation").listFiles();
        // shots[0] relies on the folder holding just the file the app made; writing a real
        // 1200x900 JPEG over it gives the app image data to read on return.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", shots[0]);
        shadowOf(trips).receiveResult(camera, Activity.RESULT_OK, null);
        TextView label = dialog.findViewById(R.id.dialog_ts_odometer_tv_file_label);
        // The label is set after the result arrives, so the test waits; only the prefix of booking
        // id, TOLL and car number is fixed, and the rest of the name is left unchecked.
        await(() -> label.getText().toString().startsWith("BK8001_TOLL_MH01AB1234"));

        // The list switching to "No data found" after submit marks the upload as done before the
        // recorded request is read.
        dialog.findViewById(R.id.dialog_ts_odometer_btn_submit).performClick();
        TextView noData = trips.findViewById(R.id.activity_past_trips_tv_nodata_txt);
        await(() -> "No data found".equals(noData.getText().toString()));
        String upload = requests("mobileapp.example", "/TollUpload/toll-info").get(0).getAsJsonObject().get("body").getAsString();
        // The part headers are compared byte for byte, CRLF line ends included, so any change in
        // how the jobId part is written fails this check.
        assertTrue(upload.contains("name=\"jobId\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nBK8001\r\n"));
        // The uploaded file name must equal the label the dialog showed.
        assertTrue(upload.contains("name=\"jobImage\"; filename=\"" + label.getText() + "\""));
    }
}
