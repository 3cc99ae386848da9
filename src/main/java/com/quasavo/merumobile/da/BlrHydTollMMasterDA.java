/*
 * Writes and reads toll rows in tblBlrHydTollmaster. The insert method upserts each item: it
 * counts rows by TollId, then inserts when the count is zero and updates otherwise, under a lock
 * on a string literal. Each method opens the shared database first and closes it in finally.
 * Errors are printed and turned into false, 0 or a possibly empty list.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class BlrHydTollMMasterDA extends BaseDA {

	/**
	 * Returns true only if every item is written without an exception. With no transaction, rows
	 * written before a failure stay in the table. String literals are interned, so any code
	 * locking on "db_lock" shares this lock; the read methods do not take it.
	 */
	public boolean insertBlrHydTollMaster(ArrayList<BlrHydTollMasterDO> tollData) {

		synchronized ("db_lock") {
			boolean doneFlag = false;
			try {
				this.openDB();
				// Runs the table's create statement first, because compiling statements against a
				// missing table fails.
				sqLiteDatabase.execSQL(TblBlrHydTollmasterDA.create());
				SQLiteStatement compileStatementInsert = sqLiteDatabase
						.compileStatement("insert into tblBlrHydTollmaster (TollId,CityId,TollName,Junction,TollLat,TollLng,StartLat,StartLng,EndLat,EndLng,IndividualTollFare)values(?,?,?,?,?,?,?,?,?,?,?)");
				SQLiteStatement compileStatementUpdate = sqLiteDatabase
						.compileStatement("update tblBlrHydTollmaster set CityId=?,TollName=?,Junction=?,TollLat=?,TollLng=?,StartLat=?,StartLng=?,EndLat=?,EndLng=?,IndividualTollFare=? where TollId=?");
				SQLiteStatement compileStatementSelect = sqLiteDatabase
						.compileStatement("select COUNT(*) from tblBlrHydTollmaster where TollId = ?");

				for (BlrHydTollMasterDO tollot : tollData) {
					compileStatementSelect.bindDouble(1, tollot.TollId);
					long count = compileStatementSelect.simpleQueryForLong();
					// Example: an item with TollId 7 and count 0 is inserted; with count 1, row
					// 7's other columns are overwritten.
					if (count == 0) {
						compileStatementInsert.bindLong(1, tollot.TollId);
						compileStatementInsert.bindLong(2, tollot.CityId);
						compileStatementInsert.bindString(3, tollot.TollName);
						compileStatementInsert.bindString(4, tollot.Junction);
						compileStatementInsert.bindDouble(5, tollot.TollLat);
						compileStatementInsert.bindDouble(6, tollot.TollLng);
						compileStatementInsert.bindDouble(7, tollot.StartLat);
						compileStatementInsert.bindDouble(8, tollot.StartLng);
						compileStatementInsert.bindDouble(9, tollot.EndLat);
						compileStatementInsert.bindDouble(10, tollot.EndLng);
						compileStatementInsert.bindDouble(11,
								tollot.IndividualTollFare);
						compileStatementInsert.execute();
					} else {
						compileStatementUpdate.bindLong(1, tollot.CityId);
						compileStatementUpdate.bindString(2, tollot.TollName);
						compileStatementUpdate.bindString(3, tollot.Junction);
						compileStatementUpdate.bindDouble(4, tollot.TollLat);
						compileStatementUpdate.bindDouble(5, tollot.TollLng);
						compileStatementUpdate.bindDouble(6, tollot.StartLat);
						compileStatementUpdate.bindDouble(7, tollot.StartLng);
						compileStatementUpdate.bindDouble(8, tollot.EndLat);
						compileStatementUpdate.bindDouble(9, tollot.EndLng);
						compileStatementUpdate.bindDouble(10,
								tollot.IndividualTollFare);
						// TollId is bound last because it fills the WHERE placeholder, the 11th in
						// the update.
						compileStatementUpdate.bindLong(11, tollot.TollId);
						compileStatementUpdate.execute();
					}
				}
				doneFlag = true;
			} catch (Exception e) {
				doneFlag = false;
				e.printStackTrace();
			} finally {
				this.closeDB();
			}
			return doneFlag;
		}
	}

	/**
	 * Returns 0 on any error, which looks the same as an empty table.
	 */
	public long getTollMasterCount() {
		long count = 0;
		try {
			this.openDB();
			SQLiteStatement st = sqLiteDatabase.compileStatement("select COUNT(*) from tblBlrHydTollmaster");
			count = st.simpleQueryForLong();
			st.close();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		} finally {
			this.closeDB();
		}
		return count;
	}

	/**
	 * Maps columns by index 0 to 10, so this relies on select * returning them in the table's
	 * defined order. It returns an empty list when there are no rows or the query fails, and the
	 * rows read so far if a failure happens partway through.
	 */
	public ArrayList<BlrHydTollMasterDO> getTollMasterData() {
		Cursor cursor = null;
		ArrayList<BlrHydTollMasterDO> tollData = new ArrayList<BlrHydTollMasterDO>();
		BlrHydTollMasterDO td;
		try {

			this.openDB();
			cursor = sqLiteDatabase.rawQuery("select * from tblBlrHydTollmaster", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// The getCount check above keeps moveToFirst and the do-while from running on
					// an empty result.
					cursor.moveToFirst();
					do {
						td = new BlrHydTollMasterDO();
						td.TollId = cursor.getLong(0);
						td.CityId = cursor.getLong(1);
						td.TollName = cursor.getString(2);
						td.Junction = cursor.getString(3);
						td.TollLat = cursor.getDouble(4);
						td.TollLng = cursor.getDouble(5);
						td.StartLat = cursor.getDouble(6);
						td.StartLng = cursor.getDouble(7);
						td.EndLat = cursor.getDouble(8);
						td.EndLng = cursor.getDouble(9);
						td.IndividualTollFare = cursor.getDouble(10);
						tollData.add(td);
					} while (cursor.moveToNext());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the shared database is closed.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDB();
		}
		return tollData;
	}
}
