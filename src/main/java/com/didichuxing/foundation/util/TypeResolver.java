/*
 * Reads generic type arguments at run time.
 */
package com.didichuxing.foundation.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeResolver {

    private TypeResolver() {
    }

    /** The first type argument of the object's generic superclass (Object when it has none). */
    public static Type getSuperclassTypeParameter(Object object) {
        Type type = object.getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
