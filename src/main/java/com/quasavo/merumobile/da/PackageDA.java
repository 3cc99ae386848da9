/*
 * Caches fare packages in the local SQLite table tblPackages and reads them back per city.
 * insertPackage upserts a batch: for each PackageDO it checks by package_id whether a row exists,
 * then inserts it or rewrites it. getPackages maps the rows of one city back into PackageDO
 * objects. Both methods hold the monitor of the interned literal "db_lock", so they serialize with
 * any other code synchronized on that same literal, and each opens the inherited database first
 * and closes it in finally.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dataobject.PackageDO;

import java.util.ArrayList;

public class PackageDA extends BaseDA{

	/**
	 * Returns true once every package has been written, and also for an empty list, where only the
	 * table statement runs; any exception is printed and gives false, and closeDB still runs.
	 */
	public boolean insertPackage(ArrayList<PackageDO> packages){
		boolean blnInserted = false;
		synchronized ("db_lock") 
		{
			try{
				openDB();
				// The table statement runs before the compiles below, because compileStatement
				// fails when tblPackages does not exist; the three statements are then compiled
				// once and rebound for each package.
				sqLiteDatabase.execSQL(TblPackageDA.create());
				SQLiteStatement insert_compileStatement = sqLiteDatabase.compileStatement("insert into tblPackages (package_id,package_name,city_id,base_km,base_ride_time,addition_km_fare,additional_hour_fare,service_tax,parking_service_tax,status,base_fare,DCOST)values(?,?,?,?,?,?,?,?,?,?,?,?)");
				SQLiteStatement update_compileStatement = sqLiteDatabase.compileStatement("update tblPackages set city_id=?,package_name=?,base_km=?,base_ride_time=?,addition_km_fare=?,additional_hour_fare=?,service_tax=?,parking_service_tax=?,status=?,base_fare=?,DCOST=? where package_id=?");
				SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblPackages where package_id = ?");

				for (PackageDO packageDO : packages){
					compileStatement.bindDouble(1, packageDO.package_id);
					// A count of zero means no row carries this package_id yet, so it is inserted;
					// any other count takes the update branch, which rewrites every row with that
					// id.
					if(compileStatement.simpleQueryForLong() == 0){
						insert_compileStatement.bindDouble(1, packageDO.package_id);
						insert_compileStatement.bindString(2, packageDO.packageName);
						insert_compileStatement.bindDouble(3, packageDO.city_id);
						insert_compileStatement.bindDouble(4, packageDO.base_km);
						insert_compileStatement.bindDouble(5, packageDO.base_ride_time);
						insert_compileStatement.bindDouble(6, packageDO.addition_km_fare);
						insert_compileStatement.bindDouble(7, packageDO.additional_hour_fare);
						insert_compileStatement.bindDouble(8, packageDO.service_tax);
						insert_compileStatement.bindDouble(9, packageDO.parking_service_tax);
						insert_compileStatement.bindDouble(10, packageDO.status);

						insert_compileStatement.bindDouble(11, packageDO.base_fare);
						insert_compileStatement.bindDouble(12, packageDO.DCOST);

						insert_compileStatement.execute();
					}else{
						// Placeholders follow the SET list here, so city_id binds first and
						// package_id binds last, at 12, for the WHERE clause, whereas the insert
						// binds package_id first.
						update_compileStatement.bindDouble(1, packageDO.city_id);
						update_compileStatement.bindString(2,packageDO.packageName);
						update_compileStatement.bindDouble(3, packageDO.base_km);
						update_compileStatement.bindDouble(4, packageDO.base_ride_time);
						update_compileStatement.bindDouble(5, packageDO.addition_km_fare);
						update_compileStatement.bindDouble(6, packageDO.additional_hour_fare);
						update_compileStatement.bindDouble(7, packageDO.service_tax);
						update_compileStatement.bindDouble(8, packageDO.parking_service_tax);
						update_compileStatement.bindDouble(9, packageDO.status);

						update_compileStatement.bindDouble(10, packageDO.base_fare);
						update_compileStatement.bindDouble(11, packageDO.DCOST);

						update_compileStatement.bindDouble(12, packageDO.package_id);
						update_compileStatement.execute();
					}
				}

				insert_compileStatement.close();
				compileStatement.close();
				update_compileStatement.close();
				blnInserted = true;
			}catch (Exception e) {
				blnInserted = false;
				e.printStackTrace();
			}finally
			{
				closeDB();
			}
		}

		return blnInserted;
	}
	/**
	 * get packages whose city_id matches the given id, or null if none found
	 */
	public ArrayList<PackageDO> getPackages(int intCityId) {
		synchronized ("db_lock")
		{
			ArrayList<PackageDO> packageList = new ArrayList<PackageDO>();

			Cursor cursor = null;
			try {
				openDB();
				// The city id is an int concatenated into the SQL text, so only its decimal digits
				// and an optional minus sign can appear there.
				cursor = sqLiteDatabase.rawQuery("select package_id,package_name,city_id,base_km,base_ride_time,addition_km_fare,additional_hour_fare ,service_tax ,parking_service_tax ,status ,base_fare ,DCOST  from tblPackages where city_id ="+intCityId,null);
				// A fresh cursor is before its first row, so the moveToNext below lands on row one
				// before the do-while reads it; with zero rows this block is skipped and the
				// method falls through to null.
				if (cursor != null && cursor.isBeforeFirst() && cursor.getCount() > 0) {
					cursor.moveToNext();
					do {
						PackageDO packageDO = new PackageDO();

						packageDO.package_id=cursor.getInt(0);
						packageDO.packageName=cursor.getString(1);
						packageDO.city_id=cursor.getInt(2);
						packageDO.base_km=cursor.getDouble(3);
						packageDO.base_ride_time=cursor.getDouble(4);
						packageDO.addition_km_fare=cursor.getDouble(5);
						packageDO.additional_hour_fare=(cursor.getDouble(6));
						packageDO.service_tax =cursor.getDouble(7);
						packageDO.parking_service_tax=(cursor.getDouble(8));
						packageDO.status =cursor.getInt(9);

		                packageDO.base_fare = cursor.getInt(10);
		                packageDO.DCOST = cursor.getDouble(11);

						packageList.add(packageDO);
					} while (cursor.moveToNext());
					// Returning from inside try still runs finally, so the cursor and database are
					// closed before the caller gets the list; an exception falls through to the
					// null return instead.
					return packageList;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null && !cursor.isClosed())
					cursor.close();
				closeDB();
			}
			return null;

		}
	}
}
