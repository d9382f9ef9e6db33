/*
 * Static helpers over one private SharedPreferences file named share_data; put picks the stored
 * type from the value and get picks the read type from the default, so both must use the same type
 * for a key.
 */
package com.elrivia.sule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences中的数据：按值的类型存，按默认值的类型取
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Anything not Integer or Boolean, including Long, Float and null, is stored as its
            // String form: 5L becomes "5" and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // commit writes synchronously, so the value is saved when put returns.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
