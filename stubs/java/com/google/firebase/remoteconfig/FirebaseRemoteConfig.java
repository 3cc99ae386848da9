/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of Firebase Remote Config
 * (com.google.firebase:firebase-config, legacy API: setDefaults(int), fetch(), activateFetched()),
 * which no registry here serves. Only the members the app calls.
 *
 * Values are read from the defaults XML resource (<defaultsMap><entry><key/><value/></entry>) given
 * to setDefaults. There is no Remote Config backend to reach: fetch() completes successfully with
 * no remote values, and activateFetched() makes that fetched set the active one, so the defaults
 * keep applying. Missing or unparsable values read as 0, as in the library.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activeValues = new HashMap<>();
    /** Values of the last fetch not yet activated; null when there is none. */
    private Map<String, String> fetchedValues;
    private FirebaseRemoteConfigSettings configSettings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * One instance per application. The context is the default FirebaseApp's; the app initialises
     * only a named FirebaseApp, so without a default app the process's current Application is
     * used.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = applicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    private static Context applicationContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException noDefaultApp) {
            // Falls through to the current Application.
        }
        // Without a default FirebaseApp, the library's getInstance throws IllegalStateException.
        // This one falls back to the current Application, found through ActivityThread.
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return ((Context) application).getApplicationContext();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context for FirebaseRemoteConfig", e);
        }
        throw new IllegalStateException("No application context for FirebaseRemoteConfig");
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Only stored: developer mode changes nothing here. In the library it lifts fetch
        // throttling, which this fetch does not have.
        configSettings = settings;
    }

    /** Replaces the defaults with the entries of the given XML resource. */
    public synchronized void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    } else if ("key".equals(parser.getName())) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())
                        && key != null && value != null) {
                    parsed.put(key, value);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable remote config defaults " + resourceId, e);
        } finally {
            parser.close();
        }
        defaults.clear();
        defaults.putAll(parsed);
    }

    /** Completes with no remote values: there is no Remote Config backend to fetch from. */
    public synchronized Task<Void> fetch() {
        fetchedValues = new HashMap<>();
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; false when nothing was fetched since the last call. */
    public synchronized boolean activateFetched() {
        if (fetchedValues == null) {
            return false;
        }
        activeValues = fetchedValues;
        fetchedValues = null;
        return true;
    }

    public long getLong(String key) {
        String value = getValue(key);
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        String value = getValue(key);
        try {
            return value == null ? 0D : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    private synchronized String getValue(String key) {
        String value = activeValues.get(key);
        return value != null ? value : defaults.get(key);
    }
}
