/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (the engine is not
 * served by any registry): sends binary messages on named channels and takes the handler of a
 * channel. DartExecutor is the messenger that delivers them.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    void send(String channel, ByteBuffer message);

    /**
     * The callback gets the answer of the channel's handler, or null when the channel has none.
     */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * A null handler clears the channel.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
