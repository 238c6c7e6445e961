/*
 * The app's services and storages, one instance per type. A service interface answers with the
 * implementation registered for it at start; a concrete type (a storage) is made on first use with
 * its no-argument constructor and kept. A type with neither gives null.
 */
package com.didi.soda.customer.foundation.util;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceLocator {

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        sServices.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = sServices.get(type);
        if (service == null && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
            try {
                service = type.getDeclaredConstructor().newInstance();
                sServices.put(type, service);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + type.getName(), e);
            }
        }
        return (T) service;
    }
}
