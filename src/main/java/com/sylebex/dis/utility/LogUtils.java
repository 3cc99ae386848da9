/*
 * Wraps android.util.Log behind one static switch, logging at error, info, verbose and debug level
 * and replacing a null message with the text null.
 */
package com.sylebex.dis.utility;

import android.util.Log;

/**
 * Check if log is to be shown in production environment
 *
 */

public class LogUtils {
    /**
     * Nothing in this class changes it, so as shown every call logs.
     */
    private static boolean isLogEnabled = true;

    public static boolean isLogEnabled(){
        return isLogEnabled;
    }

    /**
     * Only this method reads the flag through isLogEnabled(); the others read the field directly,
     * with the same result.
     */
    public static void error(String TAG, String message) {
        if (isLogEnabled()){
            if(message != null)
            Log.e(TAG, message);
            else
                Log.e(TAG, "null");
        }
    }

    public static void throwableError(String TAG, String message, Throwable throwable) {
        if (isLogEnabled){
            // On a null message the throwable is dropped and only the text null is logged.
            if(message != null)
            Log.e(TAG, message, throwable);
            else
                Log.e(TAG, "null");
        }
    }

    public static void info(String TAG, String message) {
        if (isLogEnabled){
            if(message != null)
            Log.i(TAG, message);
            else
                Log.i(TAG, "null");
        }
    }

    public static void verbose(String TAG, String message) {
        if (isLogEnabled){
            if(message != null)
            Log.v(TAG, message);
            else
                Log.v(TAG, "null");
        }
    }

    public static void debug(String TAG, String message) {
        if (isLogEnabled){
            if(message != null)
            Log.d(TAG, message);
            else
                Log.d(TAG, "null");
        }
    }

}
