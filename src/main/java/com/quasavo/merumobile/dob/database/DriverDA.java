/*
 * Keeps driver records in the TblDriverDetails SQLite table through BaseDA's database handle.
 * insertDriver upserts a list keyed by DriverId, and getDriver reads one owner's drivers with an
 * optional status filter. The three update methods each set Status to 1 for all of one owner's
 * drivers. Every method locks on the interned literal "db_lock", opens the database and closes it
 * in finally, so these calls are serialized with any other code locking on that literal. Failures
 * are printed and turned into null or false rather than thrown to the caller.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

public class DriverDA extends BaseDA {

    // Insert Driver Information
    public boolean insertDriver(ArrayList<DriverDO> driverDOArrayList) {
        // Unlike the document insert, nothing is deleted first. A DriverId that already exists has
        // its row updated, any other gets a new row, and drivers missing from the list stay in the
        // table. Returns true only when the whole loop completes. A null list throws in the loop,
        // which is caught and gives false.
        boolean bSuccess = false;
        synchronized ("db_lock") {
            try {
                openDB();
                // The statements are compiled once per call and rebound for each driver.
                SQLiteStatement dbInsertStatement = sqLiteDatabase.compileStatement("insert into TblDriverDetails (DriverId,OwnerId,CityId,DriverName,Driver_Cars,Driver_DeviceId,DriverMobile,Driver_Cum_Owner,DriverAdhaarNumber,DriverAddress,DriverArea,DriverDistrict,DriverState,DriverPincode,CreatedDate,Status)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                SQLiteStatement dbUpdateStatement = sqLiteDatabase.compileStatement("update TblDriverDetails set OwnerId=?,CityId=?,DriverName=?,Driver_Cars=?,Driver_DeviceId=?,DriverMobile=?,Driver_Cum_Owner=?,DriverAdhaarNumber=?,DriverAddress=?,DriverArea=?,DriverDistrict=?,DriverState=?,DriverPincode=?,CreatedDate=?,Status=? where DriverId=?");
                SQLiteStatement dbSelectStatement = sqLiteDatabase.compileStatement("select COUNT(*) from TblDriverDetails where DriverId=?");
                for (DriverDO driverDO : driverDOArrayList) {
                    dbSelectStatement.bindString(1, driverDO.id);
                    long iNoOfRows = dbSelectStatement.simpleQueryForLong();
                    if (iNoOfRows == 0)// means no record
                    {
                        dbInsertStatement.bindString(1, driverDO.id);
                        dbInsertStatement.bindString(2, driverDO.owner_id);
                        dbInsertStatement.bindString(3, driverDO.city_id);
                        dbInsertStatement.bindString(4, driverDO.driver_name);
                        // Driver_Cars holds the text produced by StringUtils.arrayToJsonArray when
                        // assignCars has entries. Both a null list and an empty list are stored as
                        // SQL NULL.
                        if (driverDO.assignCars != null && driverDO.assignCars.size() > 0) {
                            dbInsertStatement.bindString(5, StringUtils.arrayToJsonArray(driverDO.assignCars));
                        } else {
                            dbInsertStatement.bindNull(5);
                        }
                        // The device id, DriverAdhaarNumber and pincode are stored as integers
                        // through bindLong, not as text.
                        dbInsertStatement.bindLong(6, driverDO.device_id);
                        dbInsertStatement.bindString(7, driverDO.mobileno);
                        dbInsertStatement.bindLong(8, driverDO.driver_cum_owner);
                        dbInsertStatement.bindLong(9, driverDO.driver_adhaar);
                        dbInsertStatement.bindString(10, driverDO.driver_address);
                        dbInsertStatement.bindString(11, driverDO.driver_area);
                        dbInsertStatement.bindString(12, driverDO.driver_dist);
                        dbInsertStatement.bindString(13, driverDO.driver_state);
                        dbInsertStatement.bindLong(14, driverDO.driver_pin);
                        // CreatedDate is set to the current time in "yyyy-MM-dd HH:mm:ss" form.
                        // The update branch overwrites it the same way, so it records the latest
                        // write rather than the first insert.
                        dbInsertStatement.bindString(15, CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
                        dbInsertStatement.bindLong(16, driverDO.status);
                        dbInsertStatement.execute();
                    } else {
                        dbUpdateStatement.bindString(1, driverDO.owner_id);
                        dbUpdateStatement.bindString(2, driverDO.city_id);
                        dbUpdateStatement.bindString(3, driverDO.driver_name);
                        if (driverDO.assignCars != null && driverDO.assignCars.size() > 0) {
                            dbUpdateStatement.bindString(4, StringUtils.arrayToJsonArray(driverDO.assignCars));
                        } else {
                            dbUpdateStatement.bindNull(4);
                        }
                        dbUpdateStatement.bindLong(5, driverDO.device_id);
                        dbUpdateStatement.bindString(6, driverDO.mobileno);
                        dbUpdateStatement.bindLong(7, driverDO.driver_cum_owner);
                        dbUpdateStatement.bindLong(8, driverDO.driver_adhaar);
                        dbUpdateStatement.bindString(9, driverDO.driver_address);
                        dbUpdateStatement.bindString(10, driverDO.driver_area);
                        dbUpdateStatement.bindString(11, driverDO.driver_dist);
                        dbUpdateStatement.bindString(12, driverDO.driver_state);
                        dbUpdateStatement.bindLong(13, driverDO.driver_pin);
                        dbUpdateStatement.bindString(14, CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
                        dbUpdateStatement.bindLong(15, driverDO.status);
                        // DriverId is bound last because it fills the where-clause placeholder at
                        // position 16. Its fifteen updated columns come before it in the same
                        // order as the SET list.
                        dbUpdateStatement.bindString(16, driverDO.id);

                        dbUpdateStatement.execute();
                    }
                }
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                bSuccess = false;
            } finally {
                closeDB();
            }
            return bSuccess;
        }
    }

    // Get Driver List
    public ArrayList<DriverDO> getDriver(String ownerId, int status) {
        // Returns null, not an empty list, when the owner has no matching drivers or the query
        // throws.
        synchronized ("db_lock") {
            ArrayList<DriverDO> driverDOArrayList = new ArrayList<DriverDO>();
            Cursor cursor = null;
            try {
                openDB();
                StringBuilder sQuery = new StringBuilder();
                // A status of -1 means no status filter. Any other value is appended as an integer
                // literal; for example, status 1 produces "... where OwnerId= ? AND  Status= 1",
                // while OwnerId stays a bound parameter.
                if (status != -1) {
                    sQuery.append("select DriverId,OwnerId,CityId,DriverName,Driver_Cars,Driver_DeviceId,DriverMobile,Driver_Cum_Owner,DriverAdhaarNumber,DriverAddress,DriverArea,DriverDistrict,DriverState,DriverPincode,Status from TblDriverDetails where OwnerId= ?");
                    sQuery.append(" AND  Status= ");
                    sQuery.append(status);
                } else {
                    sQuery.append("select DriverId,OwnerId,CityId,DriverName,Driver_Cars,Driver_DeviceId,DriverMobile,Driver_Cum_Owner,DriverAdhaarNumber,DriverAddress,DriverArea,DriverDistrict,DriverState,DriverPincode,Status from TblDriverDetails where OwnerId= ?");
                }

                // String.valueOf turns a null ownerId into the text "null" instead of failing.
                cursor = sqLiteDatabase.rawQuery(sQuery.toString(), new String[]{String.valueOf(ownerId)});
                if (cursor.moveToFirst()) {
                    do {
                        DriverDO driverDO = new DriverDO();
                        driverDO.id = cursor.getString(0);
                        driverDO.owner_id = cursor.getString(1);
                        driverDO.city_id = cursor.getString(2);
                        driverDO.driver_name = cursor.getString(3);
                        // Driver_Cars is read back as the raw stored string into cars, not parsed
                        // into assignCars. A NULL column gives null.
                        driverDO.cars = cursor.getString(4);
                        driverDO.device_id = cursor.getLong(5);
                        driverDO.mobileno = cursor.getString(6);
                        driverDO.driver_cum_owner = cursor.getInt(7);
                        driverDO.driver_adhaar = cursor.getLong(8);
                        driverDO.driver_address = cursor.getString(9);
                        driverDO.driver_area = cursor.getString(10);
                        driverDO.driver_dist = cursor.getString(11);
                        driverDO.driver_state = cursor.getString(12);
                        driverDO.driver_pin = cursor.getLong(13);
                        driverDO.status = cursor.getInt(14);
                        driverDOArrayList.add(driverDO);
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
            return driverDOArrayList;
        }
    }

    /**
     * Sets Status to 1 on every driver row whose OwnerId equals ownerDO.id, whatever their current
     * status. The returned true only means the statement ran, because the number of affected rows
     * is not checked; an owner with no drivers also gives true.
     */
    public boolean updateStatus(OwnerDO ownerDO) {
        boolean bSuccess = false;
        synchronized ("db_lock") {
            try {
                openDB();
                SQLiteStatement dbUpdateStatement = sqLiteDatabase.compileStatement("update TblDriverDetails set Status=? where OwnerId=?");
                // The new status is fixed at 1 and does not come from the argument.
                dbUpdateStatement.bindLong(1, 1);
                dbUpdateStatement.bindString(2, ownerDO.id);
                dbUpdateStatement.execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                bSuccess = false;
            } finally {
                closeDB();
            }
        }
        return bSuccess;
    }


    /**
     * Runs the same update as updateStatus but takes the owner id string directly. A null ownerId
     * makes bindString throw, which is caught and gives false.
     */
    public boolean updateStatusFromAttach(String ownerId) {
        boolean bSuccess = false;
        synchronized ("db_lock") {
            try {
                openDB();
                SQLiteStatement dbUpdateStatement = sqLiteDatabase.compileStatement("update TblDriverDetails set Status=? where OwnerId=?");
                dbUpdateStatement.bindLong(1, 1);
                dbUpdateStatement.bindString(2, ownerId);
                dbUpdateStatement.execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                bSuccess = false;
            } finally {
                closeDB();
            }
        }
        return bSuccess;
    }


    /**
     * Uses the same SQL and bindings as updateStatusFromAttach, so either call sets Status to 1
     * for every driver of the given owner.
     */
    public boolean updateAttachStatus(String ownerId) {
        boolean bSuccess = false;
        synchronized ("db_lock") {
            try {
                openDB();
                SQLiteStatement dbUpdateStatement = sqLiteDatabase.compileStatement("update TblDriverDetails set Status=? where OwnerId=?");
                dbUpdateStatement.bindLong(1, 1);
                dbUpdateStatement.bindString(2, ownerId);
                dbUpdateStatement.execute();
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                bSuccess = false;
            } finally {
                // closeDB runs here even after a failed update, so the database is not left open.
                closeDB();
            }
        }
        return bSuccess;
    }
}
