/*
 * Gets each log line of a push channel.
 */
package com.didi.foundation.sdk.push;

public interface LogListener {
    void onLog(String message);
}
