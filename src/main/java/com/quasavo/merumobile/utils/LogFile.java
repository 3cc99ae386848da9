package com.quasavo.merumobile.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log files. writeInFile writes into .MeruDebugLogs on external storage (under Documents
 * from Android R on), the folder UploadLogs sends to the "driverlogs" container.
 */
public class LogFile {

    /**
     * With append false the file is replaced by text. No newline is added here, so callers that
     * want lines must end text with one.
     */
    public static void writeInFile(String text, String fileName, boolean append) {
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".MeruDebugLogs")
                : new File(Environment.getExternalStorageDirectory(), ".MeruDebugLogs");
        write(dir, fileName, text, append);
    }

    /**
     * Appends one line to <cache dir>/<name>.txt.
     */
    public static void writeInFileinsideCacheDir(Context context, String text, String name) {
        write(context.getCacheDir(), name + ".txt", text + "\n", true);
    }

    /**
     * Gives the same result as StringUtils.convertStreamToString for callers that use LogFile. An
     * IOException passes to the caller.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        return StringUtils.convertStreamToString(is);
    }

    /**
     * Formats the current time, e.g. "yyyy-MM-dd" gives the date part of the daily log names.
     */
    public static String getDateTime(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // result follows the device locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Writes are serialized so that lines from different threads do not interleave. A failed
     * write is logged and dropped: logging never stops the caller.
     */
    static synchronized void write(File dir, String fileName, String text, boolean append) {
        try {
            // An existing folder skips mkdirs. A folder that cannot be made shows up as the
            // FileWriter's IOException, which is logged below.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // With append false the file is cut to this one text. With append true the text goes
            // after what is already there.
            FileWriter writer = new FileWriter(new File(dir, fileName), append);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            LogUtils.error("LogFile", "write " + fileName + " failed: " + e.getMessage());
        }
    }
}
