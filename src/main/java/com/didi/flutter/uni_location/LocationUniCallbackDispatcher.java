/*
 * Removes a callback from uniCallbackCache when Dart's dispose message names it. init sets the
 * handler on a messenger only the first time it sees that messenger, remembering every one in a
 * weak map. Any earlier messenger is skipped again, and an entry can drop out once its messenger
 * is collected.
 */
package com.didi.flutter.uni_location;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The module's callback disposal channel, as in the other Uni API modules: Dart's dispose message
 * names a callback ("callback"), which is dropped from the cache.
 */
public class LocationUniCallbackDispatcher {

    public static Map<String, Object> uniCallbackCache = new HashMap<>();

    public static boolean initialized = false;

    private static final Map<BinaryMessenger, Boolean> registeredMessengers = new WeakHashMap<>();

    public static void handleDispose(Object message, BasicMessageChannel.Reply reply) {
        Map<String, String> callbackMessage = (Map<String, String>) message;
        // A message without "callback" looks up a null key, so only an entry stored under null
        // would be removed.
        uniCallbackCache.remove(callbackMessage.get("callback"));
        reply.reply(null);
    }

    public static void init(BinaryMessenger messenger) {
        // initialized is set with every put, so the containsKey check alone decides. Example: A,
        // then B, then A again registers on A, then on B, then does nothing.
        if (!initialized || !registeredMessengers.containsKey(messenger)) {
            BasicMessageChannel<Object> messageHandler = new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.location", new StandardMessageCodec());
            messageHandler.setMessageHandler((message, reply) -> handleDispose(message, reply));
            registeredMessengers.put(messenger, Boolean.TRUE);
            initialized = true;
        }
    }
}
