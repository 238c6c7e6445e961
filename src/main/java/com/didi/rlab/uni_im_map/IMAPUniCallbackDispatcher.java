/*
 * Stores named callbacks in a static map and handles release messages on one dispose channel. Each
 * release calls the callback's delegate and then drops its entry; init must run first for messages
 * to be handled.
 */
package com.didi.rlab.uni_im_map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class IMAPUniCallbackDispatcher {
    public static Map<String, IMAPUniCallback> uniCallbackCache = new HashMap<>();
    public static boolean initialized = false;

    /**
     * Guarded by the static flag, so only the first messenger passed in gets the handler.
     */
    public static void init(BinaryMessenger binaryMessenger) {
        if (!initialized) {
            final BasicMessageChannel<Object> releaseChannel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.imap",
                            new StandardMessageCodec());
            releaseChannel.setMessageHandler(
                    (message, reply) -> handleDispose(message, reply));
            initialized = true;
        }
    }

    /**
     * The delegate runs before the cache entry is removed, then the reply is sent.
     */
    public static void handleDispose(Object request, BasicMessageChannel.Reply<Object> result) {
        // A request that is not a Map throws ClassCastException before any removal or reply.
        String callbackName = (String) ((Map) request).get("callback");
        IMAPUniCallback IMAPCallback = uniCallbackCache.get(callbackName);
        if (IMAPCallback != null) {
            IMAPCallback.disposeDelegate.disposeCallback(IMAPCallback);
        }
        // Runs for unknown names too, so the peer is answered null either way.
        uniCallbackCache.remove(callbackName);
        result.reply(null);
    }

    /**
     * A repeated name overwrites the earlier callback without calling its delegate.
     */
    public static void registerCallback(String callbackName, IMAPUniCallback callback) {
        uniCallbackCache.put(callbackName, callback);
    }
}
