/*
 * Copies data out to a folder under external storage. The private copyAssets walks every top-level
 * asset and streams each one into that folder through copyFile. The static copyDBToSdCard copies
 * the file at DatabaseHelper.DATABASE_PATH into a per-language subfolder. Both copy in 1024-byte
 * chunks, and both report IO failures by logging instead of throwing.
 */
package com.sylebex.dis.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.sylebex.dis.database.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetToSdcard {

    public static final String TAG = "CopyAssetToSdcard";
    /**
     * Needed only by copyAssets, to reach the asset manager.
     */
    Context context;

    public CopyAssetToSdcard(Context context){
          this.context = context;
   }
    private void copyAssets() {
        AssetManager assetManager = this.context.getAssets();
        String[] files = null;
        try {
            // Listing the empty path returns the names at the asset root; on failure files stays
            // null and the loop is skipped.
            files = assetManager.list("");
        } catch (IOException e) {
            LogUtils.throwableError("tag", "Failed to get asset file list.", e);
        }
        if (files != null)
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
              try {
                    in = assetManager.open(filename);
                    File sdFileDir = new File(Environment.getExternalStorageDirectory().toString()+ "/Shikhar/");

                     // mkdir creates only the last level, so this relies on the external storage
                     // root existing.
                     if(!sdFileDir.exists())
                         sdFileDir.mkdir();

                File outFile = new File(Environment.getExternalStorageDirectory().toString()+ "/Shikhar/" + filename);
                outFile.createNewFile();
                out = new FileOutputStream(outFile);
                      copyFile(in, out);

                 // Streams are closed and set to null on success so the finally block does not
                 // close them a second time; after an exception it closes whichever is still open.
                 if(in != null){
                     in.close();
                     in = null;
                    }

                    if(out != null){
                  out.close();
                    out = null;
                    }
                }catch(IOException e) {
                    LogUtils.throwableError("tag", "Failed to copy asset file: " + filename, e);
                }
                finally {
                if (in != null) {
                    try {
                          in.close();
                    } catch (IOException e) {
                            // NOOP
                        }
                    }
                if (out != null) {
                    try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream, and writing only the bytes read keeps a short last
        // chunk, e.g. 2500 bytes go out as 1024, 1024 and 452.
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }

    public static void copyDBToSdCard(String lngId){
        try {

            String currentDBPath = DatabaseHelper.DATABASE_PATH;
            File currentDB = new File(currentDBPath);

          // mkdirs builds the whole chain, so the lngId folder is made even when its parent is
          // missing too.
          File targetPath = new File(Environment.getExternalStorageDirectory().toString()+ "/Shikhar/"+lngId+"/");

          if(!targetPath.exists())
                targetPath.mkdirs();

    // An existing language.sqlite in that folder is overwritten, since FileOutputStream truncates
    // it.
    File backupDB = new File(Environment.getExternalStorageDirectory().toString()+ "/Shikhar/"+lngId+"/"+ "language.sqlite");
            backupDB.createNewFile();
              InputStream in = null;
            OutputStream out = null;

            in = new FileInputStream(currentDB);
            out = new FileOutputStream(backupDB);

            byte[] buffer = new byte[1024];
            int read;
         while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }

            in.close();

            out.flush();
            out.close();


        } catch (IOException e) {
             e.printStackTrace();
        }
    }
}
