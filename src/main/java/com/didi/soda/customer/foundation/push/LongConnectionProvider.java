/*
 * The app's long connection (TSPush) over the push client: init sets its option, join connects
 * and joins, stop leaves; listeners hear of the connection's state, message listeners get the
 * messages of their push key.
 */
package com.didi.soda.customer.foundation.push;

import android.content.Context;

import com.didi.foundation.sdk.liveconnection.MessageListener;
import com.didi.foundation.sdk.liveconnection.Option;
import com.didi.foundation.sdk.liveconnection.Response;
import com.didi.foundation.sdk.push.LogListener;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.PushResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps the shared PushClient for the app's long connection, adding one piece of state: a map from
 * each app MessageListener to the PushReceiveListener adapter made for it. init hands the client
 * its Option, join starts pushing and stop ends it. Message listeners are subscribed under the
 * push key they report, and the map lets unregisterMessageListener find the same adapter to
 * remove.
 */
public final class LongConnectionProvider {

    private static final LongConnectionProvider INSTANCE = new LongConnectionProvider();

    private final Map<MessageListener, PushReceiveListener> mMessageListeners = new ConcurrentHashMap<>();

    private LongConnectionProvider() {
    }

    public static LongConnectionProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Option option) {
        // A caller's Option keeps its own context if it has one; only a missing one is filled with
        // the given context.
        if (option.getContext() == null) {
            option.setContext(context);
        }
        PushClient.getClient().init(option);
    }

    public void setLogListener(LogListener listener) {
        PushClient.getClient().setLogListener(listener);
    }

    public void addListener(PushConnectionListener listener) {
        PushClient.getClient().registerConnectionListener(listener);
    }

    public void removeListener(PushConnectionListener listener) {
        PushClient.getClient().unregisterConnectionListener(listener);
    }

    public void registerMessageListener(final MessageListener listener) {
        // A listener already in the map is not wrapped again, so registering twice leaves one
        // subscription.
        if (listener == null || mMessageListeners.containsKey(listener)) {
            return;
        }
        PushReceiveListener receiver = new PushReceiveListener() {
            @Override
            public void onReceive(PushResponse pushResponse) {
                // Each push is repackaged with its sequence id, data and message type before it
                // reaches the app listener.
                listener.onReceive(new Response(pushResponse.getSeqId(), pushResponse.getData(), pushResponse.getMsgType()));
            }
        };
        mMessageListeners.put(listener, receiver);
        PushClient.getClient().registerMessageListener(PushKey.Creator.createAppPushMsgKey(listener.getPushKey()), receiver);
    }

    public void unregisterMessageListener(MessageListener listener) {
        // Removing from the map first means a second call finds nothing and skips the client;
        // getPushKey is read again here, so it must return the key used when registering for the
        // adapter to be found.
        PushReceiveListener receiver = listener == null ? null : mMessageListeners.remove(listener);
        if (receiver != null) {
            PushClient.getClient().unregisterMessageListener(PushKey.Creator.createAppPushMsgKey(listener.getPushKey()), receiver);
        }
    }

    public void join() {
        PushClient.getClient().startPush();
    }

    public void stop() {
        PushClient.getClient().stopPush();
    }

    public boolean isConnected() {
        return PushClient.getClient().isConnected();
    }
}
