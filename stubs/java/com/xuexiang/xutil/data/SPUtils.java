// Stand-in for the XUtil library (com.xuexiang.xutil): objects kept in SharedPreferences as Gson JSON.
package com.xuexiang.xutil.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xuexiang.xutil.XUtil;

public final class SPUtils {
    private static final Gson GSON = new Gson();

    private SPUtils() {
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(XUtil.getContext());
    }

    /** Null when the key is absent or its text is not JSON of that type. Maps come back with Double numbers. */
    public static <T> T getObject(SharedPreferences sp, String key, Class<T> type) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static boolean putObject(SharedPreferences sp, String key, Object value) {
        return sp.edit().putString(key, GSON.toJson(value)).commit();
    }

    public static boolean remove(SharedPreferences sp, String key) {
        return sp.edit().remove(key).commit();
    }
}
