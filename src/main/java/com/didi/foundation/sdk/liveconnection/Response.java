/*
 * A long-connection message as the app's listeners get it: sequence id, bytes and message type.
 */
package com.didi.foundation.sdk.liveconnection;

public class Response {

    private final byte[] seqId;
    private final byte[] data;
    private final int messageType;

    public Response(byte[] seqId, byte[] data, int messageType) {
        this.seqId = seqId;
        this.data = data;
        this.messageType = messageType;
    }

    public byte[] getSeqId() {
        return seqId;
    }

    public byte[] getData() {
        return data;
    }

    public int getMessageType() {
        return messageType;
    }
}
