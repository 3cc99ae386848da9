// Stand-in for the disk cache of the image loader library that the app vendored into its own
// packages; written from the app's calls, not copied.
package com.quasavo.merumobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps bitmaps as PNG files in one folder, one file per URL.
 */
public class FileSystemPersistence implements BitmapCache {

    private final File directory;

    public FileSystemPersistence(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    private File fileFor(String url) {
        return new File(directory, Integer.toHexString(url.hashCode()) + ".png");
    }

    @Override
    public boolean exists(String url) {
        return fileFor(url).exists();
    }

    @Override
    public Bitmap loadData(String url) {
        return BitmapFactory.decodeFile(fileFor(url).getPath());
    }

    /**
     * Stores a Bitmap; a failed write only loses the cached copy.
     */
    @Override
    public void storeData(String url, Object obj) {
        try {
            FileOutputStream out = new FileOutputStream(fileFor(url));
            ((Bitmap) obj).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtils.error("FileSystemPersistence", "store " + url + " failed: " + e.getMessage());
        }
    }

    @Override
    public void invalidate(String url) {
        fileFor(url).delete();
    }

    @Override
    public void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
