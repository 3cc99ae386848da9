/*
 * Base class for data-access classes. It provides SQL keyword constants for building queries by
 * string concatenation, a shared lock and the database handle. Subclasses call openDB before using
 * sqLiteDatabase and closeDB when done, all inside synchronized (LOCK).
 */
package com.quasavo.merumobile.da;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.TariffByLocDBHelper;

public class TarrifDA {
    public static final String SPACE = " ";
    public static final String QUOTE = "'";
    public static final String ORDERBY = "ORDER BY";
    public static final String LIMIT = "LIMIT";
    public static final String FROM = "from";
    public static final String WHERE = "where";
    public static final String VALUES = "values";
    public static final String SET = "set";
    public static final String SELECT = "select";
    public static final String DELETE = "delete";
    public static final String UPDATE = "update";
    public static final String INSERT_INTO = "insert into";
    public static final String LIKE = "LIKE";
    public static final String AS = "AS";
    public static final String QUESTIONMARK = "?";
    public static final String DESC = "DESC";
    public static final String CASE = "CASE";
    public static final String WHEN = "WHEN";
    public static final String THEN = "THEN";
    public static final String ELSE = "ELSE";
    public static final String END = "END";
    public static final String LOWER = "LOWER";
    public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String BRACKET_OPEN = "(";
    public static final String BRACKET_CLOSE = ")";
    public static final String NOTEQUAL = "!=";
    public static final String COUNT = "COUNT(*)";
    public static final String ALL = "*";
    public static final String GREATER = ">";
    public static final String LESS = "<";
    public static final String LESS_EQUAL = "<=";
    public static final String EQUAL = "=";
    public static final String COMMA_SEP = ",";

    /**
     * A string literal is interned, so every class that synchronizes on this same literal shares
     * one monitor. Subclasses hold it across open, query and close.
     */
    protected static final Object LOCK = "db_lock";
    /**
     * Reassigned on each openDB call and used by every query method of the instance.
     */
    public SQLiteDatabase sqLiteDatabase;

    public void openDB() {
        new TariffByLocDBHelper(MDTApplication.mContext); // setting context
        sqLiteDatabase = TariffByLocDBHelper.openDataBase();
    }

    /**
     * Same as openDB(), but uses a caller-supplied Context instead of MDTApplication.mContext.
     */
    public void openDB(Context c) {
        new TariffByLocDBHelper(c); // setting context
        sqLiteDatabase = TariffByLocDBHelper.openDataBase();
    }

    /**
     * Delegates to DBHelper.closedatabase. Callers invoke it in finally blocks so the database
     * closes even after an exception.
     */
    public void closeDB() {
        DBHelper.closedatabase();
    }
}
