/*
 * Creates and upgrades the SQLite file named "sales" through SQLiteOpenHelper and keeps one static
 * connection that openDataBase, closedatabase and clearDB share. The same ten tables are created
 * in onCreate, dropped and recreated in onUpgrade, and dropped and recreated on the live
 * connection in clearDB.
 */
package com.quasavo.merumobile.dob.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quasavo.merumobile.dob.tables.TblAttachOwners;
import com.quasavo.merumobile.dob.tables.TblBusinessType;
import com.quasavo.merumobile.dob.tables.TblCarsDetails;
import com.quasavo.merumobile.dob.tables.TblConfigType;
import com.quasavo.merumobile.dob.tables.TblDocument;
import com.quasavo.merumobile.dob.tables.TblDriverDetails;
import com.quasavo.merumobile.dob.tables.TblImagesDetails;
import com.quasavo.merumobile.dob.tables.TblOnRoadOwners;
import com.quasavo.merumobile.dob.tables.TblOwnerDetails;
import com.quasavo.merumobile.dob.tables.TblVehicleType;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sales";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table along with its data.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Static, so every DBHelper instance shares it, and each new instance replaces it in its
     * constructor.
     */
    private static SQLiteDatabase sqliteDatabase;
    private Context context;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here runs onCreate on a new file, or onUpgrade after a version change, before
        // the constructor returns.
        sqliteDatabase = this.getWritableDatabase();
    }

    @Override
    //Need to note if we got any issue here means , we missed anything in table creation
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in this order. The first statement that throws skips the rest, and
        // the exception is only printed, so onCreate still returns normally.
        try {
            db.execSQL(TblAttachOwners.create());
            db.execSQL(TblBusinessType.create());
            db.execSQL(TblCarsDetails.create());
            db.execSQL(TblConfigType.create());
            db.execSQL(TblDocument.create());
            db.execSQL(TblDriverDetails.create());
            db.execSQL(TblImagesDetails.create());
            db.execSQL(TblOnRoadOwners.create());
            db.execSQL(TblOwnerDetails.create());
            db.execSQL(TblVehicleType.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        try {
            // oldVersion and newVersion are not consulted: any version change drops all ten tables
            // before onCreate rebuilds them empty.
            db.execSQL("DROP TABLE IF EXISTS TblAttachOwners");
            db.execSQL("DROP TABLE IF EXISTS TblBusinessType");
            db.execSQL("DROP TABLE IF EXISTS TblCarsDetails");
            db.execSQL("DROP TABLE IF EXISTS TblConfigType");
            db.execSQL("DROP TABLE IF EXISTS TblDocument");
            db.execSQL("DROP TABLE IF EXISTS TblDriverDetails");
            db.execSQL("DROP TABLE IF EXISTS TblImagesDetails");
            db.execSQL("DROP TABLE IF EXISTS TblOnRoadOwners");
            db.execSQL("DROP TABLE IF EXISTS TblOwnerDetails");
            db.execSQL("DROP TABLE IF EXISTS TblVehicleType");
            // Create tables again
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reopens only when the shared connection is null or closed. If reopening throws, the
     * exception is printed and the old null or closed reference is returned.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        try {
            if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
                sqliteDatabase = this.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sqliteDatabase;

    }

    /**
     * Locks on the DBHelper class, a different monitor from the "db_lock" literal used by the data
     * access classes.
     */
    public synchronized static void closedatabase() {
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
        }
    }

    /**
     * Works on the static connection, so a DBHelper must have been constructed first; a null
     * connection throws inside the try and is only printed. Tables are dropped and recreated in
     * the same order as in onUpgrade, which empties all data without changing the version.
     */
    public synchronized static void clearDB(Context context) {
        try {
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblAttachOwners");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblBusinessType");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblCarsDetails");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblConfigType");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblDocument");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblDriverDetails");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblImagesDetails");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblOnRoadOwners");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblOwnerDetails");
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS TblVehicleType");
            // Create tables again
            sqliteDatabase.execSQL(TblAttachOwners.create());
            sqliteDatabase.execSQL(TblBusinessType.create());
            sqliteDatabase.execSQL(TblCarsDetails.create());
            sqliteDatabase.execSQL(TblConfigType.create());
            sqliteDatabase.execSQL(TblDocument.create());
            sqliteDatabase.execSQL(TblDriverDetails.create());
            sqliteDatabase.execSQL(TblImagesDetails.create());
            sqliteDatabase.execSQL(TblOnRoadOwners.create());
            sqliteDatabase.execSQL(TblOwnerDetails.create());
            sqliteDatabase.execSQL(TblVehicleType.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
