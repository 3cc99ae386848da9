package com.sylebex.dis.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * This is a base data access layer class for all the data access layer classes.
 * It has open database and close database methods.
 */

class BaseDA {

    /**
     * Instance of SQLiteDatabase.
     */
    SQLiteDatabase sqLiteDatabase;

    /**
     * Open database.
     */
    void openDatabase() {
            // Reuses the shared static connection from DatabaseHelper, so every data access class
            // holds the same database object.
            sqLiteDatabase = DatabaseHelper.openDataBase();
    }

    /**
     * Close database.
     */
    void closeDatabase() {
        // Closing here closes the shared connection for every caller, and the next openDataBase
        // call reopens it.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }
}
