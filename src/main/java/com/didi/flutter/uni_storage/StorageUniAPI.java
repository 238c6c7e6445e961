/*
 * A static registry of service implementations, keyed by the name of each module's first
 * implemented interface, or by its own class name when it implements none. init sets up the
 * callback dispatcher on its first call only.
 */
package com.didi.flutter.uni_storage;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class StorageUniAPI {
    public static Map<String, Object> moduleMap = new HashMap<>();
    public static boolean s_inited;

    /**
     * Returns null for a type that was never registered; for example,
     * get(UniStorageServiceDefault.class) finds the implementation that setup registered.
     */
    public static <T> T get(Class<T> clazz) {
        return (T) moduleMap.get(clazz.getName());
    }

    public static void init(BinaryMessenger messenger) {
        if (!s_inited) {
            StorageUniCallbackDispatcher.init(messenger);
            s_inited = true;
        }
    }

    public static void registerModule(Object module) {
        if (module.getClass().getInterfaces().length == 0) {
            moduleMap.put(module.getClass().getName(), module);
        } else {
            moduleMap.put(module.getClass().getInterfaces()[0].getName(), module);
        }
    }
}
