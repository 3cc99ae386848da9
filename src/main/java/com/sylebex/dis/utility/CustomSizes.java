package com.sylebex.dis.utility;

import android.util.DisplayMetrics;

/**
 * Scales sizes from the 720 x 1280 pixel design layout to this screen, e.g. 100 becomes 150 on a
 * 1080-pixel-wide screen.
 */
public class CustomSizes {

    private final DisplayMetrics metrics;

    public CustomSizes(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public int getWidthSize(int value) {
        // Multiplies before dividing, so integer truncation happens once: 7 on a 1080-wide screen
        // gives 10, not 10.5.
        return value * metrics.widthPixels / 720;
    }

    public int getRectViewWidthSize(int value) {
        return getWidthSize(value);
    }

    public int getNewRectWidthSize(int value) {
        return getWidthSize(value);
    }

    public int getRectViewHeightSize(int value) {
        // Height scales against the 1280 design height, not the width.
        return value * metrics.heightPixels / 1280;
    }

    /**
     * Scaled like a width, in sp for setTextSize: 30 on a 1080-wide screen at scaledDensity 3
     * gives 15.
     */
    public float getFontSize(float value) {
        // Float division, so small font sizes keep their fraction.
        return value * metrics.widthPixels / (720 * metrics.scaledDensity);
    }
}
