/*
 * Keeps the privacy SDK's law-agreement flags and country codes in one private SharedPreferences
 * file, keyed per user. Each key joins a prefix, an extra underscore and
 * GlobalPrivacySDK.getUserId(), and some keys add more parts. The typed setters and getters build
 * a key, call the generic put or get, and catch every exception, so a failure returns false or "".
 * put and get choose the preference type from the runtime class of the value or default, and each
 * write is committed through SharedPreferencesCompat.apply.
 */
package com.didiglobal.privacysdk.law.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.didiglobal.privacysdk.GlobalPrivacySDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrivacySpUtils {

    public static final String TAG = "PrivacySpUtils";

    /**
     * Every key of every user lives in this one file, so clear removes them all at once.
     */
    public static final String PREFS_NAME = "privacy_share_data";

    /**
     * 是否同意过隐私政策的key前缀
     */
    public static final String LAW_AGREED_KEY_PREFIX = "has_law_agreed_for_";

    /**
     * 首次定位用户所定位的国家
     */
    public static final String FIRST_LOCATION_COUNTRY_KEY_PREFIX = "first_location_country_for_";
    /**
     * 最后一次撤回同意时的国家
     */
    public static final String LAST_CANCEL_COUNTRY_KEY_PREFIX = "last_cancel_country_for_";

    /**
     * 是否已确认过更新协议的key前缀
     */
    public static final String LAW_UPDATE_CONFIRMED_KEY_PREFIX = "has_law_update_confirmed_for_";

    /**
     * 构造首次定位用户所定位的国家码的key
     */
    public static String buildFirstLocationCountryKey() {
        // The prefix already ends with an underscore, so for user id "7" the key is
        // "first_location_country_for__7"; if getUserId returns null, concatenation puts the text
        // null there.
        return FIRST_LOCATION_COUNTRY_KEY_PREFIX + "_" + GlobalPrivacySDK.getUserId();
    }
    /**
     * 存放上次撤回操作所在的国家的key
     */
    public static String buildLastCancelCountryKey() {
        return LAST_CANCEL_COUNTRY_KEY_PREFIX + "_" + GlobalPrivacySDK.getUserId();
    }

    /**
     * 构造国家码对应的key
     */
    public static String buildLawAgreedKey(String userId) {
        // Both the SDK's current user id and the userId argument go into the key; with both set to
        // "7" it reads "has_law_agreed_for__7_7".
        return LAW_AGREED_KEY_PREFIX + "_" + GlobalPrivacySDK.getUserId() + "_" + userId;
    }

    /**
     * 构造协议更新确认的key，由用户、协议id、协议版本、场景和业务组成
     */
    public static String buildLawUpdateConfirmedKey(Map<String, Object> updateData) {
        // Map values become text by concatenation, so a missing entry adds "null": law_id 3,
        // law_version 2, sceneId "home" and no business give
        // "has_law_update_confirmed_for__7_3_2_home_null". A null map throws here, and the callers
        // catch it.
        return LAW_UPDATE_CONFIRMED_KEY_PREFIX + "_" + GlobalPrivacySDK.getUserId() + "_" + updateData.get("law_id") + "_" + updateData.get("law_version")  + "_"  + updateData.get("sceneId") + "_" + updateData.get("business");
    }
    /**
     * Marks one law update as confirmed for the current user; any failure, including a null map,
     * is swallowed and nothing is stored.
     */
    public static void addLawUpdateConfirmed(Context context, Map<String, Object> updateData) {

        try {
            String key = buildLawUpdateConfirmedKey(updateData);
            put(context, key, true);

            new StringBuilder().append("addLawUpdateConfirmed key=").append(key);

        } catch (Exception e) {
        }
    }

    public static boolean hasLawUpdateConfirmed(Context context, Map<String, Object> updateData) {
        try {
            String key = buildLawUpdateConfirmedKey(updateData);
            // A Boolean default makes get call getBoolean; a non-boolean value stored under the
            // key throws ClassCastException, which the catch turns into false.
            boolean hasConfirmed = (boolean) get(context, key, false);
            new StringBuilder().append("hasLawUpdateConfirmed key=").append(key).append(", hasConfirmed=").append(hasConfirmed);

            return hasConfirmed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否同意过当前用户相关的监管
     */
    public static boolean hasLawAgreeForUser(Context context, String userId) {
        try {
            String key = buildLawAgreedKey(userId);
            // Reads false when the flag was never set or the read fails, so a missing record
            // counts as not agreed.
            boolean hasConfirmedLaw = (boolean) get(context, key, false);
            new StringBuilder().append("hasLawAgreeForUser key=").append(key).append(", hasConfirmed=").append(hasConfirmedLaw);

            return hasConfirmedLaw;
        } catch (Exception e) {
            new StringBuilder().append("hasLawAgreeForUser error: ").append(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 标记用户同意相关的监管
     */
    public static void setLawAgreeForUser(Context context, String userId) {
        try {
            String key = buildLawAgreedKey(userId);
            // This class only ever writes true under this key, so taking the agreement back needs
            // remove or clear.
            put(context, key, true);

            new StringBuilder().append("setLawAgreeForUser key=").append(key);

        } catch (Exception e) {
            new StringBuilder().append("setLawAgreeForUser error: ").append(e);
            e.printStackTrace();
        }
    }

    /**
     * 标记首次定位的国家码到当前用户
     */
    public static void setFirstLocationCountryForUser(Context context, String country) {
        try {
            String key = buildFirstLocationCountryKey();
            // A null country makes put return false without writing, and the previous value stays
            // in place.
            put(context, key, country);
            new StringBuilder().append("setFirstLocationCountryForUser country=").append(country);

        } catch (Exception e) {
        }
    }
    /**
     * 标记最后一次撤回同意时的国家码到当前用户
     */
    public static void setLastCancelCountryForUser(Context context, String country) {
        try {
            String key = buildLastCancelCountryKey();
            put(context, key, country);
            new StringBuilder().append("setLastCancelCountryForUser key=").append(key);

        } catch (Exception e) {
            new StringBuilder().append("setLastCancelCountryForUser error: ").append(e);
            e.printStackTrace();
        }
    }


    /**
     * 获取首次定位国家码
     */
    public static String getFirstLocationCountryForUser(Context context) {
        try {
            String key = buildFirstLocationCountryKey();
            // With a String default, get returns the stored value or null, so a never-set key
            // yields null rather than ""; only an exception gives "".
            String country = (String) get(context, key, "");
            new StringBuilder().append("getFirstLocationCountryForUser key=").append(key).append(", country=").append(country);

            return country;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取上一次取消时的国家码
     */
    public static String getLastCancelCountryForUser(Context context) {
        try {
            String key = buildLastCancelCountryKey();
            String country = (String) get(context, key, "");
            new StringBuilder().append("setLastCancelCountryForUser key=").append(key).append(", country=").append(country);

            return country;
        } catch (Exception e) {
            new StringBuilder().append("setLastCancelCountryForUser error: ").append(e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 存储
     */
    public static boolean put(Context context, String key, Object object) {

        // A null key or value writes nothing and returns false; otherwise true is returned once
        // the write is queued, not after it reaches disk.
        if (object == null || key == null) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is stored as its toString text, so get can only read
            // it back as a String.
            editor.putString(key, object.toString());
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferencesCompat.apply(editor);
        return true;
    }

    /**
     * 读取
     */
    public static Object get(Context context, String key, Object defaultObject) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The default's runtime class picks the getter; a String default is never itself returned,
        // and a null or unsupported default, such as a Double, makes the method return null.
        if (defaultObject instanceof String) {
            return sp.getString(key, null);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Wipes every key in the file, across all users and all prefixes.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    public static class SharedPreferencesCompat {
        /**
         * 反射查找apply的方法
         */
        private static final Method sApplyMethod = findApplyMethod();

        private SharedPreferencesCompat() {
        }

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                // Looked up once, when the class is first loaded, and cached in sApplyMethod for
                // every later write.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
                // 如果反射不到就说明没有该方法
            }
            return null;
        }

        /**
         * 如果找到则通过反射执行apply，否则直接调用apply
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // Reflection invokes apply on the given editor and returns; if the invocation
                    // throws one of the caught exceptions, control falls through to the direct
                    // call below.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException ignored) {
            }
            // Reached when the lookup returned null or the reflective call failed.
            editor.apply();
        }
    }
}
