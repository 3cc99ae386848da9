/*
 * Static helper that converts pixels to scale-independent pixels by dividing by the display's
 * scaledDensity; its private constructor blocks instantiation.
 */
package com.quasavo.merumobile.swipe;

import android.content.Context;

final class DimentionUtils {

    private DimentionUtils() {

    }

    static float converPixelsToSp(final float px, final Context context) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        final float sp = px / scaledDensity;
        return sp;
    }
}
