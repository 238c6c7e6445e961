/*
 * Converts an object of one type into another; the two types are read from the subclass's type
 * arguments (Converter<From, To>).
 */
package com.didichuxing.foundation.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class Converter<From, To> {

    public abstract To convert(From from, Object... extras);

    public Type getOriginType() {
        return typeArgument(0);
    }

    public Type getTargetType() {
        Type type = typeArgument(1);
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
    }

    private Type typeArgument(int index) {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }
}
