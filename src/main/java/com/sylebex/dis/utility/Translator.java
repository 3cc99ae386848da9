/*
 * Serves lookups from a shared map that a background thread loads for the saved language code.
 * Each getInstance call builds a new instance, and each one starts a load that replaces the map
 * when it ends.
 */
package com.sylebex.dis.utility;

import com.sylebex.dis.database.TranslatorDA;

import java.util.HashMap;

public class Translator {

    private static final String TAG = "Translator";
    private static Translator mTranslator;
    private static HashMap<String, String> hm;

    private Translator() {
        loadData();
    }

    public static Translator getInstance() {
        if (mTranslator == null) {
            mTranslator = new Translator();
        } else {
            mTranslator = new Translator();
        }
        return mTranslator;
    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TranslatorDA translatorDA = new TranslatorDA();
                hm = translatorDA.getTranslations(SharedPrefUtils.getStringValue(SharedPrefUtils.LANGUAGE_PREFERENCE_NAME, SharedPrefUtils.LANGUAGE_CODE));
            }
        }).start();
    }

    /**
     * Returns the key unchanged until a load ends or when no entry exists; keys are lower-cased
     * before lookup.
     */
    public static String getTranslation(String keyString) {
        String value = keyString;
        if (hm != null && hm.containsKey(keyString.toLowerCase())) {
            value = hm.get(keyString.toLowerCase());
        }
        return value;

    }
}
