package com.quasavo.merumobile.da;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DBHelper extends SQLiteOpenHelper {

	public static String DATABASE_PATH;
	public static final String DATABASE_NAME = "meru_partner.sqlite";
	/**
	 * Bumping this value drops and recreates all three tables on next open and clears the package
	 * timestamp preferences.
	 */
	private static final int DB_VERSION = 302;
	private static final String DB_KEY = "meru_partner_version";

	private SharedPreferences sharedPreference;
	private SharedPreferences.Editor editor;
	private static Context myContext;
	private Context context;

	private static SQLiteDatabase sqliteDatabase;

	/**
	 * Opens the shared connection right away and runs onUpgrade by hand when the stored version
	 * differs, since the database is opened directly instead of through getWritableDatabase.
	 */
	public DBHelper(Context context) {

		super(context, DATABASE_NAME, null, DB_VERSION);
		this.context = context;
		myContext = context.getApplicationContext();
		sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		openDataBase();
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			if (sqliteDatabase.getVersion() != DB_VERSION) {
				onUpgrade(sqliteDatabase, sqliteDatabase.getVersion(),
						DB_VERSION);
			}
		}
	}

	// Create tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TblPackageDA.create());
		db.execSQL(TblBlrHydTollmasterDA.create());
		db.execSQL(TblDelhiTollMasterDA.create());
		db.setVersion(DB_VERSION);
	}

	// Drop and recreate tables
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Data is dropped instead of migrated, because the master tables are filled from
		// downloaded data.
		db.execSQL("DROP TABLE IF EXISTS tblPackages");
		db.execSQL("DROP TABLE IF EXISTS tblBlrHydTollmaster");
		db.execSQL("DROP TABLE IF EXISTS tblDelhiTollmaster");
		// Clears the stored timestamp so package data is fetched again into the new empty table.
		SharedPrefUtils.clearValue("app_info", "package_timestamp");
		SharedPrefUtils.clearValue("app_info", "1970-01-01T12:45:55");
		SharedPrefUtils.clearValue("app_info", "12-12-2015");
		onCreate(db);
		LogUtils.debug("oldVersion", "" + oldVersion);
	}

	// Checks whether the database file exists
	private boolean isDbExists() {
		// Throws if DATABASE_PATH is still null, meaning openDataBase has not set it.
		return (new File(DATABASE_PATH)).exists();
	}

	// Reads the saved DB version from preferences
	private int getVersion() {
		return sharedPreference.getInt(DB_KEY, 1);
	}

	// Copying database from the local asset path
	public void copyDataBase() {

		ZipFile zipfile = null;
		ZipEntry zipentry = null;
		InputStream is = null;
		boolean status = true;

		/**
		 * Status is used to retry until the db entry has been located in the APK
		 * 
		 */

		try {
			// Loops until the APK opens without an exception, with no delay between tries, so a
			// lasting failure spins forever.
			while (status) {
				try { // Find and open the database file in the application APK.
					String dbAPKPath = myContext.getPackageCodePath();
					zipfile = new ZipFile(dbAPKPath);
					String assetPath = "assets/" + DATABASE_NAME;
					zipentry = zipfile.getEntry(assetPath);
					status = false;
				} catch (Exception e) {
					// retried on the next pass
				}
			}
			// Throws a NullPointerException inside this try, which is then caught, if the asset
			// entry is absent.
			try {
				is = zipfile.getInputStream(zipentry);
				File dbFile = myContext.getDatabasePath(DATABASE_NAME);
				dbFile.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(dbFile);
				byte[] buffer = new byte[4096];
				int length;
				// Copies 4096 bytes per read; read returns -1 at the end of the stream.
				while ((length = is.read(buffer)) >= 0) {
					os.write(buffer, 0, length);
				}

				is.close();
				os.close();
				openDataBase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Saves the version even when the copy failed, so that failure will not trigger
			// another copy.
			saveVersion();
		}
	}

	// Save DB version in Preference
	private void saveVersion() {
		editor = sharedPreference.edit();
		editor.putInt(DB_KEY, DB_VERSION);
		editor.commit();
	}

	// Checks weather DB exists or not
	private void initDB() {
		// Check if database already exists or not
		if (isDbExists()) {
			// If database exists, check its version with DB_VERSION
			if (getVersion() != DB_VERSION) {
				// If database version is not same then delete database and copy
				// again using copyDataBase()
				myContext.deleteDatabase(DATABASE_PATH);
				copyDataBase();
			} else {
				// Open existing database if version same
				openDataBase();
			}
		} else {
			// Copy Database if not exists
			copyDataBase();
		}
	}

	// Opens the shared database if it is not already open
	public static SQLiteDatabase openDataBase() throws SQLException {
		
		// The path is filled in once, on first use with a valid application context.
		if(DATABASE_PATH == null && MDTApplication.mContext != null) {
			DATABASE_PATH = MDTApplication.mContext.getDatabasePath(DATABASE_NAME).toString();
		}

		try {
			// Reuses the open connection. A failed open is only logged and returns null, or the
			// previous closed instance.
			if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
				sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH,
						null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sqliteDatabase;
	}

	// Close Database
	public synchronized static void closedatabase() {
		// Safe to call repeatedly, and callers reopen through openDataBase.
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}
}
