/*
 * Keeps tblFareMaster, which holds a multiplier for each combination of city, brand type and hour,
 * and looks that multiplier up. insertFare upserts rows by Id. getMultiplier returns the active
 * multiplier for a given city, brand type and hour, and falls back to 1 when no active row matches
 * or the lookup fails. Both methods run inside the shared "db_lock" monitor and open and close the
 * database through BaseDA.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dataobject.FareDO;

import java.util.ArrayList;

public class FareDA extends BaseDA {

    /**
     * Returns true only after every item has been upserted. An exception on any item returns
     * false, and earlier rows stay written.
     */
    public boolean insertFare(ArrayList<FareDO> fareList) {
        synchronized ("db_lock") {
            boolean isSuccess = false;
            try {
                openDB();

                sqLiteDatabase.execSQL(TblFareDA.create());
                SQLiteStatement insertStatement = sqLiteDatabase.compileStatement("insert into tblFareMaster (Id,CityId,BrandTypeId,Hour,MultiplierValue,IsActive)values(?,?,?,?,?,?)");
                SQLiteStatement updateStatement = sqLiteDatabase.compileStatement("update tblFareMaster set CityId=?,BrandTypeId=?,Hour=?,MultiplierValue=?,IsActive=? where Id=?");
                SQLiteStatement existsStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblFareMaster where Id = ?");
                // An Id already in the table has its other five columns updated, while a new Id is
                // inserted with all six. If an Id repeats within the list, the later item's values
                // remain.
                for (FareDO fareDO : fareList) {
                    existsStatement.bindDouble(1, fareDO.Id);
                    if (existsStatement.simpleQueryForLong() == 0) {
                        insertStatement.bindLong(1, fareDO.Id);
                        insertStatement.bindLong(2, fareDO.CityId);
                        insertStatement.bindLong(3, fareDO.BrandTypeId);
                        insertStatement.bindLong(4, fareDO.Hour);
                        insertStatement.bindDouble(5, fareDO.MultiplierValue);
                        insertStatement.bindDouble(6, fareDO.IsActive);
                        insertStatement.execute();
                    } else {
                        updateStatement.bindDouble(1, fareDO.CityId);
                        updateStatement.bindDouble(2, fareDO.BrandTypeId);
                        updateStatement.bindDouble(3, fareDO.Hour);
                        updateStatement.bindDouble(4, fareDO.MultiplierValue);
                        updateStatement.bindDouble(5, fareDO.IsActive);
                        updateStatement.bindDouble(6, fareDO.Id);
                        updateStatement.execute();
                    }
                }
                insertStatement.close();
                existsStatement.close();
                updateStatement.close();
                sqLiteDatabase.close();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return isSuccess;
        }
    }

    public double getMultiplier(int brandType, int cityId, int hour) {
        synchronized ("db_lock") {
            Cursor cursor = null;
            double multiplier = 0;
            try {
                openDB();
                // The ints are concatenated straight into the SQL. For example, brandType 2, hour
                // 18 and cityId 1 give "…where BrandTypeId =2 AND Hour = 18 AND CityId = 1 AND
                // IsActive = 1".
                String query = "select MultiplierValue from tblFareMaster where BrandTypeId =" + brandType + " AND Hour = " + hour + " AND CityId = " + cityId + " AND IsActive = 1";
                cursor = sqLiteDatabase.rawQuery(query, null);
                if (cursor != null && cursor.isBeforeFirst()) {
                    // When several active rows match, the loop keeps overwriting, so the last
                    // row's multiplier is returned. With no rows the result is 1.
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        do {
                            multiplier = cursor.getDouble(0);
                        } while (cursor.moveToNext());
                    } else {
                        multiplier = 1;
                    }
                } else {
                    multiplier = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query also yields 1 rather than the initial 0.
                multiplier = 1;

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                closeDB();
            }
            return multiplier;
        }
    }
}
