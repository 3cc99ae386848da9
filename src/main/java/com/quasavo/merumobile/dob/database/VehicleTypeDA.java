/*
 * Keeps the local SQLite table TblVehicleType in step with a server list of vehicle types and
 * reads it back as CommonDO objects. Each method locks on the string literal "db_lock", and since
 * Java interns literals, any code locking that same literal shares this lock. Each method calls
 * openDB() before using the inherited sqLiteDatabase and calls closeDB() in a finally block. The
 * getters return null, not an empty list, when no row matches or an exception occurs.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.CommonDO;

import java.util.ArrayList;
import java.util.Iterator;

public class VehicleTypeDA extends BaseDA{

	public VehicleTypeDA() {

	}
	
	/**
	 * Replaces the stored types with the given list: it clears the table, then checks each item's
	 * id, inserting a new row or updating an existing one. It returns true once all items are
	 * written and false on any exception.
	 */
	public boolean insertVehicleTypes(ArrayList<CommonDO> arrVehicleTypes) {
		synchronized ("db_lock") {
			try {
				openDB();

				// The table is cleared only for a non-empty list, so an empty list keeps the
				// stored rows, writes nothing and still returns true.
				if (arrVehicleTypes != null && arrVehicleTypes.size() > 0) {
					sqLiteDatabase.execSQL("delete from TblVehicleType");
				}
				SQLiteStatement insert_tblcab = sqLiteDatabase
						.compileStatement("insert into TblVehicleType (VehicleTypeId,VehicleType,sequenceno,Status)values(?,?,?,?)");
				SQLiteStatement update_tblcab = sqLiteDatabase
						.compileStatement("update TblVehicleType set VehicleType=?,sequenceno=?,Status=? where VehicleTypeId=?");
				SQLiteStatement check_statement_for_cab = sqLiteDatabase
						.compileStatement("select COUNT(*) from TblVehicleType where VehicleTypeId=?");

				// A null list throws a NullPointerException here, and the catch turns it into a
				// false result.
				Iterator<CommonDO> city_iterator = arrVehicleTypes.iterator();

				while (city_iterator.hasNext()) {
					CommonDO vehicleDO = city_iterator.next();

					// After the delete, a first occurrence of an id counts 0 and is inserted. If
					// the list holds id "5" twice, the second item counts 1 and overwrites the
					// first item's name, sequence and status.
					check_statement_for_cab.bindString(1, vehicleDO.id);
					long q = check_statement_for_cab
							.simpleQueryForLong();

					if (q == 0) {
						insert_tblcab
								.bindString(1, vehicleDO.id);
						insert_tblcab.bindString(2,
								vehicleDO.name);
						insert_tblcab.bindLong(3, vehicleDO.sequenceno);
						insert_tblcab.bindLong(4, vehicleDO.status);

						insert_tblcab.execute();
					} else {
						update_tblcab.bindString(1,
								vehicleDO.name);
						update_tblcab.bindLong(2, vehicleDO.sequenceno);
						update_tblcab.bindLong(3, vehicleDO.status);
						update_tblcab
								.bindString(4, vehicleDO.id);

						update_tblcab.execute();
					}
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				closeDB();
			}
		}
	}
	
	/**
	 * Returns all rows sorted by sequenceno ascending, setting only id, name and status, so
	 * sequenceno stays 0 on the returned objects.
	 */
	public ArrayList<CommonDO> getVehicleTypes() {
		synchronized ("db_lock") {

			ArrayList<CommonDO> vehicleTypes = new ArrayList<CommonDO>();
			Cursor cursor = null;
			try {
				openDB();
				cursor = sqLiteDatabase
						.rawQuery(
								"select VehicleTypeId,VehicleType,Status from TblVehicleType ORDER BY sequenceno",
								null);

				// On an empty table moveToFirst is false and the method returns null, so callers
				// must check for null before iterating.
				if(cursor.moveToFirst()) {
					do {
						CommonDO vehicleTypeDO = new CommonDO();
						vehicleTypeDO.id = cursor.getString(0);
						vehicleTypeDO.name = cursor
								.getString(1);
						vehicleTypeDO.status = cursor.getInt(2);
						vehicleTypes.add(vehicleTypeDO);

					} while (cursor.moveToNext());

					return vehicleTypes;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {

				// The null check covers a rawQuery that threw before assigning the cursor, and the
				// cursor is closed before closeDB runs.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeDB();
			}
		}
	}
	/**
	 * Binds typeId as a query argument; String.valueOf turns a null typeId into the text "null",
	 * which is then matched like any other id.
	 */
	public ArrayList<CommonDO> getVehicleTypesFromId(String typeId) {
		synchronized ("db_lock") {

			ArrayList<CommonDO> vehicleTypes = new ArrayList<CommonDO>();
			Cursor cursor = null;
			try {
				openDB();
				cursor = sqLiteDatabase
						.rawQuery(
								"select VehicleTypeId,VehicleType,Status from TblVehicleType where VehicleTypeId=? ",
								new String[]{String.valueOf(typeId)});

				if(cursor.moveToFirst()) {
					do {
						CommonDO vehicleDO = new CommonDO();
						vehicleDO.id = cursor.getString(0);
						vehicleDO.name = cursor
								.getString(1);
						vehicleDO.status = cursor.getInt(2);
						vehicleTypes.add(vehicleDO);

					} while (cursor.moveToNext());

					return vehicleTypes;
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
		}
	}
	
}
