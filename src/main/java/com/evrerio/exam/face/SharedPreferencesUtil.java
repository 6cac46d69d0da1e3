/*
 * Reads the face settings file, choosing the typed getter from the default value's class.
 */
package com.evrerio.exam.face;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Face settings kept in SharedPreferences.
 */
public class SharedPreferencesUtil {

    private static final String PREFS = "face_settings";

    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value with the type of the default (an int or a String).
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Every non-Integer default is cast to String, so it must be a String or null; other types
        // fail the cast.
        return sp.getString(key, (String) defaultObject);
    }
}
