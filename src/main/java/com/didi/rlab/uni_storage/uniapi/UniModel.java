/*
 * Base for models that serialize themselves to a map, plus a helper that converts lists element by
 * element through a Lambda.
 */
package com.didi.rlab.uni_storage.uniapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class UniModel {
    public interface Lambda<From, To> {
        To run(From from);
    }

    public abstract Map<String, Object> toMap();

    /**
     * Always returns a new list in input order. A null or empty input yields an empty list, never
     * null.
     */
    public static <From, To> List<To> map(List<From> list, Lambda<From, To> lambda) {
        ArrayList arrayList = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (From run : list) {
                arrayList.add(lambda.run(run));
            }
        }
        return arrayList;
    }
}
