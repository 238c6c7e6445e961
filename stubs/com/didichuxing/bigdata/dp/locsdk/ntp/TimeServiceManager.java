/*
 * Stand-in for the location SDK's NTP time service (a device and network time source): the time
 * is the device's clock, which the device itself keeps in step with network time.
 */
package com.didichuxing.bigdata.dp.locsdk.ntp;

public final class TimeServiceManager {

    private static final TimeServiceManager INSTANCE = new TimeServiceManager();

    private TimeServiceManager() {
    }

    public static TimeServiceManager getInstance() {
        return INSTANCE;
    }

    public long getNTPCurrenTimeMillis() {
        return System.currentTimeMillis();
    }
}
