/*
 * Keeps owner records in TblOwnerDetails, with insertOwner acting as an insert-or-update keyed on
 * OwnerId. It shares the "db_lock" monitor, an interned string literal, with the other data-access
 * classes and opens and closes the database around each call. The readers return the rows for one
 * OwnerId, or all rows whose Status is not 8, and return null when none match or on error.
 * updateStatus changes only the status, and delete removes the owner together with any driver and
 * car rows that carry the same OwnerId.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

public class OwnerDA extends BaseDA {

	// -----------------------------insert owner------------
	// inserts new owners and updates the ones already stored
	public boolean insertOwner(ArrayList<OwnerDO> owners) {
		boolean ok = false;
		SQLiteStatement statement = null;
		SQLiteStatement statementUpdate = null;
		SQLiteStatement statementSelect = null;
		synchronized ("db_lock") {
			try {
				openDB();
				// Three statements are compiled once and reused for every owner: the count check,
				// the insert and the update.
				String insertQuery = "insert into TblOwnerDetails (OwnerId,OwnerName,OwnerMobile,IsFleetOwner,CreatedDate,Status)values(?,?,?,?,?,?)";
				statement = sqLiteDatabase.compileStatement(insertQuery);
				
				String updateQuery ="update TblOwnerDetails set OwnerName=?,OwnerMobile=?,IsFleetOwner=?,CreatedDate=?,Status=? where OwnerId=?";
				statementUpdate = sqLiteDatabase.compileStatement(updateQuery);
				
				String updateSelect ="select COUNT(*) from TblOwnerDetails where OwnerId=?";
				statementSelect = sqLiteDatabase.compileStatement(updateSelect);
				
				for (OwnerDO owner : owners) {
					int i=1;
					long result;
					// Index 1 is rebound on every pass, which replaces the previous owner's id.
					statementSelect.bindString(i++, owner.id);
					long count = statementSelect.simpleQueryForLong();
					// The count and the write that follows both happen under the lock, so no other
					// code locking "db_lock" can add the same id in between. If the list holds one
					// id twice, the first pass inserts it, and the second sees a count of 1 and
					// updates, so the later entry wins.
					if (count==0) {
						i=1;
						statement.bindString(i++, owner.id);
						statement.bindString(i++, owner.owner_name);
						statement.bindLong(i++, owner.mobileno);
						statement.bindString(i++, owner.isFleetOwner);
						statement.bindString(i++,
								CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
						statement.bindLong(i++, owner.status);
						result = statement.executeInsert();
					} else {
						i = 1;
						statementUpdate.bindString(i++, owner.owner_name);
						statementUpdate.bindLong(i++, owner.mobileno);
						statementUpdate.bindString(i++, owner.isFleetOwner);					
						// An update also replaces CreatedDate with the current time.
						statementUpdate.bindString(i++,
								CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
						statementUpdate.bindLong(i++, owner.status);
						statementUpdate.bindString(i++, owner.id);
						result =statementUpdate.executeInsert();
					}
					// result is only logged, whichever branch produced it.
					LogUtils.debug("resut", result + "");

				}
				// Reached only when every owner was written; a null string field makes a bind
				// throw and leaves ok false.
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
			}

		}
		return ok;
	}

	// ----------------- to get list of owners---------------
	public ArrayList<OwnerDO> getOwner(String ownerID) {
		synchronized ("db_lock") {
			ArrayList<OwnerDO> owner = new ArrayList<OwnerDO>();
			Cursor cursor = null;
			try {
				openDB();
				
				// The filter is one OwnerId, so ORDER BY OwnerName matters only when that id
				// occurs in more than one row.
				cursor = sqLiteDatabase
						.rawQuery(
								"select OwnerId,OwnerName,OwnerMobile,IsFleetOwner,Status from TblOwnerDetails where OwnerId=?"
										+ " ORDER BY OwnerName",new String[] { ownerID });
				if (cursor.moveToFirst()) {
					do {
						int i=0;
						OwnerDO json_Obj = new OwnerDO();
						json_Obj.id = cursor.getString(i++);
						json_Obj.owner_name = cursor.getString(i++);
						json_Obj.mobileno = cursor.getLong(i++);
						json_Obj.isFleetOwner = cursor.getString(i++);
						json_Obj.status = cursor.getInt(i++);
						owner.add(json_Obj);
					} while (cursor.moveToNext());
				} else {
					// An empty result gives null, and the finally block still closes the cursor
					// and the database.
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDB();
			}
			return owner;
		}
	}
	
	public ArrayList<OwnerDO> getOwner() {
		synchronized ("db_lock") {
			ArrayList<OwnerDO> owner = new ArrayList<OwnerDO>();
			Cursor cursor = null;
			try {
				openDB();
				
				// Status!=8 also drops rows whose Status is NULL, because a comparison with NULL
				// is never true in SQL.
				cursor = sqLiteDatabase
						.rawQuery(
								"select OwnerId,OwnerName,OwnerMobile,IsFleetOwner,Status from TblOwnerDetails where Status!=8",
								null);
				if (cursor.moveToFirst()) {
					do {
						int i=0;
						OwnerDO json_Obj = new OwnerDO();
						json_Obj.id = cursor.getString(i++);
						json_Obj.owner_name = cursor.getString(i++);
						json_Obj.mobileno = cursor.getLong(i++);
						json_Obj.isFleetOwner = cursor.getString(i++);
						json_Obj.status = cursor.getInt(i++);
						owner.add(json_Obj);
					} while (cursor.moveToNext());
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDB();
			}
			return owner;
		}
	}

	public boolean updateStatus(OwnerDO owner,int status) {
		boolean ok = false;
		SQLiteStatement statement = null;
		synchronized ("db_lock") {
			try {
				openDB();
				// Only Status changes. true means no exception occurred, even if no row has that
				// OwnerId.
				String sqlQuery = "update TblOwnerDetails set Status=? where OwnerId=?";
				statement = sqLiteDatabase.compileStatement(sqlQuery);

				int i = 1;		
				statement.bindLong(i++,status);
				statement.bindString(i++, owner.id);
				statement.execute();
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
			}

		}
		return ok;
	}
	
	// removes the owner with its drivers and cars; always returns false
	public boolean delete(String ownerId) {
		boolean ok = false;
		synchronized ("db_lock") {
			try {
				openDB();
				// Each of the three deletes is separate and its count is only logged; an exception
				// in one skips the tables after it.
				long result = 0;
				result = sqLiteDatabase.delete("TblOwnerDetails", "OwnerId=?",
						new String[] { ownerId });
				LogUtils.debug("result", result + "");
				result = sqLiteDatabase.delete("TblDriverDetails", "OwnerId=?",
						new String[] { ownerId });
				LogUtils.debug("result", result + "");
				result = sqLiteDatabase.delete("TblCarsDetails", "OwnerId=?",
						new String[] { ownerId });
				LogUtils.debug("result", result + "");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
			}

		}
		return ok;
	}

}
