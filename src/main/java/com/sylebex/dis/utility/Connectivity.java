package com.sylebex.dis.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylebex.dis.MeruDisApplication;

/**
 * Check if network is available or not
 *
 */

public class Connectivity {

    public static boolean isNetworkAvailable(Context callerContext) {

        // The application context is always used, the passed context is ignored
        Context context = MeruDisApplication.context;
        // The callerContext argument is unused; the service lookup relies on
        // MeruDisApplication.context having been set before this call.
        ConnectivityManager connectivitymanager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so it counts as unavailable rather than
        // failing.
        if (networkinfo != null && networkinfo.isConnected()) {
            return true;
        }
        return false;
    }

}
