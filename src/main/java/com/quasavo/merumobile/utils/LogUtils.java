package com.quasavo.merumobile.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's logging switch is the DIS one; this adds the stream reader that the geofence loaders
 * use.
 */
public class LogUtils extends com.sylebex.dis.utility.LogUtils {

    /**
     * Gives the same result as StringUtils.convertStreamToString. An IOException is left to the
     * caller.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        return StringUtils.convertStreamToString(is);
    }
}
