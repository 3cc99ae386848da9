/*
 * Names the document table, whose rows hold a guid, title, mandatory value, priority order,
 * applicability, message, page count and status, and builds its CREATE TABLE text from these
 * constants.
 */
package com.quasavo.merumobile.dob.tables;

public class TblDocument {
	/* database table */
	public static final String TABLE_NAME = "TblDocument";
	/* column names */
	public static final String COLUMN_DOCUMENTGUID = "DocumentGuid";
	public static final String COLUMN_DOCUMENTNAME = "DocumentName";
	/**
	 * The constant is spelled COLUMN_IS_MANDETORY, but the column it names is Is_Mandatory, stored
	 * as INTEGER.
	 */
	public static final String COLUMN_IS_MANDETORY = "Is_Mandatory";
	public static final String COLUMN_ORDER = "PriorityOrder";
	public static final String COLUMN_APPLICABLE = "Applicable_for";
	public static final String COLUMN_MESSAGE = "Message";
	/**
	 * Pages_number is INTEGER, like PriorityOrder, while Applicable_for and Message are text.
	 */
	public static final String COLUMN_PAGES_NUMBER = "Pages_number";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_DOCUMENTGUID + " VARCHAR" + ", "// 0 guid id
				+ COLUMN_DOCUMENTNAME + " VARCHAR" + ", "// 1 title
				+ COLUMN_IS_MANDETORY + " INTEGER" + ", "// 2 mandatory
				+ COLUMN_ORDER + " INTEGER" + ", "// 3 order
				+ COLUMN_APPLICABLE + " VARCHAR" + ", "// 4 applicable
				+ COLUMN_MESSAGE + " VARCHAR" + ", "// 5 message
				+ COLUMN_PAGES_NUMBER + " INTEGER" + ", "// 6 pages
				+ COLUMN_STATUS + " INTEGER" + ")";// 7 status
	}

}
