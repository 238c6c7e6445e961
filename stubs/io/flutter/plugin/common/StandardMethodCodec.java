/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMethodCodec: a method call
 * is its name and arguments in StandardMessageCodec form; an answer is a byte 0 and the result,
 * or a byte 1 and the error's code, message and details.
 */
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Unlike Flutter's class, it implements no MethodCodec interface and has no
 * encodeErrorEnvelopeWithStacktrace.
 */
public final class StandardMethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    /**
     * Fixed to the shared StandardMessageCodec, whereas Flutter's StandardMethodCodec takes one in
     * its constructor so that a subclass with extra types can be used.
     */
    private final StandardMessageCodec messageCodec = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        messageCodec.writeValue(stream, call.method);
        messageCodec.writeValue(stream, call.arguments);
        return wrap(stream);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        ByteBuffer buffer = read(message);
        Object method = messageCodec.readValue(buffer);
        Object arguments = messageCodec.readValue(buffer);
        if (!(method instanceof String) || buffer.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        messageCodec.writeValue(stream, result);
        return wrap(stream);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        messageCodec.writeValue(stream, errorCode);
        messageCodec.writeValue(stream, errorMessage);
        messageCodec.writeValue(stream, errorDetails);
        return wrap(stream);
    }

    /**
     * The result of a success envelope; an error envelope throws it as a FlutterException.
     */
    public Object decodeEnvelope(ByteBuffer envelope) {
        ByteBuffer buffer = read(envelope);
        byte flag = buffer.get();
        if (flag == 0) {
            Object result = messageCodec.readValue(buffer);
            if (!buffer.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = messageCodec.readValue(buffer);
            Object message = messageCodec.readValue(buffer);
            Object details = messageCodec.readValue(buffer);
            if (code instanceof String && (message == null || message instanceof String) && !buffer.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer wrap(ByteArrayOutputStream stream) {
        ByteBuffer buffer = ByteBuffer.allocate(stream.size());
        buffer.put(stream.toByteArray());
        buffer.flip();
        return buffer;
    }

    private static ByteBuffer read(ByteBuffer message) {
        return message.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    }
}
