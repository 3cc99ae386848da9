package com.sylebex.dis.utility;

import com.sylebex.dis.MeruDisApplication;

import java.io.File;

/**
 * App storage folders.
 */
public class FilesStorage {

    /**
     * <cache dir>/images, created when missing: where FileSystemPersistence keeps downloaded
     * images.
     */
    public static File getImageCacheDirectory() {
        File dir = new File(MeruDisApplication.context.getCacheDir(), "images");
        // mkdirs returns false both when the folder already exists and when it can't be made; the
        // path is returned either way.
        dir.mkdirs();
        return dir;
    }
}
