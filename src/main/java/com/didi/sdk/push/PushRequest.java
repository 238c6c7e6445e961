/*
 * A message the app sends up the long connection: its type, its sequence id and its bytes.
 */
package com.didi.sdk.push;

/**
 * Built only through Builder. The fields are package-private so PushClient.sendRequest can read
 * them directly.
 */
public final class PushRequest {

    final int msgType;
    final byte[] seqIdOut;
    final byte[] data;

    private PushRequest(Builder builder) {
        msgType = builder.msgType;
        // A missing sequence id becomes eight zero bytes and missing data becomes an empty array,
        // so sendRequest never sees null. The builder's arrays are kept as they are, not copied,
        // so changing them after build changes the request.
        seqIdOut = builder.seqIdOut == null ? new byte[8] : builder.seqIdOut;
        data = builder.data == null ? new byte[0] : builder.data;
    }

    public static final class Builder {
        /**
         * msgType is 0 when it is never set.
         */
        private int msgType;
        private byte[] seqIdOut;
        private byte[] data;

        public Builder msgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder seqIdOut(byte[] seqIdOut) {
            this.seqIdOut = seqIdOut;
            return this;
        }

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public PushRequest build() {
            return new PushRequest(this);
        }
    }
}
