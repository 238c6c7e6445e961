/*
 * Parses "lang-COUNTRY" strings into Locale objects and prints tagged log lines to stdout only
 * while sOpenLog is true.
 */
package com.didi.localization.internal;

import java.util.Locale;

public class L10nUtils {

    public static boolean sOpenLog;

    private static boolean isOpenLog() {
        return sOpenLog;
    }

    public static Locale string2Locale(String localeStr) {
        String[] splits = localeStr.split("-");
        // Exactly two parts, e.g. "en-US", set a country; "en" or "zh-Hans-CN" keep only the first
        // part.
        if (splits.length == 2) {
            return new Locale(splits[0], splits[1]);
        }
        return new Locale(splits[0], "");
    }

    public static void log(int tag, String message) {
        log(String.valueOf(tag), message);
    }

    public static void log(String tag, String message) {
        if (isOpenLog()) {
            System.out.println(String.format(Locale.getDefault(), "[%s] -> %s", tag, message));
        }
    }

}
