/*
 * Keeps named callbacks and removes them when dispose messages arrive on one fixed basic message
 * channel. init installs the handler once, and registerCallback stores a callback under its name,
 * replacing any callback already stored there. handleDispose looks the name up, runs that
 * callback's dispose delegate, removes the entry and replies.
 */
package com.didi.flutter.uni_appinfo;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class AppInfoUniCallbackDispatcher {
    public static Map<String, AppInfoUniCallback> uniCallbackCache = new HashMap<>();
    public static boolean initialized = false;

    public static void init(BinaryMessenger binaryMessenger){
        if(!initialized){
         // The standard codec delivers maps and strings, which handleDispose casts.
         BasicMessageChannel basicMessageChannel = new BasicMessageChannel(binaryMessenger, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.appinfo", new StandardMessageCodec());
          basicMessageChannel.setMessageHandler((o, reply) -> {
              handleDispose(o, reply);
            });
        initialized = true;
        }

    }

    public static void registerCallback(String callbackName, AppInfoUniCallback callback){
        uniCallbackCache.put(callbackName,callback);

    }

    /**
     * args must be a Map whose "callback" entry is a String, otherwise the cast throws. An unknown
     * name skips the delegate, but the remove is still done and a null reply is still sent.
     */
    public static void handleDispose(Object args, BasicMessageChannel.Reply reply){
        String cacheName = (String) ((Map) args).get("callback");
        AppInfoUniCallback uniCallback = uniCallbackCache.get(cacheName);
        if (uniCallback != null) {
            uniCallback.disposeDelegate.disposeCallback(uniCallback);
        }
        uniCallbackCache.remove(cacheName);
        reply.reply(null);
    }

}
