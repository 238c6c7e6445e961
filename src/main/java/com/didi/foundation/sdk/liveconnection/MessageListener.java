/*
 * Gets the long-connection messages of its push key.
 */
package com.didi.foundation.sdk.liveconnection;

public interface MessageListener {
    void onReceive(Response response);

    int getPushKey();
}
