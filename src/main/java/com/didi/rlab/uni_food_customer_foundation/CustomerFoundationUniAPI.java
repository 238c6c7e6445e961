/*
 * Static registry of module objects keyed by interface or class name, plus a one-time init that
 * sets up the callback dispatcher's dispose channel.
 */
package com.didi.rlab.uni_food_customer_foundation;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class CustomerFoundationUniAPI {
    public static Map<String, Object> moduleMap = new HashMap<>();
    public static boolean initialized = false;

    /**
     * Looks up by clazz.getName(), so callers must pass the interface a module was registered
     * under. An unregistered type yields null.
     */
    public static <T> T get(final Class<T> clazz) {
        return (T) moduleMap.get(clazz.getName());
    }

    public static void init(BinaryMessenger binaryMessenger) {
        if(!initialized) {
            CustomerFoundationUniCallbackDispatcher.init(binaryMessenger);
            initialized = true;
        }
    }

    /**
     * An instance of a class whose first interface is ElvishService is stored under that
     * interface's full name. A later object with the same key replaces the earlier one.
     */
    public static void registerModule(Object object) {
        //以实现的第一个接口名为键注册，没有接口时用类名
        if(object.getClass().getInterfaces().length == 0) {
            moduleMap.put(object.getClass().getName(), object);
        }else {
            moduleMap.put(object.getClass().getInterfaces()[0].getName(), object);
        }
    }
}
