/*
 * Reads and writes attach-owner rows in TblAttachOwners. Each method calls openDB before its work
 * and closeDB in a finally block. The whole call holds a lock on the "db_lock" string literal.
 * Because Java interns string literals, every class that synchronizes on that same literal shares
 * this one monitor. The list readers return null, not an empty list, when no row matches or a
 * query fails.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.AttachOwnerDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

public class AttachOwnerDA extends BaseDA {
    /**
     * Upserts each owner. A COUNT by OwnerId decides whether the row is inserted or updated.
     * Returns false on any exception. Owners handled before the failure stay written, since no
     * transaction wraps the loop.
     */
    public boolean insertAttachOwner(ArrayList<AttachOwnerDO> owners) {
        boolean result = true;
        synchronized ("db_lock") {
            try {
                openDB();
                // The three statements are compiled once and rebound for each owner. Each bind
                // replaces the value left by the previous pass.
                String QUERY_INSERT = "insert into TblAttachOwners (OwnerId,OwnerName,Lattitude,Longitude,New_Driver,New_Car,Status)values(?,?,?,?,?,?,?)";
                SQLiteStatement insertQuery = sqLiteDatabase.compileStatement(QUERY_INSERT);
                String QUERY_UPDATE = "update TblAttachOwners set OwnerName=?,Lattitude=?,Longitude=?,New_Driver=?,New_Car=?,Status=? where OwnerId=?";
                SQLiteStatement updateQuery = sqLiteDatabase.compileStatement(QUERY_UPDATE);
                String COUNT_QUERY = "select COUNT(*) from TblAttachOwners where OwnerId=?";
                SQLiteStatement statement = sqLiteDatabase.compileStatement(COUNT_QUERY);
                // Insert owners not yet stored, update the existing ones
                for (AttachOwnerDO attachOwner : owners) {
                    statement.bindString(1, attachOwner.owner_id);
                    // A count of 0 means the OwnerId is new. Any other count takes the update
                    // branch.
                    if (statement.simpleQueryForLong() == 0) {
                        insertQuery.bindString(1, attachOwner.owner_id);
                        insertQuery.bindString(2, attachOwner.owner_name);
                        insertQuery.bindDouble(3, attachOwner.lattitude);
                        insertQuery.bindDouble(4, attachOwner.longitude);
                        // With no drivers the column is bound to null on this pass, so no value
                        // bound for an earlier owner stays on the statement.
                        if (attachOwner.attachDrivers != null && attachOwner.attachDrivers.size() > 0)
                            insertQuery.bindString(5, StringUtils.arrayToStringArray(attachOwner.attachDrivers));
                        else
                            insertQuery.bindNull(5);
                        // Cars follow the same rule as drivers: bound as text when present,
                        // otherwise bound to null.
                        if (attachOwner.attachCars != null && attachOwner.attachCars.size() > 0)
                            insertQuery.bindString(6, StringUtils.arrayToStringArray(attachOwner.attachCars));
                        else
                            insertQuery.bindNull(6);
                        insertQuery.bindLong(7, attachOwner.status);
                        // executeInsert returns the new row id, which is only logged.
                        long res = insertQuery.executeInsert();
                        LogUtils.debug("result", res + "");
                    } else {
                        // The parameter order follows the UPDATE text: the six value columns
                        // first, then OwnerId last for the where clause at index 7.
                        updateQuery.bindString(1, attachOwner.owner_name);
                        updateQuery.bindDouble(2, attachOwner.lattitude);
                        updateQuery.bindDouble(3, attachOwner.longitude);
                        if (attachOwner.attachDrivers != null && attachOwner.attachDrivers.size() > 0)
                            updateQuery.bindString(4, StringUtils.arrayToStringArray(attachOwner.attachDrivers));
                        else
                            updateQuery.bindNull(4);
                        if (attachOwner.attachCars != null && attachOwner.attachCars.size() > 0)
                            updateQuery.bindString(5, StringUtils.arrayToStringArray(attachOwner.attachCars));
                        else
                            updateQuery.bindNull(5);
                        updateQuery.bindLong(6, attachOwner.status);
                        updateQuery.bindString(7, attachOwner.owner_id);
                        long res = updateQuery.executeInsert();
                        LogUtils.debug("result", res + "");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The caller only sees false. The exception itself is just printed.
                result = false;
            } finally {
                // Runs on success and on failure, including after an exception.
                closeDB();
            }
        }
        return result;
    }

    /**
     * Status -1 returns every owner; any other value filters on it. For example, status 2 builds
     * "where Status='2'". The int is concatenated into the SQL, so rawQuery gets no bound
     * arguments.
     */
    public ArrayList<AttachOwnerDO> getAttachOwner(int status) {
        synchronized ("db_lock") {
            ArrayList<AttachOwnerDO> owners = new ArrayList<AttachOwnerDO>();
            Cursor cursor = null;
            try {
                openDB();
                StringBuilder query = new StringBuilder();
                // The Status filter applies to any status but -1, which returns all owners.
                if (status != -1)
                    query.append("select OwnerId,OwnerName,Lattitude,Longitude,New_Driver,New_Car,Status from TblAttachOwners where Status='"
                            + status + "'");
                else
                    query.append("select OwnerId,OwnerName,Lattitude,Longitude,New_Driver,New_Car,Status from TblAttachOwners");
                cursor = sqLiteDatabase.rawQuery(query.toString(), null);
                // An empty result skips the loop and falls through to return null.
                if (cursor.moveToFirst()) {
                    do {
                        AttachOwnerDO attachOwner = new AttachOwnerDO();
                        attachOwner.owner_id = cursor.getString(0);
                        attachOwner.owner_name = cursor.getString(1);
                        attachOwner.lattitude = cursor.getDouble(2);
                        attachOwner.longitude = cursor.getDouble(3);
                        attachOwner.new_driver = cursor.getString(4);
                        attachOwner.new_car = cursor.getString(5);
                        attachOwner.status = cursor.getInt(6);
                        owners.add(attachOwner);
                    } while (cursor.moveToNext());
                    // Returning from inside try still runs the finally block, which closes the
                    // cursor and the database.
                    return owners;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                closeDB();
            }
            return null;
        }
    }
    /**
     * Returns the same rows as getAttachOwner(-1): every owner, or null when the table is empty or
     * the query fails.
     */
    public ArrayList<AttachOwnerDO> getAttachOwner() {
        synchronized ("db_lock") {
            ArrayList<AttachOwnerDO> owners = new ArrayList<AttachOwnerDO>();
            Cursor cursor = null;
            try {
                openDB();
                StringBuilder query = new StringBuilder();
                    query.append("select OwnerId,OwnerName,Lattitude,Longitude,New_Driver,New_Car,Status from TblAttachOwners");
                cursor = sqLiteDatabase.rawQuery(query.toString(), null);
                if (cursor.moveToFirst()) {
                    do {
                        AttachOwnerDO attachOwner = new AttachOwnerDO();
                        attachOwner.owner_id = cursor.getString(0);
                        attachOwner.owner_name = cursor.getString(1);
                        attachOwner.lattitude = cursor.getDouble(2);
                        attachOwner.longitude = cursor.getDouble(3);
                        attachOwner.new_driver = cursor.getString(4);
                        attachOwner.new_car = cursor.getString(5);
                        attachOwner.status = cursor.getInt(6);
                        owners.add(attachOwner);
                    } while (cursor.moveToNext());
                    return owners;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                closeDB();
            }
            return null;
        }
    }
    /**
     * Looks up one owner by a bound OwnerId. Returns null when no row matches or the query throws.
     * Only the first row is read if several share the id.
     */
    public AttachOwnerDO getAttachOwner(String owner_id) {
        synchronized ("db_lock") {
            AttachOwnerDO attachOwner = new AttachOwnerDO();
            Cursor cursor = null;
            try {
                openDB();
                String QUERY_SELECT = "select OwnerId,OwnerName,Lattitude,Longitude,New_Driver,New_Car,Status from TblAttachOwners where OwnerId=?";
                cursor = sqLiteDatabase.rawQuery(QUERY_SELECT, new String[]{owner_id});
                if (cursor.moveToFirst()) {
                    attachOwner.owner_id = cursor.getString(0);
                    attachOwner.owner_name = cursor.getString(1);
                    attachOwner.lattitude = cursor.getDouble(2);
                    attachOwner.longitude = cursor.getDouble(3);
                    attachOwner.new_driver = cursor.getString(4);
                    attachOwner.new_car = cursor.getString(5);
                    attachOwner.status = cursor.getInt(6);
                } else
                    return null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                closeDB();
            }
            return attachOwner;
        }
    }

    /**
     * Sets Status on the row whose OwnerId matches attach.owner_id. execute() does not report
     * affected rows, so the result is true even when no row matched. It is false only on an
     * exception.
     */
    public boolean updateAttachStatus(AttachOwnerDO attach, int status) {
        boolean result = true;
        synchronized ("db_lock") {
            try {
                openDB();
                String QUERY_UPDATE = "update TblAttachOwners set Status=?  where OwnerId=?";
                SQLiteStatement updateQuery = sqLiteDatabase.compileStatement(QUERY_UPDATE);
                updateQuery.bindLong(1, status);
                updateQuery.bindString(2, attach.owner_id);
                updateQuery.execute();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                closeDB();
            }
        }
        return result;
    }
}
