/*
 * Creates uniquely named JPEG files in a folder on shared storage and deletes them again by name.
 * Each method picks the folder the same way: from API level R up it sits under the public
 * Documents directory, below that under the external storage root. A file from createImageFile is
 * therefore found again by deleteOutstationImg when dirName is the folder name createImageFile
 * uses, and likewise for createImageFileQC.
 */
package com.quasavo.merumobile.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class CameraUtils {

    public static final String JPEG_FILE_PREFIX = "IMAGE_1";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    Context context;

    public CameraUtils(Context context) {
        this.context = context;
    }

    public static File createImageFile() throws IOException {
        // Create an image file

        File storageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString()
                    + "/MeruOutstation");
        } else {
            storageDir = new File(Environment.getExternalStorageDirectory().toString() + "/MeruOutstation");
        }
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile puts a random part between prefix and suffix, giving a name of IMAGE_1,
        // then digits, then .jpg. It throws IOException to the caller if the folder could not be
        // made or written, because the mkdirs result is not checked.
        File image = File.createTempFile(
                JPEG_FILE_PREFIX,
                JPEG_FILE_SUFFIX,
                storageDir
        );

        return image;
    }


    public static File createImageFileQC() throws IOException {
        // Create an image file

        File storageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString()
                    + "/MeruQC");
        } else {
            storageDir = new File(Environment.getExternalStorageDirectory().toString() + "/MeruQC");
        }
        // mkdirs just returns false when the folder already exists, so this needs no exists check.
        storageDir.mkdirs();
        File image = File.createTempFile(
                JPEG_FILE_PREFIX,
                JPEG_FILE_SUFFIX,
                storageDir
        );

        return image;
    }

    public static boolean deleteOutstationImg(String filename, String dirName) {
        boolean deleted = false;
        try {
            String storageDir = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString()
                        + "/" + dirName;
            } else {
                storageDir = Environment.getExternalStorageDirectory().toString() + "/" + dirName;
            }
            File mediaFile = new File(storageDir);
            // filename is a bare name such as the one File.getName returns for a file from the two
            // create methods, joined to the folder with a slash.
            String targetPath = mediaFile.toString() + "/" + filename;

            if (!TextUtils.isEmpty(targetPath) && new File(targetPath).exists()) {
                // Returns true only when the file existed and the delete succeeded; a missing file
                // or any exception leaves false.
                deleted = new File(targetPath).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return deleted;

    }
}
