/*
 * Stores and reads business types in TblBusinessType, using BaseDA's open and close calls under
 * the shared "db_lock" monitor. insertBusinessTypes replaces the table's contents with a non-empty
 * list. getBusinessTypes returns the rows ordered by sequenceno. Failures are printed and reported
 * as false or null, not thrown.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.CommonDO;

import java.util.ArrayList;

public class BusinessDA extends BaseDA {
    /**
     * Returns false if any step throws. Rows written before the failure remain, as no transaction
     * is used.
     */
    public boolean insertBusinessTypes(ArrayList<CommonDO> businessTypesInfos) {
        boolean result = true;
        synchronized ("db_lock") {
            try {
                openDB();
                // Stored rows are deleted only when the new list has items, so an empty list keeps
                // the old types. A null list passes this check, then fails at the loop, and the
                // method returns false.
                if(businessTypesInfos!=null && businessTypesInfos.size()>0){
                    String QUERY_DELETE = "delete from TblBusinessType";
                    sqLiteDatabase.execSQL(QUERY_DELETE);
                }
                String QUERY_INSERT = "insert into TblBusinessType (BusinessId,BusinessName,Message,sequenceno,Status)values(?,?,?,?,?)";
                SQLiteStatement insertQuery = sqLiteDatabase.compileStatement(QUERY_INSERT);
                String QUERY_UPDATE = "update TblBusinessType set BusinessName=?,Message=?,sequenceno=?,Status=? where BusinessId=?";
                SQLiteStatement updateQuery = sqLiteDatabase.compileStatement(QUERY_UPDATE);
                String COUNT_QUERY = "select COUNT(*) from TblBusinessType where BusinessId=?";
                SQLiteStatement statement = sqLiteDatabase.compileStatement(COUNT_QUERY);
                // After the delete, the count is 0 for each id's first occurrence. The update
                // branch therefore runs only for an id repeated within the list. For example, with
                // [A, B, A2] where A2 has A's id, A and B are inserted, and then A2 overwrites A's
                // row.
                for (CommonDO businessTypesInfo : businessTypesInfos) {
                    statement.bindString(1, businessTypesInfo.id);
                    if (statement.simpleQueryForLong() == 0) {
                        insertQuery.bindString(1, businessTypesInfo.id);
                        // Android's bindString throws on null, so a null id, name or message ends
                        // the loop and makes the method return false.
                        insertQuery.bindString(2, businessTypesInfo.name);
                        insertQuery.bindString(3, businessTypesInfo.message);
                        insertQuery.bindLong(4, businessTypesInfo.sequenceno);
                        insertQuery.bindLong(5, businessTypesInfo.status);
                        insertQuery.execute();
                    } else {
                        updateQuery.bindString(1, businessTypesInfo.name);
                        updateQuery.bindString(2, businessTypesInfo.message);
                        updateQuery.bindLong(3, businessTypesInfo.sequenceno);
                        updateQuery.bindLong(4, businessTypesInfo.status);
                        updateQuery.bindString(5, businessTypesInfo.id);
                        updateQuery.execute();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                // Runs after both success and failure, so the database is closed every time.
                closeDB();
            }
        }
        return result;
    }

    /**
     * Reads id, name, message and status in sequenceno order. sequenceno itself is not copied into
     * the objects. Returns null when the table is empty or the query fails.
     */
    public ArrayList<CommonDO> getBusinessTypes() {
        synchronized ("db_lock") {
            ArrayList<CommonDO> infos = new ArrayList<CommonDO>();
            Cursor cursor = null;
            try {
                openDB();
                String QUERY_SELECT = "select BusinessId,BusinessName,Message,Status from TblBusinessType ORDER BY sequenceno";
                cursor = sqLiteDatabase.rawQuery(QUERY_SELECT, null);
                if (cursor.moveToFirst()) {
                    do {
                        CommonDO businessInfo = new CommonDO();
                        businessInfo.id = cursor.getString(0);
                        businessInfo.name = cursor.getString(1);
                        businessInfo.message = cursor.getString(2);
                        businessInfo.status = cursor.getInt(3);
                        infos.add(businessInfo);
                    } while (cursor.moveToNext());
                    // The finally block still closes the cursor and the database after this
                    // return.
                    return infos;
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
}
