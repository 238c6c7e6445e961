package com.didi.sdk.util.collection;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** True for null and for a collection without elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
