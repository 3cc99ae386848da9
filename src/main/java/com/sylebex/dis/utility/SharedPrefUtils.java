package com.sylebex.dis.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylebex.dis.MeruDisApplication;
import com.sylebex.dis.dataobjects.KeyValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Static helpers over Android SharedPreferences; every method opens the named file in private mode
 * through the application context, so that context must be set before any call.
 */
public class SharedPrefUtils {
    public static final String LANGUAGE_CODE = "languageCode";
    public static final String FIRST_TIME_LANG_SELECTION_STATUS = "firstTimeLangSelectionStatus";
    public static final String LOGIN_PERSON_NAME = "loginPersonName";
    public static final String LOGIN_PERSON_MOBILE_NO = "loginPersonMobileNo";
    public static final String LOGIN_PERSON_ID = "loginPersonId";
    public static final String LOGIN_CREDENTIALS = "LoginCredentials";
    public static final String LANGUAGE_PREFERENCE_NAME = "LanguagePreference";
    public static final String LOGIN_PERSON_ROLE = "role";
    public static final String FCM_CREDENTIALS = "fcmCredentials";
    public static final String FCM_TOKEN = "fcmToken";
    /**
     * Type tags read from KeyValue.dataType by the setters; any tag not matched by a case is
     * stored as a string.
     */
    public static final int DATA_TYPE_OBJECT = 108;
    public static final int DATA_TYPE_STRING = 104;
    public static final int DATA_TYPE_BOOL = 102;
    public static final int DATA_TYPE_INT = 101;
    public static final String AUTH_TOKEN = "AuthToken";
    private static final int DATA_TYPE_FLOAT = 103;
    private static final int DATA_TYPE_LONG = 105;
    public static final String UPI_REQUEST_COUNT = "requestCount";
    public static final String UPI_CREDENTIALS = "upiCredentials";
    public static final String UPI_PAYEE_VPA = "upiPayeeVPA";
    public static final String BUSINESS_MODEL = "pkg";
    public static final String PRAGATI_CAR_NUM = "carnum";
    public static final String LANG_CHANGE_FLAG = "langChangeFlag";
    public static final String UPI_ENCREPTED_RESPONSE = "encryptedREsponse";
    public static final String MAKE = "make";
    public static final String MODEL = "model";
    public static final String SERVICE_CATEGORY_BRANDID = "serviceCategorybrandid";
    public static final String SPLASH_SERVICE = "SplashService";
    public static final String SPLASH_SERVICE_REQUESTED_TIME = "SplashServiceRequestedTime";


    /***
     * For each key/ value in the preference file returns all the key/value
     *
     * @param preferenceFileName - name of the preference file
     */
    public static Vector<KeyValue> getValues(String preferenceFileName) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // getAll() returns every stored entry, whatever its type, so the key set covers non-string
        // values too.
        Set<String> keySet = sharedPreferences.getAll().keySet();
        Vector<KeyValue> keyValueVector = new Vector<>();
        KeyValue keyValue;

        for (String key : keySet) {

            keyValue = new KeyValue();
            keyValue.keyString = key;
            // getString throws ClassCastException when the stored value is not a string, so this
            // method only suits files that hold strings alone.
            keyValue.valueString = sharedPreferences.getString(key, "");


            keyValueVector.add(keyValue);
        }

        return keyValueVector;
    }

    /**
     * Returns String value for given key in the preference file
     *
     * @param preferenceFileName - name of the preference file
     * @param key                - name of the key
     */
    public static String getStringValue(String preferenceFileName, String key) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Returns Boolean value for given key in the preference file
     *
     * @param preferenceFileName - name of the preference file
     * @param key                - name of the key
     */
    public static boolean getBooleanValue(String preferenceFileName, String key) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Returns Integer value for given key in the preference file
     *
     * @param preferenceFileName - name of the preference file
     * @param key                - name of the key
     */
    public static int getIntegerVal(String preferenceFileName, String key) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // Returns 0 both for a missing key and for a stored 0; callers cannot tell them apart.
        return sharedPreferences.getInt(key, 0);
    }
    /**
     * Returns long value for given key in the preference file
     *
     * @param preferenceFileName - name of the preference file
     * @param key                - name of the key
     */
    public static long getLongValue(String preferenceFileName, String key) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * Returns String value for given key and defaultValue in the preference file
     *
     * @param preferenceFileName - name of the preference file
     * @param key                - name of the key
     * @param defaultValue       - default value to be returned if key not found
     */
    public static String getStringValue(String preferenceFileName, String key, String defaultValue) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // The default is passed twice: a missing key yields it here, and a stored empty string is
        // replaced by it below.
        String val = sharedPreferences.getString(key, defaultValue);

        // A null default with a missing key makes val null, and this call then throws
        // NullPointerException.
        if (!val.equalsIgnoreCase(""))
            return val;
        else
            return defaultValue;
    }


    /***
     * For each key/ value in the preference file sets all the key/ value
     *
     * @param preferenceFileName - name of the preference file
     * @param keyValueVector     - list of all keys and their values
     */
    public static void setValues(String preferenceFileName, Vector<KeyValue> keyValueVector) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        KeyValue keyValue;
        for (int index = 0; index < keyValueVector.size(); index++) {
            keyValue = keyValueVector.get(index);

            // For float, bool and long the value is parsed from valueString, but int reads
            // valueInt; the caller must fill the field that matches the tag.
            switch (keyValue.dataType) {
                case DATA_TYPE_STRING:
                    editor.putString(keyValue.keyString, keyValue.valueString);
                    break;
                case DATA_TYPE_FLOAT:
                    // Float.parseFloat and Long.parseLong throw on empty or non-numeric text,
                    // which aborts the loop before commit, so none of the batch is saved.
                    editor.putFloat(keyValue.keyString, Float.parseFloat(keyValue.valueString));
                    break;
                case DATA_TYPE_INT:
                    editor.putInt(keyValue.keyString, keyValue.valueInt);
                    break;
                case DATA_TYPE_BOOL:
                    // Boolean.parseBoolean never throws; any text other than "true" (ignoring
                    // case) stores false.
                    editor.putBoolean(keyValue.keyString, Boolean.parseBoolean(keyValue.valueString));
                    break;
                case DATA_TYPE_LONG:
                    editor.putLong(keyValue.keyString, Long.parseLong(keyValue.valueString));
                    break;
                default:
                    editor.putString(keyValue.keyString, keyValue.valueString);
                    break;
            }
        }

        // commit() writes synchronously on the calling thread, once for the whole batch.
        editor.commit();
    }

    /**
     * Sets key/ value in the preference file sets all the key/value
     *
     * @param preferenceFileName - name of the preference file
     * @param keyValue           - single key and value
     */
    public static void setValue(String preferenceFileName, KeyValue keyValue) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (keyValue.dataType) {
            case DATA_TYPE_STRING:
                editor.putString(keyValue.keyString, keyValue.valueString);
                break;
            case DATA_TYPE_FLOAT:
                editor.putFloat(keyValue.keyString, Float.parseFloat(keyValue.valueString));
                break;
            case DATA_TYPE_INT:
                editor.putInt(keyValue.keyString, keyValue.valueInt);
                break;
            case DATA_TYPE_BOOL:
                editor.putBoolean(keyValue.keyString, Boolean.parseBoolean(keyValue.valueString));
                break;
            case DATA_TYPE_LONG:
                // Unlike setValues, the long case here takes valueLong rather than parsing
                // valueString.
                editor.putLong(keyValue.keyString, keyValue.valueLong);
                break;
            default:
                editor.putString(keyValue.keyString, keyValue.valueString);
                break;
        }
        editor.commit();
    }

    /**
     * Same mapping as setValue, but apply() below queues the disk write and returns at once, so
     * nothing reports whether the write succeeded.
     */
    public static void updateValue(String preferenceFileName, KeyValue keyValue) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (keyValue.dataType) {
            case DATA_TYPE_STRING:
                editor.putString(keyValue.keyString, keyValue.valueString);
                break;
            case DATA_TYPE_FLOAT:
                editor.putFloat(keyValue.keyString, Float.parseFloat(keyValue.valueString));
                break;
            case DATA_TYPE_INT:
                editor.putInt(keyValue.keyString, keyValue.valueInt);
                break;
            case DATA_TYPE_BOOL:
                editor.putBoolean(keyValue.keyString, Boolean.parseBoolean(keyValue.valueString));
                break;
            case DATA_TYPE_LONG:
                editor.putLong(keyValue.keyString, keyValue.valueLong);
                break;
            default:
                editor.putString(keyValue.keyString, keyValue.valueString);
                break;
        }
        editor.apply();
    }

    /**
     * Clears all keys in the given preference file
     *
     * @param preferenceName - name of the preference file
     */
    public static void clearValues(String preferenceName) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears values for the given key in the preference file
     *
     * @param preferenceName - name of the preference file
     * @param key            - name of the key to be cleared
     */
    public static void clearValue(String preferenceName, String key) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }


    /**
     * Reads a JSON object saved by saveObject and parses it as a map of string to string. A
     * missing key gives "", which Gson parses to null, so callers must handle a null return.
     */
    public static Map getHashMapObject(String preferenceName, String key) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = sharedPreferences.getString(key, "");
        Map map = gson.fromJson(json, new
                TypeToken<Map<String, String>>() {
                }.getType());
        return map;

    }

    /**
     * Stores value in the map held under key, keyed by the car number saved under PRAGATI_CAR_NUM.
     * If no car number is stored, the map key is the empty string. All exceptions are caught and
     * only printed.
     */
    public static void savePreferencesLockCab(String key, String value) {
        try {
            Map map = getHashMapObject(SPLASH_SERVICE, key);

            if (map == null)
                map = new HashMap();

            String key1 = SharedPrefUtils.getStringValue(SPLASH_SERVICE, PRAGATI_CAR_NUM);
            map.put(key1, value);
            SharedPrefUtils.saveObject(SPLASH_SERVICE, key, map, SharedPrefUtils.DATA_TYPE_OBJECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save Object
     *
     * @param preferenceFileName Name of the shared preference file
     * @param prefKey            Key name
     * @param value              Value object
     * @param dataType           Data type of the object
     */
    public static void saveObject(String preferenceFileName, String prefKey, Object value, int dataType) {
        SharedPreferences sharedPreferences = MeruDisApplication.context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value removes the key instead of storing anything. Any type other than
        // DATA_TYPE_OBJECT writes nothing, and the commit then saves an empty edit.
        if (value != null) {
            if (dataType == DATA_TYPE_OBJECT) {
                Gson gson = new Gson();
                editor.putString(prefKey, gson.toJson(value));
            }
            editor.commit();
        } else SharedPrefUtils.clearValue(preferenceFileName, prefKey);
    }

}
