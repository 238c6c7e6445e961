/*
 * The push gateway's message envelope (protobuf, Wire 1.x): the payload bytes of an in-app push.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * A Wire message with a single bytes field, tag 1. The payload field is final, and equality and
 * hashing depend only on the payload.
 */
public final class PushMsg extends Message {

    /**
     * The value a reader should assume when payload is null, since Wire leaves absent fields null.
     */
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString payload;

    public PushMsg(ByteString payload) {
        this.payload = payload;
    }

    private PushMsg(Builder builder) {
        this(builder.payload);
        // setBuilder hands the builder to the Message base class, which takes over what the
        // builder holds beyond the declared field, such as unknown fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof PushMsg && equals(payload, ((PushMsg) other).payload));
    }

    @Override
    public int hashCode() {
        // hashCode is the base class's cache field, where 0 means not yet computed. A payload
        // whose hash is 0, or a null payload, is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = payload != null ? payload.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PushMsg> {
        public ByteString payload;

        public Builder() {
        }

        public Builder(PushMsg message) {
            super(message);
            // Copying from a null message leaves the payload null.
            if (message != null) {
                this.payload = message.payload;
            }
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public PushMsg build() {
            return new PushMsg(this);
        }
    }
}
