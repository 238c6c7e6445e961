/*
 * Connects Dart's LongConnectionManagerService channels to an implementation: each message map is
 * unpacked into the call's arguments (a missing one is "") and answered with {"result": null}
 * once the call ran, or with {"error": errorToMap(e)} when it threw.
 */
package com.didi.rlab.uni_food_customer_foundation.push;

import com.didi.rlab.uni_food_customer_foundation.CustomerFoundationUniAPI;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class LongConnectionManagerServiceRegister {

    /**
     * Builds the error payload sent back to Dart: message is the throwable's toString, code is its
     * simple class name, and details is always null. For example, new IllegalStateException("x")
     * gives message "java.lang.IllegalStateException: x" and code "IllegalStateException".
     */
    public static Map<String, Object> errorToMap(Throwable th) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", th.toString());
        map.put("code", th.getClass().getSimpleName());
        map.put("details", null);
        return map;
    }

    public static void setup(BinaryMessenger binaryMessenger, final LongConnectionManagerService api) {
        CustomerFoundationUniAPI.init(binaryMessenger);
        CustomerFoundationUniAPI.registerModule(api);
        // Each channel name is the interface's qualified name plus the method name. Dart must send
        // on the identical string, or its messages never reach these handlers.
        new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.LongConnectionManagerService.registerMessageListener",
                new StandardMessageCodec()).setMessageHandler((message, reply) ->
                handle(message, reply, args -> api.registerMessageListener(string(args, "account"), string(args, "token"))));
        new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.LongConnectionManagerService.unRegisterMessageListener",
                new StandardMessageCodec()).setMessageHandler((message, reply) ->
                handle(message, reply, args -> api.unRegisterMessageListener(string(args, "account"))));
    }

    /**
     * One service method applied to the decoded argument map. An unchecked throw from it becomes
     * the error reply in handle.
     */
    private interface Call {
        void run(Map<?, ?> args);
    }

    /**
     * A missing or null argument becomes "". A value of another type fails the String cast with
     * ClassCastException; because string runs inside Call.run, handle turns that into an error
     * reply.
     */
    private static String string(Map<?, ?> args, String key) {
        Object value = args.get(key);
        return value == null ? "" : (String) value;
    }

    /**
     * Exactly one reply goes out per message, from the finally block, whether the call returned or
     * threw. A message that is not a Map fails the cast inside the try and is answered as an
     * error. A null message reaches string, whose args.get throws NullPointerException, which is
     * also answered as an error.
     */
    private static void handle(Object message, BasicMessageChannel.Reply<Object> reply, Call call) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            call.run((Map<?, ?>) message);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", errorToMap(exception));
        } finally {
            reply.reply(wrapped);
        }
    }
}
