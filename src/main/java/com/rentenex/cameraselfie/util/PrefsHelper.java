/*
 * getLastFile and setLastFile are the generic load and save bound to the key LAST_FILE; each call
 * opens the preferences through the given context.
 */
package com.rentenex.cameraselfie.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores string values in the private preferences file "pic".
 */
public class PrefsHelper {
    public static String getLastFile(Context context) {
        return loadPreference("LAST_FILE", context);

    }

    public static void setLastFile(Context context, String value) {
        savePreference("LAST_FILE", value, context);
    }

    public static void savePreference(String key, String value, Context context) {
        SharedPreferences settings = context.getSharedPreferences("pic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public static String loadPreference(String key, Context context) {
        String defVal = "";
        SharedPreferences mPrefs = context.getSharedPreferences("pic", Context.MODE_PRIVATE);
        // A key never saved yields defVal rather than null.
        return mPrefs.getString(key, defVal);
    }
}
