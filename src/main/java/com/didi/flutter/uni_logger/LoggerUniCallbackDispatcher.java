/*
 * Tracks named callbacks in a static table and listens for dispose messages on the logger's
 * channel. When a message names a callback, that callback's delegate is told and the entry is
 * removed. init must run before any dispose message can be handled.
 */
package com.didi.flutter.uni_logger;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class LoggerUniCallbackDispatcher {

    public static  Map<String, LoggerUniCallback> uniCallbackCache = new HashMap<>();

    public static boolean initialized = false;

    public static void handleDispose(Object message, BasicMessageChannel.Reply reply) {
        // The message must be a map whose "callback" entry holds the name.
        Map<String, String> callbackMessage = (Map<String, String>) message;
        String callbackName = callbackMessage.get("callback");
        LoggerUniCallback callback = uniCallbackCache.get(callbackName);
        if (callback != null) {
            callback.disposeDelegate.disposeCallback(callback);
        }
        // Removal and the null reply happen even when no entry matched.
        uniCallbackCache.remove(callbackName);
        reply.reply(null);
    }

    public static void init(BinaryMessenger messenger) {
        if (!initialized) {
            BasicMessageChannel<Object> messageHandler = new BasicMessageChannel<>(messenger, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.logger", new StandardMessageCodec());
            messageHandler.setMessageHandler((message, reply) -> handleDispose(message, reply));
            initialized = true;
        }
    }

    public static void registerCallback(String callbackName, LoggerUniCallback callback) {
        // A repeated name replaces the earlier callback.
        uniCallbackCache.put(callbackName, callback);
    }
}
