/*
 * Reaches framework members that the SDK's public surface hides: an instance field of a class (or
 * of its superclasses) by name, made accessible. Exemptions are kept for the callers that ask.
 */
package com.didi.security.utils.hidiapi;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HiddenApiBypass {

    private static final Set<String> EXEMPTIONS = Collections.synchronizedSet(new HashSet<>());

    private HiddenApiBypass() {
    }

    public static Field getInstanceField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }

    public static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        Collections.addAll(EXEMPTIONS, signaturePrefixes);
        return true;
    }
}
