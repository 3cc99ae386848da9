package com.quasavo.merumobile.utils;

import android.text.TextUtils;

import com.quasavo.merumobile.MDTApplication;

import java.io.File;

/**
 * The driver's trip log: lines go to <cache dir>/MeruAppLogs/<fileName>, the folder
 * UploadDriverImage sends to Azure (all but the current day's file). Callers pass the name kept
 * under SharedPrefUtils.LOG_FILE_NAME; while none is set nothing is written.
 */
public class LogFileDriver {

    /**
     * The newline is added here, so each call writes one line. With append false the file starts
     * over with that line.
     */
    public static void writeInFile(String text, String fileName, boolean append) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        LogFile.write(new File(MDTApplication.mContext.getCacheDir(), "MeruAppLogs"), fileName, text + "\n", append);
    }
}
