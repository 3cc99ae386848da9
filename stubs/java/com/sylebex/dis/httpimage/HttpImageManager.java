// Stand-in for the image loader library (HttpImageManager) that the DIS part vendored; the app's
// copy in com.quasavo.merumobile.webaccess does the work.
package com.sylebex.dis.httpimage;

import com.quasavo.merumobile.utils.BitmapCache;

public class HttpImageManager extends com.quasavo.merumobile.webaccess.HttpImageManager {

    public HttpImageManager(BitmapCache memoryCache, BitmapCache persistence) {
        super(memoryCache, persistence);
    }
}
