/*
 * Base class for the data-access classes. Its shared sqLiteDatabase field is set by openDB through
 * DBHelper, using the application context. Subclasses use the field between openDB and closeDB. It
 * also defines SQL keyword and punctuation string constants. clearDB wipes stored "DOB"
 * preferences and then asks DBHelper to clear the database.
 */
package com.quasavo.merumobile.dob.database;

import android.database.sqlite.SQLiteDatabase;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.utils.SharedPrefUtils;

public class BaseDA {
    /**
     * Reassigned on every openDB. It is meaningful only between an openDB call and the matching
     * closeDB.
     */
    public SQLiteDatabase sqLiteDatabase;

    public static final String SPACE = " ";
    public static final String QUOTE = "'";
    public static final String SELECT = "select";
    public static final String INSERT_INTO = "insert into";
    public static final String DELETE = "delete";
    public static final String UPDATE = "update";

    public static final String COMMA_SEP = ",";
    public static final String ZERO = "0";
    public static final String BRACKET_OPEN = "(";
    public static final String BRACKET_CLOSE = ")";
    public static final String IN = "in";
    public static final String AND = "AND";
    public static final String DESC = "DESC";
    public static final String ASC = "ASC";
    public static final String FROM = "from";
    public static final String VALUES = "values";
    public static final String QUESTIONMARK = "?";
    public static final String WHERE = "where";
    public static final String ORDERBY = "ORDER BY";
    public static final String EQUAL = "=";
    public static final String NOTEQUAL = "!=";
    public static final String SET = "set";
    public static final String GREATER = ">";
    public static final String LESS = "<";
    public static final String COUNT = "COUNT(*)";
    public static final String LOWER = "LOWER";
    public static final String LIKE = "LIKE";
    public static final String DISTINCT = "DISTINCT";
    public static final String COLLATE_NOCASE = "COLLATE NOCASE";

    /**
     * Builds a new DBHelper on each call and stores the handle it opens.
     */
    public void openDB() {
        sqLiteDatabase = new DBHelper(MDTApplication.mContext).openDataBase();
    }

    /**
     * Closes through DBHelper's static method and leaves sqLiteDatabase pointing at the handle
     * that was opened.
     */
    public void closeDB() {
        DBHelper.closedatabase();
    }

    /**
     * With false, only the listed on-boarding keys in the "DOB" preference group are removed. With
     * true, the whole group is cleared. In both cases the database is cleared afterwards.
     */
    public void clearDB(boolean isComplete) {
        if (!isComplete) {
            SharedPrefUtils.clearValue("DOB", "startDate");
            SharedPrefUtils
                    .clearValue("DOB", "dobOwnerId");
            SharedPrefUtils.clearValue("DOB",
                    "dobOwnerMobile");
            SharedPrefUtils.clearValue("DOB",
                    "dobOwnerSaved");
            SharedPrefUtils.clearValue("DOB",
                    "dobVehicleSaved");
            SharedPrefUtils.clearValue("DOB",
                    "dobDriverSaved");
            SharedPrefUtils.clearValue("DOB",
                    "dobVehicleDriverSaved");
            SharedPrefUtils.clearValue("DOB",
                    "dobDocsSubmitted");
        } else
            SharedPrefUtils.clearValues("DOB");
        DBHelper.clearDB(MDTApplication.mContext);
    }
}
