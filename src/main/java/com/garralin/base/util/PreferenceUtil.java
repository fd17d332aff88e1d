package com.garralin.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the named SharedPreferences file. The type of the value (or of the default, when
 * reading) chooses how it is stored: String, Integer, Boolean, Float or Long; any other value is
 * stored as its text. Reading returns the default's type, so callers cast the result.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, file);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static Object getValue(Context context, String file, String key, Object defaultValue) {
        return get(context, file, key, defaultValue);
    }

    public static Object getParam(Context context, String file, String key, Object defaultValue) {
        return get(context, file, key, defaultValue);
    }

    public static void setParam(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void putValue(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void setValue(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void save(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        put(context, file, key, value);
    }
}
