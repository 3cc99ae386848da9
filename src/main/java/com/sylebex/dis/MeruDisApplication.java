package com.sylebex.dis;

import android.content.Context;

/**
 * Holds the context the DIS module works with. MDTApplication sets it to the application at start,
 * and every DIS screen (BaseActivity.onCreate) replaces it with itself, so it is the latest DIS
 * activity once one has opened. SharedPrefUtils, DatabaseHelper, Connectivity and CommonBL read it.
 */
public class MeruDisApplication {

    /**
     * Null until first set. It holds whichever context was set last.
     */
    public static Context context;
}
