package com.evralix.qianghongbao.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a null object or a missing key gives 0, "" or null (getJSON), or an empty
 * array (getJSONArray).
 */
public class JSONUtil {

    private static final String TAG = "[LM-JSONUtil]";

    public static JSONObject getJSON(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            L.e(TAG, "getJSON: " + e.getMessage());
            return null;
        }
    }

    public static JSONObject getJSON(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static int getInt(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optInt(key, 0);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key, 0);
    }

    public static double getDouble(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optDouble(key, 0);
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, "");
    }

    public static String getString(JSONObject obj, String key, String fallback) {
        return obj == null ? fallback : obj.optString(key, fallback);
    }

    public static JSONObject[] getJSONArray(JSONObject obj, String key) {
        JSONArray array = obj == null ? null : obj.optJSONArray(key);
        if (array == null) {
            return new JSONObject[0];
        }
        JSONObject[] result = new JSONObject[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optJSONObject(i);
        }
        return result;
    }
}
