/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.MessageCodec: turns messages into
 * bytes and back.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {

    /**
     * The bytes, readable from position 0; null for a null message.
     */
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
