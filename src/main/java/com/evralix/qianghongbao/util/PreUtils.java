/*
 * Wraps one private SharedPreferences file whose name is chosen at creation; every save is
 * committed synchronously.
 */
package com.evralix.qianghongbao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one shared-preferences file.
 */
public class PreUtils {

    private final SharedPreferences preferences;

    private PreUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreUtils getPreUtils(Context context, String file) {
        // Each call makes a new wrapper, but Android returns the same SharedPreferences object for
        // the same file name, so all wrappers see each other's writes.
        return new PreUtils(context.getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    /**
     * -1 when the key is missing.
     */
    public int getIntValue(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return preferences.getInt(key, -1);
    }

    public String getStringValue(String key, String fallback) {
        return preferences.getString(key, fallback);
    }

    public void savePre(String key, int value) {
        // commit() blocks until the value is written, and its boolean result is ignored, so a
        // failed write goes unnoticed.
        preferences.edit().putInt(key, value).commit();
    }

    public void savePre(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
