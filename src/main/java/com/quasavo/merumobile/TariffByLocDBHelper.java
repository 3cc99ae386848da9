/*
 * Opens one static SQLiteDatabase for tariff data at the app's database path, shared by every
 * instance. Because the database is opened directly rather than through SQLiteOpenHelper, the
 * constructor compares the stored version with DATABASE_VERSION itself. On a mismatch it calls
 * onUpgrade, which drops the tariff table, clears the "tariff_timestamp" preference and recreates
 * the table at the current version.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quasavo.merumobile.da.TblTariffByLoc;
import com.quasavo.merumobile.utils.SharedPrefUtils;

public class TariffByLocDBHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase sqliteDatabase;

    public static String DATABASE_PATH;
    public static final String DATABASE_NAME = "TARIFF_DB";
    private static final int DATABASE_VERSION = 1;

    private Context context;

    public TariffByLocDBHelper(Context context) {
        super(context, TariffByLocDBHelper.DATABASE_NAME, null,
                TariffByLocDBHelper.DATABASE_VERSION);

        this.context = context;
        // Example: a newly created file reports version 0. Since 0 differs from 1, onUpgrade drops
        // the table if it exists, creates it and sets version 1; later constructions see 1 and
        // skip this step.
        openDataBase();
        if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
            int oldVersion = sqliteDatabase.getVersion();
            int newVersion = DATABASE_VERSION;
            if (oldVersion != newVersion) {
                onUpgrade(sqliteDatabase, oldVersion, newVersion);
            }
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TblTariffByLoc.create());
        db.setVersion(DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tblTariffByLoc");
        SharedPrefUtils.clearValue("app_info", "tariff_timestamp");
        onCreate(db);
    }

    public static SQLiteDatabase openDataBase() throws SQLException {
        // The path is computed once from the application context and then reused by every later
        // call.
        if (DATABASE_PATH == null && MDTApplication.mContext != null)
            DATABASE_PATH = MDTApplication.mContext.getDatabasePath(DATABASE_NAME).toString();
        try {
            if (sqliteDatabase == null || (!sqliteDatabase.isOpen())) {
                // The database is reopened only when missing or closed. Failures are only printed,
                // so callers may receive null, and the constructor then skips its version check.
                sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sqliteDatabase;
    }
}
