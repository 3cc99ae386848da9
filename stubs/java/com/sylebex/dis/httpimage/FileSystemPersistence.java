// Stand-in for the disk cache of the image loader library that the DIS part vendored; the app's
// copy in com.quasavo.merumobile.utils does the work.
package com.sylebex.dis.httpimage;

import java.io.File;

public class FileSystemPersistence extends com.quasavo.merumobile.utils.FileSystemPersistence {

    public FileSystemPersistence(File directory) {
        super(directory);
    }
}
