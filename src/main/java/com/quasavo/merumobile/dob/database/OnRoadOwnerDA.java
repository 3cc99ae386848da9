/*
 * Keeps on-road owner records in TblOnRoadOwners, each with a position, start and end dates and
 * the server's reply. Like the other data-access classes, it locks on the interned "db_lock"
 * literal and opens and closes the database around every call. insertOwner adds rows and
 * getOnRoadOwner reads back the rows for one OwnerId. updateStatus stores a new status and server
 * reply, and delete clears the owner from this table and from the driver and car tables.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.OnRoadOwnerDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

public class OnRoadOwnerDA extends BaseDA {

	// -----------------------------insert owner------------
	public boolean insertOwner(ArrayList<OnRoadOwnerDO> owners) {
		// Set only after every owner is inserted; a null string field makes bindString throw,
		// which leaves it false.
		boolean ok = false;
		SQLiteStatement statement = null;
		synchronized ("db_lock") {
			try {
				openDB();
				String sqlQuery = "insert into TblOnRoadOwners (OwnerId,lattitude,longitude,ServerId,ServerResponse,StartDate,EndDate,CreatedDate,CreatedBy,Status)values(?,?,?,?,?,?,?,?,?,?)";
				// The statement is compiled once and reused, and each pass rebinds all ten
				// parameters.
				statement = sqLiteDatabase.compileStatement(sqlQuery);

				for (OnRoadOwnerDO owner : owners) {
					int i = 1;					
					statement.bindString(i++, owner.ownerId);
					statement.bindDouble(i++, owner.lattitude);
					statement.bindDouble(i++, owner.longitude);
					statement.bindString(i++, owner.serverId);
					statement.bindString(i++, owner.serverResponse);
					statement.bindString(i++, owner.startDate);
					statement.bindString(i++, owner.endDate);
					// CreatedDate is the insert time, and CreatedBy is always written as an empty
					// string.
					statement.bindString(i++,
							CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
					statement.bindString(i++, "");
					statement.bindLong(i++, owner.status);
					// The row id is only logged.
					long result = statement.executeInsert();
					LogUtils.debug("resut", result + "");

				}
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB();
			}

		}
		return ok;
	}

	public ArrayList<OnRoadOwnerDO> getOnRoadOwner(String ownerId) {
		synchronized ("db_lock") {
			ArrayList<OnRoadOwnerDO> onroadOwners = new ArrayList<OnRoadOwnerDO>();
			Cursor cursor = null;
			try {
				openDB();

				// ServerId and ServerResponse are not selected, so they stay unset on the returned
				// objects; no matching rows gives null instead of an empty list.
				cursor = sqLiteDatabase
						.rawQuery(
								"select OwnerId,lattitude,longitude,StartDate,EndDate,CreatedDate,Status from TblOnRoadOwners where OwnerId=?",
								new String[] { ownerId });
				if (cursor.moveToFirst()) {
					do {
						int i=0;
						OnRoadOwnerDO json_Obj = new OnRoadOwnerDO();
						json_Obj.ownerId = cursor.getString(i++);
						json_Obj.lattitude =cursor.getDouble(i++);
						json_Obj.longitude = cursor.getDouble(i++);
						json_Obj.startDate = cursor.getString(i++);
						json_Obj.endDate = cursor.getString(i++);
						json_Obj.createdDate =cursor.getString(i++);
						json_Obj.status = cursor.getInt(i++);
						onroadOwners.add(json_Obj);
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
			return onroadOwners;
		}
	}
	
	public boolean updateStatus(OnRoadOwnerDO owner,int status) {
		boolean ok = false;
		SQLiteStatement statement = null;
		synchronized ("db_lock") {
			try {
				openDB();
				String sqlQuery = "update TblOnRoadOwners set Status=?,ServerResponse=? where OwnerId=?";
				statement = sqLiteDatabase.compileStatement(sqlQuery);

				int i = 1;		
				statement.bindLong(i++,status);
				statement.bindString(i++,owner.serverResponse);
				statement.bindString(i++, owner.ownerId);
				// execute() reports no row count, so true means only that no exception occurred;
				// every row with that OwnerId gets the new status and reply.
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
	
	// removes the on-road owner with its drivers and cars; always returns false
	public boolean delete(String ownerId) {
		boolean ok = false;
		synchronized ("db_lock") {
			try {
				openDB();
				long result = 0;
				// The three deletes run one by one without a shared check; if one throws, the
				// tables after it keep their rows. Each count is only logged.
				result = sqLiteDatabase.delete("TblOnRoadOwners", "OwnerId=?",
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
