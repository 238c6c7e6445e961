/*
 * Declares the long-link operations the Flutter side can call: checking and toggling the
 * connection, sending requests, and adding or removing named listeners for connection results and
 * for messages of a numeric key. Implementations also receive dispose calls as a
 * NetworkUniCallbackDispose. The two nested callbacks forward each event to Flutter by sending a
 * map of callbackName and the event's toMap output on one shared callback channel.
 */
package com.didi.flutter.uni_network.longlink;

import com.didi.flutter.uni_network.NetworkUniCallback;
import com.didi.flutter.uni_network.NetworkUniCallbackDispose;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;

public interface UniLongLinkService extends NetworkUniCallbackDispose {

    boolean isConnected();

    void registerAndroidConnectListener(UniLongLinkService.OnRegisterAndroidConnectListenerCallback callback);

    /**
     * Several callbacks may share one key; they are told apart by callbackName.
     */
    void registerMessageListener(long longKey, OnRegisterMessageListenerCallback callback);
    void unRegisterAndroidConnectListener(String callbackName);

    /**
     * Removes only the named callback under that key.
     */
    void unRegisterMessageListener(long longKey, String callbackName);

    void sendRequest(UniLongLinkRequestModel requestModel);

    void startConnect();

    void stopConnect();

    class OnRegisterAndroidConnectListenerCallback extends NetworkUniCallback {

        /**
         * Used to build the channel each time an event is sent.
         */
        private BinaryMessenger messenger;

        public OnRegisterAndroidConnectListenerCallback(BinaryMessenger messenger, String callbackName, NetworkUniCallbackDispose disposeDelegate) {
            super(callbackName, disposeDelegate);
            this.messenger = messenger;
        }

        public void onEvent(UniConnectResultModel event) {
            HashMap<String, Object> callbackMessage = new HashMap<String, Object>();
            callbackMessage.put("callbackName", this.callbackName);
            callbackMessage.put("data", event.toMap());
            // A new channel object is made per event, and send is called without a reply handler.
            BasicMessageChannel<Object> messageHandler = new BasicMessageChannel<Object>(messenger, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.network", StandardMessageCodec.INSTANCE);
            messageHandler.send(callbackMessage);
        }
    }

    class OnRegisterMessageListenerCallback extends NetworkUniCallback {

        private BinaryMessenger messenger;

        public OnRegisterMessageListenerCallback(BinaryMessenger messenger, String callbackName, NetworkUniCallbackDispose disposeDelegate) {
            super(callbackName, disposeDelegate);
            this.messenger = messenger;
        }

        /**
         * Uses the same message shape as the connection callback but carries a message model.
         */
        public void onEvent(UniLongLinkMessageModel event) {
            HashMap<String, Object> callbackMessage = new HashMap<String, Object>();
            callbackMessage.put("callbackName", this.callbackName);
            callbackMessage.put("data", event.toMap());
            BasicMessageChannel<Object> messageHandler = new BasicMessageChannel<Object>(messenger, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.network", StandardMessageCodec.INSTANCE);
            messageHandler.send(callbackMessage);
        }
    }
}
