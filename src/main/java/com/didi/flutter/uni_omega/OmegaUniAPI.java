/*
 * Static registry for Omega modules: registerModule files each object under its first interface's
 * name, or its own class name when it has none, and get looks it up by that key; init starts the
 * callback dispatcher once.
 */
package com.didi.flutter.uni_omega;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class OmegaUniAPI {
    public static Map<String, Object> moduleMap = new HashMap<>();
    public static boolean initialized = false;
    public OmegaUniAPI() {
    }

     public static <T> T get(Class<T> service) {
         return (T) moduleMap.get(service.getName());
     }
    public  static void init(BinaryMessenger binaryMessenger) {
        if(initialized == true) {
            return;
        }

        OmegaUniCallbackDispatcher.init(binaryMessenger);
        initialized = true;
    }

    public static void registerModule(Object module) {
        // Example: a FooImpl implementing Foo then Bar is stored under Foo's name, so
        // get(Foo.class) returns it while get(Bar.class) and get(FooImpl.class) return null.
        if(module.getClass().getInterfaces().length == 0) {

            moduleMap.put(module.getClass().getName(), module);
        } else {
            moduleMap.put(module.getClass().getInterfaces()[0].getName() , module);
        }
    }
}
