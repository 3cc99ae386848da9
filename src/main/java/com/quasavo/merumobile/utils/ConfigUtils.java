/*
 * Stores a JSON configuration string in the app cache directory and looks up single per-city
 * values in it. saveConfig replaces the file with the string written through Java serialization.
 * getConfig reads that string back, parses it and returns one field for a given key and city id.
 * When no value is found, the two stf fields fall back to fixed defaults, so they resolve even
 * before any config has been saved.
 */
package com.quasavo.merumobile.utils;

import android.text.TextUtils;

import com.quasavo.merumobile.MDTApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    public static final String CONFIG_FILE_NAME = "config_name";
    public static final String STF_CONFIG = "stf";
    public static final String STF_TIME_AT_AIRPORT = "timeatairport";
    public static final String STF_TIME_IN_CITY = "timeincity";

    public static void saveConfig(String data) {
        try {
            File dir = MDTApplication.mContext.getApplicationContext().getCacheDir();
            File fileWithinMyDir = new File(dir.getAbsolutePath() + "/" + CONFIG_FILE_NAME);
            if (fileWithinMyDir.exists()) {
                fileWithinMyDir.delete();
            }
            // The String is written as a serialized object, so it has to be read back with
            // ObjectInputStream, as getConfig does, not as plain text; any failure is only
            // printed.
            FileOutputStream fileOutputStream = new FileOutputStream(dir.getAbsolutePath() + "/" + CONFIG_FILE_NAME);
            ObjectOutputStream objectStream = new ObjectOutputStream(fileOutputStream);
            objectStream.writeObject(data);
            objectStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfig(String key, int id, String field) {
        InputStream inputStream = null;
        String result = null;
        try {
            File dir = MDTApplication.mContext.getApplicationContext().getCacheDir();
            if (dir.exists()) {
                File fileWithinMyDir = new File(dir.getAbsolutePath() + "/" + CONFIG_FILE_NAME);
                if (fileWithinMyDir.exists()) {
                    inputStream = new FileInputStream(dir.getAbsolutePath() + "/" + CONFIG_FILE_NAME);
                }
            }

            // Without a saved config file the defaults below are used
            if (inputStream != null) {
                BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
                ObjectInputStream objectStream = new ObjectInputStream(bufferedStream);
                // A stored object that is not a String raises ClassCastException, which the
                // catches below do not handle, so it reaches the caller after the finally block
                // runs.
                String jsonString = (String) objectStream.readObject();
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Expected shape: {"configs":[{"stf":[{"cityid":3,"timeatairport":"45"}]}]}.
                    // With that, getConfig("stf", 3, "timeatairport") returns "45", while city id
                    // 5 finds no entry and gets the default "40".
                    JSONArray jsonStf = jsonObject.optJSONArray("configs");
                    if (jsonStf != null) {
                        for (int i = 0; i < jsonStf.length(); i++) {
                            JSONObject config = jsonStf.getJSONObject(i);
                            if (config.has(key)) {
                                JSONArray mJsonObject = config.getJSONArray(key);
                                for (int j = 0; j < mJsonObject.length(); j++) {
                                    JSONObject jsonObject1 = mJsonObject.getJSONObject(j);
                                    if (jsonObject1.getInt("cityid") == id) {
                                        // The loop has no break after a match, so if a city id
                                        // repeats, the last entry wins; a matching entry without
                                        // field throws JSONException, and then the defaults apply.
                                        result = jsonObject1.getString(field);
                                    }
                                }
                                // Only the first config object that holds key is searched.
                                break;
                            }
                        }
                    }
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {

            LogUtils.debug("finallyconfig", result + "");
            // Because this runs in finally, the defaults cover a missing file, an empty string,
            // absent keys and caught parse errors alike: 40 for timeatairport, 20 for timeincity,
            // and null for any other field.
            if (TextUtils.isEmpty(result)) {
                if (field.equalsIgnoreCase(STF_TIME_AT_AIRPORT)) {
                    result = String.valueOf(40);
                } else if (field.equalsIgnoreCase(STF_TIME_IN_CITY)) {
                    result = String.valueOf(20);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
