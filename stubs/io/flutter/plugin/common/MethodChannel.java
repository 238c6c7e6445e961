/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel: method calls on a
 * named channel of a BinaryMessenger, encoded by StandardMethodCodec, with their answers
 * (success, error or not implemented).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;
    /**
     * Always StandardMethodCodec here, while Flutter's MethodChannel also has a constructor that
     * takes another MethodCodec.
     */
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null
                : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        if (reply == null) {
                            callback.notImplemented();
                            return;
                        }
                        Object result;
                        try {
                            result = codec.decodeEnvelope(reply);
                        } catch (FlutterException e) {
                            callback.error(e.code, e.getMessage(), e.details);
                            return;
                        }
                        callback.success(result);
                    }
                });
    }

    /**
     * A handler that throws answers the call with an "error" carrying the exception's message.
     */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                try {
                    handler.onMethodCall(call, new Result() {
                        @Override
                        public void success(Object result) {
                            reply.reply(codec.encodeSuccessEnvelope(result));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    // Flutter adds the exception's stack trace to this error envelope as a fourth
                    // value, but this stub sends only the code "error", the message and null
                    // details.
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
