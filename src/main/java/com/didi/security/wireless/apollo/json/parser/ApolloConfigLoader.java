/*
 * Fills configuration objects from JSON text held in Apollo, either through a supplied
 * ApolloConfigParser or by reflection. loadByReflection builds an instance with its no-arg
 * constructor. fillObject then copies matching JSON keys into the object's non-static, non-final
 * fields. Scalar values are converted with convertValue, and String[] fields are merged through
 * mergeStringArrayWithRemove, which relies on parseStringSet and addNonEmpty to build ordered sets
 * without duplicates. Errors are logged and fall back to the existing or default value instead of
 * propagating; the one exception is a failed instantiation.
 */
package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApolloConfigLoader {
    private ApolloConfigLoader() {
    }

    /**
     * Trims before adding, so " a " and "a" become the same element. Null or whitespace-only
     * values are dropped, and a null set makes this a no-op.
     */
    public static void addNonEmpty(Set<String> set, String value) {
        if (set == null || value == null) {
            return;
        }
        String s = value.trim();
        if (s.isEmpty()) {
            return;
        }
        set.add(s);
    }

    /**
     * Returns null for a null value, JSON null, a null type or an unsupported type, and fillObject
     * reads that as "leave the field alone". For supported types, input that cannot be read yields
     * defVal instead.
     */
    public static Object convertValue(Object value, Class<?> type, Object defVal) {
        if (value == null || value == JSONObject.NULL || type == null) {
            return null;
        }
        try {
            if (type == boolean.class || type == Boolean.class) {
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    if ("true".equalsIgnoreCase(s)) {
                        return Boolean.TRUE;
                    }
                    if ("false".equalsIgnoreCase(s)) {
                        return Boolean.FALSE;
                    }
                }
                return defVal;
            } else if (type == int.class || type == Integer.class) {
                // Numbers are narrowed with Number.intValue, so a JSON value of 3.9 becomes 3.
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    if (s.isEmpty()) {
                        return defVal;
                    }
                    // A string such as "12.5" makes parseInt throw, and the catch below turns that
                    // into defVal.
                    return Integer.parseInt(s);
                }
                return defVal;
            } else if (type == long.class || type == Long.class) {
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    if (s.isEmpty()) {
                        return defVal;
                    }
                    return Long.parseLong(s);
                }
                return defVal;
            } else if (type == double.class || type == Double.class) {
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                if (value instanceof String) {
                    String s = ((String) value).trim();
                    if (s.isEmpty()) {
                        return defVal;
                    }
                    return Double.parseDouble(s);
                }
                return defVal;
            } else if (type == String.class) {
                // Any non-null value is accepted here, so a JSON number 5 becomes "5"; blank text
                // keeps defVal.
                String s = String.valueOf(value).trim();
                if (s.isEmpty()) {
                    return defVal;
                }
                return s;
            }
            return null;
        } catch (Throwable e) {
            LogUtils.logInfo("convertValue error, type=" + type + ", value=" + value);
            return defVal;
        }
    }

    public static void fillObject(Object target, JSONObject json) {
        if (target == null || json == null) {
            return;
        }

        // Walks from the concrete class up to, but not including, Object. Inherited fields are
        // filled too, with subclass fields first.
        Class<?> cls = target.getClass();
        while (cls != null && cls != Object.class) {
            Field[] fields = cls.getDeclaredFields();
            for (Field f : fields) {
                try {
                    int mod = f.getModifiers();
                    // Static and final fields are skipped, so constants and class-wide state are
                    // never written.
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    f.setAccessible(true);
                    String name = f.getName();
                    Class<?> ft = f.getType();

                    // String[] fields are merged rather than replaced: key name adds entries and
                    // key name+"Remove" drops them. Example: old {"c"} with JSON
                    // {"hosts":"a,b","hostsRemove":["a"]} becomes {"c","a","b"} and then
                    // {"c","b"}.
                    if (ft == String[].class) {
                        Object addValue = json.opt(name);
                        Object removeValue = json.opt(name + "Remove");
                        // opt returns null only for an absent key, so the field is left untouched
                        // when neither key is present.
                        if (addValue != null || removeValue != null) {
                            String[] old = (String[]) f.get(target);
                            String[] merge = mergeStringArrayWithRemove(addValue, old, removeValue);
                            f.set(target, merge);
                        }
                        continue;
                    }

                    if (!json.has(name)) {
                        continue;
                    }
                    Object v = json.opt(name);
                    if (v == null || v == JSONObject.NULL) {
                        continue;
                    }
                    // The current field value serves as the fallback, so an unconvertible value
                    // writes the old value back. A null result, meaning an unsupported field type,
                    // skips the write.
                    Object defVal = f.get(target);
                    Object cv = convertValue(v, ft, defVal);
                    if (cv != null) {
                        f.set(target, cv);
                    }
                } catch (Throwable t) {
                    LogUtils.logInfo("fillObject field error, field=" + f.getName() + ", msg=" + t.getMessage());
                }
            }
            cls = cls.getSuperclass();
        }
    }

    public static String[] mergeStringArrayWithRemove(Object addObj, String[] old, Object removeObj) {
        try {
            // LinkedHashSet keeps first-seen order and drops duplicates, so existing entries keep
            // their position and re-added ones are not repeated.
            LinkedHashSet<String> s = new LinkedHashSet<String>();
            if (old != null) {
                for (String str0 : old) {
                    addNonEmpty(s, str0);
                }
            }
            LinkedHashSet<String> add = parseStringSet(addObj);
            if (!add.isEmpty()) {
                s.addAll(add);
            }
            LinkedHashSet<String> remove = parseStringSet(removeObj);
            // Removal runs after additions, so a value listed in both the add and remove keys ends
            // up absent.
            if (!remove.isEmpty()) {
                for (String str : remove) {
                    s.remove(str);
                }
            }
            // When nothing is left, old is returned as-is (possibly null) rather than an empty
            // array, so removing every entry leaves the field unchanged.
            if (s.isEmpty()) {
                return old;
            }
            String[] result = s.toArray(new String[0]);
            return result;
        } catch (Throwable t) {
            LogUtils.logInfo("mergeStringArrayWithRemove error: " + t.getMessage());
            return old;
        }
    }

    public static <T> T newConfigInstance(Class<T> clazz) {
        try {
            // Requires an accessible no-arg constructor. Any failure is wrapped in a
            // RuntimeException, which loadByReflection does not catch.
            return clazz.newInstance();
        } catch (Throwable t) {
            throw new RuntimeException("new config instance failed: " + clazz, t);
        }
    }

    /**
     * Accepts a JSONArray or a comma-separated string; any other type, null or JSON null gives an
     * empty set. Example: " a, ,b,a" splits into "a", " ", "b", "a" and becomes {"a","b"}.
     */
    public static LinkedHashSet<String> parseStringSet(Object obj) {
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        if (obj == null || obj == JSONObject.NULL) {
            return set;
        }
        try {
            if (obj instanceof JSONArray) {
                JSONArray arr = (JSONArray) obj;
                for (int i = 0; i < arr.length(); i++) {
                    // optString with a null fallback yields null for a missing slot, which
                    // addNonEmpty then skips.
                    addNonEmpty(set, arr.optString(i, null));
                }
                return set;
            }
            if (obj instanceof String) {
                String s = ((String) obj).trim();
                if (s.isEmpty()) {
                    return set;
                }
                String[] parts = s.split(",");
                for (String part : parts) {
                    addNonEmpty(set, part);
                }
            }
        } catch (Throwable t) {
            LogUtils.logInfo("parseStringSet error: " + t.getMessage());
        }
        return set;
    }

    public static <T> T loadByParser(String namespace, String key, ApolloConfigParser<T> parser) {
        if (parser == null) {
            return null;
        }

        // Missing or blank Apollo text takes the parser's default without calling parse.
        String json = ApolloUtils.getString(namespace, key, null);
        if (json == null || json.trim().isEmpty()) {
            return parser.defaultConfig();
        }

        try {
            return parser.parse(json);
        } catch (Throwable t) {
            LogUtils.logInfo("loadByParser error, namespace=" + namespace + ", key=" + key + ", msg=" + t.getMessage());
            return parser.defaultConfig();
        }
    }

    public static <T> T loadByReflection(String namespace, String key, Class<T> configClass) {
        // The instance is created before Apollo is read, so missing or blank text returns the
        // object with its field initializers intact.
        T config = newConfigInstance(configClass);
        String json = ApolloUtils.getString(namespace, key, null);
        if (json == null || json.trim().isEmpty()) {
            return config;
        }

        try {
            // Text that is not a JSON object throws here and is logged, and the untouched instance
            // is returned.
            JSONObject obj = new JSONObject(json);
            fillObject(config, obj);
        } catch (Throwable t) {
            LogUtils.logInfo("ApolloConfigLoader load error, namespace=" + namespace + ", key=" + key + ", msg=" + t.getMessage());
        }

        return config;
    }
}
