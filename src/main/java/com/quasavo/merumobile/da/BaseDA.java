/*
 * Base for data-access classes. It holds SQL keyword constants for building query strings and an
 * sqLiteDatabase field that openDB fills through DBHelper and closeDB releases. Subclasses call
 * openDB before a query and closeDB in finally. DBHelper keeps one static connection, so every
 * instance shares it.
 */
package com.quasavo.merumobile.da;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quasavo.merumobile.MDTApplication;

public class BaseDA {

	public static final String ALL = "*";
	public static final String DELETE = "delete";
	public static final String VALUES = "values";
	public static final String FROM = "from";
	public static final String SELECT = "select";
	public static final String SPACE = " ";
	public static final String COUNT = "COUNT(*)";
	public static final String SET = "set";
	public static final String WHERE = "where";
	public static final String ORDERBY = "ORDER BY";
	public static final String DESC = "DESC";
	public static final String INSERT_INTO = "insert into";
	public static final String UPDATE = "update";
	public static final String EQUAL = "=";
	public static final String NOTEQUAL = "!=";
	public static final String COMMA_SEP = ",";
	public static final String BRACKET_OPEN = "(";
	public static final String BRACKET_CLOSE = ")";
	public static final String QUESTIONMARK = "?";
	public static final String QUOTE = "'";
	public static final String LIKE = "LIKE";
	public static final String LOWER = "LOWER";
	public static final String LESS = "<";
	public static final String GREATER = ">";
	public static final String CASE = "CASE";
	public static final String WHEN = "WHEN";
	public static final String THEN = "THEN";
	public static final String ELSE = "ELSE";
	public static final String END = "END";
	public static final String AND = "AND";
	public static final String OR = "OR";
	public static final String LIMIT = "LIMIT";
	public static final String AS = "AS";
	
	/**
	 * The handle from DBHelper.openDataBase, which is the single static connection. It can be
	 * null, because that method catches open errors.
	 */
	public SQLiteDatabase sqLiteDatabase;
	
	/**
	 * Uses the application context. Building a DBHelper also opens the database and runs onUpgrade
	 * when the stored version differs from DB_VERSION.
	 */
	public void openDB(){
		DBHelper dbHelper = new DBHelper(MDTApplication.mContext);
		sqLiteDatabase = dbHelper.openDataBase();
	}
	
	/**
	 * Same as openDB(), but with the caller's context for the helper.
	 */
	public void openDB(Context context){
		DBHelper dbHelper = new DBHelper(context);
		sqLiteDatabase = dbHelper.openDataBase();
	}
	
	/**
	 * Closes the shared static connection, so any other instance using it loses it too.
	 */
	public void closeDB(){
		DBHelper.closedatabase();
	}
	
}
