/*
 * Keeps a static name-to-callback cache and listens on a dispose channel for Dart's requests to
 * release a callback. init installs the handler only once; later calls do nothing, even with a
 * different messenger. registerCallback must run before the matching dispose message arrives,
 * because the handler looks up the name, calls its disposeDelegate and then removes the entry.
 */
package com.didi.flutter.uni_storage;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class StorageUniCallbackDispatcher {

    public static Map<String, StorageUniCallback> uniCallbackCache = new HashMap<>();

    public static boolean s_inited = false;


    public static void init(BinaryMessenger messenger) {
        if (!s_inited) {
            final BasicMessageChannel<Object> disposeChannel =
                    new BasicMessageChannel<>(
                            messenger,
                            "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.storage",
                            new StandardMessageCodec());

            disposeChannel.setMessageHandler(
                    (message, reply) -> {
                        @SuppressWarnings("ConstantConditions")Map<String,Object> argMap = (Map<String, Object>) message;
                        final String callbackName = ((String) argMap.get("callback"));
                        StorageUniCallback callbackObj = uniCallbackCache.get(callbackName);
                        if (callbackObj != null) {
                            callbackObj.disposeDelegate.disposeCallback(callbackObj);
                        }
                        uniCallbackCache.remove(callbackName);
                        reply.reply(null);
                    });
            s_inited = true;
        }

    }

    /**
     * Registering an existing name replaces the earlier callback, so only the latest one gets
     * disposed.
     */
    public static void registerCallback(String callbackName, StorageUniCallback callback) {
        uniCallbackCache.put(callbackName, callback);
    }
}
