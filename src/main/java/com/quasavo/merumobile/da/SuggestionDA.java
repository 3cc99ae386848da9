/*
 * Keeps suggested pickup addresses in the SQLite table tblSuggestedAddress, where rows with
 * IsAirport=1 are fixed airport entries and other rows are recently picked addresses. The
 * constructor creates the table and seeds the airport list once; insertSuggestion upserts a batch
 * keyed on city and area; getCityAp lists the areas of one city; addRecentSearch appends a picked
 * address while capping recent rows. The constructor and insertSuggestion synchronize on the
 * interned "db_lock" literal, and every method opens the inherited database and closes it in
 * finally.
 */
package com.quasavo.merumobile.da;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quasavo.merumobile.utils.StringUtils;

import java.util.ArrayList;

public class SuggestionDA extends BaseDA{

	/**
	 * Seeding is guarded by the count of airport rows, so constructing another SuggestionDA adds
	 * nothing once any row with IsAirport=1 exists; failures are printed and the object is still
	 * constructed.
	 */
	public  SuggestionDA(){
		synchronized ("db_lock") 
		{
			try{
				openDB();
				sqLiteDatabase.execSQL(TblSuggesionDA.create());
				SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("select count(*) from tblSuggestedAddress where IsAirport=1");
				if(compileStatement.simpleQueryForLong() == 0){
					// These inserts give no column list, so their six values are matched by
					// position to the column order that TblSuggesionDA.create() defines, with the
					// coordinates written as quoted text.
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('International airport', '19.099731', '72.874441', 'Mumbai', 1, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Domestic airport', '19.093559', '72.856556', 'Mumbai', 1, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Airport - Terminal 1/1D', '28.56168', '77.119', 'Delhi', 3, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Airport - Terminal 3', '28.55754', '77.08814', 'Delhi', 3, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Shamshabad airport', '17.23984', '78.42625', 'Hyderabad', 4, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('International airport', '13.1994771957397', '77.7080459594727', 'Bangalore', 5, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Jaipur Airport', '26.83014', '75.80504', 'Jaipur', 10, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('International Airport', '23.07488', '72.6237', 'Ahmedabad', 14, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Domestic Airport', '23.07507', '72.62366', 'Ahmedabad', 14, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Domestic Airport', '12.98379', '80.16677', 'Chennai', 17, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('International Airport', '12.99124', '80.1758', 'Chennai', 17, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Kolkata Airport', '22.65204', '88.44633', 'Kolkata', 33, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Pune Airport', '18.58378', '73.91902', 'Pune', 6, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Surat Airport', '21.12048', '72.74245', 'Surat', 31, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Vadodara Airport', '22.32949', '73.21915', 'Vadodara', 30, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Chandigarh Airport', '30.67055', '76.80123', 'Chandigarh', 37, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Visakhapatnam International Airport', '17.72074', '83.22211', 'Visakhapatnam', 39, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Biju Patnaik International Airport', '20.25336', '85.81723', 'Bhubaneshwar', 47, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Jodhpur Airport', '26.26367', '73.0505', 'Jodhpur', 55, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Udaipur Airport', '24.61979', '73.8913', 'Udaipur', 53, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('SAHNEWAL AIRPORT', '30.84462', '75.97538', 'Ludhiana', 57, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Indore Airport', '22.72226', '75.805', 'Indore', 56, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Mysore International Airport', '12.23744', '76.65127', 'Mysore', 48, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Chaudhary Charan Singh International Airport', '26.765', '80.88985', 'Lucknow', 68, 1);"); 
					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Tirupati Airport', '13.63439', '79.54321', 'Tirupati', 80, 1);"); 


					sqLiteDatabase.execSQL("INSERT INTO `tblSuggestedAddress`  VALUES ('Airport - Terminal 2', '28.5583429', '77.0861641', 'Delhi', 3, 1);");


				}

			}catch (Exception e) {
				e.printStackTrace();
			}finally
			{
				closeDB();
			}
		}
	}

	/**
	 * Upserts by CityId and Area, but the key comes from driverId, not CityId; the update rewrites
	 * only the row of that city with the same Area.
	 */
	public boolean insertSuggestion(ArrayList<SuggestionDO> arrSuggestions){
		// Returns true after every suggestion is written, and also for an empty list; an exception
		// is printed and gives false.
		boolean blnInserted = false;
		synchronized ("db_lock") 
		{
			try{
				openDB();
				sqLiteDatabase.execSQL(TblSuggesionDA.create());
				SQLiteStatement insert_compileStatement = sqLiteDatabase.compileStatement("insert into tblSuggestedAddress (Area,Lat,Lng,City,CityId,IsAirport)values(?,?,?,?,?,?)");
				SQLiteStatement update_compileStatement = sqLiteDatabase.compileStatement("update tblSuggestedAddress set Area=?,Lat=?,Lng=?,City=?,IsAirport=? where CityId=? and Area=?");
				SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblSuggestedAddress where CityId = ? and Area = ?");

				for (SuggestionDO suggestion : arrSuggestions)
				{
					// The insert also writes driverId into CityId, so a later call with the same
					// driverId and Area finds that row and takes the update branch.
					compileStatement.bindDouble(1, suggestion.driverId);
					compileStatement.bindString(2, suggestion.Area);
					// Zero matches means a new row; otherwise every row for that city and area is
					// rewritten, and since Area is both set and matched on, its text stays the
					// same.
					if(compileStatement.simpleQueryForLong() == 0){
						insert_compileStatement.bindString(1, suggestion.Area);
						insert_compileStatement.bindDouble(2, suggestion.Lat);
						insert_compileStatement.bindDouble(3, suggestion.Lng);
						insert_compileStatement.bindString(4, suggestion.City);
						insert_compileStatement.bindLong(5, suggestion.driverId);
						insert_compileStatement.bindLong(6, suggestion.IsAirport);
						insert_compileStatement.execute();
					}else{
						update_compileStatement.bindString(1, suggestion.Area);
						update_compileStatement.bindDouble(2, suggestion.Lat);
						update_compileStatement.bindDouble(3, suggestion.Lng);
						update_compileStatement.bindString(4,suggestion.City);
						update_compileStatement.bindLong(5, suggestion.IsAirport);
						update_compileStatement.bindLong(6, suggestion.driverId);
						update_compileStatement.bindString(7, suggestion.Area);
						update_compileStatement.execute();
					}

				}

				blnInserted = true;
			}catch (Exception e) {
				blnInserted = false;
				e.printStackTrace();
			}finally
			{
				closeDB();
			}
		}

		return blnInserted;

	}
	/**
	 * Returns null, not an empty list, when the city has no rows or the query throws; airport and
	 * recent rows of that city both come back, since IsAirport is not filtered.
	 */
	public ArrayList<SuggestionDO> getCityAp(String cityId){
		ArrayList<SuggestionDO> suggestion = null;
		try{
			openDB();

			// The city id is passed as a selection argument rather than concatenated into the SQL
			// text.
			Cursor queryCursor = sqLiteDatabase.rawQuery("select Area,City,Lat,Lng from tblSuggestedAddress where CityId = ?",new String[]{cityId});

			if(queryCursor != null && queryCursor.getCount()> 0){
				queryCursor.moveToFirst();
				suggestion = new ArrayList<SuggestionDO>();
				do {
					SuggestionDO suggestion2 = new SuggestionDO();
					suggestion2.Area =  queryCursor.getString(0);
					suggestion2.City =  queryCursor.getString(1);
					// Lat and Lng are read as strings and parsed with StringUtils.getDouble, since
					// both seeded rows and rows from addRecentSearch store them as text.
					suggestion2.Lat =  StringUtils.getDouble(queryCursor.getString(2));
					suggestion2.Lng =  StringUtils.getDouble(queryCursor.getString(3));
					suggestion.add(suggestion2);
				} while (queryCursor.moveToNext());
			}




		}catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			closeDB();
		}
		return suggestion;

	}
	/**
	 * Add recently picked Address to the tblSuggestedAddress Table
	 */
	public void addRecentSearch(String area,String lat,String lng,String city,String cityId,long isAirport){
		try{
			openDB();
			SQLiteStatement insertStatement = sqLiteDatabase.compileStatement("insert into tblSuggestedAddress (Area,Lat,Lng,City,CityId,IsAirport)values(?,?,?,?,?,?)");
			// Only non-airport rows of this city are counted, and the delete below also skips
			// airport rows, so the seeded airports are never removed by the cap.
			SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("select COUNT(*) from tblSuggestedAddress where CityId = ? AND IsAirport != 1");

			// cityId is parsed to a long for the count, while the insert below stores the original
			// string.
			compileStatement.bindLong(1, StringUtils.getLong(cityId));
			long recentSearchCount = compileStatement.simpleQueryForLong();
			// At two or more recent rows for this city, the one non-airport row with the smallest
			// rowid in the whole table is deleted before inserting; that subquery does not filter
			// by city, so the removed row may belong to another city.
			if(recentSearchCount >= 2){
				sqLiteDatabase.execSQL("Delete from tblSuggestedAddress where rowid=(select min(rowid) from tblSuggestedAddress where IsAirport!=1)");
			}

			// all values are stored as text, as in the original literal insert
			insertStatement.bindString(1, String.valueOf(area));
			insertStatement.bindString(2, String.valueOf(lat));
			insertStatement.bindString(3, String.valueOf(lng));
			insertStatement.bindString(4, String.valueOf(city));
			insertStatement.bindString(5, String.valueOf(cityId));
			insertStatement.bindString(6, String.valueOf(isAirport));
			insertStatement.execute();

		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB();
		}

	}
}
