/*
 * Gives the network engine the app's push connection (PushClient) as its push transport.
 */
package com.didi.sdk.push;

import didinet.PushAPI;

public class TransAdapter implements PushAPI {

    @Override
    public boolean isConnected() {
        return PushClient.getClient().isConnected();
    }
}
