/*
 * Lists the logged-in driver's past trips and lets the driver attach a toll receipt photo to one
 * of them. Trips come from CommonBL into an adapter that receives this activity as its
 * AddTollListener, and a call to addToll opens a dialog whose upload button launches the camera.
 * The returned photo is downscaled, rotated from EXIF and saved as a JPEG on a worker thread, and
 * then the dialog shows the file's name. Submit sends that file as a multipart request on another
 * thread and, on status 200, removes the trip from the list. The dialog views, jobId, tmpPath,
 * imagePath and imageFile are fields shared by these steps, so submit only finds imageFile once a
 * photo has been saved.
 */
package com.quasavo.merumobile;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.AdapterPastTrips;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.PastTripsDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.MultipartUtility;
import com.quasavo.merumobile.utils.CameraUtils;
import com.quasavo.merumobile.utils.FilesStorage;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.views.DocumentUploadActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PastTripsActivity extends AppCompatActivity implements AdapterPastTrips.AddTollListener {

    private RecyclerView recyclerView;
    /**
     * Holds the last successful trips response; its data list backs the adapter, and a successful
     * submit removes entries from it by position.
     */
    private PastTripsDO pastTripsDO;
    private AdapterPastTrips adapterPastTrips;
    private ImageView imgBack;
    private TextView noDataFoundTxt;
    /**
     * jobId is set in addToll and read later by processBitmap for the file name and by submit for
     * the upload; cabNo is read once in onCreate.
     */
    private String jobId, cabNo;
    public String TAG = "PastTripsActivity";
    /**
     * The toll dialog currently or most recently shown; addToll checks it so that a second tap
     * while it is open does not stack another dialog.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_trips);
        recyclerView = (RecyclerView) findViewById(R.id.activity_past_trips_rv_recyclerview);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        noDataFoundTxt = (TextView) findViewById(R.id.activity_past_trips_tv_nodata_txt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LocationUpdateService.getActivityContext(this);
        // Both values come from the "SplashService" preferences: the driver id goes into the trips
        // request, and the cab number goes into saved photo names.
        String driverId = SharedPrefUtils.getStringValue("SplashService", "previousLoggedInDriverId");
        cabNo = SharedPrefUtils.getStringValue("SplashService", "carnum");

        getPastTrips(driverId);
    }

    private void getPastTrips(String driverId) {
        // Without a connection no request is made and only a toast appears, so the list and the
        // no-data text keep their layout defaults.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            CommonBL commonBL = new CommonBL(this);
            commonBL.getPastTripsDetail(driverId, new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null) {
                        // Only a 200 response with data fills the list, and an empty list shows
                        // the server message in the no-data text instead. A null rdo, or a failure
                        // without a message, leaves the screen unchanged.
                        if(rdo.data != null && rdo.responseCode == 200) {
                            pastTripsDO = (PastTripsDO) rdo.data;
                            if(pastTripsDO.data.size()>0){
                                noDataFoundTxt.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The adapter is given this activity as its listener, which is how
                                // a tap on a row reaches addToll.
                                adapterPastTrips = new AdapterPastTrips(pastTripsDO.data,PastTripsActivity.this);
                                recyclerView.setAdapter(adapterPastTrips);
                            }else{
                                noDataFoundTxt.setVisibility(View.VISIBLE);
                                noDataFoundTxt.setText(rdo.responseMsg);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (rdo.responseMsg != null ) {
                                noDataFoundTxt.setVisibility(View.VISIBLE);
                                noDataFoundTxt.setText(rdo.responseMsg);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void addToll(PastTripsDO.PastTrips pastTrips, int pos) {
        jobId = pastTrips.BookingId;
        if (dialog == null || !dialog.isShowing()) {
            showDialogTollCharge(pastTrips.BookingId,pos);
        }
    }

    /**
     * Builds a fresh dialog on each call and stores its views in fields, because the camera
     * result, the save thread and the delete icon all update these views after this method
     * returns.
     */
    private void showDialogTollCharge(String jobId,int pos) {
        dialog = new Dialog(PastTripsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_past_booking_odometer);
        fileLayoutView = dialog.findViewById(R.id.dialog_ts_odometer_file_view);
        imgName = dialog.findViewById(R.id.dialog_ts_odometer_tv_file_label);
        ImageView ivDeleteLick = dialog.findViewById(R.id.dialog_ts_odometer_iv_deleteIcon);
        uploadButton = dialog.findViewById(R.id.dialog_ts_odometer_btn_upload);
        progressBarOutstation = dialog.findViewById(R.id.dialog_ts_odometer_progressBar);
        Button submit = (Button) dialog.findViewById(R.id.dialog_ts_odometer_btn_submit);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        ivDeleteLick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the saved image by its name in the MeruOutstation folder and clears the
                // label, which brings back the upload button and makes submit refuse again.
                CameraUtils.deleteOutstationImg(imgName.getText().toString(),"MeruOutstation");
                fileLayoutView.setVisibility(View.GONE);
                imgName.setText("");
                uploadButton.setVisibility(View.VISIBLE);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the saved file name, so fewer than four characters means no
                // image was saved, as after the delete icon clears it. A stored name such as
                // J1_TOLL_C7_D9_<millis>.jpg always passes.
                if (imgName.getText().toString().length() < 4) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Please upload toll receipt image", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 80);
                    toast.show();
                } else {
                    if (imageFile.exists()) {
                        LogUtils.error(TAG, "file exists");
                    }
                    // Non-cancelable, so the driver cannot submit again while the upload thread
                    // runs.
                    final ProgressDialog pDialog = new ProgressDialog(PastTripsActivity.this);
                    pDialog.setMessage("Please Wait...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    // upload blocks on network I/O, so it runs on a worker thread and its result
                    // is handled back on the UI thread.
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The toll charge is always sent as "0"; the response text is parsed
                            // as a JSON object below.
                            String response = upload(jobId, "0", imageFile);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Connectivity is checked after the upload, so an offline
                                    // failure shows only this toast and closes the progress dialog.
                                    if (Connectivity.isNetworkAvailable(MDTApplication.mContext)) {

                                        LogUtils.error(TAG, "response is" + response);
                                        try {
                                            // A response that is not a JSON object makes this
                                            // throw, and the catch below closes both dialogs
                                            // without showing any message.
                                            JSONObject jsonObject = new JSONObject(response);

                                            String message = jsonObject.optString("message");
                                            Toast.makeText(PastTripsActivity.this, message, Toast.LENGTH_LONG).show();
                                            if (pDialog != null && pDialog.isShowing()) {
                                                pDialog.dismiss();
                                            }

                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                            // statuscode is compared as text, and optString gives
                                            // an empty string for a missing key, so in that case
                                            // the row stays. On success the row is removed, the
                                            // local image is deleted, and the no-data text appears
                                            // once the list is empty.
                                            if (jsonObject.optString("statuscode").equals("200")) {
                                                if (pastTripsDO.data != null) {
                                                    // pos is the adapter position captured when the
                                                    // dialog opened, so this relies on the list not
                                                    // having changed since then.
                                                    pastTripsDO.data.remove(pos);
                                                    adapterPastTrips.notifyDataSetChanged();
                                                    CameraUtils.deleteOutstationImg(imgName.getText().toString(),"MeruOutstation");
                                                    if(pastTripsDO.data.size()<=0){
                                                        noDataFoundTxt.setVisibility(View.VISIBLE);
                                                        noDataFoundTxt.setText("No data found");
                                                        recyclerView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (pDialog != null && pDialog.isShowing()) {
                                                pDialog.dismiss();
                                            }

                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                        }
                                    } else {

                                        Toast.makeText(PastTripsActivity.this, "No  internet connection", Toast.LENGTH_LONG).show();
                                        if (pDialog.isShowing()) {
                                            pDialog.dismiss();
                                        }
                                    }

                                }
                            });


                        }
                    });
                    mThread.start();
                }

            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true selects the camera path, and the request code routes the photo
                // result to onActivityResult.
                captureFromCamera(true, TAKE_SNAP_TOLL_CHARGE);
            }
        });
        dialog.show();
    }

    /**
     * Requests the storage and camera permissions that the running Android version needs, then
     * starts the camera only if the camera permission is already granted. On Android 13 and later,
     * media read permissions take the place of the storage write permission, and both rationale
     * branches send the same request.
     */
    private void captureFromCamera(boolean takephotoOrPickFromGallery, int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_VIDEO},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_VIDEO},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            // The camera is launched only once its permission is granted; otherwise the
            // request is sent and the photo is taken on a later tap.
            if (takephotoOrPickFromGallery) {
                takePhoto(requestCode);
            }
        } else {
            // Before Android 13, write storage is requested together with the camera, and only
            // when the flag is true. The camera check below still returns early until the grant
            // exists, so the photo is taken on a later tap.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) && ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.CAMERA)) {
                    if (takephotoOrPickFromGallery) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    if (takephotoOrPickFromGallery) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    return;
            }

            if (takephotoOrPickFromGallery) {
                takePhoto(requestCode);
            }
        }
    }

    /**
     * Creates an empty image file, records its path in tmpPath before launching, and hands the
     * camera a FileProvider URI so that the photo is written into that file. onActivityResult
     * takes the path from tmpPath rather than from the result intent. If the file cannot be
     * created, the camera is not started and tmpPath stays empty.
     */
    private void takePhoto(int id) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;

        tmpPath = "";

        try {
            file = CameraUtils.createImageFile();
            tmpPath = file.getAbsolutePath();
            // The authority must match the FileProvider declared for the app, otherwise
            // getUriForFile cannot build the URI.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.quasavo.merumobile.provider",
                    file);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            startActivityForResult(takePictureIntent, id);
        } catch (IOException e) {
            e.printStackTrace();
            tmpPath = "";
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the toll request code is handled. A cancelled capture leaves the dialog as it was,
        // with the upload button still visible, and imagePath unchanged.
        switch (requestCode) {
            case TAKE_SNAP_TOLL_CHARGE:
                if (resultCode == RESULT_OK) {
                    imagePath = tmpPath;
                    processCameraImage(tmpPath);
                }
                break;
        }
    }


    /**
     * Shows the spinner in place of the upload button and decodes the photo on a worker thread. A
     * bounds-only pass reads the size, and the shorter side is capped at 1000. A scale then comes
     * from the second decode's dimensions: if that decode reports 3000x4000 with size 1000,
     * inSampleSize for the final decode is min(3, 4) = 3, while a 600x800 photo keeps size 600 and
     * scale min(1, 1) = 1.
     */
    private void processCameraImage(final String tmp) {
        uploadButton.setVisibility(View.GONE);
        progressBarOutstation.setVisibility(View.VISIBLE);
        fileLayoutView.setVisibility(View.GONE);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(tmp)) {
                    String file_path = tmp;
                    BitmapFactory.Options optionAllocateMemory = new BitmapFactory.Options();
                    optionAllocateMemory.inJustDecodeBounds = true;
                    // imagePath and tmp name the same file, because onActivityResult assigns
                    // imagePath from tmpPath just before calling this method.
                    BitmapFactory.decodeFile(imagePath, optionAllocateMemory);
                    int photoWidth = optionAllocateMemory.outWidth;
                    int photoHeight = optionAllocateMemory.outHeight;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int size = (photoWidth < photoHeight) ? photoWidth : photoHeight;
                    if (size > 1000) {
                        options.inSampleSize = DocumentUploadActivity.calculateInSampleSize(options, 1000, 1000);
                        size = 1000;
                    }
                    BitmapFactory.decodeFile(imagePath, options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;

                    int scale = 1;
                    if (size > 0 || size > 0) {
                        scale = Math.min(imageWidth / size,
                                imageHeight / size);
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;
                    options.inPurgeable = true;

                    Bitmap bitmap = BitmapFactory.decodeFile(file_path, options);
                    // The EXIF rotation is handed on, and processBitmap skips rotating when it is
                    // -1.
                    int rotation = DocumentUploadActivity.getOrientationFromExif(file_path);

                    processBitmap(bitmap, rotation);
                }
            }
        });
        t.start();
    }

    /**
     * Caps the shorter side at 800, scales with getResizedBitmap, and applies the EXIF rotation
     * unless it is -1. It then saves the result under a name built from the job id, cab number,
     * device id and current milliseconds, for example J1_TOLL_C7_D9_<millis>.jpg. Runs on the
     * processing worker thread.
     */
    private void processBitmap(Bitmap bitmap, int rotation) {
        if (bitmap != null) {
            int size = (bitmap.getWidth() < bitmap.getHeight()) ? bitmap.getWidth()
                    : bitmap.getHeight();
            if (size > 800) {
                size = 800;
            }
            Bitmap bm = getResizedBitmap(bitmap, size);

            // rotate if required using the rotation field.
            if (rotation != -1) {
                bm = DocumentUploadActivity.rotateBitmap(rotation, bm);
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            Date date = new Date();
            dateFormat.format(date);

            String deviceId = SharedPrefUtils.getStringValue("SplashService", "deviceid");
            outstationStoreImage(bm, jobId + "_TOLL_" + cabNo + "_" + deviceId + "_" + System.currentTimeMillis() + ".jpg");


        }
    }


    /**
     * Sets the width to maxHeight and derives the height from the aspect ratio; for any bitmap
     * with a positive size, the first branch runs. A 1500x2000 bitmap capped at 800 gives ratio
     * 0.75 and 800x1066, while 2000x1500 gives ratio 1.33 and 800x600.
     */
    public Bitmap getResizedBitmap(Bitmap image, final int maxHeight) {
        float ratio = (float) image.getWidth() / (float) image.getHeight();
        int width = maxHeight;
        int height = maxHeight;
        if (ratio > 0)
            height = (int) (maxHeight / ratio);
        else
            width = (int) (maxHeight * ratio);

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Path handed to the camera; it is set before launch and copied into imagePath only on a
     * successful result.
     */
    private String tmpPath;
    private String imagePath;
    /**
     * Set on the UI thread only after a successful save, and it is the file that submit uploads.
     */
    private File imageFile;
    /**
     * Request code for the permission prompt, while TAKE_SNAP_TOLL_CHARGE routes the camera
     * result.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int TAKE_SNAP_TOLL_CHARGE = 999;


    /**
     * Dialog views, reassigned whenever a new toll dialog opens, so the worker-thread callbacks
     * update the latest dialog.
     */
    RelativeLayout fileLayoutView;
    TextView imgName;
    ProgressBar progressBarOutstation;
    Button uploadButton;

    private Bitmap bitmap;

    /**
     * Saves the bitmap as a JPEG at quality 70 in a MeruOutstation folder, which is under public
     * Documents from Android 11 and at the storage root before that. It then removes files whose
     * names contain IMAGE_1. Because this runs on the worker thread, the label and imageFile are
     * updated through imgName.post, and only if FilesStorage.writeInFile reported success. Returns
     * the file name, or null if any step throws.
     */
    private String outstationStoreImage(Bitmap bitmap, String fileName) {
        this.bitmap = bitmap;
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString() + "/MeruOutstation");

        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString()
                    + "/MeruOutstation");
        }
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        try {
            String path = mediaStorageDir.toString();
            String filePath = path + "/" + fileName;
            // This flag, not the JPEG write below, decides whether the dialog shows the file as
            // attached.
            boolean fileWrittenStatus = FilesStorage.writeInFile(filePath, fileName, true, "01");
            FileOutputStream fos = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);

            // delete leftover IMAGE_1 files from the outstation folder
            try {
                File[] files = mediaStorageDir.listFiles();
                if (files != null) {
                    for (File name : files) {
                        String photoName = name.getName();
                        if (photoName.contains("IMAGE_1")) {
                            String filePathforDelete = mediaStorageDir.toString() + "/" + photoName;
                            if (!TextUtils.isEmpty(filePathforDelete)) {
                                if (new File(filePathforDelete).exists()) {
                                    new File(filePathforDelete).delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Flushing and closing here writes the buffered bytes to disk before the posted UI
            // update exposes the file to submit.
            bos.flush();
            bos.close();
            imgName.post(new Runnable() {
                @Override
                public void run() {
                    if (fileWrittenStatus) {
                        uploadButton.setVisibility(View.GONE);
                        progressBarOutstation.setVisibility(View.GONE);
                        fileLayoutView.setVisibility(View.VISIBLE);
                        imageFile = new File(filePath);
                        imgName.setText(fileName);
                    }
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }

    /**
     * Sends jobId, tollCharges and the image as jobImage in one multipart request and returns the
     * text produced by finish. Any exception closes the toll dialog and returns an empty string.
     * That string is not valid JSON, so the submit handler reaches its catch and closes the
     * progress dialog.
     */
    public String upload(String jobId, String tollCharge, File file) {
        try {
            MultipartUtility multipartUtility = new MultipartUtility(new URL("https://mobileapp.example" + ServiceUrls.UPLOAD_TOLL_DATA), "checkSum");
            multipartUtility.addFormField("jobId", jobId);
            multipartUtility.addFormField("tollCharges", tollCharge);
            multipartUtility.addFilePart("jobImage", file);
            LogUtils.error(TAG, "URL>> https://mobileapp.example" + ServiceUrls.UPLOAD_TOLL_DATA);
            LogUtils.error(TAG, "request>>>   jobId" + jobId + "  tollCharge" + tollCharge + "   jobImage" + file);
            return multipartUtility.finish();

        } catch (Exception e) {
            e.printStackTrace();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return "";
        }
    }
}
