/*
 * Stores and queries rows of tblDelhiTollmaster, where each row pairs an entry state and an exit
 * state with a toll fare and an active flag, all held as strings. insertDelhiTollMaster upserts a
 * list by ID. The count and full-list reads return everything in the table, and the two lookups
 * return the fare of the first active row that matches an entry/exit pair. Every method opens the
 * database through BaseDA and closes it in finally, so callers need no setup first. Only the write
 * runs inside the shared "db_lock" monitor.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

public class DelhiTollMasterDA extends BaseDA {

    /**
     * Returns true only if every item was inserted or updated without an exception. A failure
     * part-way returns false, and rows already handled stay written because no transaction is
     * opened here. An empty list still runs the table creation SQL and returns true.
     */
    public boolean insertDelhiTollMaster(ArrayList<DelhiTollMasterDO> delhiTollMasterList) {
        // String literals are interned, so this locks the same monitor as every other synchronized
        // ("db_lock") block in these data classes.
        synchronized ("db_lock") {
            boolean isSuccess = false;
            try {
                openDB();
                // The table's creation SQL runs before the statements are compiled, because
                // compiling SQL against a table that does not exist fails.
                sqLiteDatabase.execSQL(TblDelhiTollMasterDA.create());
                SQLiteStatement insertStatement = sqLiteDatabase.compileStatement("insert into tblDelhiTollmaster (ID,EntryState,ExitState,TollFare,IsActive)values(?,?,?,?,?)");

                SQLiteStatement updateStatement = sqLiteDatabase.compileStatement("update tblDelhiTollmaster set EntryState=?,ExitState=?,TollFare=?,IsActive=? where ID=?");

                SQLiteStatement existsStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblDelhiTollmaster where ID = ?");
                // Each item is checked by ID first: a count of 0 inserts it, and any other count
                // updates the existing row. A repeated ID later in the same list therefore
                // overwrites the earlier one. For example, [ID "5" fare "40", ID "5" fare "60"]
                // leaves one row with fare "60".
                for (DelhiTollMasterDO delhiTollMasterDO : delhiTollMasterList) {
                    existsStatement.bindString(1, delhiTollMasterDO.ID);
                    if (existsStatement.simpleQueryForLong() == 0) {
                        insertStatement.bindString(1, delhiTollMasterDO.ID);
                        insertStatement.bindString(2, delhiTollMasterDO.EntryState);
                        insertStatement.bindString(3, delhiTollMasterDO.ExitState);
                        insertStatement.bindString(4, delhiTollMasterDO.TollFare);
                        insertStatement.bindString(5, delhiTollMasterDO.IsActive);
                        insertStatement.execute();
                    } else {
                        updateStatement.bindString(1, delhiTollMasterDO.EntryState);
                        updateStatement.bindString(2, delhiTollMasterDO.ExitState);
                        updateStatement.bindString(3, delhiTollMasterDO.TollFare);
                        updateStatement.bindString(4, delhiTollMasterDO.IsActive);
                        // ID is bound last because it fills the WHERE placeholder, which is
                        // position 5 of the update.
                        updateStatement.bindString(5, delhiTollMasterDO.ID);
                        updateStatement.execute();
                    }
                }
                isSuccess = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDB();
            }
            return isSuccess;
        }
    }

    /**
     * Returns the total row count, or 0 if the query throws, including when the table has not been
     * created yet.
     */
    public long getTollMasterCount() {

        long count = 0;
        try {
            openDB();
            SQLiteStatement countStmt = sqLiteDatabase.compileStatement("select COUNT(*) from tblDelhiTollmaster");
            count = countStmt.simpleQueryForLong();
            countStmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return count;
    }

    /**
     * Column positions 0–4 assume the table orders its columns as ID, EntryState, ExitState,
     * TollFare, IsActive, the same order the insert statement names. Returns an empty list when
     * the table is empty or the query fails.
     */
    public ArrayList<DelhiTollMasterDO> getTollMasterData() {

        ArrayList<DelhiTollMasterDO> arrDelhiTollMasterDO = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDB();
            String findLocals = "select * from tblDelhiTollmaster";
            cursor = sqLiteDatabase.rawQuery(findLocals, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DelhiTollMasterDO delhiTollMasterDO = new DelhiTollMasterDO();
                    delhiTollMasterDO.ID = cursor.getString(0);
                    delhiTollMasterDO.EntryState = cursor.getString(1);
                    delhiTollMasterDO.ExitState = cursor.getString(2);
                    delhiTollMasterDO.TollFare = cursor.getString(3);
                    delhiTollMasterDO.IsActive = cursor.getString(4);
                    arrDelhiTollMasterDO.add(delhiTollMasterDO);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDB();
        }
        return arrDelhiTollMasterDO;
    }

    /**
     * Returns a list with at most one element, taken from the first active row that matches both
     * states. Only ID and TollFare are filled; the other fields stay null. A null argument becomes
     * the text "null" through String.valueOf, so it matches only rows that store that text.
     */
    public ArrayList<DelhiTollMasterDO> getTollCharge(String entryState, String exitState) {

        ArrayList<DelhiTollMasterDO> arrDelhiTollMasterDO = new ArrayList<DelhiTollMasterDO>();
        Cursor cursor = null;
        try {
            openDB();
            String findAirports = "select * from tblDelhiTollmaster where EntryState = ? AND ExitState = ? AND IsActive = 1 ";
            cursor = sqLiteDatabase.rawQuery(findAirports, new String[]{String.valueOf(entryState), String.valueOf(exitState)});
            if (cursor.moveToFirst()) {
                DelhiTollMasterDO delhiTollMasterDO = new DelhiTollMasterDO();
                delhiTollMasterDO.ID = cursor.getString(0);
                delhiTollMasterDO.TollFare = cursor.getString(3);
                arrDelhiTollMasterDO.add(delhiTollMasterDO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDB();
        }
        return arrDelhiTollMasterDO;

    }

    /**
     * Runs the same lookup as getTollCharge, but returns the first match's fare column converted
     * by StringUtils.getDouble. Returns 0.0 when no active row matches or the query throws.
     */
    public double getJunctionTollCharge(String entryState, String exitState) {

        double junctionTollValue = 0.0;
        Cursor cursor = null;
        try {
            openDB();
            String findAirports = "select * from tblDelhiTollmaster where EntryState = ? AND ExitState = ? AND IsActive = 1 ";
            LogUtils.debug("getJunctionTollCharge", "" + findAirports);
            cursor = sqLiteDatabase.rawQuery(findAirports, new String[]{String.valueOf(entryState), String.valueOf(exitState)});
            if (cursor.moveToFirst()) {
                junctionTollValue = StringUtils.getDouble(cursor.getString(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDB();
        }
        return junctionTollValue;

    }
}
