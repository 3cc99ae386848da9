package com.quasavo.merumobile.utils;

import android.content.Context;

import com.sylebex.dis.utility.Connectivity;

/**
 * The app's name for the DIS connectivity check.
 */
public class NetworkUtility extends Connectivity {

    /**
     * Answers exactly as Connectivity.isNetworkAvailable does for the given context.
     */
    public static boolean isNetworkConnectionAvailable(Context context) {
        return isNetworkAvailable(context);
    }
}
