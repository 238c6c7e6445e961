/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel: a named
 * channel on a BinaryMessenger whose messages and replies a MessageCodec encodes.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class BasicMessageChannel<T> {

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    /**
     * The callback gets the decoded answer of the handler on the other side, null when there is
     * none.
     */
    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null
                : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        callback.reply(reply == null ? null : codec.decodeMessage(reply));
                    }
                });
    }

    public void setMessageHandler(final MessageHandler<T> handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                // A handler that throws is not caught here, so the exception reaches the sender
                // through the messenger, whereas Flutter's BasicMessageChannel logs it and answers
                // null.
                handler.onMessage(message == null ? null : codec.decodeMessage(message), new Reply<T>() {
                    @Override
                    public void reply(T answer) {
                        reply.reply(codec.encodeMessage(answer));
                    }
                });
            }
        });
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
