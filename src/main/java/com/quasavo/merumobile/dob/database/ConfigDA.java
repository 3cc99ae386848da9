/*
 * Keeps key/value settings in TblConfigType: insertconfigTypes replaces the stored set with a new
 * list, and getConfig looks up one value by key. Both methods lock on the same interned "db_lock"
 * literal as CarDA and close the database in finally.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.CommonDO;

import java.util.ArrayList;

public class ConfigDA extends BaseDA {
    public boolean insertconfigTypes(ArrayList<CommonDO> configDataObjects) {
        synchronized ("db_lock") {
            boolean status = false;
            try {
                openDB();
                // The table is wiped only when the new list has entries, so an empty list keeps
                // the old settings and returns true. A null list skips the wipe, then throws at
                // size() and returns false.
                if (configDataObjects != null && configDataObjects.size() > 0) {
                    sqLiteDatabase.execSQL("delete from TblConfigType");
                }
                SQLiteStatement insertAttach = sqLiteDatabase.compileStatement("insert into TblConfigType (ConfigKey,ConfigValue,Status)values(?,?,?)");
                SQLiteStatement updateAttach = sqLiteDatabase.compileStatement("update TblConfigType set ConfigValue=?,Status=? where ConfigKey=?");
                SQLiteStatement countAttach = sqLiteDatabase.compileStatement("select COUNT(*) from TblConfigType where ConfigKey=?");

                for (int i = 0; i < configDataObjects.size(); i++) {
                    CommonDO configDO = configDataObjects.get(i);
                    countAttach.bindString(1, configDO.key);

                    // After the wipe, a key counts as present only if it appeared earlier in this
                    // same list, so a duplicate updates that row and the last one wins. For
                    // example, keys A, A with values 1 then 2 leave A = 2.
                    if (countAttach.simpleQueryForLong() == 0) {
                        insertAttach.bindString(1, configDO.key);
                        insertAttach.bindString(2, configDO.value);
                        insertAttach.bindLong(3, configDO.status);
                        insertAttach.execute();
                    } else {
                        updateAttach.bindString(1, configDO.value);
                        updateAttach.bindLong(2, configDO.status);
                        updateAttach.bindString(3, configDO.key);
                        updateAttach.execute();
                    }
                }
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
     * Returns the value of the first row found for the key, or null when the key is absent or the
     * query fails; any further matching rows are read but ignored.
     */
    public String getConfig(String configKey) {
        synchronized ("db_lock") {
            String config = null;
            ArrayList<CommonDO> configDataObjects = new ArrayList<CommonDO>();
            Cursor cursor = null;
            try {
                openDB();

                cursor = sqLiteDatabase.rawQuery("select ConfigKey,ConfigValue,Status from TblConfigType where ConfigKey=?",
                        new String[]{configKey});
                if (cursor.moveToFirst()) {
                    do {
                        CommonDO configDO = new CommonDO();
                        configDO.key = cursor.getString(0);
                        configDO.value = cursor.getString(1);
                        configDO.status = cursor.getInt(2);
                        configDataObjects.add(configDO);
                    } while (cursor.moveToNext());
                    config = configDataObjects.get(0).value;
                    return config;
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
