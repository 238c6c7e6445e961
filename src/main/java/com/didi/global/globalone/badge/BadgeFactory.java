/*
 * Maps an int badge type to a new badge view built with the given context: 1 gives a red dot, 2 an
 * oval number badge and 3 an oval text badge.
 */
package com.didi.global.globalone.badge;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BadgeFactory {
    /**
     * Source retention means the annotation only guides compile-time checks, so callers can still
     * pass any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    public @interface Type {
        int RED_DOT = 1;
        int NUM_BADGE = 2;
        int TEXT_BADGE = 3;
    }

    public static IBadge createBadge(@Type int type, @NonNull Context context) {
        IBadge iBadge = null;
        switch (type) {
            case Type.RED_DOT:
                iBadge = new RedDot(context);
                break;
            case Type.NUM_BADGE:
                iBadge = new OvalNumberBadge(context);
                break;
            case Type.TEXT_BADGE:
                iBadge = new OvalTextBadge(context);
                break;
            // Any other value, such as 0 or 4, leaves the result null, so callers must check it
            // before use.
            default:
                break;
        }
        return iBadge;
    }
}
