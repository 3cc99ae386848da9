/*
 * Keeps a running GPS trip distance and waiting time in SQLite, split into day and night totals,
 * and also stores toll plazas and the tolls recorded for each job. insertLocationGps stores each
 * fix in LatLonData and calls calc. calc takes three fixes at a time, turns the first and third
 * into a capped haversine distance, and passes it to updatedistwaiting, which adds it to TripData;
 * while the meter status is "0" it also goes through updatefare into TripFare. At trip end
 * gettripenddata reads and zeroes the TripFare totals, takes snapped distances and tolls from
 * S2RDBHelper, may replace them with the job's own recorded distances, and leaves the results in
 * public fields. Only open and isCityAllowed set db, and onCreate never builds LatLonData, so
 * intializeLatLonData must run before fixes are stored.
 */
package com.quasavo.merumobile;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.preference.PreferenceManager;

import com.quasavo.merumobile.da.BlrHydTollMMasterDA;
import com.quasavo.merumobile.da.BlrHydTollMasterDO;
import com.quasavo.merumobile.da.TollAmountDo;
import com.quasavo.merumobile.dataobject.JobDetailDO;
import com.quasavo.merumobile.dataobject.ServerTollDataDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * DBAdapter
 * All database related operations are done here
 */
public class DBAdapter {
	public String Lat = "0.0";
	public String Lon = "0.0";
	public String Speed = "0.0";
	public String Date = "0";
	public String GPSValue = "V";
	public String Accuracy = "0.0";
	public int Activity = 4;
	public int Confidence = 0;
	/**
	 * Results of gettripenddata, in km: they start as the TripFare totals and may be replaced by
	 * snapped or apportioned values, then are rounded to two decimals in its finally block.
	 * updatefare declares locals with these same names, so it never changes these fields.
	 */
	public double daykms = 0.0;
	public double nightkms = 0.0;
	/**
	 * Stays at -1.0 until gettripenddata sets it from the third fareCalc entry or from the package
	 * rules in its finally block. If neither applies, Math.round keeps -1 as -1.0.
	 */
	public double totalTollCharges = -1.0;
	/**
	 * Snapped day and night km copied from fareCalc. Whenever a fallback distance is split by
	 * time, these are overwritten together with daykms and nightkms.
	 */
	public double daySnapkms = 0.0;
	public double nighSnaptkms = 0.0;
	/**
	 * Waiting in seconds, read from TripFare by gettripenddata. When its distance argument is 1
	 * they may be recomputed in minutes and then multiplied back to seconds.
	 */
	public int daywaiting = 0;
	public int nightwaiting = 0;
	/**
	 * Same pattern as formatter. calc and calgoogleplay format with one and parse with the other,
	 * which drops milliseconds: 12:00:00.900 comes back as 12:00:00.000.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Hour bounds read only by updatefare. With midnight mapped to 24 there, hours 5 to 22 count
	 * as day, and hours 23, 24 and 1 to 4 count as night.
	 */
	int nightStart = 23;
	int nightEnd = 5;
	/**
	 * Index 0 turns metres into kilometres and index 1 turns metres into miles; convertSpeed reads
	 * index 0.
	 */
	public static final double[] UNIT_MULTIPLIERS = new double[] {0.001, 0.000621371192};
	
	/**
	 * Column names of TollAmount. The table is UNIQUE on jobid, tollid and istapp together, so a
	 * second insert of the same three values adds no row and db.insert returns -1.
	 */
	static final String KEY_TOLL_DEVID = "tolldevid";
	static final String KEY_TOLL_JOBID = "tolljobid";
	static final String KEY_TOLL_TOLLID = "tollid";
	static final String KEY_TOLL_CABLAT = "tollcablat";
	static final String KEY_TOLL_CABLNG = "tollcablng";
	static final String KEY_TOLL_RDIST = "tollrdist";
	static final String KEY_TOLL_RECTIME = "tollrectime";
	static final String KEY_TOLL_AMOUNT = "tolltollamt";
	static final String KEY_TOLL_ISTAPP = "tollistapp";
	static final String KEY_TOLL_ISSYNC = "tollissync";
	static final String KEY_ENTRY_JUNCTION = "tollentryjunction";
	static final String KEY_EXIT_JUNCTION = "tollexitjunction";
	
	/**
	 * Column names of TollDetails. Its KEY_ID primary key is filled with the server's TollMasterID
	 * by insertDataInTollTable.
	 */
	static final String KEY_TOLL_NAME = "tollname";
	static final String KEY_TOLL_LAT = "tolllat";
	static final String KEY_TOLL_LNG = "tolllng";
	static final String KEY_TOLL_START_LAT = "tollstartlat";
	static final String KEY_TOLL_START_LNG = "tollstartlng";
	static final String KEY_TOLL_END_LAT = "tollendlat";
	static final String KEY_TOLL_END_LNG = "tollendlng";
	static final String KEY_TOLL_START_TOLLFARE = "tollstartfare";
	static final String KEY_TOLL_END_TOLLFARE = "tollendfares";
	static final String KEY_TOLL_CITYID = "tollcityid";
	
	/**
	 * Columns shared by the trip tables. KEY_NIGHTKMS is "Nightkms" but TripFare declares
	 * "NightKms"; SQLite column names ignore case, so both refer to the same column.
	 */
	static final String KEY_ROWID = "rowid";
	static final String KEY_DATE = "date";
	static final String KEY_LAT = "lat";
	static final String KEY_LNG = "lng";
	static final String KEY_SPEED = "speed";
	static final String KEY_DISTANCE = "distance";
	static final String KEY_ACCURACY = "accuracy";
	static final String KEY_ID = "id";
	static final String KEY_DAYVALUE = "dayvalue";
	static final String KEY_VALUE = "value";
	static final String KEY_METERSTATUS = "meterstatus";
	static final String KEY_DAYKMS = "Daykms";
	static final String KEY_DAYWAITING = "Daywaiting";
	static final String KEY_NIGHTKMS = "Nightkms";
	static final String KEY_NIGHTWAITING = "Nightwaiting";
	static final String KEY_WAITINGSECS = "waitingsecs";
	static final String KEY_ACTIVITY = "activity";
	static final String KEY_CONFIDENCE = "confidence";
	static final String KEY_FACTOR = "factor";
	Calendar currentDate;
	/**
	 * Pattern MM/dd/yyyy HH:mm:ss. Used together with format to round fix times down to whole
	 * seconds.
	 */
	SimpleDateFormat formatter;
	/**
	 * Used by updatefare to send its broadcast. gettripenddata takes its own Context parameter,
	 * which hides this field inside that method.
	 */
	final Context context;
	PendingIntent pendingIntent;

	DatabaseHelper DBHelper;

	/**
	 * Null until open succeeds. open swallows failures, so a failed open leaves this null, and
	 * later calls throw NullPointerException; most methods catch it and return their default.
	 */
	SQLiteDatabase db;
	SimpleDateFormat formatter1;

	static final String TAG = "DBAdapter";

	static final String DATABASE_NAME = "TCPSOCKETDB";
	static final String DATABASE_TABLE_ORGLATLON = "OrgLatLon";
	static final String DATABASE_TABLE_LATLON = "LatLonData";
	
	static final String DATABASE_TABLE_TOLLDETAILS = "TollDetails";
	static final String DATABASE_TABLE_TOLLAMOUNT = "TollAmount";
	
	static final String DATABASE_TABLE_TRIPFARE = "TripFare";
	static final String DATABASE_TABLE_TRIPDATA = "TripData";
	static final String DATABASE_TABLE_DECIVEACTIVITYDATA = "DeviceActivityData";

	static final String DATABASE_TABLE_GPRS = "GprsData";
	static final String DATABASE_TABLE_GPS = "GpsData";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which rebuilds only the two toll tables.
	 */
	static final int DATABASE_VERSION = 5;

	/**
	 * Constructor
	 * @param ctx
	 */
	public DBAdapter(Context ctx) {
		// The constructor does not open anything. SQLiteOpenHelper opens the file lazily, so open
		// must be called before the query methods are used.
		this.context = ctx;

		DBHelper = new DatabaseHelper(context);
		currentDate = Calendar.getInstance(); 
		formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); 
	}

	/**
	 * SQLiteOpenHelper for the TCPSOCKETDB file. Android calls onCreate only when the file is new
	 * and onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Builds the toll tables and the TripFare, TripData, OrgLatLon, GpsData and GprsData
		 * tables. LatLonData is not built here; intializeLatLonData builds it. Each statement uses
		 * IF NOT EXISTS, so running it again after onUpgrade only recreates what was dropped.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// create database tables and their column names
				db.execSQL("CREATE TABLE IF NOT EXISTS TollDetails" +
					 "("+DBAdapter.KEY_ID+" INTEGER PRIMARY KEY," +
					 DBAdapter.KEY_TOLL_CITYID+" TEXT,"+
					 DBAdapter.KEY_TOLL_NAME+" TEXT,"+
					 DBAdapter.KEY_TOLL_LAT+" TEXT,"+
					 DBAdapter.KEY_TOLL_LNG+" TEXT,"+
					 DBAdapter.KEY_TOLL_START_LAT+" TEXT,"+
					 DBAdapter.KEY_TOLL_START_LNG+" TEXT,"+
					 DBAdapter.KEY_TOLL_END_LAT+" TEXT,"+
					 DBAdapter.KEY_TOLL_END_LNG+" TEXT,"+
					 DBAdapter.KEY_TOLL_START_TOLLFARE+" TEXT,"+
					 DBAdapter.KEY_TOLL_END_TOLLFARE+" TEXT"+
					 ")");
					 
					 // The UNIQUE clause makes jobid, tollid and istapp a key. This is why
					 // insertDataInTollAmount can keep one row with istapp "3" and one with "2"
					 // for the same toll.
					 db.execSQL("CREATE TABLE IF NOT EXISTS TollAmount" +
							 "("+DBAdapter.KEY_TOLL_DEVID+" TEXT,"+
							 DBAdapter.KEY_TOLL_JOBID+" TEXT,"+
							 DBAdapter.KEY_TOLL_TOLLID+" TEXT,"+
							 DBAdapter.KEY_TOLL_CABLAT+" TEXT,"+
							 DBAdapter.KEY_TOLL_CABLNG+" TEXT,"+
							 DBAdapter.KEY_TOLL_RDIST+" TEXT,"+
							 DBAdapter.KEY_TOLL_RECTIME+" TEXT,"+
							 DBAdapter.KEY_TOLL_AMOUNT+" TEXT,"+
							 DBAdapter.KEY_TOLL_ISTAPP+" TEXT,"+
							 DBAdapter.KEY_TOLL_ISSYNC+" TEXT,"+
							 DBAdapter.KEY_ENTRY_JUNCTION+" TEXT,"+
							 DBAdapter.KEY_EXIT_JUNCTION+" TEXT,"+
							 DBAdapter.KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
							 "UNIQUE("+DBAdapter.KEY_TOLL_JOBID+","+DBAdapter.KEY_TOLL_TOLLID+","+DBAdapter.KEY_TOLL_ISTAPP+"))");
							
			// TripFare and TripData each hold one row with id 1, inserted by intializetripdata.
			// Every number is stored as TEXT and read back through StringUtils.
			db.execSQL("CREATE TABLE IF NOT EXISTS TripFare (cityid TEXT, dayvalue TEXT, id INTEGER PRIMARY KEY, Daykms TEXT, Daywaiting TEXT, NightKms TEXT, Nightwaiting TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS TripData (value TEXT, id INTEGER PRIMARY KEY, distance TEXT, waitingsecs TEXT, meterstatus TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS OrgLatLon (date TEXT, lat TEXT, lng TEXT, factor TEXT, id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE IF NOT EXISTS GpsData (accuracy TEXT, id INTEGER PRIMARY KEY, speed TEXT, date TEXT, lat TEXT, lng TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS GprsData (id INTEGER PRIMARY KEY, speed TEXT, date TEXT, lat TEXT, lng TEXT)");
		}
		
		// Upgrading Database: toll tables are rebuilt and toll sync settings reset
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Uses the application-wide MDTApplication.mContext, because this helper holds no
			// context of its own. commit writes synchronously, so both keys are gone before the
			// tables are dropped.
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MDTApplication.mContext);
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("SyncDate");
			editor.remove("isTollEnable");
			editor.commit();

			// Only the two toll tables are dropped. Trip tables and their totals survive an
			// upgrade because onCreate skips tables that already exist.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TOLLDETAILS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TOLLAMOUNT);
			onCreate(db);
		}
	}
	// Initialize android database
	/**
	 * intializeLatLonData - to create all tables
	 */
	public void intializeLatLonData() {
		// Builds LatLonData and repeats the other trip tables from onCreate. Its id is INTEGER
		// PRIMARY KEY, which aliases rowid, so the rowid that getinfo selects matches the id that
		// deletelatlon deletes. Exceptions, for example db being null, are swallowed.
		try {

			db.execSQL("CREATE TABLE IF NOT EXISTS  LatLonData( id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT , speed TEXT, lat TEXT, lng TEXT, accuracy NUMERIC);");
			db.execSQL("CREATE TABLE IF NOT EXISTS TripFare (cityid TEXT, dayvalue TEXT, id INTEGER PRIMARY KEY, Daykms TEXT, Daywaiting TEXT, NightKms TEXT, Nightwaiting TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS TripData (value TEXT, id INTEGER PRIMARY KEY, distance TEXT, waitingsecs TEXT, meterstatus TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS OrgLatLon (date TEXT, lat TEXT, lng TEXT, factor TEXT, id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE IF NOT EXISTS GpsData (accuracy TEXT, id INTEGER PRIMARY KEY, speed TEXT, date TEXT, lat TEXT, lng TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS GprsData (id INTEGER PRIMARY KEY, speed TEXT, date TEXT, lat TEXT, lng TEXT)");

		} catch (Exception e) {
			e.toString();
		}
	}

	// Get latlon data count
	/**
	 * getlatlondata - Get latlon data count
	 * @return
	 */
	public int getlatlondata() {
		// Returns the number of rows in LatLonData. It returns 0 when the table is empty, missing
		// or db is null.
		int count = 0;
		try {
			Cursor cursor1 = db.query(DATABASE_TABLE_LATLON, new String[] {
					"lat" }, null, null, null, null, null);
			// On a fresh cursor moveToNext lands on the first row, so the count is read only when
			// at least one row exists.
			if (cursor1.moveToNext()) {
				count = cursor1.getCount();
			}
			
			if (cursor1 != null && !cursor1.isClosed()) 
			  cursor1.close();
		} catch (Exception e) {
		}

		return count;
	}

	// Check google place distance
	/**
	 * Check google place distance
	 * @param lat
	 * @param lng
	 * @param foundat
	 * @return
	 */
	public boolean calgoogleplay(double lat, double lng, long foundat) {
		// Takes the first row that the unordered LatLonData query returns as the previous point.
		// It measures the seconds from that row's date to foundat, caps the distance at 0.03 km
		// per second, and adds it to TripData through updatedistwaiting with zero waiting. If the
		// table is empty, oldtime stays "" and Long.parseLong throws, so the method returns false
		// and adds nothing.
		boolean result = false;
		try {

			Cursor cursor = db.query(DATABASE_TABLE_LATLON, new String[] { "lat",
					"lng", "id" ,"date"}, null, null, null, null, null);

			double oldlat = 0.0;
			double oldlon = 0.0;
			String oldtime = "";
			int id = 1;
			if (cursor.moveToFirst()) {
				oldlat = StringUtils.getDouble(cursor.getString(0));
				oldlon = StringUtils.getDouble(cursor.getString(1));
				id = StringUtils.getInt(cursor.getString(2));
				oldtime = cursor.getString(3);
			}

			if (cursor != null && !cursor.isClosed()) 
				cursor.close();
			
			// Stored dates are epoch milliseconds held as text. They pass through formatter and
			// format to drop the milliseconds.
			Date date = new Date(Long.parseLong(oldtime));
			String oldTimeString = formatter.format(date);
			Date d1 = format.parse(oldTimeString);
			
			Date dateEnd = new Date(Long.parseLong(String.valueOf(foundat)));
			String currentTimeString = formatter.format(dateEnd);
			Date d2 = format.parse(currentTimeString);
			
			//in milliseconds
			long diff = d2.getTime() - d1.getTime();
			// Splitting into days, hours, minutes and seconds and summing them back gives the same
			// value as diff/1000. For example, 125,400 ms gives 5 + 2*60 = 125 seconds, and the +3
			// on the next lines makes 128.
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			//convert time to secs
			long total_time;
			total_time = diffSeconds + diffMinutes * 60 + diffHours * 60 * 60 + diffDays * 24 * 60 * 60;
			// Integer division truncates toward zero, so a small negative gap such as -5,000 ms
			// becomes -5 + 3 = -2, which the next check turns into 1.
			total_time = total_time + 3;
			
			//a negative time difference is taken as 1 sec
			if(total_time < 0){
				total_time = 1;
			}
			
			try {
				double dist = calculateDistance(oldlat, lat, oldlon, lng);
				// Example: a 10-second window allows 0.3 km, so a 0.5 km jump adds only 0.3 km.
				double maxdist = (total_time) * .03; //maxdist
				if(dist > maxdist){
					//Max distance is 108km/hr --> 30 m in 1 sec
					updatedistwaiting(maxdist,0,1);
					LogUtils.info("Time", "Maxdistg"+maxdist);
					LogUtils.info("Time", "dist is crossedg");
				}else{
					updatedistwaiting(dist,0,1);
					LogUtils.info("Time", "dist okg");
				}
				
				LogUtils.info("Time", "Dist is :"+String.valueOf(dist));
				
				// Set only after the distance has been added; any exception before this point
				// leaves the result false.
				result = true;
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		LogUtils.error("MSG", lat + " " + lng);
		return result;
	}

	// Open Database Connection
	/**
	 * Open Database Connection
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException {
		try{
			// getWritableDatabase creates or upgrades the file through DatabaseHelper. Returning
			// this lets callers write new DBAdapter(ctx).open().
			db = DBHelper.getWritableDatabase();
		}catch (Exception e){
		}
		return this;
	}

	// Close database connection
	/**
	 * close database connection
	 */
	public void close() {
		// Closes the helper's database, but db still points at it. Only isCityAllowed checks
		// isOpen and reopens.
		DBHelper.close();
	}

	// Convert speed
	/**
	 * Convert the speed from m/s to km/h, divided by 1.85
	 * @param speed
	 * @return
	 */
	private double convertSpeed(double speed) {
		// 3600 * 0.001 equals 3.6, so this is km/h divided by 1.85. Example: 10 m/s gives 36 km/h,
		// which becomes about 19.46.
		return ((speed * 3600.0) * UNIT_MULTIPLIERS[0]) / 1.85;
	}
	
	private double convertrealspeed(double speed) { //convert m/s to km/h
		return ((speed ) )* 3.6;
	}

	// Insert every Location Or Gps into databasae
	/**
	 * Insert Gps/Location data into database.
	 * @param lat
	 * @param lng
	 * @param speed
	 * @param date
	 * @param accuracy
	 */
	public void insertLocationGps(String lat, String lng, String speed, String date, String accuracy) {
		// Makes two writes per fix. It overwrites GpsData row 1 with the scaled speed; update adds
		// no row, so intiallizeGPRSGPSData must have inserted row 1 first. It then appends a
		// LatLonData row with the raw speed, and calc consumes LatLonData rows.
		try {
			//calculate and insert distance and waiting in RealTime after getting 2 coords of lat,lng
			ContentValues initialValues = new ContentValues();//special holder for key->value pairs
			
			//insert into GpsData Table
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_LAT, lat);
			initialValues.put(KEY_LNG, lng);
			initialValues.put(KEY_SPEED,String.valueOf(convertSpeed(StringUtils.getDouble(speed))));
			initialValues.put(KEY_ACCURACY, accuracy);
			db.update(DATABASE_TABLE_GPS, initialValues, "id=1", null);			
			
			//insert real speed into LatLon table
			initialValues.remove(KEY_SPEED);
			initialValues.put(KEY_SPEED,String.valueOf(StringUtils.getDouble(speed)));
			db.insert(DATABASE_TABLE_LATLON, null, initialValues);
			
			try{
			Cursor cursor = db.query(DATABASE_TABLE_TRIPDATA, new String[] {
					KEY_VALUE}, null, null, null, null, null);
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			 // calc runs inside its own try, so a failure while working out distance does not undo
			 // the fix that was just stored.
			 calc();
			}catch(Exception e){
				
			}
			
			double distkm=0;
			try{
				Cursor cursor = db.query(DATABASE_TABLE_TRIPDATA, new String[] {
						KEY_DISTANCE}, null, null, null, null, null);

				if (cursor.moveToFirst()) {
					distkm=StringUtils.getDouble(cursor.getString(0));
				} else {
					distkm=0;
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				
				}catch (Exception e){}
		} catch (Exception e) {
			e.toString();
		}
	}

	// Calculate distance
	/**
	 * Calculate distance
	 */
	public void calc() {
		// Works only when getinfo finds at least three LatLonData rows. The first and third rows
		// supply the positions and times, and all three supply speeds. It then deletes the first
		// two rows, so the third becomes the first of the next window. Starting from three rows,
		// one call leaves one row; the next fix makes two and nothing happens; the fix after that
		// makes three and the method runs again. So distance advances once per two fixes.
		Cursor cursor = getinfo();
		long total_time = 1;
		if (cursor != null && cursor.getCount()>2) {
			double lat1 = 0.0;
			double lat2 = 0.0;
			double lng1 = 0.0;
			double lng2 = 0.0;
			double speed1 = 0.0;
			double speed2 = 0.0;
			double speed3 = 0.0;
			int id1 = 0;
			int id2 = 0;
			String t1 = "0";
			String t2 = "0";
			
			// The moveToNext results are not checked; this is safe to skip only because getCount
			// above is over 2.
			if (cursor.moveToFirst()) {
				lat1 = StringUtils.getDouble(cursor.getString(0));
				lng1 = StringUtils.getDouble(cursor.getString(1));
				speed1 = StringUtils.getDouble(cursor.getString(2));
				id1 = StringUtils.getInt(cursor.getString(3));
				t1 = cursor.getString(4);

				cursor.moveToNext();
				speed2 = StringUtils.getDouble(cursor.getString(2));
				id2 = StringUtils.getInt(cursor.getString(3));

				cursor.moveToNext();
				lat2 = StringUtils.getDouble(cursor.getString(0));
				lng2 = StringUtils.getDouble(cursor.getString(1));
				speed3 = StringUtils.getDouble(cursor.getString(2));
				t2 = cursor.getString(4);
			
				try {
					// A date that is not a number makes Long.parseLong throw
					// NumberFormatException. The catch below does not handle it, so it leaves calc
					// before the rows are deleted and reaches the try in insertLocationGps.
					Date date = new Date(Long.parseLong(t1));
					String oldTimeString = formatter.format(date);
					Date d1 = format.parse(oldTimeString);
					
					Date dateEnd = new Date(Long.parseLong(t2));
					String currentTimeString = formatter.format(dateEnd);
					Date d2 = format.parse(currentTimeString);

					//in milliseconds
					long diff = d2.getTime() - d1.getTime();
					long diffSeconds = diff / 1000 % 60;
					long diffMinutes = diff / (60 * 1000) % 60;
					long diffHours = diff / (60 * 60 * 1000) % 24;
					long diffDays = diff / (24 * 60 * 60 * 1000);

					//convert time to secs
					total_time = diffSeconds + diffMinutes * 60 + diffHours * 60 * 60 + diffDays * 24 * 60 * 60;
				    
					// Two seconds of padding are added here, against three in calgoogleplay.
					// Example: fixes 4 s apart give 6 s, which allows 0.18 km.
					total_time = total_time + 2;
					
				    if(total_time < 0){
				    	total_time = 1;
				    }
				} catch (ParseException e) {
					total_time = 1;
					e.printStackTrace();
				}
			}

				// Both rows are removed before the distance is judged, so fixes whose movement is
				// capped or ignored are never used again.
				deletelatlon(id1);
				deletelatlon(id2);
							
					double dist = calculateDistance(lat1, lat2, lng1, lng2);
					// sum of the speeds of the three points; zero means the cab did not move
					double speedSum = speed1 + speed2 + speed3;
					LogUtils.info("Time", String.valueOf(total_time));
					// Gaps under 7 seconds add either capped distance with no waiting, or, when
					// all three speeds are zero, 2 seconds of waiting and no distance. Longer gaps
					// ignore the speeds. There, a distance within the cap is added together with
					// the whole gap as waiting. Example: 10 s between fixes gives 12 s, a cap of
					// 0.36 km, and 0.2 km adds 0.2 km and 12 s. A capped distance adds no waiting.
					if(total_time < 7){
						if(speedSum>0){
							double maxdist = (total_time) * .03; //maxdist
							LogUtils.info("Time", "Maxdist"+maxdist);
							if(dist>maxdist){
								updatedistwaiting(maxdist,0,speedSum);
								LogUtils.info("Time", "dist crossed");
							}else{
								updatedistwaiting(dist,0,speedSum);
								LogUtils.info("Time", "dist is ok");
							}
						}else{
							// A fixed 2 seconds is added, whatever the real gap below 7 seconds
							// was.
							updatedistwaiting(0,2,speedSum);						
						}
					}else{
						double maxdist = (total_time) * .03; //maxdist
						if(dist>maxdist){
							updatedistwaiting(maxdist,0,speedSum);							
							LogUtils.info("Time", "Maxdist"+maxdist);
							LogUtils.info("Time", "dist is crossed");
							
						}else{
							updatedistwaiting(dist,(int)total_time,speedSum);
							LogUtils.info("Time", "dist ok");
						}
						LogUtils.info("Time", "GPS is lost");						
					}

		}
		if (cursor != null && !cursor.isClosed()) {
		  cursor.close();
	    }
	}

	// Get fare on end trip
	/**
	 * Get fare on end trip
	 * @param jobId
	 * @param startTime
	 * @param endTime
	 * @param distance
	 * @param cityid
	 * @param context
	 */
	public void gettripenddata(String jobId, String startTime,
			String endTime, int distance, String cityid, Context context) {
		// The night window comes from the city fare's "start-end" hour string through
		// FareDBHelper. Any failure, such as a missing fare, a value without "-", or a null
		// result, falls back to 23-5.
		ArrayList<Integer> nightTimeHours = new ArrayList<Integer>();
		int start_night;
		int end_night;
		try {
			FareDBHelper fareDBHelper = new FareDBHelper(context);
			String[] nightTime = fareDBHelper.getFare(cityid).getNightTime().split("-");
			start_night = StringUtils.getInt(nightTime[0].trim());
			end_night = StringUtils.getInt(nightTime[1].trim());
			
			// An hour of 24 is read as midnight, so "24-5" builds 0,1,2,3,4,5.
			if (start_night == 24) {
				start_night = 0;
			}
			
			// Builds the list of night hours by stepping from start_night and wrapping 23 to 0.
			// The loop stops once the next hour is past end_night. With "23-5" the list is
			// 23,0,1,2,3,4,5. A start hour below 23 adds every hour from it up to end_night.
			int hour = start_night;
			do{
				nightTimeHours.add(hour);
				hour = (hour + 1) % 24;
			}while(hour != ((end_night + 1) % 24 + 24) % 24);
			
		} catch (Exception e) {
			// Both start_night and end_night are set in this catch as well. Java needs them
			// definitely assigned, because the split code below reads them.
			e.printStackTrace();
			start_night = 23;
			end_night = 5;
			
			nightTimeHours.add(23);
			nightTimeHours.add(0);
			nightTimeHours.add(1);
			nightTimeHours.add(2);
			nightTimeHours.add(3);
			nightTimeHours.add(4);
			nightTimeHours.add(5);
		}
		
		// Reads the old-logic TripFare totals into the fields and zeroes that row, then replaces
		// the fields with snapped distances. Finally it may fall back to the job's recorded
		// distances and recompute waiting.
		try {
			//get back to old logic in order to display distance added to fare
			//Old Logic final columns
			Cursor cursor = db.query(DATABASE_TABLE_TRIPFARE, new String[] {
					KEY_DAYKMS, KEY_DAYWAITING, KEY_NIGHTKMS, KEY_NIGHTWAITING}, 
					null, null, null, null, null);
			LogFileDriver.writeInFile("gettripenddata() : " +"TSTime- "+startTime+" TETime- "+endTime+" JobId- " +jobId,
					SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME),true);
			if (cursor.moveToFirst()) {
				
				// Waiting is read as seconds, the unit updatefare adds.
				daykms = StringUtils.getDouble(cursor.getString(0));
				daywaiting = StringUtils.getInt(cursor.getString(1));
				nightkms = StringUtils.getDouble(cursor.getString(2));
				nightwaiting = StringUtils.getInt(cursor.getString(3));
				LogFileDriver.writeInFile("Old_logic_distance : " +(daykms+nightkms),
						SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME),true);
			} 
			
			
			if (cursor != null && !cursor.isClosed()) 
			  cursor.close();
						
			try{
				// The reset comes before any fare work. If a later step throws, TripFare is
				// already zero and the totals survive only in these fields.
				ContentValues newVals = new ContentValues();
				newVals.put(KEY_DAYKMS, 0);
				newVals.put(KEY_DAYWAITING, 0);
				newVals.put(KEY_NIGHTKMS, 0);
				newVals.put(KEY_NIGHTWAITING, 0);
				db.update(DATABASE_TABLE_TRIPFARE, newVals, "id=1", null);
				
			}catch(Exception e){
				e.printStackTrace();
			}				
			//Old Logic final columns
			
			//for trip status Changes INPROGRESS->END
			JobDetailDO jobDetailDO = null;
			S2RDBHelper sr2SRDBHelper = new S2RDBHelper(context);
			ArrayList<ServerTollDataDO> serverTollDataDOs = null;
			
			BlrHydTollMMasterDA blrHydTollMMasterDA = null;
			ArrayList<BlrHydTollMasterDO> blrHydTollMasterDOs = null;
			
			try{
				// Builds the toll list from TollDetails by column position, following onCreate's
				// order: 0 id, 1 city, 2 name, 3 and 4 plaza lat/lng, 5 to 8 start and end
				// lat/lng, 9 and 10 fares. If the table is empty, serverTollDataDOs stays null and
				// getDistance receives null.
				Cursor cursorTollMt = getTollTable();
				
				if(cursorTollMt != null)
					if(cursorTollMt.moveToFirst()){
						serverTollDataDOs = new ArrayList<ServerTollDataDO>();
						do {
							ServerTollDataDO serverTollDataDO = new ServerTollDataDO();
							serverTollDataDO.TollMasterID = cursorTollMt.getString(0);
							serverTollDataDO.StartLatdbl = StringUtils.getDouble(cursorTollMt.getString(5));
							serverTollDataDO.StartLngdbl = StringUtils.getDouble(cursorTollMt.getString(6));
							serverTollDataDO.EndLatdbl = StringUtils.getDouble(cursorTollMt.getString(7));
							serverTollDataDO.EndLngdbl = StringUtils.getDouble(cursorTollMt.getString(8));
							serverTollDataDO.TollLatdbl = StringUtils.getDouble(cursorTollMt.getString(3));
							serverTollDataDO.TollLngdbl = StringUtils.getDouble(cursorTollMt.getString(4));
							serverTollDataDO.StartTollFaredbl = StringUtils.getDouble(cursorTollMt.getString(9));
							serverTollDataDO.EndTollFaredbl = StringUtils.getDouble(cursorTollMt.getString(10));
							
							serverTollDataDOs.add(serverTollDataDO);
							
						} while (cursorTollMt.moveToNext());
					}
				if(cursorTollMt != null && !cursorTollMt.isClosed())
					cursorTollMt.close();
				
				// A second toll master list is loaded, and both lists go to getDistance. If either
				// load throws, the catch passes along whatever was built so far.
				blrHydTollMMasterDA = new BlrHydTollMMasterDA();
				blrHydTollMasterDOs = blrHydTollMMasterDA.getTollMasterData();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The result entries are read as Double: index 0 is day km, 1 is night km and 2 is
			// toll.
			Object[] fareCalc = new S2RDBHelper(context).getDistance(jobId, start_night, end_night, serverTollDataDOs,blrHydTollMasterDOs);
			
			jobDetailDO = sr2SRDBHelper.getJobInfo(jobId);
			if(jobDetailDO!=null){
				// localDistance keeps the old-logic sum; it is stored before the snapped values
				// replace daykms and nightkms.
				jobDetailDO.localDistance =  daykms+nightkms; 
				if(fareCalc!=null){
				if (fareCalc.length>1)
				{
					daySnapkms = (Double) fareCalc[0];
					nighSnaptkms = (Double) fareCalc[1];
					totalTollCharges = (Double)fareCalc[2];
					daykms = daySnapkms;
					nightkms = nighSnaptkms;
					jobDetailDO.snapDistance = daySnapkms + nighSnaptkms;
				}
					}
				/*if either GPS is lost completely or computed distance is greater than crossed distance then
				 * has to be proportionated.Computed distance deviates upto 10% then accept it otherwise dump it
				 * to pick-up & drop distance
				 */
				int pickupDropTimeDiff = ((int)Math.ceil((jobDetailDO.tripEndTime-jobDetailDO.tripStartTime)/60000.0));
				int computedTimeDiff = (int) Math.ceil(((jobDetailDO.tripTime*10)/100.0));
				 // First case: the job has no positive tripTime or no positive pickupDropDistance.
				 // !(x > 0) is also true for NaN. actualDistance is used here only when both
				 // timestamps are set and it exceeds the current day plus night sum.
				 if(jobDetailDO.tripTime <= 0 || !(jobDetailDO.pickupDropDistance > 0)){
					 if (jobDetailDO.tripEndTime > 0 && jobDetailDO.tripStartTime > 0 && jobDetailDO.actualDistance > (daykms + nightkms))
					 {
                         Date fireTime = new Date(jobDetailDO.tripStartTime);
                         Date endtime = new Date(jobDetailDO.tripEndTime);
                         SimpleDateFormat sdfHours = new SimpleDateFormat("HH");
							// Hours are taken in the device's default time zone and checked
							// against nightTimeHours to pick one of four splits.
							int startHour = StringUtils.getInt(sdfHours.format(fireTime));
							int endHour = StringUtils.getInt(sdfHours.format(endtime));
							
							if(!nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
								daySnapkms = jobDetailDO.actualDistance;
								nighSnaptkms = 0.0;
								
								daykms = jobDetailDO.actualDistance;
								nightkms = 0.0;
							}else if(nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
								daySnapkms = 0.0;
								nighSnaptkms = jobDetailDO.actualDistance;
								
								daykms = 0.0;
								nightkms = jobDetailDO.actualDistance;
							}else if(nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
	                             // Trip length in milliseconds. The distance is spread evenly over
	                             // it, per minute.
	                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
	                             
	                             // The boundary is end_night:00 on today's date. It moves to the
	                             // trip end's date when the trip start and end fall on different
	                             // days of the month, so it lands on the trip's own morning.
	                             Calendar calendarStartTime = Calendar.getInstance();
	                             calendarStartTime.setTimeZone(TimeZone.getDefault());
	                             calendarStartTime.set(Calendar.HOUR_OF_DAY, end_night);
	                             calendarStartTime.set(Calendar.MINUTE, 0);
	                             calendarStartTime.set(Calendar.SECOND, 0);
	                             
	                             Calendar startT = Calendar.getInstance();
	                             startT.setTime(fireTime);
	                             
	                             Calendar endT = Calendar.getInstance();
	                             endT.setTime(endtime);
	                             
	                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
	                             	calendarStartTime.set(endT.get(Calendar.YEAR), endT.get(Calendar.MONTH), endT.get(Calendar.DAY_OF_MONTH));
	                             
	                             Date temp = calendarStartTime.getTime();
	                             
	                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
	                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
	                             
	                             // Minutes from trip start to the morning boundary, taken as the
	                             // night share. Example with 23-5: a trip from 04:30 to 05:30
	                             // carrying 12 km gives 30 minutes and 0.2 km per minute, so 6 km
	                             // is night and 6 km is day.
	                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
	                             
	                             double distancePerMinute = (jobDetailDO.actualDistance / (STATIONTIME / 60000.0));
	                             
	                             // A boundary before the start gives a negative difference;
	                             // clamping it to 0 puts the whole distance in day.
	                             if(diffTime < 0)
	                             	diffTime = 0;
	                             
	                             nightkms = diffTime * distancePerMinute;
	                             daykms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
	                             
	                             nighSnaptkms = nightkms;
	                             daySnapkms = daykms;
							}else if(!nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
	                             // The trip starts in day hours and ends in night hours. The
	                             // boundary is start_night:00 on today's date, moved back one day
	                             // when the trip's start and end fall on different days of the
	                             // month.
	                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
	                             
	                             Calendar calendarStartTime = Calendar.getInstance();
	                             calendarStartTime.setTimeZone(TimeZone.getDefault());
	                             calendarStartTime.set(Calendar.HOUR_OF_DAY, start_night);
	                             calendarStartTime.set(Calendar.MINUTE, 0);
	                             calendarStartTime.set(Calendar.SECOND, 0);
	                             
	                             Calendar startT = Calendar.getInstance();
	                             startT.setTime(fireTime);
	                             
	                             Calendar endT = Calendar.getInstance();
	                             endT.setTime(endtime);
	                             
	                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
	                             	calendarStartTime.set(Calendar.DAY_OF_MONTH, calendarStartTime.get(Calendar.DAY_OF_MONTH) - 1);
	                             
	                             Date temp = calendarStartTime.getTime();
	                             
	                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
	                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
	                             
	                             // Minutes from the start to the evening boundary, taken as the
	                             // day share. Example with 23-5: a trip from 22:30 to 00:30 gives
	                             // 30 minutes out of 120, so a quarter of the distance is day and
	                             // three quarters is night.
	                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
	                             
	                             if(diffTime < 0)
	                             	diffTime = 0;
	                             
	                             double distancePerMinute = (jobDetailDO.actualDistance / (STATIONTIME / 60000.0));
	                             daykms = diffTime * distancePerMinute;
	                             nightkms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
	                             
	                             daySnapkms = daykms;
	                             nighSnaptkms = nightkms;
							}
					 }
				 }else{
					 // Ninety percent of the pickup-to-drop distance. For example, 20 km gives 18
					 // km. When the snapped or local distance is above this, the current figures
					 // are kept.
					 double googleDistance = ((jobDetailDO.pickupDropDistance*90)/100);
					 if((jobDetailDO.snapDistance > 0 && jobDetailDO.snapDistance > googleDistance)
							 || jobDetailDO.localDistance > googleDistance){
						 LogFile.writeInFile("snapDistance considered googleDistance "+googleDistance+" and snapDistance->"+jobDetailDO.snapDistance, "distance.txt", true);
						 
					 }else if(jobDetailDO.tripEndLat > 0 && jobDetailDO.tripEndLang > 0 && jobDetailDO.dropLat > 0 && jobDetailDO.dropLang > 0){
						Location tripEndLocation = new Location("point A");
						tripEndLocation.setLatitude(jobDetailDO.tripEndLat);
						tripEndLocation.setLongitude(jobDetailDO.tripEndLang);
						Location dropLocation = new Location("point B");
						dropLocation.setLatitude(jobDetailDO.dropLat);
						dropLocation.setLongitude(jobDetailDO.dropLang);
						
						// trip end is 2 km or more away from the drop point
						if(!(tripEndLocation.distanceTo(dropLocation) < 2000.0F)){
							if(jobDetailDO.actualDistance > 0){
								LogFile.writeInFile("actualDistance considered jobDetailDO.actualDistance "+jobDetailDO.actualDistance+" and snapDistance->"+jobDetailDO.snapDistance, "distance.txt", true);
								 // As in the first case, actualDistance replaces the figures only
								 // when it exceeds the current sum, and it is split by time the
								 // same way.
								 if (jobDetailDO.tripEndTime > 0 && jobDetailDO.tripStartTime > 0 && jobDetailDO.actualDistance > (daykms + nightkms))
								 {
		                             Date fireTime = new Date(jobDetailDO.tripStartTime);
		                             Date endtime = new Date(jobDetailDO.tripEndTime);
		                             SimpleDateFormat sdfHours = new SimpleDateFormat("HH");
										int startHour = StringUtils.getInt(sdfHours.format(fireTime));
										int endHour = StringUtils.getInt(sdfHours.format(endtime));
										
										if(!nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
											daySnapkms = jobDetailDO.actualDistance;
											nighSnaptkms = 0.0;
											
											daykms = jobDetailDO.actualDistance;
											nightkms = 0.0;
										}else if(nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
											daySnapkms = 0.0;
											nighSnaptkms = jobDetailDO.actualDistance;
											
											daykms = 0.0;
											nightkms = jobDetailDO.actualDistance;
										}else if(nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
				                             // Night-to-day split with end_night as the boundary,
				                             // the same as the first case, applied to
				                             // actualDistance.
				                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
				                             
				                             Calendar calendarStartTime = Calendar.getInstance();
				                             calendarStartTime.setTimeZone(TimeZone.getDefault());
				                             calendarStartTime.set(Calendar.HOUR_OF_DAY, end_night);
				                             calendarStartTime.set(Calendar.MINUTE, 0);
				                             calendarStartTime.set(Calendar.SECOND, 0);
				                             
				                             Calendar startT = Calendar.getInstance();
				                             startT.setTime(fireTime);
				                             
				                             Calendar endT = Calendar.getInstance();
				                             endT.setTime(endtime);
				                             
				                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
				                             	calendarStartTime.set(endT.get(Calendar.YEAR), endT.get(Calendar.MONTH), endT.get(Calendar.DAY_OF_MONTH));
				                             
				                             Date temp = calendarStartTime.getTime();
				                             
				                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
				                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
				                             
				                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
				                             
				                             if(diffTime < 0)
				                             	diffTime = 0;
				                             
				                             double distancePerMinute = (jobDetailDO.actualDistance / (STATIONTIME / 60000.0));
				                             
				                             nightkms = diffTime * distancePerMinute;
				                             daykms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
				                             
				                             nighSnaptkms = nightkms;
				                             daySnapkms = daykms;
										}else if(!nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
				                             // Day-to-night split with start_night as the
				                             // boundary, applied to actualDistance.
				                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
				                             
				                             Calendar calendarStartTime = Calendar.getInstance();
				                             calendarStartTime.setTimeZone(TimeZone.getDefault());
				                             calendarStartTime.set(Calendar.HOUR_OF_DAY, start_night);
				                             calendarStartTime.set(Calendar.MINUTE, 0);
				                             calendarStartTime.set(Calendar.SECOND, 0);
				                             
				                             Calendar startT = Calendar.getInstance();
				                             startT.setTime(fireTime);
				                             
				                             Calendar endT = Calendar.getInstance();
				                             endT.setTime(endtime);
				                             
				                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
				                             	calendarStartTime.set(Calendar.DAY_OF_MONTH, calendarStartTime.get(Calendar.DAY_OF_MONTH) - 1);
				                             
				                             Date temp = calendarStartTime.getTime();
				                             
				                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
				                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
				                             
				                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
				                             
				                             if(diffTime < 0)
				                             	diffTime = 0;
				                             
				                             double distancePerMinute = (jobDetailDO.actualDistance / (STATIONTIME / 60000.0));
				                             daykms = diffTime * distancePerMinute;
				                             nightkms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
				                             
				                             daySnapkms = daykms;
				                             nighSnaptkms = nightkms;
										}
								 }
							}
						}else if(!(jobDetailDO.pickupDropDistance > 0)){
							if(jobDetailDO.actualDistance > 0){
								LogFile.writeInFile("actualDistance considered jobDetailDO.actualDistance "+jobDetailDO.actualDistance+" and snapDistance->"+jobDetailDO.snapDistance, "distance.txt", true);
								 // Unlike the branch above, this one does not compare
								 // actualDistance with the current sum before using it.
								 if (jobDetailDO.tripEndTime > 0 && jobDetailDO.tripStartTime > 0)
								 {
		                             Date fireTime = new Date(jobDetailDO.tripStartTime);
		                             Date endtime = new Date(jobDetailDO.tripEndTime);
		                             SimpleDateFormat sdfHours = new SimpleDateFormat("HH");
										int startHour = StringUtils.getInt(sdfHours.format(fireTime));
										int endHour = StringUtils.getInt(sdfHours.format(endtime));
										
										if(!nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
											daySnapkms = jobDetailDO.actualDistance;
											nighSnaptkms = 0.0;
											
											daykms = jobDetailDO.actualDistance;
											nightkms = 0.0;
										}else if(nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
											daySnapkms = 0.0;
											nighSnaptkms = jobDetailDO.actualDistance;
											
											daykms = 0.0;
											nightkms = jobDetailDO.actualDistance;
										}else if(nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
				                             // Night-to-day split of actualDistance at end_night,
				                             // the same calculation as above.
				                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
				                             
				                             Calendar calendarStartTime = Calendar.getInstance();
				                             calendarStartTime.setTimeZone(TimeZone.getDefault());
				                             calendarStartTime.set(Calendar.HOUR_OF_DAY, end_night);
				                             calendarStartTime.set(Calendar.MINUTE, 0);
				                             calendarStartTime.set(Calendar.SECOND, 0);
				                             
				                             Calendar startT = Calendar.getInstance();
				                             startT.setTime(fireTime);
				                             
				                             Calendar endT = Calendar.getInstance();
				                             endT.setTime(endtime);
				                             
				                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
				                             	calendarStartTime.set(endT.get(Calendar.YEAR), endT.get(Calendar.MONTH), endT.get(Calendar.DAY_OF_MONTH));
				                             
				                             Date temp = calendarStartTime.getTime();
				                             
				                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
				                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
				                             
				                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
				                             
				                             if(diffTime < 0)
				                             	diffTime = 0;
				                             
				                             double distancePerMinute = (jobDetailDO.actualDistance / (STATIONTIME / 60000.0));
				                             
				                             nightkms = diffTime * distancePerMinute;
				                             daykms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
				                             
				                             nighSnaptkms = nightkms;
				                             daySnapkms = daykms;
										}else if(!nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
				                             // Day-to-night split of actualDistance at
				                             // start_night, the same calculation as above.
				                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
				                             
				                             Calendar calendarStartTime = Calendar.getInstance();
				                             calendarStartTime.setTimeZone(TimeZone.getDefault());
				                             calendarStartTime.set(Calendar.HOUR_OF_DAY, start_night);
				                             calendarStartTime.set(Calendar.MINUTE, 0);
				                             calendarStartTime.set(Calendar.SECOND, 0);
				                             
				                             Calendar startT = Calendar.getInstance();
				                             startT.setTime(fireTime);
				                             
				                             Calendar endT = Calendar.getInstance();
				                             endT.setTime(endtime);
				                             
				                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
				                             	calendarStartTime.set(Calendar.DAY_OF_MONTH, calendarStartTime.get(Calendar.DAY_OF_MONTH) - 1);
				                             
				                             Date temp = calendarStartTime.getTime();
				                             
				                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
				                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
				                             
				                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
				                             
				                             if(diffTime < 0)
				                             	diffTime = 0;
				                             
				                             double distancePerMinute = (jobDetailDO.actualDistance / (STATIONTIME / 60000.0));
				                             daykms = diffTime * distancePerMinute;
				                             nightkms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
				                             
				                             daySnapkms = daykms;
				                             nighSnaptkms = nightkms;
										}
								 }
							}
						}else{
							// pickupDropDistance is positive here, since the enclosing else
							// requires it. It is used as is, without comparison to the current
							// figures, and split by the trip's hours.
							LogFile.writeInFile("pickupDropDistance considered jobDetailDO.pickupDropDistance "+jobDetailDO.pickupDropDistance+" and snapDistance->"+jobDetailDO.snapDistance, "distance.txt", true);
							if (jobDetailDO.tripEndTime > 0 && jobDetailDO.tripStartTime > 0)
							{
	                             Date fireTime = new Date(jobDetailDO.tripStartTime);
	                             Date endtime = new Date(jobDetailDO.tripEndTime);
	                             
	                             SimpleDateFormat sdfHours = new SimpleDateFormat("HH");
								int startHour = StringUtils.getInt(sdfHours.format(fireTime));
								int endHour = StringUtils.getInt(sdfHours.format(endtime));
								
								if(!nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
									daySnapkms = jobDetailDO.pickupDropDistance;
									nighSnaptkms = 0.0;
			
									daykms = jobDetailDO.pickupDropDistance;
									nightkms = 0.0;
								}else if(nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
									daySnapkms = 0.0;
									nighSnaptkms = jobDetailDO.pickupDropDistance;
			
									daykms = 0.0;
									nightkms = jobDetailDO.pickupDropDistance;
								}else if(nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
		                             // Night-to-day split of pickupDropDistance at end_night.
		                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
		                             
		                             Calendar calendarStartTime = Calendar.getInstance();
		                             calendarStartTime.setTimeZone(TimeZone.getDefault());
		                             calendarStartTime.set(Calendar.HOUR_OF_DAY, end_night);
		                             calendarStartTime.set(Calendar.MINUTE, 0);
		                             calendarStartTime.set(Calendar.SECOND, 0);
		                             
		                             Calendar startT = Calendar.getInstance();
		                             startT.setTime(fireTime);
		                             
		                             Calendar endT = Calendar.getInstance();
		                             endT.setTime(endtime);
		                             
		                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
		                             	calendarStartTime.set(endT.get(Calendar.YEAR), endT.get(Calendar.MONTH), endT.get(Calendar.DAY_OF_MONTH));
		                             
		                             Date temp = calendarStartTime.getTime();
		                             
		                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
		                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
		                             
		                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
		                             
		                             if(diffTime < 0)
		                             	diffTime = 0;
		                             
		                             double distancePerMinute = (jobDetailDO.pickupDropDistance / (STATIONTIME / 60000.0));
		                             
		                             nightkms = diffTime * distancePerMinute;
		                             daykms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
		                             
		                             nighSnaptkms = nightkms;
		                             daySnapkms = daykms;
								}else if(!nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)){
		                             // Day-to-night split of pickupDropDistance at start_night.
		                             long STATIONTIME = jobDetailDO.tripEndTime - jobDetailDO.tripStartTime;
		                             
		                             Calendar calendarStartTime = Calendar.getInstance();
		                             calendarStartTime.setTimeZone(TimeZone.getDefault());
		                             calendarStartTime.set(Calendar.HOUR_OF_DAY, start_night);
		                             calendarStartTime.set(Calendar.MINUTE, 0);
		                             calendarStartTime.set(Calendar.SECOND, 0);
		                             
		                             Calendar startT = Calendar.getInstance();
		                             startT.setTime(fireTime);
		                             
		                             Calendar endT = Calendar.getInstance();
		                             endT.setTime(endtime);
		                             
		                             if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
		                             	calendarStartTime.set(Calendar.DAY_OF_MONTH, calendarStartTime.get(Calendar.DAY_OF_MONTH) - 1);
		                             
		                             Date temp = calendarStartTime.getTime();
		                             
		                             String startText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", jobDetailDO.tripStartTime);
		                             String endText = CalendarUtility.getDateFromMili("dd-MM-yyyy HH:mm", temp.getTime());
		                             
		                             long diffTime = CalendarUtility.getDiffBtwDatesInMins(startText, "dd-MM-yyyy HH:mm",endText, "dd-MM-yyyy HH:mm");
		                             
		                             if(diffTime < 0)
		                             	diffTime = 0;
		                             
		                             double distancePerMinute = (jobDetailDO.pickupDropDistance / (STATIONTIME / 60000.0));
		                             daykms = diffTime * distancePerMinute;
		                             nightkms = ((STATIONTIME / 60000.0 - (diffTime)) * distancePerMinute);
		                             
		                             daySnapkms = daykms;
		                             nighSnaptkms = nightkms;
								}
							}
						}
					}
				}
				LogFile.writeInFile("--------------------------------------"+jobDetailDO.tripTime, "distance.txt", true);
			}
			// These final logs record the figures after every override, before the finally block
			// rounds them.
			LogFileDriver.writeInFile("TE Final Distance : " + (daykms+nightkms),
					SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
			LogFileDriver.writeInFile("TE Final toll : " + totalTollCharges,
					SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
			
			// Only when distance is 1 is waiting recomputed from the start and end strings, which
			// are parsed as UTC in HHmmssddMMyy form.
			if (distance == 1)
			{

				try {

					Date start = CalendarUtility
							.getDateFromString(startTime,
									"HHmmssddMMyy",
									"Etc/UTC");
					Date end = CalendarUtility
							.getDateFromString(endTime,
									"HHmmssddMMyy",
									"Etc/UTC");
					
					// Whole minutes, truncated. A trip of 39 min 59 s counts as 39.
					int tripTime = ((int) ((end.getTime() - start.getTime()) / (60 * 1000)));
					
					double googleDistance = daykms + nightkms;
					// waiting already recorded by the old logic, in minutes
					int oldWaiting = (daywaiting + nightwaiting) / 60;
					// estimated driving time: 3 min per km
					int googleTime = (int) Math.round(googleDistance * 3);
					// Example: a 40-minute trip over 10 km gives googleTime 30 and extraTime 10,
					// so the waiting becomes (int)(10 + 3.6) = 13 minutes.
					int extraTime = tripTime - googleTime;
					if (extraTime <= 0) {
						extraTime = 0;
					}
					
					// waiting = time beyond the estimated driving time plus 12% of the driving time
					int twelvePercentOfTheTime = (int) (extraTime + googleTime * .12);
		
					// Waiting comes out as zero only when extraTime is 0 and googleTime * 0.12 is
					// below 1, which means googleTime is 8 minutes or less. Only then is the 10%
					// rule below tried.
					if (twelvePercentOfTheTime > 0) {

						// A SimpleDateFormat with no zone set uses the device zone, so the
						// UTC-parsed times are sorted into day or night by local hour.
						DateFormat sdfHours = new SimpleDateFormat("HH");
						int startHour = StringUtils.getInt(sdfHours.format(start));
						int endHour = StringUtils.getInt(sdfHours.format(end));
						
						if(!nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
							daywaiting = twelvePercentOfTheTime;
							nightwaiting = 0;
						} else if (nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)) {
							daywaiting = 0;
							nightwaiting = twelvePercentOfTheTime;
						} else if (nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)) {
							// Night-to-day split of the waiting at end_night. The night share is
							// waiting * NIGHTTIME / tripTime. Example: 13 minutes, tripTime 40 and
							// NIGHTTIME 10 give 13000 / 40 = 325, then 3.25, then 3 at night and
							// 10 in the day.
							Calendar calendarStartTime = Calendar.getInstance();
	                        calendarStartTime.setTimeZone(TimeZone.getDefault());
	                        calendarStartTime.set(Calendar.HOUR_OF_DAY, end_night);
	                        calendarStartTime.set(Calendar.MINUTE, 0);
	                        calendarStartTime.set(Calendar.SECOND, 0);
	                        
	                        Calendar startT = Calendar.getInstance();
	                        startT.setTime(start);
	                        
	                        Calendar endT = Calendar.getInstance();
	                        endT.setTime(end);
	                        
	                        if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
	                        	calendarStartTime.set(endT.get(Calendar.YEAR), endT.get(Calendar.MONTH), endT.get(Calendar.DAY_OF_MONTH));
	                        
	                        Date temp = calendarStartTime.getTime();
							
	                        String startText = CalendarUtility.getDateFromMili("HHmmssddMMyy", start.getTime());
	                        String endText = CalendarUtility.getDateFromMili("HHmmssddMMyy", temp.getTime());
	                        
							long NIGHTTIME = CalendarUtility.getDiffBtwDatesInMins(startText, "HHmmssddMMyy", endText, "HHmmssddMMyy");
							int twelvePercentOfTheTimeNightPart = 0;
							if(NIGHTTIME > 0)
								twelvePercentOfTheTimeNightPart = (int) Math.abs(twelvePercentOfTheTime * NIGHTTIME * 100L / tripTime / 100.0);
							
							nightwaiting = twelvePercentOfTheTimeNightPart;
							daywaiting = (twelvePercentOfTheTime - twelvePercentOfTheTimeNightPart);							           
						} else if (!nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)) {
							// Day-to-night split at start_night. NIGHTTIME here counts the day
							// minutes before start_night, which the existing note below assigns to
							// daywaiting.
							Calendar calendarStartTime = Calendar.getInstance();
	                        calendarStartTime.setTimeZone(TimeZone.getDefault());
	                        calendarStartTime.set(Calendar.HOUR_OF_DAY, start_night);
	                        calendarStartTime.set(Calendar.MINUTE, 0);
	                        calendarStartTime.set(Calendar.SECOND, 0);
	                        
	                        Calendar startT = Calendar.getInstance();
	                        startT.setTime(start);
	                        
	                        Calendar endT = Calendar.getInstance();
	                        endT.setTime(end);
	                        
	                        if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
	                        	calendarStartTime.set(Calendar.DAY_OF_MONTH, calendarStartTime.get(Calendar.DAY_OF_MONTH) - 1);
	                        
	                        Date temp = calendarStartTime.getTime();
							
	                        String startText = CalendarUtility.getDateFromMili("HHmmssddMMyy", start.getTime());
	                        String endText = CalendarUtility.getDateFromMili("HHmmssddMMyy", temp.getTime());
	                        
							long NIGHTTIME = CalendarUtility.getDiffBtwDatesInMins(startText, "HHmmssddMMyy", endText, "HHmmssddMMyy");
							int twelvePercentOfTheTimeNightPart = 0;
							if(NIGHTTIME > 0)
								twelvePercentOfTheTimeNightPart = (int) Math.abs(twelvePercentOfTheTime * NIGHTTIME * 100L / tripTime / 100.0);
							
							// For a trip entering the night, the minutes counted here run from the
							// trip start to start_night. That share goes to daywaiting and the
							// remainder to nightwaiting.
							daywaiting = twelvePercentOfTheTimeNightPart;
							nightwaiting = (twelvePercentOfTheTime - twelvePercentOfTheTimeNightPart);
						}
					} else if (oldWaiting < tripTime / 2 || oldWaiting > tripTime) {
						int tenPercentOfTheTime = (int) (tripTime * 0.1);

						DateFormat sdfHours = new SimpleDateFormat("HH");
						int startHour = StringUtils.getInt(sdfHours.format(start));
						int endHour = StringUtils.getInt(sdfHours.format(end));
						
						if(!nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)){
							daywaiting = tenPercentOfTheTime;
							nightwaiting = 0;
						} else if (nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)) {
							daywaiting = 0;
							nightwaiting = tenPercentOfTheTime;
						} else if (nightTimeHours.contains(startHour) && !nightTimeHours.contains(endHour)) {
							// Night-to-day split of the 10% figure, the same formula as the 12%
							// case.
							Calendar calendarStartTime = Calendar.getInstance();
	                        calendarStartTime.setTimeZone(TimeZone.getDefault());
	                        calendarStartTime.set(Calendar.HOUR_OF_DAY, end_night);
	                        calendarStartTime.set(Calendar.MINUTE, 0);
	                        calendarStartTime.set(Calendar.SECOND, 0);
	                        
	                        Calendar startT = Calendar.getInstance();
	                        startT.setTime(start);
	                        
	                        Calendar endT = Calendar.getInstance();
	                        endT.setTime(end);
	                        
	                        if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
	                        	calendarStartTime.set(endT.get(Calendar.YEAR), endT.get(Calendar.MONTH), endT.get(Calendar.DAY_OF_MONTH));
	                        
	                        Date temp = calendarStartTime.getTime();
							
	                        String startText = CalendarUtility.getDateFromMili("HHmmssddMMyy", start.getTime());
	                        String endText = CalendarUtility.getDateFromMili("HHmmssddMMyy", temp.getTime());
	                        
							long NIGHTTIME = CalendarUtility.getDiffBtwDatesInMins(startText, "HHmmssddMMyy", endText, "HHmmssddMMyy");
							int tenPercentOfTheTimeNightPart = 0;
							if(NIGHTTIME > 0)
								tenPercentOfTheTimeNightPart = (int) Math.abs(tenPercentOfTheTime * NIGHTTIME * 100L / tripTime / 100.0);
							
							nightwaiting = tenPercentOfTheTimeNightPart;
							daywaiting = (tenPercentOfTheTime - tenPercentOfTheTimeNightPart);
						} else if (!nightTimeHours.contains(startHour) && nightTimeHours.contains(endHour)) {
							// Day-to-night split of the 10% figure, with the share before
							// start_night going to daywaiting.
							Calendar calendarStartTime = Calendar.getInstance();
	                        calendarStartTime.setTimeZone(TimeZone.getDefault());
	                        calendarStartTime.set(Calendar.HOUR_OF_DAY, start_night);
	                        calendarStartTime.set(Calendar.MINUTE, 0);
	                        calendarStartTime.set(Calendar.SECOND, 0);
	                        
	                        Calendar startT = Calendar.getInstance();
	                        startT.setTime(start);
	                        
	                        Calendar endT = Calendar.getInstance();
	                        endT.setTime(end);
	                        
	                        if(startT.get(Calendar.DAY_OF_MONTH) < endT.get(Calendar.DAY_OF_MONTH))
	                        	calendarStartTime.set(Calendar.DAY_OF_MONTH, calendarStartTime.get(Calendar.DAY_OF_MONTH) - 1);
	                        
	                        Date temp = calendarStartTime.getTime();
							
	                        String startText = CalendarUtility.getDateFromMili("HHmmssddMMyy", start.getTime());
	                        String endText = CalendarUtility.getDateFromMili("HHmmssddMMyy", temp.getTime());
	                        
							long NIGHTTIME = CalendarUtility.getDiffBtwDatesInMins(startText, "HHmmssddMMyy", endText, "HHmmssddMMyy");
							int tenPercentOfTheTimeNightPart = 0;
							if(NIGHTTIME > 0)
								tenPercentOfTheTimeNightPart = (int) Math.abs(tenPercentOfTheTime * NIGHTTIME * 100L / tripTime / 100.0);
							
							daywaiting = tenPercentOfTheTimeNightPart;
							nightwaiting = (tenPercentOfTheTime - tenPercentOfTheTimeNightPart);
						}
					} else {
						// recorded waiting lies between half and all of the trip time: keep it as it is
						return;
					}

					// minutes to seconds
					int oldDayWaiting = daywaiting;
					daywaiting = oldDayWaiting * 60;
					int oldNightWaiting = nightwaiting;
					nightwaiting = oldNightWaiting * 60;
					// A negative minute count becomes positive seconds. For example, -2 gives
					// -120, which becomes 120.
					if (daywaiting < 0) {
						daywaiting = oldDayWaiting * -60;
					}
					if (nightwaiting < 0) {
						nightwaiting = oldNightWaiting * -60;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return and any caught exception. The two
			// distances are rounded to two decimals; for example, 3.14159 becomes 3.14.
			DecimalFormat df = new DecimalFormat("##.##");
			daykms = StringUtils.getDouble(df.format(daykms));
			nightkms = StringUtils.getDouble(df.format(nightkms));
			
			// pId 0 rounds the toll to a whole number, so 47.5 becomes 48.0. Any other pId
			// replaces the toll: TOLLRAC when RACFLAG is "1", and 0 otherwise.
			if (StringUtils.getInt(SharedPrefUtils.getKeyValue(
					"SplashService", "pId")) == 0) {
				totalTollCharges = Math.round(totalTollCharges);
			} else {
				LogFileDriver
						.writeInFile(
								"Package trip toll is zero P id: "
										+ StringUtils
												.getInt(SharedPrefUtils
														.getKeyValue(
																"SplashService",
																"pId")), SharedPrefUtils
								.getKeyValue("SplashService",
										SharedPrefUtils.LOG_FILE_NAME), true);
				if (SharedPrefUtils.getStringValue("SplashService",
						"RACFLAG").equals("1")) {
					// Toll based on RAC
					totalTollCharges = SharedPrefUtils.getIntValue(
							"SplashService",
							"TOLLRAC", 0);
					LogFileDriver
							.writeInFile(
									"RAC Package trip Toll -> "
											+ SharedPrefUtils.getIntValue(
													"SplashService",
													"TOLLRAC",
													0), SharedPrefUtils
											.getKeyValue(
													"SplashService",
													SharedPrefUtils.LOG_FILE_NAME),
									true);
				} else {
					totalTollCharges=0;
				}
			}
		}
 }

	// Add distance and waiting to the day or night totals
	/**
	 * Add distance and waiting to the day or night totals
	 * @param distance
	 * @param seconds
	 */
	public void updatefare(double distance, int seconds){
		// Adds distance and waiting seconds to the day or night columns of TripFare row 1 by the
		// current clock hour. It then broadcasts the four totals as MY_SPECIFIC_ACTION with a
		// "tripdata" extra. The locals hide the fields of the same names, which stay untouched.
		try{
			double daykms = 0.0;
			double nightkms = 0.0;
			int daywaiting = 0;
			int nightwaiting = 0;
			int cityId = 0;
			String value = "";
			Cursor cursor = db.query(DATABASE_TABLE_TRIPFARE, new String[] {
					KEY_DAYVALUE, KEY_DAYKMS, KEY_DAYWAITING, KEY_NIGHTKMS, KEY_NIGHTWAITING,"cityid"}, 
					null, null, null, null, null);

			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
				daykms = StringUtils.getDouble(cursor.getString(1));
				daywaiting = StringUtils.getInt(cursor.getString(2));
				nightkms = StringUtils.getDouble(cursor.getString(3));
				nightwaiting = StringUtils.getInt(cursor.getString(4));
				try{
					// The cityid column may be missing in older rows; a failure while reading it
					// leaves cityId at 0.
					cityId = StringUtils.getInt(cursor.getString(5));
				}catch(Exception e){
					
				}
			} 
					
			if (cursor != null && !cursor.isClosed()) 
			  cursor.close();

			ContentValues newVals = new ContentValues();
			// Only slots 0 to 3 are filled, in the order day km, day waiting, night km, night
			// waiting.
			String[] arrayTripStatus = new String[6];// Daykms,DayWaiting,Nightkms,NightWaiting
			
			Calendar now = Calendar.getInstance();
			int hour = now.get(Calendar.HOUR_OF_DAY);
			// Midnight is mapped to 24 so that it fails hour < nightStart and counts as night. For
			// example, 00:30 is night, 04:59 is night and 05:00 is day.
			if(hour == 0)
				hour = 24;
			
			if(cityId==5 ? hour >= nightEnd && hour < nightStart : hour >= nightEnd && hour < nightStart){
				newVals.put(KEY_DAYKMS, String.valueOf(daykms + distance));
				int total_waiting = daywaiting + seconds;
				newVals.put(KEY_DAYWAITING, String.valueOf(total_waiting));
				
				arrayTripStatus[0] = String.valueOf(daykms + distance);				
				arrayTripStatus[1] = String.valueOf(total_waiting);
				arrayTripStatus[2] = String.valueOf(nightkms); // Night kms will be same, no need to change				
				arrayTripStatus[3] = String.valueOf(nightwaiting);
			}else{
				newVals.put(KEY_NIGHTKMS, String.valueOf(nightkms + distance));
				int total_waiting = nightwaiting + seconds;
				newVals.put(KEY_NIGHTWAITING, String.valueOf(total_waiting));
				
				arrayTripStatus[0] = String.valueOf(daykms); // DAY kms will be same, no need to change
				arrayTripStatus[1] = String.valueOf(daywaiting);
				arrayTripStatus[2] = String.valueOf(nightkms + distance);				
				arrayTripStatus[3] = String.valueOf(total_waiting);	
			}
			// Only the pair that changed is written; the other pair keeps its stored value.
			db.update(DATABASE_TABLE_TRIPFARE, newVals, "id=1", null);

			//Notify trip status
			// Send Intent contains Daykms-DayWaiting-Nightkms-NightWaiting
			
			Intent intent = new Intent("MY_SPECIFIC_ACTION");
			// Example extra: "3.5-120-0.0-0" means 3.5 day km, 120 day seconds, no night km and no
			// night waiting.
			intent.putExtra("tripdata", arrayTripStatus[0]+"-"+arrayTripStatus[1]+"-"+ arrayTripStatus[2]+"-"
			+ arrayTripStatus[3]);
			
			context.sendBroadcast(intent);
		}catch (Exception e){
		}
	}

	// Updating Value
	/**
	 * Updating value				
	 * @param value
	 */
	public void updatedayvalue(String value){
		// Writes the day value into TripFare row 1. If that row does not exist, the update changes
		// nothing.
		try{
			ContentValues newVals = new ContentValues();
			newVals.put(KEY_DAYVALUE, value);
			db.update(DATABASE_TABLE_TRIPFARE, newVals, "id=1", null);
		}catch (Exception e){
		}
	}

	// Get information from the android database
	/**
	 * Get information from the android database
	 * @return
	 */
	public Cursor getinfo(){
		try {
			// LIMIT 3 has no ORDER BY, so which three rows come back is left to SQLite's scan
			// order. The caller owns the returned cursor and must close it. The method returns
			// null when fewer than three rows exist or the query fails.
			Cursor cursor = db.rawQuery("SELECT lat,lng, speed,rowid,date FROM LatLonData LIMIT 3", null);
			if(cursor.getCount()>2)
				return cursor;
			else{
				if (cursor != null && !cursor.isClosed()) {
				  cursor.close();
			    }
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	//Delete latlon row from android db
	/**
	 * Delete latlon row from android db
	 * @param s
	 */
	public void deletelatlon(int s){
		try{
			// s is an int, so joining it into the where clause can only add digits.
			db.delete(DATABASE_TABLE_LATLON, "id = " + s, null);
		}catch (Exception e){
		}
	}

	//Updating waiting time and distance
	/**
	 * Updating waiting time and distance
	 * @param distance
	 * @param seconds
	 * @param distanceWithoutSpeed
	 */
	public void updatedistwaiting(double distance, int seconds, double distanceWithoutSpeed) {
		// Reads TripData row 1. When meterstatus is "0", it first passes distance and seconds to
		// updatefare. It then always adds the distance to TripData. Waiting seconds build up only
		// while the status is "0" and are reset to 0 otherwise. Example: status "0" with 1.2 km
		// and 30 s stored, a call with 0.3 and 12 stores 1.5 km and 42 s, and TripFare gains 0.3
		// km and 12 s.
		try {
			int newseconds = 0;
			String meterstatus = "3";
			double totaldistance = 0.0;

			Cursor cursor = db.query(DATABASE_TABLE_TRIPDATA, new String[] {
					KEY_METERSTATUS, KEY_WAITINGSECS, KEY_DISTANCE }, null,
					null, null, null, null);

			if (cursor.moveToFirst()) {
				meterstatus = cursor.getString(0);
				newseconds = StringUtils.getInt(cursor.getString(1));
				totaldistance =  StringUtils.getDouble(cursor.getString(2));
			} else {
				meterstatus = "3";
				newseconds = 0;
				totaldistance =  0;
			}

			if (cursor != null && !cursor.isClosed()) 
			  cursor.close();

			if (meterstatus.equals("0")) {
					updatefare(distance, seconds);
			}
			
			ContentValues newVals = new ContentValues();
			int total_waiting = newseconds + seconds;
			double total_distance = totaldistance + distance;
			
			if (meterstatus.equals("0")) {
				newVals.put(KEY_WAITINGSECS, total_waiting);
			} else {
				newVals.put(KEY_WAITINGSECS, 0);
			}
			
			newVals.put(KEY_DISTANCE, total_distance);
			db.update(DATABASE_TABLE_TRIPDATA, newVals, "id=1", null);
		} catch (Exception e) {
		}
	}

	//make gps kms as zero
	/**
	 * make gps kms as zero
	 */
	public void updategpskms(){
		// Clears only the TripData distance. Waiting, meter status and the TripFare totals stay as
		// they are.
		try{
			ContentValues newVals = new ContentValues();
			newVals.put(KEY_DISTANCE, 0);
			db.update(DATABASE_TABLE_TRIPDATA, newVals, "id=1", null);
		} catch (Exception e) {
		}
	}

	// Initialize table with default values
	public void intializetripdata(String cityid) {
		// Inserts the TripData and TripFare rows with id 1 only when each table is empty. The
		// cityid is therefore stored only the first time; later calls with another city leave it
		// unchanged. The meter status starts at 1.
		try {
			Cursor cursor = db.query(DATABASE_TABLE_TRIPDATA, new String[] {
					KEY_DISTANCE }, null, null, null, null, null);

			if (cursor.getCount() == 0) {
				ContentValues initialValues = new ContentValues();//special holder for key->value pairs
				initialValues.put(KEY_DISTANCE, 0);
				initialValues.put(KEY_WAITINGSECS, 0);
				initialValues.put(KEY_METERSTATUS,1);
				initialValues.put(KEY_VALUE, 0);
				initialValues.put(KEY_ID, 1);
				db.insert(DATABASE_TABLE_TRIPDATA, null, initialValues);
			}

			Cursor cursor1 = db.query(DATABASE_TABLE_TRIPFARE, new String[] {
					KEY_NIGHTKMS }, null, null, null, null, null);

			if (cursor1.getCount() == 0) {
				ContentValues initialValues = new ContentValues();
				initialValues.put(KEY_NIGHTKMS, 0);
				initialValues.put(KEY_NIGHTWAITING, 0);
				initialValues.put(KEY_DAYKMS, 0);
				initialValues.put(KEY_DAYWAITING, 0);
				initialValues.put(KEY_DAYVALUE, 0);
				initialValues.put(KEY_ID, 1);
				initialValues.put("cityid", cityid);
				
				db.insert(DATABASE_TABLE_TRIPFARE, null, initialValues);
			}

			if (cursor1 != null && !cursor1.isClosed()) 
			  cursor1.close();
			
			if (cursor != null && !cursor.isClosed()) 
			  cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	//Update meter status
	/**
	 * Update meter status
	 * @param meterstatus
	 */
	public void updatemeterstatus(String meterstatus){
		// Sets the meter status and resets waitingsecs and value. Status "0" also empties
		// LatLonData and zeroes the TripFare totals. It then drops and recreates LatLonData;
		// dropping an AUTOINCREMENT table removes its sqlite_sequence entry, so ids start again
		// from 1.
		try{
			ContentValues newVals = new ContentValues();
			newVals.put(KEY_METERSTATUS, meterstatus);
			newVals.put(KEY_WAITINGSECS, 0);
			newVals.put(KEY_VALUE, 0);
			db.update(DATABASE_TABLE_TRIPDATA, newVals, "id=1", null);
		} catch (Exception e){
			e.toString();
		}

		if (meterstatus.equals("0")){
			try{
				// Delete all records from LatLon
				db.execSQL("Delete from LatLonData");
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				ContentValues values3 = new ContentValues();
				values3.put(KEY_NIGHTKMS, 0);
				values3.put(KEY_NIGHTWAITING, 0);
				values3.put(KEY_DAYKMS, 0);
				values3.put(KEY_DAYWAITING, 0);

				db.update(DATABASE_TABLE_TRIPFARE, values3, "id=1", null);

				// Drop LatLonTable
				db.execSQL("DROP TABLE LatLonData");
				// Create again LatLonTable
				db.execSQL("CREATE TABLE IF NOT EXISTS  LatLonData( id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT , speed TEXT, lat TEXT, lng TEXT, accuracy NUMERIC);");
			}catch (Exception e){
			}
		}
	}

	//Initialize GPRS and GPSTable
	/**
	 * Initialize GPRS and GPSTable 
	 */
	public void intiallizeGPRSGPSData(){
		// Sets GpsData and GprsData row 1 to zeros. The rows are inserted with id 1 only when both
		// updates matched no row.
		try {
		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		int update = 0, update2 = 0; 
		values1.put(KEY_DATE, 0);
		values1.put(KEY_LAT, 0);
		values1.put(KEY_LNG, 0);
		values1.put(KEY_SPEED, 0);
		values1.put(KEY_ACCURACY, 0);

		values2.put(KEY_DATE, 0);
		values2.put(KEY_LAT, 0);
		values2.put(KEY_LNG, 0);
		values2.put(KEY_SPEED, 0);

		update = db.update(DATABASE_TABLE_GPS, values1, "id=1", null);
		update2 = db.update(DATABASE_TABLE_GPRS, values2, "id=1", null);
		
		if (update == 0 && update2 == 0) {
			values1.put("id", 1);
			values2.put("id", 1);
			db.insert(DATABASE_TABLE_GPS, null, values1);
			db.insert(DATABASE_TABLE_GPRS, null, values2);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Get GPS kms
	/**
	 * Get GPS kms
	 * @return
	 */
	public double getgpskm() {
		// TripData distance in km, or 0 when the row is missing or the query fails.
		double gpskm = 0;

		try {
				Cursor cursor = db.query(DATABASE_TABLE_TRIPDATA, new String[] {
						KEY_DISTANCE }, null, null, null, null, null);

				if (cursor.moveToFirst()){
					gpskm = StringUtils.getDouble(cursor.getString(0));
				}

				if (cursor != null && !cursor.isClosed()) 
				  cursor.close();
		} catch (Exception e) {
		}

		return gpskm;
	}
	
	// Calculate distance bw two points
	/**
	 * Haversine distance in km between two points, 0 if a coordinate is missing
	 * @param startlat
	 * @param endlat
	 * @param startlon
	 * @param endlon
	 * @return
	 */
	public double calculateDistance(double startlat, double endlat, double startlon, double endlon) {
		// A coordinate of exactly 0.0 counts as missing and gives 0. Example: two points 0.001
		// degrees of latitude apart give 6371 * 0.001 * PI / 180, about 0.111 km. Callers pass
		// both latitudes first, then both longitudes.
		double distance = 0.0;
		if (startlat != 0.0 && endlat != 0.0 && startlon != 0.0 && endlon != 0.0){
			if (startlat == endlat && startlon == endlon){
				return 0.0;
			}
			final int MAX_DISTANCE = 2000;
			final double dLat = Math.toRadians(endlat - startlat);
			final double dLon = Math.toRadians(endlon - startlon);
			
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(Math.toRadians(startlat)) * Math.cos(Math.toRadians(endlat))
					* Math.sin(dLon / 2) * Math.sin(dLon / 2);
			// 6371 is the Earth's mean radius in km, so the result is in km.
			double dist = 6371 * (Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2);
			
			// a jump of more than MAX_DISTANCE km is treated as invalid
			if (!(dist > MAX_DISTANCE)){
				distance = dist;
			}
		}
		return distance;
 }
	
	/**
	 * Creates both toll tables if they are missing, then returns a cursor over all TollDetails
	 * columns in table order. The caller closes it. It returns null on failure.
	 */
	public Cursor getTollTable(){
		try
		{
		db.execSQL("CREATE TABLE IF NOT EXISTS TollDetails" +
					 "("+DBAdapter.KEY_ID+" INTEGER PRIMARY KEY," +
					 DBAdapter.KEY_TOLL_CITYID+" TEXT,"+
					 DBAdapter.KEY_TOLL_NAME+" TEXT,"+
					 DBAdapter.KEY_TOLL_LAT+" TEXT,"+
					 DBAdapter.KEY_TOLL_LNG+" TEXT,"+
					 DBAdapter.KEY_TOLL_START_LAT+" TEXT,"+
					 DBAdapter.KEY_TOLL_START_LNG+" TEXT,"+
					 DBAdapter.KEY_TOLL_END_LAT+" TEXT,"+
					 DBAdapter.KEY_TOLL_END_LNG+" TEXT,"+
					 DBAdapter.KEY_TOLL_START_TOLLFARE+" TEXT,"+
					 DBAdapter.KEY_TOLL_END_TOLLFARE+" TEXT"+					 
					 ")");
					 
					 db.execSQL("CREATE TABLE IF NOT EXISTS TollAmount" +
							 "("+DBAdapter.KEY_TOLL_DEVID+" TEXT,"+
							 DBAdapter.KEY_TOLL_JOBID+" TEXT,"+
							 DBAdapter.KEY_TOLL_TOLLID+" TEXT,"+
							 DBAdapter.KEY_TOLL_CABLAT+" TEXT,"+
							 DBAdapter.KEY_TOLL_CABLNG+" TEXT,"+
							 DBAdapter.KEY_TOLL_RDIST+" TEXT,"+
							 DBAdapter.KEY_TOLL_RECTIME+" TEXT,"+
							 DBAdapter.KEY_TOLL_AMOUNT+" TEXT,"+
							 DBAdapter.KEY_TOLL_ISTAPP+" TEXT,"+
							 DBAdapter.KEY_TOLL_ISSYNC+" TEXT,"+						
							 DBAdapter.KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+						 
							 "UNIQUE("+DBAdapter.KEY_TOLL_JOBID+","+DBAdapter.KEY_TOLL_TOLLID+","+DBAdapter.KEY_TOLL_ISTAPP+"))");
					 Cursor tollTable = db.rawQuery( "SELECT * FROM TollDetails", null );
					 return tollTable;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Inserts one TollAmount row with the job id trimmed. When istapp is "3" a copy with istapp
	 * "2" is inserted as well; the UNIQUE key permits this because istapp differs. The result is
	 * the row id of the first insert, or -1 if that key already exists. Nothing here catches
	 * exceptions, so a null db or a null job id throws to the caller.
	 */
	public long insertDataInTollAmount(String strTolldevid, String strTolljobid, String strTollid, String strTollcablat,
            String strTollcablng, String strTollrdist, String strTollrectime, String strTolltollamt, 
            String strTollistapp, String strTollissync,String tollentryjunction, String tollexitjunction){
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBAdapter.KEY_TOLL_DEVID, strTolldevid);
		initialValues.put(DBAdapter.KEY_TOLL_JOBID, strTolljobid.trim());
		initialValues.put(DBAdapter.KEY_TOLL_TOLLID, strTollid);
		initialValues.put(DBAdapter.KEY_TOLL_CABLAT, strTollcablat);
		initialValues.put(DBAdapter.KEY_TOLL_CABLNG, strTollcablng);
		initialValues.put(DBAdapter.KEY_TOLL_RDIST, strTollrdist);
		initialValues.put(DBAdapter.KEY_TOLL_RECTIME, strTollrectime);
		initialValues.put(DBAdapter.KEY_TOLL_AMOUNT, strTolltollamt);
		initialValues.put(DBAdapter.KEY_TOLL_ISTAPP, strTollistapp);
		initialValues.put(DBAdapter.KEY_TOLL_ISSYNC, strTollissync);
		
		initialValues.put(DBAdapter.KEY_ENTRY_JUNCTION, tollentryjunction);
		initialValues.put(DBAdapter.KEY_EXIT_JUNCTION, tollexitjunction);
		
		long insert = db.insert(DBAdapter.DATABASE_TABLE_TOLLAMOUNT, null, initialValues);		
		
		if(strTollistapp.equals("3")){
			ContentValues initialValues2 = new ContentValues();
			initialValues2.put(DBAdapter.KEY_TOLL_DEVID, strTolldevid);
			initialValues2.put(DBAdapter.KEY_TOLL_JOBID, strTolljobid.trim());
			initialValues2.put(DBAdapter.KEY_TOLL_TOLLID, strTollid);
			initialValues2.put(DBAdapter.KEY_TOLL_CABLAT, strTollcablat);
			initialValues2.put(DBAdapter.KEY_TOLL_CABLNG, strTollcablng);
			initialValues2.put(DBAdapter.KEY_TOLL_RDIST, strTollrdist);
			initialValues2.put(DBAdapter.KEY_TOLL_RECTIME, strTollrectime);
			initialValues2.put(DBAdapter.KEY_TOLL_AMOUNT, strTolltollamt);
			initialValues2.put(DBAdapter.KEY_TOLL_ISTAPP, "2");
			initialValues2.put(DBAdapter.KEY_TOLL_ISSYNC, strTollissync);
			initialValues2.put(DBAdapter.KEY_ENTRY_JUNCTION, tollentryjunction);
			initialValues2.put(DBAdapter.KEY_EXIT_JUNCTION, tollexitjunction);
			
			db.insert(DBAdapter.DATABASE_TABLE_TOLLAMOUNT, null, initialValues2);
		}
		
		return insert;
	}
	
	/**
	 * Cursor over every TollAmount row, in table column order. The caller closes it; it is null on
	 * failure.
	 */
	public Cursor getAllDataFromTollAmount(){
		try
		{
			Cursor tollAmountTable = db.rawQuery( "SELECT * FROM TollAmount", null);
			return tollAmountTable;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Merges a server toll list into TollDetails. Ids already stored are updated and the others
	 * are inserted. The result is true once any entry has been handled, so an empty list gives
	 * false, and a null list throws inside the try, is caught, and also gives false.
	 */
	public boolean isTollAltered(ArrayList<ServerTollDataDO> serverTollDataDOs){
		boolean result = false;
		ArrayList<String> tollIds = new ArrayList<String>();
		Cursor cursor = null;
		try{
			cursor=db.rawQuery("SELECT "+KEY_ID+" FROM "+DATABASE_TABLE_TOLLDETAILS, null);
			if(cursor != null){
				try{
					if(cursor.moveToFirst()){
						do{
							// The INTEGER id is read back as text, so it matches TollMasterID only
							// when the two strings are equal.
							tollIds.add(cursor.getString(0).toString());
						}while(cursor.moveToNext());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			for (int i = 0; i < serverTollDataDOs.size(); i++) {
				if(serverTollDataDOs.size() > 0 && tollIds.contains(serverTollDataDOs.get(i).TollMasterID)){
					updateTollDetails(serverTollDataDOs.get(i).TollMasterID, serverTollDataDOs.get(i).CityId, serverTollDataDOs.get(i).TollName,
							serverTollDataDOs.get(i).TollLat, serverTollDataDOs.get(i).TollLng, serverTollDataDOs.get(i).StartLat, 
							serverTollDataDOs.get(i).StartLng, serverTollDataDOs.get(i).EndLat, serverTollDataDOs.get(i).EndLng,
							serverTollDataDOs.get(i).StartTollFare, serverTollDataDOs.get(i).EndTollFare,serverTollDataDOs.get(i).IsActive);
				}else{
					insertDataInTollTable(serverTollDataDOs.get(i).TollMasterID, serverTollDataDOs.get(i).CityId, serverTollDataDOs.get(i).TollName,
							serverTollDataDOs.get(i).TollLat, serverTollDataDOs.get(i).TollLng, serverTollDataDOs.get(i).StartLat, 
							serverTollDataDOs.get(i).StartLng, serverTollDataDOs.get(i).EndLat, serverTollDataDOs.get(i).EndLng,
							serverTollDataDOs.get(i).StartTollFare, serverTollDataDOs.get(i).EndTollFare,serverTollDataDOs.get(i).IsActive);
				}
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (cursor != null && !cursor.isClosed()) 
		  cursor.close();
		
		return result;
	}
	
	/**
	 * Sums column 7, the amount, over the job's rows whose column 8, istapp, is 1, 3 or 5. Because
	 * an istapp "3" row gets a "2" copy, only one of the pair is counted. Example: rows with (3,
	 * 50), (2, 50) and (1, 30) total 80.
	 */
	public double getJobIdTollAmount(String strJobId){
		double tollAmtTotal = 0;
		String strColumnValue = "";
		String strQuery = "";
		Cursor tollAmountDetails = null;
		try
		{
			strQuery = "SELECT * FROM "+DATABASE_TABLE_TOLLAMOUNT+" WHERE "+KEY_TOLL_JOBID+"=?";
			
			tollAmountDetails = db.rawQuery(strQuery, new String[]{strJobId.trim()});
			if(tollAmountDetails != null){
				if (tollAmountDetails.moveToFirst()){
					do{
						strColumnValue = tollAmountDetails.getString(8);
						
					if(strColumnValue.equals("1") || strColumnValue.equals("3") || strColumnValue.equals("5")){
							tollAmtTotal = tollAmtTotal + StringUtils.getDouble(tollAmountDetails.getString(7));
						}else{
							LogFileDriver.writeInFile("DBAdapter:getJobIdTollAmount,strColumnValue="+strColumnValue, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME),true);
						}
					}while (tollAmountDetails.moveToNext());
				}
			}else{
				LogFileDriver.writeInFile("DBAdapter:getJobIdTollAmount,cursor == null", SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME),true);
			}
		}catch(Exception e){
			e.printStackTrace();
			LogFileDriver.writeInFile("DBAdapter:getJobIdTollAmount,catch block", SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME),true);
		}
		
		return tollAmtTotal;
	}
	
	/**
	 * Returns the job's rows matched on the trimmed id, or null if the query throws. The caller
	 * closes the cursor.
	 */
	public Cursor getTollAmountData(String strJobId){
		String strQuery = "";
		Cursor tollAmountDetails = null;
		try
		{
			strQuery = "SELECT * FROM "+DATABASE_TABLE_TOLLAMOUNT+" WHERE "+KEY_TOLL_JOBID+"=?";
			
			tollAmountDetails = db.rawQuery(strQuery, new String[]{strJobId.trim()});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return tollAmountDetails;
	}
	
	/**
	 * Returns the job's istapp "3" rows whose entry junction differs from the one given. In SQL,
	 * != on a NULL junction yields NULL, so rows without an entry junction are left out. The
	 * columns are read by position 0 to 11, which follows onCreate's order, where 10 and 11 are
	 * the junctions.
	 */
	public ArrayList<TollAmountDo>  isEntryJunction(String jobId, String entryJunction ){
		ArrayList<TollAmountDo> tollAmountDetailsArrayList = new ArrayList<TollAmountDo>();
		
		try{
			String selectQuery = "select * from TollAmount WHERE tolljobid = ? AND " +
					" tollentryjunction != ? AND tollistapp = ? ";
			Cursor tollAmountCursor = db.rawQuery(selectQuery, new String[]{jobId,entryJunction,"3"});
			if(tollAmountCursor.moveToFirst()){
				do {
					TollAmountDo tollAmountDo = new TollAmountDo();
					tollAmountDo.DevId = tollAmountCursor.getString(0);
					tollAmountDo.JobId = tollAmountCursor.getString(1);
					tollAmountDo.TollId = tollAmountCursor.getString(2);
					tollAmountDo.CabLat = tollAmountCursor.getString(3);
					tollAmountDo.CabLng = tollAmountCursor.getString(4);
					tollAmountDo.TollRDist = tollAmountCursor.getString(5);
					tollAmountDo.TollRecTime = tollAmountCursor.getString(6);
					tollAmountDo.TollAmt = tollAmountCursor.getString(7);
					tollAmountDo.IsApp = tollAmountCursor.getString(8);
					tollAmountDo.IsSync = tollAmountCursor.getString(9);
					tollAmountDo.EnJn = tollAmountCursor.getString(10);
					tollAmountDo.ExJn = tollAmountCursor.getString(11);
					
					tollAmountDetailsArrayList.add(tollAmountDo);
				} while (tollAmountCursor.moveToNext());
			}
		
		}catch(Exception e){
			e.printStackTrace();	
		}
		return tollAmountDetailsArrayList;
		
	}
	
	/**
	 * Same mapping as isEntryJunction, for all of the job's rows. A null cursor throws inside the
	 * try and gives an empty list.
	 */
	public ArrayList<TollAmountDo> TollAmountData(String jobId){
		ArrayList<TollAmountDo> tollAmountDetailsArrayList = new ArrayList<TollAmountDo>();
		
		try{
			Cursor tollAmountCursor = getTollAmountData(jobId);
			if(tollAmountCursor.moveToFirst()){
				do {
					TollAmountDo tollAmountDo = new TollAmountDo();
					tollAmountDo.DevId = tollAmountCursor.getString(0);
					tollAmountDo.JobId = tollAmountCursor.getString(1);
					tollAmountDo.TollId = tollAmountCursor.getString(2);
					tollAmountDo.CabLat = tollAmountCursor.getString(3);
					tollAmountDo.CabLng = tollAmountCursor.getString(4);
					tollAmountDo.TollRDist = tollAmountCursor.getString(5);
					tollAmountDo.TollRecTime = tollAmountCursor.getString(6);
					tollAmountDo.TollAmt = tollAmountCursor.getString(7);
					tollAmountDo.IsApp = tollAmountCursor.getString(8);
					tollAmountDo.IsSync = tollAmountCursor.getString(9);
					tollAmountDo.EnJn = tollAmountCursor.getString(10);
					tollAmountDo.ExJn = tollAmountCursor.getString(11);
					
					tollAmountDetailsArrayList.add(tollAmountDo);
				} while (tollAmountCursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return tollAmountDetailsArrayList;
	}
	
	/**
	 * Rewrites the toll id, amount and exit junction of the job's istapp "3" row(s) with the given
	 * entry junction. It then records a new row with istapp "2", issync "0" and recordTollAmt. If
	 * a row with that job, tollMasterId and istapp "2" already exists, the UNIQUE key makes that
	 * insert add nothing.
	 */
	public void updateCTollAmt(String jobId, String entryJnId, String exitJnId, String tollAmt, String devId, 
			String tollMasterId, String cabLat, String cabLng, String tollRDist, String tollRecTime,
			String recordTollAmt, String updatedTollId){
		
		try{
			ContentValues tollAmountValues = new ContentValues();
			tollAmountValues.put(KEY_TOLL_TOLLID, updatedTollId);
			tollAmountValues.put(KEY_TOLL_AMOUNT, tollAmt);
			tollAmountValues.put(KEY_EXIT_JUNCTION, exitJnId);
			
			String where = KEY_TOLL_JOBID+" = ? AND "+KEY_ENTRY_JUNCTION+" = ? AND "+KEY_TOLL_ISTAPP+" = ?";
			
			db.update(DATABASE_TABLE_TOLLAMOUNT, tollAmountValues, where, new String[]{jobId,entryJnId,"3"});
			
			insertDataInTollAmount(devId, jobId,tollMasterId,cabLat,cabLng, tollRDist, tollRecTime,
					recordTollAmt, "2", "0", entryJnId, exitJnId);

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the job's rows and compares column 10, the entry junction in onCreate's order, with
	 * exitJnId. Each mismatch rewrites amount and exit junction on every row of the job, because
	 * the update filters by job id only. A null column 10 throws and ends the walk through the
	 * catch.
	 */
	public void updateTollJunction(String jobId, String tollAmt, String exitJnId){
		Cursor tollAmountCursor = null;
		try{
			String strQuery = "SELECT * FROM "+DATABASE_TABLE_TOLLAMOUNT+" WHERE "+KEY_TOLL_JOBID+"=?";
			
			tollAmountCursor = db.rawQuery(strQuery, new String[]{jobId.trim()});
			tollAmountCursor.moveToPosition(-1);
			
			while(tollAmountCursor.moveToNext()){
				String tollAmountExit = tollAmountCursor.getString(10);
				String tollExit = exitJnId;
				
				if(!tollAmountExit.equals(tollExit)){
					ContentValues tollAmountVlue = new ContentValues();
					tollAmountVlue.put(KEY_TOLL_AMOUNT, tollAmt);
					tollAmountVlue.put(KEY_EXIT_JUNCTION, exitJnId);
					
					db.update(DATABASE_TABLE_TOLLAMOUNT, tollAmountVlue, KEY_TOLL_JOBID+"=?", new String[]{jobId});
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
			
	}
	
	/**
	 * Counts the TollDetails rows for the trimmed city id, reopening db first if it is null or
	 * closed. It returns 0 when there are no rows or the query fails.
	 */
	public int isCityAllowed(String cityId){
		int returnVal =0; 
		try{
			String strQuery = "SELECT * FROM "+DATABASE_TABLE_TOLLDETAILS+" WHERE "+KEY_TOLL_CITYID+"=?";
			String[] queryArgs = new String[]{cityId.trim()};
			
			if(db == null || !db.isOpen()){
				db = DBHelper.getWritableDatabase();
			}
			
			Cursor cursor = db.rawQuery(strQuery, queryArgs);
			
			returnVal = cursor.getCount();
			
			if (cursor != null && !cursor.isClosed()) 
			  cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnVal;
	}
	
	public void updateTollSync(String _id){
		try{
			// The id is bound as a parameter. Only tollissync changes, and it becomes 1.
			String strUpdateSync = "UPDATE "+DATABASE_TABLE_TOLLAMOUNT+" SET tollissync = 1 WHERE id = ?";
			
			db.execSQL(strUpdateSync, new Object[]{_id}); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void deleteTollAmount(String jobId){
		try{
			// Deletes every row of the job. The id is not trimmed here, so it must match the
			// trimmed value that insertDataInTollAmount stored.
			boolean tmp = db.delete(DATABASE_TABLE_TOLLAMOUNT, KEY_TOLL_JOBID+" = ?", new String[]{String.valueOf(jobId)}) > 0;
			LogUtils.error("Del tmp : ", Boolean.toString(tmp));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates a TollDetails row by its id and logs how many rows changed; 0 means the id was not
	 * present.
	 */
	public void updateTollDetails(String tollId, String cityId,String tollName,String tollLat,String tollLng, 
			String strtLat,String strtLng,String endLat,String endLng,String strtTollFare,String endTollFare, String isActive){
		try{
			ContentValues tollDetailsValues = new ContentValues();
			tollDetailsValues.put(KEY_TOLL_CITYID, cityId);
			tollDetailsValues.put(KEY_TOLL_NAME, tollName);
			tollDetailsValues.put(KEY_TOLL_LAT, tollLat);
			tollDetailsValues.put(KEY_TOLL_LNG, tollLng);
			tollDetailsValues.put(KEY_TOLL_START_LAT, strtLat);
			tollDetailsValues.put(KEY_TOLL_START_LNG, strtLng);
			tollDetailsValues.put(KEY_TOLL_END_LAT, endLat);
			tollDetailsValues.put(KEY_TOLL_END_LNG, endLng);
			tollDetailsValues.put(KEY_TOLL_START_TOLLFARE, strtTollFare);
			tollDetailsValues.put(KEY_TOLL_END_TOLLFARE, endTollFare);
			
			LogUtils.debug("tollupdated", db.update(DATABASE_TABLE_TOLLDETAILS, tollDetailsValues, KEY_ID+"=?", new String[]{String.valueOf(tollId)}) + " ->" + tollId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts a TollDetails row with the server id as primary key. An id that already exists makes
	 * db.insert return -1, which is logged with the id.
	 */
	public void insertDataInTollTable(String tollId,String cityId,String tollName,String tollLat,String tollLng, 
			String strtLat,String strtLng,String endLat,String endLng,String strtTollFare,String endTollFare, String isActive){
		try{
			ContentValues tollDetailsValues = new ContentValues();
			tollDetailsValues.put(KEY_ID, tollId);
			tollDetailsValues.put(KEY_TOLL_CITYID, cityId);
			tollDetailsValues.put(KEY_TOLL_NAME, tollName);
			tollDetailsValues.put(KEY_TOLL_LAT, tollLat);
			tollDetailsValues.put(KEY_TOLL_LNG, tollLng);
			tollDetailsValues.put(KEY_TOLL_START_LAT, strtLat);
			tollDetailsValues.put(KEY_TOLL_START_LNG, strtLng);
			tollDetailsValues.put(KEY_TOLL_END_LAT, endLat);
			tollDetailsValues.put(KEY_TOLL_END_LNG, endLng);
			tollDetailsValues.put(KEY_TOLL_START_TOLLFARE, strtTollFare);
			tollDetailsValues.put(KEY_TOLL_END_TOLLFARE, endTollFare);
			
			if(cityId.equals(cityId)){
				LogUtils.debug("tollinserted", db.insert(DATABASE_TABLE_TOLLDETAILS, null, tollDetailsValues) + " ->" + tollId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
