/*
 * Process-wide cache of service implementations found through ServiceLoader. The holder class
 * creates the single instance on first getInstance. load returns the object cached for a class, or
 * takes the first provider found and caches it.
 */
package com.didiglobal.fintech.foundation.utils;

import androidx.annotation.Nullable;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FntServiceLoaderUtil {

    private FntServiceLoaderUtil() {}

    public static FntServiceLoaderUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    public static class SingleHolder {
        private static FntServiceLoaderUtil INSTANCE = new FntServiceLoaderUtil();

        private SingleHolder() {}
    }

    public Map<Class, Object> instances = new ConcurrentHashMap<>();

    @Nullable
    public <T> T load(Class<T> clazz) {
        return load(clazz, null);
    }

    @Nullable
    public <T> T load(Class<T> clazz, String defaultClassName) {
        T instance = (T)instances.get(clazz);
        if (instance == null) {
            for (T item : ServiceLoader.load(clazz, defaultClassName)) {
                instance = item;
                instances.put(clazz, instance);
                break;
            }
        }
        return instance;
    }

}
