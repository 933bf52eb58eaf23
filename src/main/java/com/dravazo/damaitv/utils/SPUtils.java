/*
 * Wraps one private SharedPreferences file for boolean reads and writes.
 */
package com.dravazo.damaitv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类, 每个文件名对应一个 SharedPreferences
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = ContextProvider.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        // Each call builds a new wrapper around the file with that name.
        return new SPUtils(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the value.
        sp.edit().putBoolean(key, value).apply();
    }
}
