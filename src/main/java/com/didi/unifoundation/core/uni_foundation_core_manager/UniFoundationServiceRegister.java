/*
 * The uni-foundation manager's channels for Dart: UniFoundationService.init and .updateConfig,
 * each a message {"configModel": {type, commonConfigModel, networkConfigModel,
 * longLinkConfigModel}} answered {"result": ...} or {"error": {message, code, details}}.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager;

import com.didi.unifoundation.core.uni_foundation_core_manager.init.UniFoundationConfigModel;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The casts of the decoded message to maps are unchecked.
 */
@SuppressWarnings("unchecked")
public final class UniFoundationServiceRegister {

    private UniFoundationServiceRegister() {
    }

    /**
     * Both channels share handle; the flag chooses whether init or updateConfig runs.
     */
    public static void setup(BinaryMessenger binaryMessenger) {
        new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniFoundationService.init", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> handle(message, reply, true));
        new BasicMessageChannel<>(binaryMessenger, "com.didi.flutter.uni_api.UniFoundationService.updateConfig", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> handle(message, reply, false));
    }

    private static void handle(Object message, BasicMessageChannel.Reply<Object> reply, boolean init) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            Map<String, Object> args = (Map<String, Object>) message;
            // A message that is not a map, or a configModel value that is not a map, throws
            // ClassCastException and is answered as an error.
            UniFoundationConfigModel configModel = UniFoundationConfigModel.fromMap((Map<String, Object>) args.get("configModel"));
            if (init) {
                // The result is init's boolean: false for a null config, and otherwise true only
                // if some listener reported that the network SDK started.
                wrapped.put("result", UniFoundationConfigStorage.getInstance().init(configModel));
            } else {
                UniFoundationConfigStorage.getInstance().updateConfig(configModel);
                // updateConfig returns nothing, so success is a null result.
                wrapped.put("result", null);
            }
        } catch (Error | RuntimeException exception) {
            // The error has the same message, code and details shape as the other Uni API
            // registers use.
            Map<String, Object> error = new HashMap<>();
            error.put("message", exception.toString());
            error.put("code", exception.getClass().getSimpleName());
            error.put("details", null);
            wrapped.put("error", error);
        } finally {
            // The reply is sent in finally, so every message gets exactly one answer.
            reply.reply(wrapped);
        }
    }
}
