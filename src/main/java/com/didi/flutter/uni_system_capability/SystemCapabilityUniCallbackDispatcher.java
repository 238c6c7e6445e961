/*
 * Holds system-capability callbacks by name and, once init has run, handles dispose messages from
 * its own channel: the named callback's delegate is called, its entry removed, and a null reply
 * sent.
 */
package com.didi.flutter.uni_system_capability;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class SystemCapabilityUniCallbackDispatcher {
    //保存所有的callback
    public static Map<String, SystemCapabilityUniCallback> uniCallbackCache = new HashMap<>();
    public static boolean initialized = false;

    public static void onDisposeMessage(Object data, BasicMessageChannel.Reply reply) {
        Map<String, Object> args = (Map<String, Object>) data;

        // A missing "callback" key gives a null name; HashMap accepts null keys, so lookup and
        // removal then act on the null entry.
        String callbackName = (String) args.get("callback");

        SystemCapabilityUniCallback callback =  uniCallbackCache.get(callbackName);

        // The delegate runs before the entry is removed, so during disposeCallback the callback is
        // still in uniCallbackCache.
        if (callback != null) {
            callback.disposeDelegate.disposeCallback(callback);
        }
        uniCallbackCache.remove(callbackName);
        reply.reply(null);
    }

    public static void init(BinaryMessenger binaryMessenger) {
        if(initialized==false) {
            BasicMessageChannel<Object> disposeChannel = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniCallbackManager.callback_channel.dispose.systemcapability", new StandardMessageCodec());
            disposeChannel.setMessageHandler((message, reply) -> onDisposeMessage(message, reply));
            initialized = true;
        }
    }

    public static void registerCallback(String callbackName, SystemCapabilityUniCallback callback) {
        uniCallbackCache.put(callbackName, callback);
    }




}
