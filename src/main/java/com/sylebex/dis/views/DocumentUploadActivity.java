/*
 * Lets the user take a document photo with the camera or pick an image, shows a preview and posts
 * it to the documents service. Both sources end in the same cache file: the camera writes into it
 * through a content uri, and a picked image is copied into it. onActivityResult then decodes that
 * file into the photo field, scaled by calculateInSampleSize and turned by getOrientationFromExif
 * and rotateBitmap. upload reads only the photo field, so nothing is sent until a result has been
 * decoded. The reply arrives in onTaskCompleted, which hands the document's keys back to the
 * caller and closes the screen.
 */
package com.sylebex.dis.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.DocumentUploadDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes or picks a photo of one document and uploads it. The caller only opens this screen for a
 * document that may be uploaded; after a successful upload the screen finishes with result code
 * 1238 (DocumentationReportActivity.UPLOAD_STATUS_FLAG) and the document's keys, so the caller can
 * mark it as uploaded. Extras: selectedOption (the car or person the document belongs to), spid,
 * docType, displayname, entity, and for a cancelled cheque name, account and ifsc.
 */
public class DocumentUploadActivity extends BaseActivity {

    private static final String TAG = "DocumentUploadActivity";
    /**
     * Request codes: TAKE_PHOTO is shared by the camera permission request and the camera intent,
     * SELECT_FILE by the image picker; onActivityResult ignores any other code.
     */
    private static final int TAKE_PHOTO = 1, SELECT_FILE = 2;
    private ImageView photoToUpload;
    /**
     * One cache file reused for every capture or pick, so each new image overwrites the previous
     * one.
     */
    private File photoFile;
    /**
     * Decoded, upright preview. It stays null until a result decodes, and upload refuses to send
     * while it is null.
     */
    private Bitmap photo;

    @Override
    public void initialize() {
        // The launch event is tagged with the stored login id, role and name, and is skipped when
        // the analytics instance is absent.
        if (mFirebaseAnalytics != null) {//GA Event
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("document_upload_screen_launch", bundle);
        }
        disableNavigationDrawer();
        setToolbarTitle(R.string.document_upload_activity_label);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The screen's own layout is placed inside the base container and fills it with weight 1.
        LinearLayout llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_document_upload, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        // Set once per launch in the app cache dir; the camera and the picker both write to this
        // path.
        photoFile = new File(getCacheDir(), "document_upload.jpg");

        ((TextView) llChild.findViewById(R.id.selectedDocument)).setText(Translator.getTranslation(getIntent().getStringExtra("displayname")));
        photoToUpload = llChild.findViewById(R.id.photo_to_upload);
        Button takePhoto = llChild.findViewById(R.id.take_photo);
        Button selectFile = llChild.findViewById(R.id.select_file);
        Button uploadPhoto = llChild.findViewById(R.id.upload_photo);
        takePhoto.setText(Translator.getTranslation(getResources().getString(R.string.label_take_photo)));
        selectFile.setText(Translator.getTranslation(getResources().getString(R.string.label_select_file)));
        uploadPhoto.setText(Translator.getTranslation(getResources().getString(R.string.label_upload_photo)));

        takePhoto.setOnClickListener(v -> {
            // With camera permission already granted the camera opens at once; otherwise the
            // request uses TAKE_PHOTO and onRequestPermissionsResult opens the camera on a grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
            }
        });
        // Any image type may be picked; the chosen uri comes back under SELECT_FILE.
        selectFile.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), SELECT_FILE));
        uploadPhoto.setOnClickListener(v -> upload());
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size image into photoFile through a FileProvider uri, and
        // the write flag below lets it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.quasavo.merumobile.provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read. A grant opens the camera; a denial or an empty result, as
        // from a cancelled request, shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            Toast.makeText(this, Translator.getTranslation(getResources().getString(R.string.no_camera_permission)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The camera writes into photoFile; a picked image is copied there first. The photo is then
     * decoded at about 1000 px and turned upright.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here, so photo and the preview keep what they
        // showed before.
        if (resultCode != RESULT_OK || (requestCode != TAKE_PHOTO && requestCode != SELECT_FILE)) {
            return;
        }
        try {
            if (requestCode == SELECT_FILE && data != null && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(photoFile)) {
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read reports the end of the stream with -1.
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoFile.getPath(), options);
            // For example, a 4000 x 3000 image with a 1000 target gets 2, so it decodes at 2000 x
            // 1500.
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;
            // The second pass decodes the pixels at that sample size. An unreadable file gives
            // null, which clears the preview, and upload then shows its error dialog.
            photo = BitmapFactory.decodeFile(photoFile.getPath(), options);
            int rotation = getOrientationFromExif(photoFile.getPath());
            // Photos that need no turn, or whose EXIF can't be read, report -1 and are kept as
            // decoded.
            if (photo != null && rotation != -1) {
                photo = rotateBitmap(rotation, photo);
            }
            photoToUpload.setImageBitmap(photo);
        } catch (IOException e) {
            // A failed copy is only logged, and photo and the preview keep their previous values.
            LogUtils.error(TAG, "onActivityResult: " + e.getMessage());
        }
    }

    /**
     * Sends the photo as base64 JPEG with the document's keys, in the field names the documents
     * service uses.
     */
    private void upload() {
        // The photo check comes first, so a missing photo is reported even when offline.
        if (photo == null) {
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.err_upload_document)),
                    Translator.getTranslation(getResources().getString(R.string.label_alert)),
                    Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
        } else if (!Connectivity.isNetworkAvailable(this)) {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        } else {
            try {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 80 after the scaling and rotation above, whether
                // it came from the camera or the picker.
                photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                JSONObject document = new JSONObject();
                document.put("spid", getIntent().getStringExtra("spid"));
                document.put("entity", getIntent().getStringExtra("entity"));
                document.put("owner", getIntent().getStringExtra("selectedOption"));
                document.put("documentname", getIntent().getStringExtra("docType"));
                // The cheque extras are null for other documents, and org.json's put removes a key
                // whose value is null, so those fields are left out of the request.
                document.put("beneficieryname", getIntent().getStringExtra("name"));
                document.put("accountno", getIntent().getStringExtra("account"));
                document.put("ifsccode", getIntent().getStringExtra("ifsc"));
                document.put("document", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
                // This activity is passed as the listener, so progress and the reply come back
                // through onTaskStarted and onTaskCompleted.
                new CommonBL().uploadDocument(this, document, this);
            } catch (Exception e) {
                // A JSON error is only logged: nothing is sent and no dialog is shown.
                LogUtils.error(TAG, "upload: " + e.getMessage());
            }
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods apiId) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods apiID) {
        hideNewLoader();
        // Only a DocumentUploadDO reply counts as success. Any other reply shows the service
        // message, or Failed when it is empty, and leaves the screen open for another try.
        if (response.data instanceof DocumentUploadDO) {
            Toast.makeText(this, ((DocumentUploadDO) response.data).message, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // docType goes back under both docType and selectedDocumentId, and the cheque extras
            // go back renamed as accountno, accountname and ifsccode.
            intent.putExtra("docType", getIntent().getStringExtra("docType"));
            intent.putExtra("entity", getIntent().getStringExtra("entity"));
            intent.putExtra("selectedDocumentId", getIntent().getStringExtra("docType"));
            intent.putExtra("selectedOption", getIntent().getStringExtra("selectedOption"));
            intent.putExtra("accountno", getIntent().getStringExtra("account"));
            intent.putExtra("accountname", getIntent().getStringExtra("name"));
            intent.putExtra("ifsccode", getIntent().getStringExtra("ifsc"));
            setResult(DocumentationReportActivity.UPLOAD_STATUS_FLAG, intent);
            finish();
        } else {
            displayDialog.showToast(toastLayout, TextUtils.isEmpty(response.responseMessage) ? "Failed" : response.responseMessage);
        }
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at or above the
     * requested size, read from the options' outWidth and outHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example for 4000 x 3000 and a 1000 x 1000 target: 3000/2 = 1500 and 4000/2 = 2000 both
        // reach 1000, so the size doubles to 2. Then 3000/4 = 750 falls short, so 2 is returned.
        // An image under 2000 on either side returns 1.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Clockwise degrees that turn the photo upright, or -1 when it needs no turn or has no
     * readable EXIF orientation.
     */
    public static int getOrientationFromExif(String imagePath) {
        try {
            // A missing tag defaults to ORIENTATION_NORMAL, which falls to default and gives -1;
            // mirrored orientations give -1 as well.
            switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return -1;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Returns a new bitmap turned clockwise by degrees, with filtering on. For 90 or 270 the width
     * and height swap, so a 2000 x 1500 bitmap becomes 1500 x 2000.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
