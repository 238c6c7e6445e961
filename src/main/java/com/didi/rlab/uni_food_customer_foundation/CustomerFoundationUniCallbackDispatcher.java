/*
 * Keeps named callbacks in a static map and listens on one dispose channel. When a message names a
 * callback, its delegate is told to dispose it and the entry is dropped. init must run before
 * dispose messages arrive, and a callback's delegate only runs if registerCallback stored it.
 */
package com.didi.rlab.uni_food_customer_foundation;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class CustomerFoundationUniCallbackDispatcher {
    public static Map<String, CustomerFoundationUniCallback> uniCallbackCache = new HashMap<>();
    public static boolean initialized = false;

    /**
     * The initialized flag makes repeated calls no-ops, so the handler is bound to the first
     * messenger only.
     */
    public static void init(BinaryMessenger binaryMessenger) {
        if (!initialized) {
            final BasicMessageChannel<Object> releaseChannel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.customerfoundation",
                            new StandardMessageCodec());
            releaseChannel.setMessageHandler(
                    (message, reply) -> handleDispose(message, reply));
            initialized = true;
        }
    }

    /**
     * The request is a map whose "callback" entry names a cached callback. The delegate runs
     * before the entry is removed, so it can still find it in the cache; then the reply is sent.
     */
    public static void handleDispose(Object request, BasicMessageChannel.Reply<Object> result) {
        // A request that is not a Map throws ClassCastException before anything is removed or
        // replied.
        String callbackName = (String) ((Map) request).get("callback");
        CustomerFoundationUniCallback customerFoundationCallback = uniCallbackCache.get(callbackName);
        if (customerFoundationCallback != null) {
            customerFoundationCallback.disposeDelegate.disposeCallback(customerFoundationCallback);
        }
        // Removal and the null reply happen even for an unknown name, so a well-formed request
        // always gets an answer.
        uniCallbackCache.remove(callbackName);
        result.reply(null);
    }

    public static void registerCallback(String callbackName, CustomerFoundationUniCallback callback) {
        // Registering a name again replaces the earlier callback without disposing it.
        uniCallbackCache.put(callbackName, callback);
    }
}
