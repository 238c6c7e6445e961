package com.didi.sdk.util;

public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * True when the moment (epoch milliseconds, as text) lies more than the given number of hours
     * in the past; a text that is no number counts as out of date.
     */
    public static boolean isOutOfDate(String timeMillis, int hours) {
        long time;
        try {
            time = Long.parseLong(timeMillis.trim());
        } catch (RuntimeException e) {
            return true;
        }
        return System.currentTimeMillis() - time > hours * 3_600_000L;
    }
}
