/*
 * Base for models that convert themselves to a map, plus a helper that converts a list element by
 * element through a lambda.
 */
package com.didi.flutter.uni_storage.uniapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class UniModel {

    public interface Lambda<From, To> {
        To run(From p);
    }

    public abstract  Map<String, Object> toMap();

    public static <From, To> List<To> map(List<From> from, Lambda<From, To> lambda) {
        List<To> to = new ArrayList<>();
        // Null or empty input yields a new empty list, never null.
        if (from == null || from.isEmpty()) {
            return to;
        }
        for (From p : from) {
            to.add(lambda.run(p));
        }
        return to;
    }
}
