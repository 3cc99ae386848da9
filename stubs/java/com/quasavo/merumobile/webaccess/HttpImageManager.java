// Stand-in for the image loader library (HttpImageManager) that the app vendored into its own
// packages; written from the app's calls, not copied.
package com.quasavo.merumobile.webaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.quasavo.merumobile.utils.BitmapCache;
import com.quasavo.merumobile.utils.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL through a memory cache and a persistent cache. loadImage returns a cached
 * bitmap at once; otherwise it returns null, downloads in the background, caches the image and
 * sets it on the request's ImageView if the view's tag is still the request's Uri (a recycled
 * view may have moved on to another image).
 */
public class HttpImageManager {

    private static final String TAG = "HttpImageManager";
    private final BitmapCache memoryCache;
    private final BitmapCache persistence;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpImageManager(BitmapCache memoryCache, BitmapCache persistence) {
        this.memoryCache = memoryCache;
        this.persistence = persistence;
    }

    /**
     * A memory cache of up to an eighth of the heap, least recently used images dropped first.
     */
    public static BitmapCache createDefaultMemoryCache() {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        return new BitmapCache() {
            public boolean exists(String url) {
                return cache.get(url) != null;
            }

            public Bitmap loadData(String url) {
                return cache.get(url);
            }

            public void storeData(String url, Object obj) {
                cache.put(url, (Bitmap) obj);
            }

            public void invalidate(String url) {
                cache.remove(url);
            }

            public void clear() {
                cache.evictAll();
            }
        };
    }

    /**
     * With forceDownload the caches are skipped and the image is fetched again.
     */
    public Bitmap loadImage(final LoadRequest request, boolean forceDownload) {
        final String key = request.getKey();
        if (!forceDownload) {
            Bitmap bitmap = memoryCache.loadData(key);
            if (bitmap == null && persistence.exists(key)) {
                bitmap = persistence.loadData(key);
                if (bitmap != null) {
                    memoryCache.storeData(key, bitmap);
                }
            }
            if (bitmap != null) {
                return bitmap;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream stream = new URL(request.uri.toString()).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    if (bitmap == null) {
                        return;
                    }
                    persistence.storeData(key, bitmap);
                    memoryCache.storeData(key, bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.imageView != null && request.uri.equals(request.imageView.getTag())) {
                                request.imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.error(TAG, "download of " + request.uri + " failed: " + e.getMessage());
                }
            }
        });
        return null;
    }

    /**
     * One image to show: where it comes from, the view to show it in and its cache key (the URL
     * text when none is given).
     */
    public static class LoadRequest {
        final Uri uri;
        final ImageView imageView;
        final String key;

        public LoadRequest(Uri uri, ImageView imageView, String key) {
            this.uri = uri;
            this.imageView = imageView;
            this.key = key;
        }

        String getKey() {
            return key != null ? key : uri.toString();
        }
    }
}
