/*
 * Wraps Android SharedPreferences in static helpers that take a preference file name and a key,
 * and declares the key and file-name strings that callers pass in. Writers (setValue, setValues,
 * saveObject) open the file through MDTApplication.mContext, pick an Editor put method from an
 * integer DATA_TYPE code, and commit synchronously. Readers return fixed defaults (empty string,
 * 0, false or null) when a key is absent. Objects are stored as Gson JSON strings and read back by
 * type-specific getters. Nothing is cached between calls, so apart from the mutable static TMP
 * fields every value lives in the preference files.
 */
package com.quasavo.merumobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.ShareRideDO;
import com.quasavo.merumobile.dataobject.CarQCRequestModel;
import com.quasavo.merumobile.dataobject.ETSJobDO;
import com.quasavo.merumobile.dataobject.KeyValue;
import com.quasavo.merumobile.dataobject.M2MJobDo;
import com.quasavo.merumobile.dataobject.OutstationJobDO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPrefUtils {

    /**
     * Plain string constant; the helpers below treat any string as either a file name or a key, so
     * the same value can serve in either role.
     */
    public static final String CONFIG = "config";

    public static final String CUSTOMER_MOBILE_TIMESTAMP = "custmob_timestamp";

    public static final String PAYMENT_MODE_CARD = "PaymentModeCard";

    public static final String IMG_CAPTURED_TIME_STAMP = "img_captured_time_stamp";

    public static final String CAPTURED_IMG_FILE_PATH = "filePath";

    public static final String CAPTURED_IMG_NAME = "imgName";

    public static final String KEY_FARE_SLOT_TIMESTAMP= "fare_slot_timestamp";

    public static final String RAC_FLAG = "RACFLAG";

    public static final String RAC_TOLL = "TOLLRAC";

    public static final String TS_ODOMETER = "TSODOMETER";

    public static final String RAC_GARAGE_START_END = "RACGARAGESTARTEND";

    public static final String TE_ODOMETER = "TEODOMETER";

    public static final String GARAGE_START_ODOMETER = "GARAGESTARTODOMETER";

    /**
     * Holds the same string as STR_Job_ID, so both constants address one entry within a given
     * file.
     */
    public static final String JOB_ID = "job_id";

    /**
     * Matches the literal key under which savePreferencesLockCab writes its lock-status map.
     */
    public static final String KEY_LOCK_ANDROID_MDT_STATUS = "lockandroidmdtstatus";

    public static final String LOCK_REASON = "lockreason";

    public static final String LOGIN_CREDENTIALS = "LoginCredentials";

    public static final String PREF_NAME_TRIP_INFO = "trip_info";

    public static final String AUTH_TOKEN = "AuthToken";

    public static final String AUTH_TOKEN2 = "AuthToken2";

    public static final String AUTH_KEY = "authkey";

    /**
     * Holds the same string as PRAGATI_OWNERSHIP_TYPE, so writing through either constant in the
     * same file overwrites the other.
     */
    public static final String DEVICE_OWNERSHIP_TYPE = "ownershiptype";

    public static final String LOGIN_MOB_NUM = "mobno";

    public static final String REGISTRATION_MOB_NUM = "registrationmobno";

    public static final String AZURE_IMG_URL = "azure_img_url";

    public static final String AZURE_UPLOAD_DATA_INFO = "azure_upload_data_info";

   public static final String Key_P_AC="pAC";
   public static final String Key_P_ID="pId";
   public static final String Key_P_PAID_BY="pPaidBy";
   public static final String Key_P_ST="pST";
   public static final String Key_P_TOLL="pToll";

    /**
     * This and the other non-final static key strings can be reassigned at runtime, which would
     * redirect every later read and write that uses them.
     */
    public static String AQN_DATA = "AQNDATA";


    public static String BASKET_ID = "basket_id" ;

    public static String LOG_FILE_NAME = "log_file_name" ;

    public static final String VOUCHER_ID = "voucher_id" ;

    public static  String SERVICE_TYPE  = "serviceType" ;

    public static  String PAYMENT_MODE = "bookingPaymentMode" ;

    public static final String SERVICE_CATEGORY = "serviceCategory";

    public static final String PRAGATI_BUSINESS_CATEGORY = "bussinessCategory";

    public static final String PREF_NAME_INFO = "app_info";

    public static final String GSON_PERSON_LIST = "gsonAlSpList";

    public static final String GSON_CAR_LIST= "gsonCarList";

    public static final String GSON_DRIVER_CAR_MAPPING_LIST = "gsonDriverCarMappingList";

    public static final String GSON_SP_LIST_KEY = "gsonAlPersonList";

    public static final String GSON_SP_SITE_LIST = "gsonSpSiteList";

    public static final String KEY_CAR_QC_UPLOADED_CAB = "CAR_QC_UPLOADED_CAB";

    public static final String KEY_CAR_QC_OBJ = "CAR_QC_OBJ";

    public static final String DOB  = "DOB" ;

    public static final String KEY_M2M_BOOKING = "M2M_BOOKING";

    public static final String KEY_ETS_BOOKING = "ETS_BOOKING";

    public static final String KEY_JAO_BOOKING = "OUTSTATION_BOOKING";

    public static final String KEY_BOOKING = "exactomter_booking";

    public static final String MOBILE_NUMBER = "mobile_num";

    public static final String IS_NEW_INSTALLED = "isnewinstalled";

    public static final String LOGIN_ROLE  = "role" ;



    public static final String FN  = "fn" ;

    public static final String LT = "lt";

    public static final String AD = "ad";

    public static final String SHIKHAR_LOGIN_STATUS = "shikhar_login_status" ;

    public static final String PRAGATI_PORT = "port";
    public static final String PRAGATI_CAR_NUM = "carnum";
    public static final String PRAGATI_DEVICE_ID = "deviceid";
    public static final String PRAGATI_OWNERSHIP_TYPE = "ownershiptype";
    public static final String PRAGATI_DEVICE_OWNERSHIPTYPE = "deviceownershiptype";
    public static final String PRAGATI_ISLBO= "islbo";
    public static final String PRAGATI_ISCMP = "iscmp";
    public static final String PRAGATI_ISAPC = "isapc";
    public static final String PRAGATI_ISBQR = "isbqr";
    public static final String PRAGATI_ISAGREEMENT = "isagreement";
    public static final String PRAGATI_ISCOR = "iscor";
    public static final String PRAGATI_MANTHAN_CITYID = "manthancityid";
    public static final String PRAGATI_MANTHAN_BRANDID = "manthanbrandid";
    public static final String PRAGATI_SPEEDLIMIT = "speedlimit";
    public static final String BT_TE_PRO= "bluetoothtep";
    /**
     * getKeyVal returns 5 for this key when the stored int is 0 or missing.
     */
    public static final String CT= "ctn";
    public static final String TP= "tp";
    public static final String T = "t";
    public static final String SP_PACK_TRIP = "sppacktrip";
    public static final String SP_DELHI_JOB_STATE = "spdelhitoll";
    public static final String SP_DELHI_TRIP_START_CITY = "spdelhitripstartcity";
    public static final String SP_HYDBLR_IS_TOLL_APP = "sphydblristollapp";

    public static final String SP_HYDBLR_OFFLINE = "sphydblroffline";

    /**
     * Same string that savePreferencesLockCab uses as its file name.
     */
    public static final String SPLASH_SERVICE = "SplashService";

    public static final String SPLASH_SERVICE_REQUESTED_TIME = "SplashServiceRequestedTime";

    public static final String KEY_FARE_API_TIMESTAMP = "timestamp";
    public static final String FR_MIN = "fr_min";
    public static final String FR_REC = "fr_rec";
    public static final String FR_MAX = "fr_max";
    public static final String FR_E_D = "fr_e_d";
    public static final String SP_PERSON_PRO = "spPersonProf";

    public static final String FR_MP_LOC_PRICE_FLAG = "fr_mp_loc_price_flag";
    public static final String FR_MP_LOC_PRICE_SET_TIME = "fr_mp_loc_price_set_time";
    public static final String FR_MP_LOC_LAT = "fr_mp_loc_lat";
    public static final String FR_MP_LOC_LNG = "fr_mp_loc_lng";
    public static final String FR_MP_LOC_PRICE = "fr_mp_loc_price";
    public static final String FR_MP_LOC_PLACE = "fr_mp_loc_place";
    public static final String FR_MP_DEMAND = "fr_mp_demand";
    public static final String FR_MP_PRICE = "fr_mp_price";
    public static final String FR_MP_PRICE_SET_TIME = "fr_mp_price_set_time";


    /**
     * These TMP fields are in-memory static state shared across the process; they are never
     * written to a preference file and reset when the process restarts.
     */
    public static String TMP_CITY ="" ;
    public static String TMP_AREA ="" ;
    public static String TMP_LOC ="" ;
    public static int TMP_LOC_TEMP = 0 ;
    public static boolean TMP_SEARCH_SET = false ;

    public static final String SP_TOLL_OFFLINE = "sptolloffline";

    public static final String KEY_IP_ADDRESS = "ip_address";
    public static final String KEY_ALARM_UPCOMING_TRIPS = "ALARM_UPCOMING_TRIPS";

    public static final String MUMBAI_AIRPORT_CHARGES = "MumbaiAirportCharge";
    public static final String DELHI_AIRPORT_CHARGES = "DelhiAirportCharge";
    public static final String BANGALORE_AIRPORT_CHARGES = "BangloreAirportCharge";

    public static final String KEY_BLR_HYD_TOLL_MASTER_LASTSYNCTIME = "1970-01-01T12:45:55";

    public static final String KEY_DELHI_TOLL_MASTER_LASTSYNCTIME = "12-12-2015";

    public static  final  String BATTERY_OPTIMIZED = "battery_optimized";

    public static final String KEY_TARIFF_API_TIMESTAMP = "tariff_timestamp";

    public static final String KEY_PACKAGE_API_TIMESTAMP = "package_timestamp";

    public static  String LOR_LOGOUT_TIME = "LOGOUTTIME" ;

    public static final String LAST_PD_SR_TIME = "LASTPDSRTIME";


    public static String ON_CALL_KM = "ONCALLKM" ;

    public static String PKG_BUTTON_ACTION_DRY_KM = "PKGBUTTONACTIONDRYKM";
    public static String KERB_TOTAL_FARE = "KERBTOTALFARE";

    public static String  EST_DRIVER_EARNINGS = "estDriverEarnings" ;


    public static String TARRIF_START_HR = "tariffstarthr";

    public static  String Kerb_Mobile_No="KERBMOBILENO";

    public static  String STR_Job_ID="job_id";


    public static final String IS_DI_RECIEVED = "isDIRecieved";

    public static final String DAY_NIGHT_KM="DAYNIGHTKM";


    public static final String MULTIPLIER_VALUE ="MULTIPLIERVALUE";

    public static String STR_TYPE="type";
    public static String  STR_METER_STATUS ="meter_status" ;

    public static String STR_PICKUP_LAT="pickuplat";
    public static String STR_PICKUP_LNG="pickuplng";

    public static String STR_TRIP_START_TIME = "tripstarttime" ;

    public static String  STR_AIRPORT_TOLL_CHARGES="airporttollcharge" ;

    public static String OLD_LAT="oldlat";
    public static String OLD_LNG="oldlng";

    public static String LOC_LAST_UPDATE_TIME = "loclastupdatetime" ;

    public static final String BENGALORE_AIRPORT_GEOFENCE_ENTER = "bengalore_geo_fence_enter";

    public static String TARRIF_START_LAT = "tariffstartlat" ;

    public static String TARRIF_START_LNG = "tariffstartlng" ;

    public static final String DEMAND_SUPPLY_FLAG = "demand_supply_flag";

    public static String ENABLE_JOIN_VCVQ_APi = "enable_join_vqvc_api";

    public static final String DOB_LOGIN_NEW = "dobLoginNew" ;
    public static final String DOB_LOGIN_OLD = "dobLoginOld" ;

    public static final String DOB_OWNER_ID = "dobOwnerId" ;

    public static final String DOB_OWNER_MOBILE = "dobOwnerMobile" ;

    public static final String DOB_START_DATE = "startDate" ;

    public static final String DOB_DRIVER_SAVED = "dobDriverSaved" ;
    public static final String DOB_VEHICLE_SAVED = "dobVehicleSaved" ;
    public static final String DOB_OWNER_SAVED = "dobOwnerSaved" ;

    public static final String DOB_VEHICLE_N_DRIVER_SAVED = "dobVehicleDriverSaved" ;

    public static final String DOB_DOCUMENTS_SUBMITTED = "dobDocsSubmitted" ;

    public static final String DEVICE_REGISTERED  = "deviceRegistered" ;



    /// location where the job was awarded
    public static final String STR_JOB_AWARD_LAT = "jobAwardLat";
    public static final String STR_JOB_AWARD_LNG = "jobAwardLng";
    public static final String STR_CAB_ARRIVED_TIME_REFERENCE_IN_MILLISECONDS = "waitingTimeReference";

    public static final String STR_JOB_ID_FOR_ON_CALL_MONITORING = "jobIdForOnCallMonitoring";
    public static final String STR_ON_CALL_WAITING_STARTED_TIME = "onCallWaitingStartedTime";

    public static final String STR_ON_CALL_WAITING_END_TIME = "onCallWaitingEndTime";


    public static final String IS_ON_CALL_WAITING_FIRST_ATTEMPT = "isOnCallWaitingFirstAttempt";


    public static final String IS_ON_CALL_WAITING_STARTED_TIME_UPDATED = "isCallWaitingStartedTimeUpdated";


    public static final String STR_ON_CALL_MONITORING_BUZZER_FLAG = "buzzerFlag";

    public static final String STR_START_OTP = "STARTOTP" ;
    public static final String STR_END_OTP = "ENDOTP" ;
    public static final String STR_BIDDED_STATUS = "offlineBiddedStatus" ;
    public static final String OTP_COUNT = "OTPCOUNT" ;
    public static final String BUTTON_OTP_DIALOG = "BUTTONOTPDIALOG" ;

   public static final String STR_FCM_TO_MANTHAN_KEY = "fcmToManthan";

    /// This is to check if we need to ignore on battery optimization or not

    public static final String STR_NEED_TO_IGNORE_FOR_BATTERY_OPTIMIZATION = "ignoreBatteryOptimization";
    public static final String STR_PREVIOUS_LOGGED_IN_DRIVER_ID = "previousLoggedInDriverId";
    public static final String STR_PREVIOUS_VERSION_CODE = "previousVersionCode";

    /**
     * Stores a value given as text, parsing it into the type named by keyDataType before writing.
     * MDTApplication.mContext must already be set, or getSharedPreferences cannot be reached.
     */
    public static  void setValue(String path, String key, String value, int keyDataType){
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor useEditor = useDataSharedPreference.edit();
        // Parsing happens before commit, so a bad value such as "abc" with DATA_TYPE_INT throws
        // NumberFormatException and nothing is written.
        switch(keyDataType){
            case DATA_TYPE_INT:
                useEditor.putInt(key,Integer.parseInt(value));
                break;
            case DATA_TYPE_STRING:
                useEditor.putString(key,value);
                break;
            case DATA_TYPE_BOOL:
                useEditor.putBoolean(key,Boolean.parseBoolean(value));
                break;
            case DATA_TYPE_FLOAT:
                useEditor.putFloat(key,Float.parseFloat(value));
                break;
            case DATA_TYPE_LONG:
                useEditor.putLong(key,Long.parseLong(value));
                break;
            // DATA_TYPE_LONG1 is stored exactly like DATA_TYPE_LONG.
            case DATA_TYPE_LONG1:
                useEditor.putLong(key,Long.parseLong(value));
                break;
            // Any other code, including DATA_TYPE_SET and DATA_TYPE_OBJECT, stores the raw text as
            // a string.
            default: useEditor.putString(key,value);
        }
        // commit writes to disk on the calling thread before returning, so a read made right after
        // this call sees the new value.
        useEditor.commit();
    }

    /**
     * Stores one KeyValue, using its dataType to choose which of its value fields to write under
     * keyString.
     */
    public static void setValue(String PATH,KeyValue keyValue) {
        SharedPreferences dataSharedPreferences = MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataSharedPreferences.edit();
        switch(keyValue.dataType){
            case DATA_TYPE_INT:
                editor.putInt(keyValue.keyString,keyValue.valueInt);
                break;
            case DATA_TYPE_STRING:
                editor.putString(keyValue.keyString,keyValue.valueString);
                break;
            case DATA_TYPE_BOOL:
                editor.putBoolean(keyValue.keyString,keyValue.valueBoolean);
                break;
            case DATA_TYPE_FLOAT:
                // The float comes from valueString, not from a numeric field, so the text must
                // parse as a float; for example "2.5" is stored as 2.5f.
                editor.putFloat(keyValue.keyString,Float.parseFloat(keyValue.valueString));
                break;
            case DATA_TYPE_LONG:
                editor.putLong(keyValue.keyString,keyValue.valueLong);
                break;
            // putStringSet writes the KeyValue's set as-is; getSet reads it back.
            case DATA_TYPE_SET:
                    editor.putStringSet(keyValue.keyString,keyValue.set);
                    break;
                // Any other code, including DATA_TYPE_LONG1 and DATA_TYPE_OBJECT, stores
                // valueString as a string.
                default: editor.putString(keyValue.keyString,keyValue.valueString);
        }
        editor.commit();
    }

    /**
     * Returns false when the key is absent; the first argument is the file name.
     */
    public static boolean getBooleanVal(String keyValue,String key) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(keyValue, Context.MODE_PRIVATE);
        boolean value = useDataSharedPreference.getBoolean(key,false);
        return value;
    }

    /**
     * Returns "" when the key is absent, so callers cannot tell a missing key from a stored empty
     * string.
     */
    public static String getStringValue(String PATH , String key){
        SharedPreferences dataSharedPreference= MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
        return dataSharedPreference.getString(key,"");
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLongValue(String PATH , String key) {
        SharedPreferences dataSharedPreference= MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
        return dataSharedPreference.getLong(key,0);
    }

    /**
     * Returns null, not an empty set, when the key is absent.
     */
    public static Set<String> getSet(String PATH , String key){
        SharedPreferences dataSharedPreferences= MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
        return dataSharedPreferences.getStringSet(key,null);
    }
    /**
     * Behaves exactly like getStringValue.
     */
    public static String getKeyValue(String PATH, String key){
        SharedPreferences dataSharedPreference= MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
                return dataSharedPreference.getString(key,"");
    }

    /**
     * Reads an int with default 0, except for the CT key, where 0 is replaced by 5. For example,
     * if nothing is stored under "ctn", the result is 5; if 3 is stored, the result is 3. The key
     * comparison ignores case.
     */
    public static int getKeyVal(String PATH, String key){
        SharedPreferences dataSharedPreference= MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
        int k = dataSharedPreference.getInt(key,0);
        if(key.equalsIgnoreCase(CT) && k == 0){
            k = 5;
        }
        return k;
    }

    /**
     * Falls back to defaultString both when the key is absent and when it holds "". For example,
     * with default "NA": missing key gives "NA", stored "" gives "NA", stored "abc" gives "abc".
     */
    public static String getKeyValue(String PATH, String key,String defaultString){
        String returnString = "" ;
        SharedPreferences dataSharedPreference= MDTApplication.mContext.getSharedPreferences(PATH, Context.MODE_PRIVATE);
        returnString = dataSharedPreference.getString(key,defaultString);
        if(!returnString.equalsIgnoreCase("")){
            return returnString;
        }else{
            return defaultString ;
        }
    }

    /**
     * Unlike getKeyVal, the caller chooses the default returned for a missing key.
     */
    public static int getIntValue( String prefFileName, String key, int defaultValue) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        int value = useDataSharedPreference.getInt(key,defaultValue);
        return value;
    }

    /**
     * Codes used as switch labels by the writers; KeyValue.dataType and the keyDataType arguments
     * must hold one of these values. Only DATA_TYPE_OBJECT is handled by saveObject.
     */
    public static final int DATA_TYPE_INT = 101;
    public static final int DATA_TYPE_BOOL = 102;
    public static final int DATA_TYPE_FLOAT = 103;
    public static final int DATA_TYPE_STRING = 104;
    public static final int DATA_TYPE_LONG = 105;
    public static final int DATA_TYPE_LONG1 = 106;
    public static final int DATA_TYPE_SET = 107;
    public static final int DATA_TYPE_OBJECT = 108;


    /**
     * Stores an object as Gson JSON, or removes the key when the object is null.
     */
    public static void saveObject(String path, String key, Object object, int keyDataType){
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor useEditor = useDataSharedPreference.edit();

        if(object!=null) {
            switch (keyDataType) {
                // Only DATA_TYPE_OBJECT writes anything; with any other code the commit below runs
                // with no pending change, and the stored value stays as it was.
                case DATA_TYPE_OBJECT:
                    Gson gson1 = new Gson();
                    useEditor.putString(key, gson1.toJson(object));
                    break;
            }
            useEditor.commit();
        }else{
            // A null object deletes the key, so the typed getters later see "" and return null.
            clearValue(path,key);
        }
    }

    /**
     * Reads a JSON string and parses it as a string-to-string map. Gson returns null for the ""
     * default, so a missing key yields null rather than an empty map.
     */
    public static Map getHashMapObject( String prefFileName, String key) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = useDataSharedPreference.getString(key, "");
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // Malformed JSON under this key throws a Gson JsonSyntaxException, which reaches the
        // caller.
        Map<String, String> myMap = gson.fromJson(json, type);
        return myMap;
    }

    /**
     * Reads JSON written by saveObject back into a ShareRideDO; a missing key gives "", which Gson
     * turns into null.
     */
    public static ShareRideDO getObject( String prefFileName, String key) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
         Gson obj = new Gson();
         String json = useDataSharedPreference.getString(key,"");
        return obj.fromJson(json,ShareRideDO.class);
    }

    /**
     * Same read-and-parse path as getObject, targeting ETSJobDO.
     */
    public static ETSJobDO getETSObject( String prefFileName, String key) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        Gson obj = new Gson();
        String json = useDataSharedPreference.getString(key,"");
        return obj.fromJson(json,ETSJobDO.class);
    }

    /**
     * Same read-and-parse path as getObject, targeting M2MJobDo.
     */
    public static M2MJobDo getM2MObject( String prefFileName, String key) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        Gson obj = new Gson();
        String json = useDataSharedPreference.getString(key,"");
        return obj.fromJson(json,M2MJobDo.class);
    }

    /**
     * Same read-and-parse path as getObject, targeting OutstationJobDO.
     */
    public static OutstationJobDO getJAOObject( String prefFileName, String key) {
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        Gson obj = new Gson();
        String json = useDataSharedPreference.getString(key,"");
        return obj.fromJson(json,OutstationJobDO.class);
    }

    /**
     * Same read-and-parse path as getObject, targeting CarQCRequestModel.
     */
    public static CarQCRequestModel getQCObject( String prefFileName, String key) {
        SharedPreferences yourPrefs = MDTApplication.mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        Gson obj = new Gson();
        String json = yourPrefs.getString(key,"");
        return obj.fromJson(json,CarQCRequestModel.class);
    }

    /**
     * Same behaviour as setValue(String, String, String, int), including parse failures and the
     * default case.
     */
    public static  void setValues(String path, String key, String value, int keyDataType){
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor useEditor = useDataSharedPreference.edit();
        switch(keyDataType){
            case DATA_TYPE_INT:
                // Integer.valueOf is unboxed here, so it stores the same int that parseInt would.
                useEditor.putInt(key,Integer.valueOf(value));
                break;
            case DATA_TYPE_STRING:
                useEditor.putString(key,value);
                break;
            case DATA_TYPE_BOOL:
                useEditor.putBoolean(key,Boolean.parseBoolean(value));
                break;
            case DATA_TYPE_FLOAT:
                useEditor.putFloat(key,Float.parseFloat(value));
                break;
            case DATA_TYPE_LONG:
                useEditor.putLong(key,Long.parseLong(value));
                break;
            case DATA_TYPE_LONG1:
                useEditor.putLong(key,Long.parseLong(value));
                break;
            default: useEditor.putString(key,value);
        }
        useEditor.commit();
    }

    /**
     * Removes every key in the named file, not just one entry.
     */
    public static void clearValues(String path){
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor useEditor = useDataSharedPreference.edit();
        useEditor.clear();
        useEditor.commit();
    }

    /**
     * Removes a single key; saveObject calls this when given a null object.
     */
    public static void clearValue(String path,String key){
        SharedPreferences useDataSharedPreference = MDTApplication.mContext.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor useEditor = useDataSharedPreference.edit();
        useEditor.remove(key);
        useEditor.commit();
    }



    /**
     * Updates a device-to-status map kept as JSON in the SplashService file. It reads the existing
     * map under the deviceid key, or starts an empty one when none parses, and adds the status
     * under the device id stored at PRAGATI_DEVICE_ID. The result is saved under the
     * lockandroidmdtstatus key.
     */
    public static void savePreferencesLockCab(String deviceid,String status) {
        try {
            Map<String, String> mapList = SharedPrefUtils.getHashMapObject("SplashService",deviceid);
            if(mapList==null){
                mapList = new HashMap();
            }
            // The map entry key comes from the stored device id, not from the deviceid argument;
            // if none is stored, the key is "".
            String deviceId = SharedPrefUtils.getStringValue("SplashService", PRAGATI_DEVICE_ID);
            mapList.put(deviceId,status);
            // Saving through saveObject replaces the whole stored map with this one.
            SharedPrefUtils.saveObject("SplashService","lockandroidmdtstatus",mapList, DATA_TYPE_OBJECT);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



}
