/*
 * Gets the long-connection messages of the key it is registered for.
 */
package com.didi.sdk.push;

public interface PushReceiveListener {
    void onReceive(PushResponse pushResponse);
}
