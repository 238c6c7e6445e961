/*
 * A push that arrived as the raw bytes of an encoded gateway message (PushMsg); the receiver
 * decodes them.
 */
package com.didi.sdk.push;

public class ByteArrayPushResponse extends PushResponse {

    public ByteArrayPushResponse(int msgType, byte[] seqId, byte[] originData) {
        super(msgType, seqId, originData);
    }

    public byte[] getOriginData() {
        return getData();
    }
}
