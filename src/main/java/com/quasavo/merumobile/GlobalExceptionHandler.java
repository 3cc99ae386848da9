package com.quasavo.merumobile;

import android.content.Context;

import com.quasavo.merumobile.utils.LogFile;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception's stack trace to crash.txt in the app's cache folder, then hands
 * the crash on to the handler that was installed before, which ends the process as usual.
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public GlobalExceptionHandler(Context context) {
        this.context = context;
        // Read at construction, so build this before installing it as the default handler.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            LogFile.writeInFileinsideCacheDir(context, System.currentTimeMillis() + " crash in thread "
                    + thread.getName() + ": " + trace, "crash");
        } catch (Throwable ignored) {
            // Logging must not hide the original crash.
        }
        // With no previous handler, nothing here ends the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
