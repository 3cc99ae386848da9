/*
 * Stores and reads document-requirement rows in the TblDocument SQLite table through the database
 * handle inherited from BaseDA. insertDocuments replaces the table's contents with a given list,
 * and getDocuments returns the rows for one Applicable_for value sorted by PriorityOrder. Both
 * methods lock on the string literal "db_lock", open the database first and close it in finally.
 * Calls from different threads therefore run one at a time, and each call gets its own open/close
 * cycle.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.DocumentDO;

import java.util.ArrayList;

public class DocumentDA extends BaseDA {

    /**
     * Returns true only when every element in the list was written, and false if any step threw. A
     * null list skips the delete, then makes the loop throw a NullPointerException, which is
     * caught and gives false.
     */
    public boolean insertDocuments(ArrayList<DocumentDO> documentDOList) {
        boolean bSuccess = false;
        // String literals are interned, so every method in any class that locks on the literal
        // "db_lock" shares this one monitor.
        synchronized ("db_lock") {
            try {
                openDB();
                // A non-empty list wipes the table first, so afterwards it holds only the given
                // documents. An empty list leaves existing rows untouched and writes nothing.
                if (documentDOList != null && documentDOList.size() > 0) {
                    sqLiteDatabase.execSQL("delete from TblDocument");
                }
                // The three statements are compiled once per call and rebound for each element,
                // instead of building new SQL per row.
                SQLiteStatement dbInsertStatement = sqLiteDatabase.compileStatement("insert into TblDocument (DocumentGuid,DocumentName,Is_Mandatory,PriorityOrder,Applicable_for,Message,Pages_number,Status)values(?,?,?,?,?,?,?,?)");
                SQLiteStatement dbUpdateStatement = sqLiteDatabase.compileStatement("update TblDocument set DocumentName=?,Is_Mandatory=?,PriorityOrder=?,Message=?,Pages_number=?,Status=? where DocumentGuid=? AND Applicable_for=?");
                SQLiteStatement dbSelectStatement = sqLiteDatabase.compileStatement("select COUNT(*) from TblDocument where DocumentGuid=? AND Applicable_for=?");

                for (DocumentDO documentDO : documentDOList) {

                    dbSelectStatement.bindString(1, documentDO.doc_guid);
                    dbSelectStatement.bindString(2, documentDO.applicableFor);
                    // After the wipe, the count is 0 for the first appearance of each key. It is 1
                    // only when the list repeats a DocumentGuid with the same Applicable_for, and
                    // then the later element overwrites the earlier row. Android's bindString
                    // throws on a null value, so a null guid, name, applicableFor or message ends
                    // the call with false.
                    long iNoOfRows = dbSelectStatement.simpleQueryForLong();
                    if (iNoOfRows == 0)// means no record
                    {
                        dbInsertStatement.bindString(1, documentDO.doc_guid);
                        dbInsertStatement.bindString(2, documentDO.doc_name);
                        dbInsertStatement.bindLong(3, documentDO.is_mandatory);
                        dbInsertStatement.bindLong(4, documentDO.order);
                        dbInsertStatement.bindString(5, documentDO.applicableFor);
                        dbInsertStatement.bindString(6, documentDO.message);
                        dbInsertStatement.bindLong(7, documentDO.no_pages);
                        dbInsertStatement.bindLong(8, documentDO.status);
                        dbInsertStatement.execute();
                    } else {
                        dbUpdateStatement.bindString(1, documentDO.doc_name);
                        dbUpdateStatement.bindLong(2, documentDO.is_mandatory);
                        dbUpdateStatement.bindLong(3, documentDO.order);
                        dbUpdateStatement.bindString(4, documentDO.message);
                        dbUpdateStatement.bindLong(5, documentDO.no_pages);
                        dbUpdateStatement.bindLong(6, documentDO.status);
                        // The key columns are bound last because they fill the two where-clause
                        // placeholders at positions 7 and 8.
                        dbUpdateStatement.bindString(7, documentDO.doc_guid);
                        dbUpdateStatement.bindString(8, documentDO.applicableFor);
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
        }
        return bSuccess;
    }

    /**
     * Returns null rather than an empty list when nothing matches or the query throws, so callers
     * must check for null.
     */
    public ArrayList<DocumentDO> getDocuments(String applicableFor) {
        synchronized ("db_lock") {
            Cursor cursor = null;
            ArrayList<DocumentDO> documentDOList = new ArrayList<>();
            try {
                openDB();
                String sQuery = "select DocumentGuid,DocumentName,Is_Mandatory,PriorityOrder,Applicable_for,Message,Pages_number,Status from TblDocument where Applicable_for=? ORDER BY PriorityOrder ASC";
                // String.valueOf turns a null argument into the text "null", so a null filter
                // matches only rows stored with that literal text.
                cursor = sqLiteDatabase.rawQuery(sQuery, new String[]{String.valueOf(applicableFor)});
                if (cursor.moveToFirst()) {
                    // id is the 1-based position in the sorted result and is not read from the
                    // table. For example, three matching rows get ids 1, 2 and 3 in PriorityOrder.
                    int id = 1;
                    do {
                        DocumentDO documentDO = new DocumentDO();
                        documentDO.doc_guid = cursor.getString(0);
                        documentDO.doc_name = cursor.getString(1);
                        documentDO.is_mandatory = cursor.getInt(2);
                        documentDO.order = cursor.getInt(3);
                        documentDO.applicableFor = cursor.getString(4);
                        documentDO.message = cursor.getString(5);
                        documentDO.no_pages = cursor.getInt(6);
                        documentDO.status = cursor.getInt(7);
                        documentDO.id = id++;
                        documentDOList.add(documentDO);

                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // This finally block also runs on the early null returns, so the cursor and
                // database are closed on every path.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                closeDB();
            }
            return documentDOList;
        }
    }
}
