/*
 * Stores and reads image records in the TblImagesDetails table through the SQLite handle from
 * BaseDA. Every method takes the monitor of the string literal "db_lock", opens the database, does
 * its work and closes the database in a finally block. Because string literals are interned, any
 * class that locks on the same literal runs one call at a time with these methods. Rows are
 * written by insertImages, read back all at once, by a list of module ids with an optional status,
 * or by one module id, and marked by updateStatus. The readers return null instead of an empty
 * list when nothing matches or an exception occurs.
 */
package com.quasavo.merumobile.dob.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.dob.dataobjects.ImageDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

public class ImageDA extends BaseDA {
	
	//-----------------------------insert images------------
	public boolean insertImages(ArrayList<ImageDO> images) {
		// ok becomes true only after the loop finishes, so any exception from a bind or insert
		// leaves it false; an empty list inserts nothing and returns true.
		boolean ok = false;
		SQLiteStatement statement = null;
		synchronized ("db_lock") {
			try {
				openDB();
				String sqlQuery = "insert into TblImagesDetails (ImageId,ModuleId,DocGuid,ImageDocumentName,ImagePath,Image_ServerPath,PageNo,CreatedDate,Status)values(?,?,?,?,?,?,?,?,?)";
				// One compiled statement serves every image; each pass rebinds all nine
				// parameters, so no value carries over from the previous row.
				statement = sqLiteDatabase.compileStatement(sqlQuery);
				for(ImageDO owner: images){
					int i=1;
					// bindString rejects null with IllegalArgumentException, so a null field in
					// any image ends the loop in the catch block and the method returns false.
					statement.bindString(i++, owner.id);
					statement.bindString(i++,owner.module_id);
					statement.bindString(i++,owner.doc_guid);
					statement.bindString(i++,owner.doc_name);
					statement.bindString(i++,owner.imagePath);
					statement.bindString(i++,owner.server_path);
					statement.bindLong(i++,owner.pageNo);
					// CreatedDate is the time of insertion, not a field of the image.
					statement.bindString(i++, CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
					statement.bindLong(i++, owner.status);
					// The returned row id is only logged, never checked.
					long result = statement.executeInsert();
					LogUtils.debug("result", result+"");
				}
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				closeDB();
			}

		}
		return ok;
	}
	
	//----------------- to get list of images---------------
	public ArrayList<ImageDO> getImages(){
	synchronized ("db_lock") {
		ArrayList<ImageDO> images = new ArrayList<ImageDO>();
		Cursor cursor = null;
		try {
			openDB();
			// Reads ImageData as a blob into imagedata and leaves imagePath, doc_guid and pageNo
			// unset, unlike the other readers.
			cursor = sqLiteDatabase.rawQuery("select ImageId,ModuleId,ImageDocumentName,ImageData,Image_ServerPath,Status from TblImagesDetails ORDER BY ImageId", null);
			if (cursor.moveToFirst()) {
				do {
					int i=0;
					ImageDO json_Obj = new ImageDO();
					json_Obj.id = cursor.getString(i++);
					json_Obj.module_id = cursor.getString(i++);
					json_Obj.doc_name = cursor.getString(i++);
					json_Obj.imagedata = cursor.getBlob(i++);
					json_Obj.server_path = cursor.getString(i++);
					json_Obj.status = cursor.getInt(i++);
					images.add(json_Obj);
				} while (cursor.moveToNext());
			} else {
				// No rows gives null rather than an empty list, so a non-null result always holds
				// at least one image; the finally block still closes the cursor and the database.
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
		return images;
	  }
	}
	
	
	public ArrayList<ImageDO> getImages(String user_id,int status){
		synchronized ("db_lock") {
			ArrayList<ImageDO> images = new ArrayList<ImageDO>();
			Cursor cursor = null;
			try {
				openDB();
				// A null user_id throws NullPointerException inside splitIds, and the catch then
				// makes the method return null.
				String[] moduleIds = splitIds(user_id);
				// Builds one placeholder per id, so every id is bound as an argument instead of
				// being written into the SQL. For example, two ids give "?,?".
				StringBuilder placeholders = new StringBuilder();
				for (int j = 0; j < moduleIds.length; j++) {
					placeholders.append(j == 0 ? "?" : ",?");
				}
				StringBuilder sb = new StringBuilder();
				// status -1 means any status
				if (status !=-1) {
					// status is an int and is appended as a number, so the query keeps only rows
					// with that exact Status. DISTINCT drops rows that repeat all eight selected
					// columns.
					sb.append(
						"select DISTINCT ImageId,ModuleId,ImageDocumentName,ImagePath,Image_ServerPath,DocGuid,Status,PageNo from TblImagesDetails where ModuleId in(").append(placeholders).append(") AND Status=").append(status);
				} else {
					sb.append(
							"select DISTINCT ImageId,ModuleId,ImageDocumentName,ImagePath,Image_ServerPath,DocGuid,Status,PageNo from TblImagesDetails where ModuleId in(").append(placeholders).append(")");
				}
				// The moduleIds array has exactly one entry per placeholder, and rawQuery needs
				// that match to bind the arguments.
				cursor = sqLiteDatabase.rawQuery(sb.toString(),moduleIds);
				
				if (cursor.moveToFirst()) {
					do {
						int i=0;
						ImageDO imageDO = new ImageDO();
						imageDO.id = cursor.getString(i++);
						imageDO.module_id = cursor.getString(i++);
						imageDO.doc_name = cursor.getString(i++);
						imageDO.imagePath = cursor.getString(i++);
						imageDO.server_path = cursor.getString(i++);
						imageDO.doc_guid = cursor.getString(i++);
						imageDO.status = cursor.getInt(i++);
						imageDO.pageNo =cursor.getInt(i++);
							images.add(imageDO);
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
			return images;
		  }
	}
	
	/**
	 * Splits on commas and trims each piece. A piece wrapped in single quotes loses the quotes,
	 * and each doubled quote inside becomes one, so "'a', 'b''c'" gives "a" and "b'c". An input
	 * with no comma, including the empty string, comes back as a single id.
	 */
	private static String[] splitIds(String list) {
		String[] parts = list.split(",");
		for (int j = 0; j < parts.length; j++) {
			String p = parts[j].trim();
			// The length check keeps a lone quote from counting as both the opening and the
			// closing quote.
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1).replace("''", "'");
			}
			parts[j] = p;
		}
		return parts;
	}
	
	public ArrayList<ImageDO> getOwnerImages(String user_id){
		synchronized ("db_lock") {
			ArrayList<ImageDO> images = new ArrayList<ImageDO>();
			Cursor cursor = null;
			try {
				openDB();
				// The whole user_id binds to the single placeholder, so it matches only a ModuleId
				// equal to the full string; it is not split as in getImages(String, int).
				String query = "select ImageId,ModuleId,ImageDocumentName,ImagePath,Image_ServerPath,DocGuid,Status,PageNo from TblImagesDetails where ModuleId in(?)";
				cursor = sqLiteDatabase.rawQuery(query,new String[] { user_id });
				if (cursor.moveToFirst()) {
					do {
						int i=0;
						ImageDO json_Obj = new ImageDO();
						json_Obj.id = cursor.getString(i++);
						json_Obj.module_id = cursor.getString(i++);
						json_Obj.doc_name = cursor.getString(i++);
						json_Obj.imagePath = cursor.getString(i++);
						json_Obj.server_path = cursor.getString(i++);
						json_Obj.doc_guid = cursor.getString(i++);
						json_Obj.status = cursor.getInt(i++);
						json_Obj.pageNo =cursor.getInt(i++);
						images.add(json_Obj);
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
			return images;
		  }
	}
	
	
	public boolean updateStatus(ImageDO image) {
		boolean ok = false;
		SQLiteStatement statement = null;
		synchronized ("db_lock") {
			try {
				openDB();
				// Status is always set to 1, whatever image.status holds, together with the new
				// server path.
				String sqlQuery = "update TblImagesDetails set Image_ServerPath=?,Status=? where ImageId=?";
				statement = sqLiteDatabase.compileStatement(sqlQuery);				
				int i=1;
				statement.bindString(i++,image.server_path);
				statement.bindLong(i++,1);
				statement.bindString(i++, image.id);
				// The count of changed rows is ignored, so an ImageId that matches no row still
				// returns true.
				statement.executeUpdateDelete();
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				closeDB();
			}

		}
		return ok;
	}
}
