/*
 * Keeps a static table from name to callback and, when Flutter sends a dispose message, asks that
 * callback's delegate to release it and then drops the entry. registerCallback fills the table,
 * and init must run so that the dispose channel has a handler.
 */
package com.didi.rlab.uni_customer_business;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class UBUniCallbackDispatcher {

    public static Map<String, UBUniCallback> uniCallbackCache = new HashMap<String, UBUniCallback>();
    public static boolean initialized = false;

    public static void registerCallback(String callbackName,  UBUniCallback callback) {
        uniCallbackCache.put(callbackName, callback);
    }

    public static void init(BinaryMessenger messenger) {
        // Because the flag is static, only the first messenger passed in gets the dispose handler,
        // and later calls return at once.
        if (initialized) { return; }

        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
            messenger,
            "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.ub",
            new StandardMessageCodec()
        );
        channel.setMessageHandler((message, reply) -> {
            handleDisposeMessage(message, reply);
        });
        initialized = true;
    }

    public static void handleDisposeMessage(Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> arguments = (Map<String, Object>)message;
        String callbackName = (String)arguments.get("callback");
        UBUniCallback uniCallback = uniCallbackCache.get(callbackName);
        if (uniCallback != null) {
            uniCallback.disposeDelegate.disposeCallback(uniCallback);
        }
        // The entry is removed and a null reply is sent even when the name was never registered.
        uniCallbackCache.remove(callbackName);
        reply.reply(null);
    }

}
