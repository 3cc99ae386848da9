/*
 * Keeps tblEntryExitTollmaster, where each ComboId row links an entry junction and an exit
 * junction in a city to a numeric toll fare and an active flag. The insert method upserts by
 * ComboId, and the reads return the row count, every row, or the fare or ComboId of the first
 * active row for a junction pair. The insert and the count run inside the shared "db_lock"
 * monitor. Each method opens the database through BaseDA, closes it in finally, and catches its
 * own exceptions, returning false, 0 or an empty list instead of throwing.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class EntryExitTollMasterDA extends BaseDA {

    /**
     * Returns true only when every item was written. An exception stops the loop and returns
     * false, and rows already written are kept because no transaction is opened.
     */
    public boolean insertEntryExitTollMaster(ArrayList<EntryExitTollMasterDO> entryExitTollMasterList) {
        synchronized ("db_lock") {
            boolean isSuccess = false;
            try {
                openDB();
                // The creation SQL runs first so that the three statements below compile against
                // an existing table.
                sqLiteDatabase.execSQL(TblEntryExitTollmasterDA.create());
                SQLiteStatement insertStatement = sqLiteDatabase.compileStatement("insert into tblEntryExitTollmaster (ComboId,CityId,EntryJunction,ExitJunction,Source,Exit,TollFare,IsActive)values(?,?,?,?,?,?,?,?)");

                SQLiteStatement updateStatement = sqLiteDatabase.compileStatement("update tblEntryExitTollmaster set CityId=?,EntryJunction=?,ExitJunction=?,Source=?,Exit=?,TollFare=?,IsActive=? where ComboId=?");

                SQLiteStatement existsStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblEntryExitTollmaster where ComboId = ?");
                // A ComboId not yet in the table is inserted with all eight columns. A ComboId
                // already present has its other seven columns overwritten, so if a ComboId repeats
                // within one list, the last item's values remain.
                for (EntryExitTollMasterDO entryExitTollmasterDO : entryExitTollMasterList) {
                    existsStatement.bindDouble(1, entryExitTollmasterDO.ComboId);
                    if (existsStatement.simpleQueryForLong() == 0) {
                        insertStatement.bindLong(1, entryExitTollmasterDO.ComboId);
                        insertStatement.bindLong(2, entryExitTollmasterDO.CityId);
                        insertStatement.bindString(3, entryExitTollmasterDO.EntryJunction);
                        insertStatement.bindString(4, entryExitTollmasterDO.ExitJunction);
                        insertStatement.bindString(5, entryExitTollmasterDO.Source);
                        insertStatement.bindString(6, entryExitTollmasterDO.Exit);
                        insertStatement.bindDouble(7, entryExitTollmasterDO.TollFare);
                        insertStatement.bindDouble(8, entryExitTollmasterDO.IsActive);
                        insertStatement.execute();
                    } else {
                        updateStatement.bindLong(1, entryExitTollmasterDO.CityId);
                        updateStatement.bindString(2, entryExitTollmasterDO.EntryJunction);
                        updateStatement.bindString(3, entryExitTollmasterDO.ExitJunction);
                        updateStatement.bindString(4, entryExitTollmasterDO.Source);
                        updateStatement.bindString(5, entryExitTollmasterDO.Exit);
                        updateStatement.bindDouble(6, entryExitTollmasterDO.TollFare);
                        updateStatement.bindDouble(7, entryExitTollmasterDO.IsActive);
                        // ComboId is bound last because it fills the update's WHERE placeholder at
                        // position 8.
                        updateStatement.bindLong(8, entryExitTollmasterDO.ComboId);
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
     * This count runs inside the "db_lock" monitor, so it waits for any insertEntryExitTollMaster
     * already in progress to finish. Returns 0 on any failure.
     */
    public long getTollEntryExitCount() {

        long count = 0;
        synchronized ("db_lock") {
            try {
                openDB();
                SQLiteStatement countStmt = sqLiteDatabase.compileStatement("select COUNT(*) from tblEntryExitTollmaster");
                count = countStmt.simpleQueryForLong();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDB();
            }
        }
        return count;
    }

    /**
     * Reads every row by column position, assuming the table orders its columns as ComboId,
     * CityId, EntryJunction, ExitJunction, Source, Exit, TollFare, IsActive, as in the insert
     * statement. TollFare and IsActive come back as longs.
     */
    public ArrayList<EntryExitTollMasterDO> getEntryExitTollData() {

        ArrayList<EntryExitTollMasterDO> arrEntryExitTollMasterDO = new ArrayList<EntryExitTollMasterDO>();
        try {
            openDB();
            String findEntryExitToll = "select * from tblEntryExitTollmaster";
            Cursor cursor = sqLiteDatabase.rawQuery(findEntryExitToll, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    EntryExitTollMasterDO entryExitTollMasterDO = new EntryExitTollMasterDO();
                    entryExitTollMasterDO.ComboId = cursor.getLong(0);
                    entryExitTollMasterDO.CityId = cursor.getLong(1);
                    entryExitTollMasterDO.EntryJunction = cursor.getString(2);
                    entryExitTollMasterDO.ExitJunction = cursor.getString(3);
                    entryExitTollMasterDO.Source = cursor.getString(4);
                    entryExitTollMasterDO.Exit = cursor.getString(5);
                    entryExitTollMasterDO.TollFare = cursor.getLong(6);
                    entryExitTollMasterDO.IsActive = cursor.getLong(7);
                    arrEntryExitTollMasterDO.add(entryExitTollMasterDO);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return arrEntryExitTollMasterDO;
    }

    /**
     * Returns the TollFare of the first active row matching both junctions, read as an int.
     * Returns 0 when nothing matches or the query fails, so a zero fare and a missing pair look
     * the same to the caller.
     */
    public int getTollCharge(String entryJunction, String exitJunction) {

        int charge = 0;
        Cursor cursor = null;
        try {
            openDB();
            String findTollCharge = "select TollFare from tblEntryExitTollmaster where EntryJunction = ? AND ExitJunction = ? AND IsActive = 1 ";
            cursor = sqLiteDatabase.rawQuery(findTollCharge, new String[]{String.valueOf(entryJunction), String.valueOf(exitJunction)});
            if (cursor.moveToFirst()) {
                charge = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDB();
        }
        return charge;

    }

    /**
     * Returns the first matching active ComboId, or 0 when no active row links the two junctions
     * or the query fails. A caller cannot tell a ComboId of 0 from no match.
     */
    public int getComboId(String entryJunction, String exitJunction) {

        int comboId = 0;
        Cursor cursor = null;
        try {
            openDB();
            String findComboId = "select ComboId from tblEntryExitTollmaster where EntryJunction = ? AND ExitJunction = ? AND IsActive = 1 ";
            cursor = sqLiteDatabase.rawQuery(findComboId, new String[]{String.valueOf(entryJunction), String.valueOf(exitJunction)});
            if (cursor.moveToFirst()) {
                comboId = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDB();
        }
        return comboId;

    }
}
