package com.sylebex.dis.database;

import android.database.Cursor;

import java.util.HashMap;

/**
 * This database contains static language translation words which are necessary to translate all the label text auto-matically
 * based on static words and user selected language.
 */

public class TranslatorDA extends BaseDA {

	/**
	 * Tag for logging purposes
	 */
	public static final String TAG = "TranslatorDA";

	/**
	 * Method mapper - getTranslations
	 * Query - select english, translated from language where lang_code = given code
	 * @return map of lower-cased english words to their translations.
	 */
	public HashMap<String, String> getTranslations(String lang_code) {
		// Locks on an interned string literal, so every block in the process that syncs on
		// "db_lock" shares this one lock.
		synchronized ("db_lock") {
			Cursor cursor = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				openDatabase();
				String selectQuery = "Select english , translated from language where lang_code = ?";
				cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{lang_code});
				if (cursor.moveToFirst()) {
					do {
						// Keys are stored in lower case, so lookups must lower-case the English
						// word. A repeated word keeps the last row's translation.
						map.put(cursor.getString(0).toLowerCase(),cursor.getString(1));
					} while (cursor.moveToNext());
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the shared connection after each query. A failure just returns whatever
				// map was built so far, possibly empty.
				closeDatabase();
			}
			return map;
		}

	}
}
