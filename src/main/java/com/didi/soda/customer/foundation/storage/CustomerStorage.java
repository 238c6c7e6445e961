/*
 * The customer app's storages, got through ServiceLocator: each keeps one typed value, its data,
 * as JSON. The data's type is the type argument the storage class gives
 * (class OrderStorage extends CustomerStorage<OrderConfig>).
 */
package com.didi.soda.customer.foundation.storage;

import com.didi.foundation.sdk.storage.Storage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class CustomerStorage<T> extends Storage {

    private static final String KEY_DATA = "storage_data";
    private static final Gson GSON = new Gson();

    /** The stored data, or null when none was stored or it no longer reads as its type. */
    public T getData() {
        String json = getString(KEY_DATA);
        Type type = dataType();
        if (json == null || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Stores data in place of the last; null removes it. */
    public void setData(T data) {
        if (data == null) {
            remove(KEY_DATA);
        } else {
            putString(KEY_DATA, GSON.toJson(data));
        }
    }

    private Type dataType() {
        for (Class<?> c = getClass(); c != null && c != CustomerStorage.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) parent).getActualTypeArguments()[0];
                if (!(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
        }
        return null;
    }
}
