package com.didi.rlab.uni_customer_business;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules of the customer-business Uni API, native services and Flutter senders, kept by the
 * name of the first interface they implement (the class name when they implement none).
 */
public class UBUniAPI {
    public static Map<String, Object> moduleMap = new HashMap<>();
    public static boolean initialized = false;

    /**
     * Returns null if nothing was registered under the interface or class.
     */
    public static <T> T get(final Class<T> clazz) {
        return (T) moduleMap.get(clazz.getName());
    }

    /**
     * Only the first call sets up the dispose channel. Later messengers are ignored.
     */
    public static void init(BinaryMessenger binaryMessenger) {
        if (!initialized) {
            UBUniCallbackDispatcher.init(binaryMessenger);
            initialized = true;
        }
    }

    public static void registerModule(Object object) {
        if (object.getClass().getInterfaces().length == 0) {
            moduleMap.put(object.getClass().getName(), object);
        } else {
            moduleMap.put(object.getClass().getInterfaces()[0].getName(), object);
        }
    }
}
