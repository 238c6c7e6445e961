/*
 * Reads and writes boolean and string values in the private "cashier" SharedPreferences file. Each
 * method fetches the SharedPreferences into one static field on its first call and reuses it after
 * that. So the Context passed on the first call picks the instance, and later Context arguments
 * are not used while the field is set.
 */
package com.didi.global.fintech.cashier.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装用于存储和获取缓存的方法
 */
public class GlobalCashierSPUtil {
    /**
     * Null until any method first runs, then shared by all of them.
     */
    private static SharedPreferences sp;
    private static String xml_name = "cashier";

    /**
     * 保存布尔值的缓存
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (null == sp) {
            sp = context.getSharedPreferences(xml_name,
                    Context.MODE_PRIVATE);
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 得到缓存中的布尔值
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defvalue) {
        if (null == sp) {
            sp = context.getSharedPreferences(xml_name,
                    Context.MODE_PRIVATE);
        }
        // Returns defvalue when the key is absent; a key holding a string throws
        // ClassCastException instead.
        return sp.getBoolean(key, defvalue);
    }

    public static void putString(Context context, String key, String value) {
        if (null == sp) {
            sp = context.getSharedPreferences(xml_name,
                    Context.MODE_PRIVATE);
        }

        // A null value behaves like remove(key).
        sp.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defvalue) {
        if (null == sp) {
            sp = context.getSharedPreferences(xml_name,
                    Context.MODE_PRIVATE);
        }
        return sp.getString(key, defvalue);
    }

    public static boolean exist(Context context, String key) {
        if (null == sp) {
            sp = context.getSharedPreferences(xml_name,
                    Context.MODE_PRIVATE);
        }
        // True for a key of any type, whether written by putBoolean or putString.
        return sp.contains(key);
    }

    /**
     * 删除记录
     */
    public static void remove(Context context, String key) {

        if (null == sp) {
            sp = context.getSharedPreferences(xml_name,
                    Context.MODE_PRIVATE);
        }

        // Removing a key that is absent leaves the file unchanged.
        sp.edit().remove(key).apply();
    }
}
