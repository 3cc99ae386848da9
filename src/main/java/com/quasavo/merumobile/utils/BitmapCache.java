/*
 * Contract for a bitmap cache keyed by URL: check, load, store, invalidate one entry, or clear
 * all.
 */
package com.quasavo.merumobile.utils;

import android.graphics.Bitmap;

public interface BitmapCache {
    boolean exists(String url);

    Bitmap loadData(String url);

    void storeData(String url, Object obj);

    void invalidate(String url);

    void clear();
}
