/*
 * The server's clock as the app knows it: each API answer's time (milliseconds) sets the offset
 * from the device's clock, and getTimestamp gives the device's time corrected by it.
 */
package com.didi.soda.customer.foundation.rpc;

public final class RpcTime {

    private static volatile long sOffset;

    private RpcTime() {
    }

    public static void update(long serverTime) {
        if (serverTime > 0) {
            sOffset = serverTime - System.currentTimeMillis();
        }
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() + sOffset;
    }
}
