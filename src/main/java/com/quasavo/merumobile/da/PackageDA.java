package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dataobject.PackageDO;

import java.util.ArrayList;

/**
 * Data access for the tblPackages table; every method locks on the "db_lock" string and opens and
 * closes the database around its work.
 */
public class PackageDA extends BaseDA{

	/**
	 * Upserts each package by package_id and returns true only if the whole list was written
	 * without an exception; rows written before a failure stay written.
	 */
	public boolean insertPackage(ArrayList<PackageDO> AdressList){
		boolean blnInserted = false;
		// String literals are interned, so every block that locks on "db_lock" shares one monitor
		// across classes.
		synchronized ("db_lock") 
		{
			try{
				openDB();
				// Runs the table creation before each write so the statements below can compile on
				// a fresh database.
				sqLiteDatabase.execSQL(TblPackageDA.create());
				SQLiteStatement insert_compileStatement = sqLiteDatabase.compileStatement("insert into tblPackages (package_id,package_name,city_id,base_km,base_ride_time,addition_km_fare,additional_hour_fare,service_tax,parking_service_tax,status,base_fare,DCOST)values(?,?,?,?,?,?,?,?,?,?,?,?)");
				SQLiteStatement update_compileStatement = sqLiteDatabase.compileStatement("update tblPackages set city_id=?,package_name=?,base_km=?,base_ride_time=?,addition_km_fare=?,additional_hour_fare=?,service_tax=?,parking_service_tax=?,status=?,base_fare=?,DCOST=? where package_id=?");
				SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblPackages where package_id = ?");

				// A null list throws inside the try and yields false; an empty list writes nothing
				// and returns true.
				for (PackageDO drivers : AdressList){
					// package_id is bound as a double, so the count compares it numerically
					// against the stored value.
					compileStatement.bindDouble(1, drivers.package_id);
					if(compileStatement.simpleQueryForLong() == 0){
						insert_compileStatement.bindDouble(1, drivers.package_id);
						insert_compileStatement.bindString(2, drivers.packageName);
						insert_compileStatement.bindDouble(3, drivers.city_id);
						insert_compileStatement.bindDouble(4, drivers.base_km);
						insert_compileStatement.bindDouble(5, drivers.base_ride_time);
						insert_compileStatement.bindDouble(6, drivers.addition_km_fare);
						insert_compileStatement.bindDouble(7, drivers.additional_hour_fare);
						insert_compileStatement.bindDouble(8, drivers.service_tax);
						insert_compileStatement.bindDouble(9, drivers.parking_service_tax);
						insert_compileStatement.bindDouble(10, drivers.status);

						insert_compileStatement.bindDouble(11, drivers.base_fare);
						insert_compileStatement.bindDouble(12, drivers.DCOST);

						insert_compileStatement.execute();
					}else{
						// Bind order follows the update SQL, not the insert SQL: city_id comes
						// before package_name here, and package_id is bound last for the where
						// clause.
						update_compileStatement.bindDouble(1, drivers.city_id);
						update_compileStatement.bindString(2,drivers.packageName);
						update_compileStatement.bindDouble(3, drivers.base_km);
						update_compileStatement.bindDouble(4, drivers.base_ride_time);
						update_compileStatement.bindDouble(5, drivers.addition_km_fare);
						update_compileStatement.bindDouble(6, drivers.additional_hour_fare);
						update_compileStatement.bindDouble(7, drivers.service_tax);
						update_compileStatement.bindDouble(8, drivers.parking_service_tax);
						update_compileStatement.bindDouble(9, drivers.status);

						update_compileStatement.bindDouble(10, drivers.base_fare);
						update_compileStatement.bindDouble(11, drivers.DCOST);

						update_compileStatement.bindDouble(12, drivers.package_id);
						update_compileStatement.execute();
					}
				}

				// These closes run only on success; after an exception the statements are left
				// open.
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
				// The int is concatenated into the SQL; being an int, it can only form a number.
				cursor = sqLiteDatabase.rawQuery("select package_id,package_name,city_id,base_km,base_ride_time,addition_km_fare,additional_hour_fare ,service_tax ,parking_service_tax ,status ,base_fare ,DCOST  from tblPackages where city_id ="+intCityId,null);
				// A cursor with no rows falls through to the null return, so callers must handle
				// null rather than an empty list.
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

		                // base_fare is read with getInt, so any fractional part stored by
		                // insertPackage is dropped, for example 49.5 comes back as 49.
		                packageDO.base_fare = cursor.getInt(10);
		                packageDO.DCOST = cursor.getDouble(11);

						packageList.add(packageDO);
					} while (cursor.moveToNext());
					// Returning here still runs the finally block, so the cursor is closed before
					// the caller gets the list.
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
