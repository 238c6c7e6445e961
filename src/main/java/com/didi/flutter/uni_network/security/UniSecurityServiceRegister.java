/*
 * Connects UniSecurityService to two Flutter BasicMessageChannels, one per method, each using
 * StandardMessageCodec. setup calls NetworkUniAPI.init first and then picks a handler for each
 * channel. With an api, the handler calls it and replies with a map holding either "result" or
 * "error". With a null api, the default handler is installed instead. errorToMap gives both api
 * handlers the same error shape.
 */
package com.didi.flutter.uni_network.security;

import com.didi.flutter.uni_network.NetworkUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class UniSecurityServiceRegister {

    /** register UniSecurityService at first. */
    public static void setup(BinaryMessenger binaryMessenger, UniSecurityService api) {
        NetworkUniAPI.init(binaryMessenger);

        BasicMessageChannel<Object> channel_getAndroidDeviceToken = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniSecurityService.getAndroidDeviceToken", new StandardMessageCodec());
        // A null api still leaves the channel with a handler, so messages are received but routed
        // to the default handler below.
        if (api != null) {
            NetworkUniAPI.registerModule(api);
            channel_getAndroidDeviceToken.setMessageHandler((message, reply) -> handleGetAndroidDeviceToken(api, message, reply));
        } else {
            channel_getAndroidDeviceToken.setMessageHandler((message, reply) -> handleGetAndroidDeviceTokenDefault(message, reply));
        }


        // Same pattern as the device-token channel; only the channel name and the api method
        // differ.
        BasicMessageChannel<Object> channel_getAndroidSessionId = new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniSecurityService.getAndroidSessionId", new StandardMessageCodec());
        if (api != null) {
            NetworkUniAPI.registerModule(api);
            channel_getAndroidSessionId.setMessageHandler((message, reply) -> handleGetAndroidSessionId(api, message, reply));
        } else {
            channel_getAndroidSessionId.setMessageHandler((message, reply) -> handleGetAndroidSessionIdDefault(message, reply));
        }

    }

    public static void handleGetAndroidDeviceToken(UniSecurityService api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<String, Object>();
        try {
            // A message that is not a Map throws ClassCastException here, which the catch turns
            // into an "error" entry instead of a result.
            Map<String, Object> args = (Map<String, Object>) message;

            String output = api.getAndroidDeviceToken();

            wrapped.put("result", output);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", errorToMap(exception));
            new StringBuilder().append("error: ").append(exception);
        } finally {
            reply.reply(wrapped);
        }
    }

    /**
     * Installed by setup when api is null; it leaves the reply unanswered.
     */
    public static void  handleGetAndroidDeviceTokenDefault(Object message, BasicMessageChannel.Reply reply) {
    };

    public static void handleGetAndroidSessionId(UniSecurityService api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<String, Object>();
        try {
            Map<String, Object> args = (Map<String, Object>) message;

            String output = api.getAndroidSessionId();

            wrapped.put("result", output);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", errorToMap(exception));
            new StringBuilder().append("error: ").append(exception);
        } finally {
            reply.reply(wrapped);
        }
    }

    public static void  handleGetAndroidSessionIdDefault(Object message, BasicMessageChannel.Reply reply) {
    };


    /**
     * Builds the error map both handlers send; e.g. new IllegalStateException("x") gives message
     * "java.lang.IllegalStateException: x", code "IllegalStateException" and details null.
     */
    public static Map<String, Object> errorToMap(Throwable t) {
        Map<String, Object> error = new HashMap<>();
        error.put("message", t.toString());
        error.put("code", t.getClass().getSimpleName());
        error.put("details", null);
        return error;
    }
}
