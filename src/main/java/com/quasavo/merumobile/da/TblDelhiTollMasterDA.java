/*
 * Names the tblDelhiTollmaster table and its five columns and builds a CREATE TABLE IF NOT EXISTS
 * statement for it, logging it through LogUtils.error. Every column is declared VARCHAR, including
 * the fare and the active flag.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.utils.LogUtils;

public class TblDelhiTollMasterDA {

	public static final String TABLE_NAME = "tblDelhiTollmaster";

	public static final String KEY_ID = "ID";
	public static final String KEY_ENTRY_STATE = "EntryState";
	public static final String KEY_EXIT_STATE = "ExitState";
	public static final String KEY_TOLL_FARE = "TollFare";
	public static final String KEY_IS_ACTIVE = "IsActive";

	public static String create() {
		String data = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ KEY_ID + " VARCHAR, " + KEY_ENTRY_STATE + " VARCHAR, "
				+ KEY_EXIT_STATE + " VARCHAR, " + KEY_TOLL_FARE + " VARCHAR, "
				+ KEY_IS_ACTIVE + " VARCHAR)";
		LogUtils.error("Query", data);
		return data;
	}

}
