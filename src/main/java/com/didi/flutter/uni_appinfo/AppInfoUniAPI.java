/*
 * Static registry of module implementations keyed by interface name, with a one-time setup that
 * passes the messenger to AppInfoUniCallbackDispatcher.init.
 */
package com.didi.flutter.uni_appinfo;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class AppInfoUniAPI {

    public static Map<String, Object> moduleMap = new HashMap<>();
    public static boolean initialized = false;


    /**
     * Looks modules up by the full name of clazz; a name that was never registered returns null.
     */
    public static <T> T get(Class<T> clazz){
        return (T) moduleMap.get(clazz.getName());
    }

    public static void init(BinaryMessenger binaryMessenger){
        if(!initialized){
            AppInfoUniCallbackDispatcher.init(binaryMessenger);
            initialized = true;
        }

    }

    /**
     * The key is the name of the first interface the class declares directly, or the class name if
     * it declares none; a later module with the same key replaces the earlier one.
     */
    public static void registerModule(Object implObject){
        if(implObject.getClass().getInterfaces().length == 0){
            moduleMap.put(implObject.getClass().getName(),implObject);
        }else{
            moduleMap.put(implObject.getClass().getInterfaces()[0].getName(),implObject);
        }

    }

}
