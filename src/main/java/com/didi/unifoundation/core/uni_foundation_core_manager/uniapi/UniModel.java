/*
 * Base of the uni-foundation models that Dart and native pass as maps: each converts itself to a
 * map; map() converts a list element by element, readString/readLong read a map's values.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.uniapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class UniModel {

    public interface Lambda<From, To> {
        To run(From p);
    }

    public abstract Map<String, Object> toMap();

    public static <From, To> List<To> map(List<From> from, Lambda<From, To> lambda) {
        List<To> to = new ArrayList<>();
        if (from == null || from.isEmpty()) {
            return to;
        }
        for (From p : from) {
            to.add(lambda.run(p));
        }
        return to;
    }

    /** The value under key as text, "" when absent. */
    public static String readString(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The number under key, 0 when absent. */
    public static long readLong(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
