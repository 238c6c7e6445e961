/*
 * Gets each gateway push message, as the JSON the server sent.
 */
package com.didi.foundation.sdk.push;

public interface PushMessageReceiver {
    void onMessageReceived(String messageJson);
}
