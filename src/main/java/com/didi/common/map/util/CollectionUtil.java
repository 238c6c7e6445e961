/*
 * Null-safe collection checks for the map code.
 */
package com.didi.common.map.util;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
