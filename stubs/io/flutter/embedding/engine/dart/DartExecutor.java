/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor, the engine's
 * binary messenger. No Dart runs here: a message sent on a channel goes, at once and on the
 * sender's thread, to the handler set on that channel in this messenger (by native code or by
 * whatever plays the Dart side), and the handler's answer goes back to the sender's callback;
 * a channel without a handler answers null.
 */
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartEntrypoint entrypoint;

    /** Whether an entrypoint was run on this engine (no Dart runs here: it is only kept). */
    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint == null) {
            entrypoint = dartEntrypoint;
        }
    }

    /** Where a run starts: the Dart bundle and the function in it. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** The bundle's "main", as in Flutter. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, final BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(message == null ? null : message.duplicate(), new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer reply) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                if (callback != null) {
                    callback.reply(reply == null ? null : reply.duplicate());
                }
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
