/*
 * Told of each connection attempt of the long connection and of its loss.
 */
package com.didi.sdk.push;

public interface PushConnectionListener {
    void onConnection(PushConnResult pushConnResult);
}
