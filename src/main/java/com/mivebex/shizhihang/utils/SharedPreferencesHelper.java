/*
 * Stores and reads values in one private preferences file, choosing the typed putter by the
 * value's boxed type.
 */
package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one named preferences file.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Types without a putter, Double included, are stored as text: 1.5 becomes "1.5", and null
        // becomes "null".
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, String.valueOf(value));
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is not stored.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        // Reading through getAll returns the value with the type it was stored under.
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
