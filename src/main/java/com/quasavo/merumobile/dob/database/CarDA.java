/*
 * Stores and reads car rows in TblCarsDetails: insertVehicles inserts or updates a batch of CarDO
 * objects keyed by CarId, three methods set Status to 1 on all of one owner's cars, and two query
 * methods map rows back to CarDO objects by owner. Every method calls openDB, does its work inside
 * one synchronized block on the "db_lock" literal, and calls closeDB in a finally block. Failures
 * are caught and printed; writers report them as false and readers as null.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

public class CarDA extends BaseDA {
    /**
     * Returns true only when the loop reaches the end of the list. An empty list writes nothing
     * and returns true, while a null list or any exception inside the loop returns false.
     */
    public boolean insertVehicles(ArrayList<CarDO> vehiclesArrayList) {
        // Java interns string literals, so every method here and in ConfigDA that locks on
        // "db_lock" shares one monitor and their database work never overlaps; changing the
        // literal in one place would end that sharing.
        synchronized ("db_lock") {
            boolean status = false;
            long result = 0;
            try {
                openDB();
                SQLiteStatement insertAttach = sqLiteDatabase.compileStatement("insert into TblCarsDetails (CarId,OwnerId,CarNumber,OwnerMobileNumber,OwnerName,CityState,VehicleType,ServiceType,AssignDriver,CreatedDate,Status)values(?,?,?,?,?,?,?,?,?,?,?)");
                SQLiteStatement updateAttach = sqLiteDatabase.compileStatement("update TblCarsDetails set OwnerId=?,CarNumber=?,OwnerMobileNumber=?,OwnerName=?,CityState=?,VehicleType=?,ServiceType=?,AssignDriver=?,CreatedDate=?,Status=? where CarId=?");
                // The three statements are compiled once and reused for every car; the insert and
                // update bindings are cleared at the start of each row.
                SQLiteStatement countAttach = sqLiteDatabase.compileStatement("select COUNT(*) from TblCarsDetails where CarId=?");


                for (int i = 0; i < vehiclesArrayList.size(); i++) {
                    CarDO carDO = vehiclesArrayList.get(i);
                    // Clearing matters because the service type and driver indexes are bound only
                    // for some cars. Without it, a car with no drivers would keep the previous
                    // car's driver string.
                    insertAttach.clearBindings();
                    updateAttach.clearBindings();
                    // bindString replaces the earlier value at index 1, so the count query needs
                    // no clearing. Android's bindString throws IllegalArgumentException on null,
                    // so a null id, or a null in any other field bound this way, makes the whole
                    // call return false.
                    countAttach.bindString(1, carDO.id);


                    // Insert the car when it is not stored yet, otherwise update the stored row
                    if (countAttach.simpleQueryForLong() == 0) {
                        insertAttach.bindString(1, carDO.id);
                        insertAttach.bindString(2, carDO.owner_id);
                        insertAttach.bindString(3, carDO.car_number);
                        insertAttach.bindString(4, carDO.ownerMobileNumber);
                        insertAttach.bindString(5, carDO.ownerName);
                        insertAttach.bindString(6, carDO.city);
                        insertAttach.bindString(7, carDO.vehicle_type_id);
                        // When a car has no service types, index 8 is left NULL.
                        if (!(carDO.assignServiceType == null) && carDO.assignServiceType.size() > 0) {
                            insertAttach.bindString(8, StringUtils.arrayToStringArray(carDO.assignServiceType));
                        }
                        // As with index 8: an empty or null driver list leaves index 9 NULL.
                        if (!(carDO.assignDrivers == null) && carDO.assignDrivers.size() > 0) {
                            insertAttach.bindString(9, StringUtils.arrayToDriverJsonArray(carDO.assignDrivers));
                        }
                        // CreatedDate is rebuilt by the same call on insert and on update, so an
                        // updated row does not keep the value written when it was first stored.
                        insertAttach.bindString(10, CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
                        insertAttach.bindLong(11, carDO.status);
                        result = insertAttach.executeInsert();
                    } else {
                        // Update indexes sit one lower than the insert ones because CarId moves
                        // from the first value to the WHERE clause at index 11.
                        updateAttach.bindString(1, carDO.owner_id);
                        updateAttach.bindString(2, carDO.car_number);
                        updateAttach.bindString(3, carDO.ownerMobileNumber);
                        updateAttach.bindString(4, carDO.ownerName);
                        updateAttach.bindString(5, carDO.city);
                        updateAttach.bindString(6, carDO.vehicle_type_id);
                        // As on insert, an empty or null service type list leaves index 7 NULL.
                        if (!(carDO.assignServiceType == null) && carDO.assignServiceType.size() > 0) {
                            updateAttach.bindString(7, StringUtils.arrayToStringArray(carDO.assignServiceType));
                        }
                        if (!(carDO.assignDrivers == null) && carDO.assignDrivers.size() > 0) {
                            updateAttach.bindString(8, StringUtils.arrayToDriverJsonArray(carDO.assignDrivers));
                        }
                        updateAttach.bindString(9, CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
                        updateAttach.bindLong(10, carDO.status);
                        updateAttach.bindString(11, carDO.id);
                        result = updateAttach.executeInsert();
                    }
                    LogUtils.debug("result", "" + result);
                }
                // Set only after the last car is handled, so one failing car makes the whole call
                // report false.
                status = true;
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return status;
        }
    }

    /**
     * Sets Status to 1 on every car whose OwnerId equals ownerDO.id. updateStatusAttachModule and
     * updateAttachStatus run the same statement but take the owner id as a plain string.
     */
    public boolean updateStatus(OwnerDO ownerDO) {
        synchronized ("db_lock") {
            boolean status = false;
            try {
                openDB();
                SQLiteStatement attach = sqLiteDatabase.compileStatement("update TblCarsDetails set Status=? where OwnerId=?");
                attach.bindLong(1, 1);
                attach.bindString(2, ownerDO.id);
                // Matching no rows is not an error, so an owner with no cars still yields true.
                attach.execute();
                status = true;
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return status;
        }
    }

    public boolean updateStatusAttachModule(String carsDO) {
        synchronized ("db_lock") {
            boolean status = false;
            try {
                openDB();
                SQLiteStatement attachModule = sqLiteDatabase.compileStatement("update TblCarsDetails set Status=? where OwnerId=?");
                attachModule.bindLong(1, 1);
                // A null owner id makes bindString throw, so the call returns false.
                attachModule.bindString(2, carsDO);

                attachModule.execute();
                status = true;
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return status;
        }
    }

    public boolean updateAttachStatus(String owner_id) {
        synchronized ("db_lock") {
            boolean status = false;
            try {
                openDB();
                SQLiteStatement attach = sqLiteDatabase.compileStatement("update TblCarsDetails set Status=? where OwnerId=?");
                attach.bindLong(1, 1);
                attach.bindString(2, owner_id);
                attach.execute();
                status = true;
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return status;
        }
    }


    /**
     * Returns one owner's cars, limited to the given Status unless statusType is -1. For example,
     * statusType 1 adds "AND Status= 1" to the query, while -1 returns cars of every status. The
     * result is null, not an empty list, when no row matches or the query fails, so callers must
     * check for null.
     */
    public ArrayList<CarDO> getVehicles(String id, int statusType) {

        synchronized ("db_lock") {
            ArrayList<CarDO> vehicles = new ArrayList<CarDO>();
            Cursor cursor = null;
            try {
                openDB();
                StringBuilder select = new StringBuilder();
                if (statusType != -1) {
                    // statusType is an int concatenated into the SQL text; only the owner id goes
                    // through a bound parameter.
                    select.append("select CarId,OwnerId,CarNumber,OwnerMobileNumber,OwnerName,CityState,VehicleType,ServiceType,AssignDriver,Status from TblCarsDetails where OwnerId= ? AND  Status= " + statusType);
                } else {
                    select.append("select CarId,OwnerId,CarNumber,OwnerMobileNumber,OwnerName,CityState,VehicleType,ServiceType,AssignDriver,Status from TblCarsDetails where OwnerId= ?");
                }
                cursor = sqLiteDatabase.rawQuery(select.toString(), new String[]{id});
                if (cursor.moveToFirst()) {
                    do {
                        CarDO obj = new CarDO();
                        obj.id = cursor.getString(0);
                        obj.owner_id = cursor.getString(1);
                        obj.car_number = cursor.getString(2);
                        obj.ownerMobileNumber = cursor.getString(3);
                        obj.ownerName = cursor.getString(4);
                        obj.city = cursor.getString(5);
                        obj.vehicle_type_id = cursor.getString(6);
                        // ServiceType and AssignDriver come back as the stored strings in
                        // businessId and drivers, not as the lists insertVehicles takes. Columns
                        // are read by position, so this order must follow the select list.
                        obj.businessId = cursor.getString(7);
                        obj.drivers = cursor.getString(8);
                        obj.status = cursor.getInt(9);
                        vehicles.add(obj);
                    } while (cursor.moveToNext());
                    // Returning here still runs the finally block, which closes the cursor before
                    // closeDB.
                    return vehicles;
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

            return null;
        }
    }

    /**
     * Uses the same row mapping as getVehicles but filters on both OwnerId and VehicleType, with
     * no status filter. The argument array lists ownerId first to match the placeholder order, and
     * no match or an error gives null.
     */
    public ArrayList<CarDO> getVehiclesById(String vehicle_type, String ownerId) {
        synchronized ("db_lock") {
            ArrayList<CarDO> vehicles = new ArrayList<CarDO>();
            Cursor cursor = null;
            try {
                openDB();
                cursor = sqLiteDatabase.rawQuery("select CarId,OwnerId,CarNumber,OwnerMobileNumber,OwnerName,CityState,VehicleType,ServiceType,AssignDriver,Status from TblCarsDetails where OwnerId= ? AND VehicleType= ?",
                        new String[]{ownerId, vehicle_type});

                if (cursor.moveToFirst()) {
                    do {
                        CarDO obj = new CarDO();
                        obj.id = cursor.getString(0);
                        obj.owner_id = cursor.getString(1);
                        obj.car_number = cursor.getString(2);
                        obj.ownerMobileNumber = cursor.getString(3);
                        obj.ownerName = cursor.getString(4);
                        obj.city = cursor.getString(5);
                        obj.vehicle_type_id = cursor.getString(6);
                        obj.businessId = cursor.getString(7);
                        obj.drivers = cursor.getString(8);
                        obj.status = cursor.getInt(9);
                        vehicles.add(obj);
                    } while (cursor.moveToNext());
                    return vehicles;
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
            return null;
        }
    }

}
