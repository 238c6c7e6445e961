/*
 * Holds a process-wide registry of module objects keyed by class name, plus a one-time hook that
 * starts the logger's dispose channel. A module stored under its first interface is fetched by
 * passing that interface to get.
 */
package com.didi.flutter.uni_logger;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class LoggerUniAPI {

    public static boolean initialized = false;

    public static Map<String, Object> moduleMap = new HashMap<>();

    public static <T> T get(Class<T> clazz) {
        return (T) moduleMap.get(clazz.getName());
    }

    public static void init(BinaryMessenger messenger) {
        // Later calls do nothing, so a second messenger is ignored.
        if (!initialized) {
            LoggerUniCallbackDispatcher.init(messenger);
            initialized = true;
        }
    }

    // Modules are keyed by their first interface, or by their own class if they implement none
    public static void registerModule(Object module) {
        Class<? extends Object> clazzNameString = module.getClass();
        if (clazzNameString.getInterfaces().length == 0) {
            moduleMap.put(clazzNameString.getName(), module);
        } else {
            Class<?> realKey = clazzNameString.getInterfaces()[0];
            moduleMap.put(realKey.getName(), module);
        }
    }

}
