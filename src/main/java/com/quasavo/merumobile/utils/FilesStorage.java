package com.quasavo.merumobile.utils;

import com.quasavo.merumobile.MDTApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The DIS storage folders plus the upload queue of UploadImage.
 */
public class FilesStorage extends com.sylebex.dis.utility.FilesStorage {

    /**
     * Writes the record "status|data" to <cache dir>/Data/receipt/<fileName>, where UploadImage
     * reads it back and splits it on "|": status "01" is a captured image still to upload, "02" an
     * uploaded one still to report. Each file holds the one current record of its item, so a new
     * status replaces the old one whatever append says; with appending, UploadImage (which joins
     * the lines and reads the first status) would see "01" again after moving an item to "02" and
     * upload it forever. Returns whether the record was written.
     */
    public static boolean writeInFile(String data, String fileName, boolean append, String status) {
        try {
            File dir = new File(MDTApplication.mContext.getCacheDir(), "Data/receipt");
            // mkdirs returns false both when the folder already exists and when it cannot be made,
            // so its result is not checked. A folder that is missing after this makes the
            // FileWriter throw, and the method then returns false.
            dir.mkdirs();
            FileWriter writer = new FileWriter(new File(dir, fileName), false);
            writer.write(status + "|" + data);
            writer.close();
            return true;
        } catch (IOException e) {
            LogUtils.error("FilesStorage", "writeInFile " + fileName + " failed: " + e.getMessage());
            return false;
        }
    }
}
