/*
 * Keeps the bundled language database in the app files directory in step with the app's version
 * code. The constructor records the version code, builds the file path and runs initializeDB,
 * which copies the database out of the APK when the file is missing or the stored version differs,
 * and otherwise opens it. The path and the open handle are static, so openDataBase works without
 * an instance once the path is known or the application context is set.
 */
package com.sylebex.dis.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.sylebex.dis.MeruDisApplication;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "language.sqlite";

    public static String DATABASE_PATH;

    /**
     * Shared-preferences key under which saveVersion writes, and getVersion reads, the version of
     * the copied database.
     */
    private static String DATABASE_KEY = "language_key";

    /**
     * Replaced in the constructor by the app's version code, or by -1 when the package lookup
     * fails.
     */
    private static int DATABASE_VERSION = 1;

    private SharedPreferences mSharedPreference;

    private SharedPreferences.Editor mEditor;

    private Cursor mCursor;

    private Context mContext;

    /**
     * Single handle shared by every caller of openDataBase; it is reused while open and reopened
     * once closed.
     */
    private static SQLiteDatabase sqliteDatabase;

    public static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION = getVersionCode(context));
        mContext = context;

        try {
            if (mContext != null) {
                // The path must be set before initializeDB, since both the existence check and the
                // delete use it.
                DATABASE_PATH = mContext.getFilesDir().toString() + "/" + DATABASE_NAME;
                mSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
                initializeDB();
            } else if(DATABASE_PATH != null){
                initializeDB();
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /***
     * Opens the language database, creating it if necessary.
     * Base data access layer class method used by all the other classes.
     */
     static SQLiteDatabase openDataBase() throws SQLException {
         // Falls back to the application context when no helper has set the path yet.
         if (DATABASE_PATH == null && MeruDisApplication.context != null) {
             DATABASE_PATH = MeruDisApplication.context.getFilesDir().toString() + "/" + DATABASE_NAME;
         }
 try{
         if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
             sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
         }
     }catch (Exception e){
    e.printStackTrace();
 }
        // If opening throws, the exception is only printed and the previous handle, which may be
        // null or closed, is returned.
        return sqliteDatabase;
    }

    private void initializeDB() {

        if (isDBExists()) {
            // getVersion returns DATABASE_VERSION when nothing is stored, so an existing file with
            // no saved version counts as current; for example, a stored 5 with version code 6
            // forces a fresh copy.
            if (getVersion() != DATABASE_VERSION) {
                mContext.deleteDatabase(DATABASE_PATH);
                copyDataBase();
            } else {
                openDataBase();
            }
        } else {
            copyDataBase();
        }
    }

    private static int getVersionCode(Context context) {
        int versionCode = -1;
        PackageManager packageManager;
        PackageInfo packageInfo;
        try {
            packageManager = context.getPackageManager();

            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // version code stays -1
        }
        return versionCode;
    }


    private int getVersion() {
        return mSharedPreference.getInt(DATABASE_KEY, DATABASE_VERSION);
    }


    private void saveVersion() {
        mEditor = mSharedPreference.edit();
        mEditor.putInt(DATABASE_KEY, DATABASE_VERSION);
        mEditor.commit();
    }


    private boolean isDBExists() {
        File file = new File(DATABASE_PATH);
        return file.exists();
    }


    /**
     * Copies the bundled database from the APK assets into the app files directory.
     */
    public void copyDataBase() {

        boolean emptyDb = false;
        ZipFile zipFile = null;
        ZipEntry zipEntry = null;

        try {
            if (!emptyDb) {
                try {
                    String apkFilePath = mContext.getPackageCodePath();

                    zipFile = new ZipFile(apkFilePath);
                    // The database is read straight from the APK's zip entries, where assets live
                    // under the assets/ prefix.
                    String zipEntryFileName = "assets/" + DATABASE_NAME;

                    zipEntry = zipFile.getEntry(zipEntryFileName);
                    // Set once the APK has opened and the entry lookup has run; if opening the APK
                    // throws, the copy is skipped.
                    emptyDb = true;
                } catch (Exception e) {
                    // APK could not be read, nothing to copy
                }
            }

            if (emptyDb) {
                InputStream is = null;
                try {
                    is = zipFile.getInputStream(zipEntry);
                    OutputStream os = mContext.openFileOutput(
                            DATABASE_NAME, Context.MODE_PRIVATE);
                    // Streams the entry in 4096-byte chunks until read returns -1, overwriting any
                    // existing file of that name.
                    byte[] buffer = new byte[4096];
                    for (int n; (n = is.read(buffer)) >= 0; ) {
                        os.write(buffer, 0, n);
                    }
                    is.close();
                    os.close();
                    openDataBase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Runs even when the copy fails, so the stored version then matches and a later start
            // recopies only if the file itself is missing.
            saveVersion();
        }
    }
}
