package com.quasavo.merumobile;

import android.util.DisplayMetrics;

/**
 * The DIS screen scaling, under the name the app's own views use.
 */
public class CustomSizes extends com.sylebex.dis.utility.CustomSizes {

    /**
     * Adds nothing; it only hands the display metrics to the DIS base.
     */
    public CustomSizes(DisplayMetrics metrics) {
        super(metrics);
    }
}
