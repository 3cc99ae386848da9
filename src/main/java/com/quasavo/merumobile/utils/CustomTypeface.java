/*
 * Loads two font files from the app's assets into public fields; the roboto-named fields actually
 * hold the semiexpanded regular and medium faces.
 */
package com.quasavo.merumobile.utils;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeface {

    public Typeface roboto_regular;
    public Typeface roboto_medium;

    public CustomTypeface(Context context) {
        roboto_regular= Typeface.createFromAsset(context.getAssets(), "fonts/georama_semiexpanded_regular.ttf");
        roboto_medium= Typeface.createFromAsset(context.getAssets(), "fonts/georama_semiexpanded_medium.ttf");
    }
}
