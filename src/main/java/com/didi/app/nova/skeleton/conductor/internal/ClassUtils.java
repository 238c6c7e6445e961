/*
 * Class lookup by name for the page stack.
 */
package com.didi.app.nova.skeleton.conductor.internal;

import android.text.TextUtils;


public class ClassUtils {

    /**
     * The class of className, or null when the name is empty and allowEmpty is set; a name that
     * names no class fails with a RuntimeException.
     */
    public static <T> Class<? extends T> classForName(String className, boolean allowEmpty) {
        if (allowEmpty && TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            //noinspection unchecked
            return (Class<? extends T>) Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException("An exception occurred while finding class for name " + className + ". " + e.getMessage(), e);
        }
    }
}
