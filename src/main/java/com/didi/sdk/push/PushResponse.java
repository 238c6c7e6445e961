/*
 * A message the long connection delivered: its type, the server's sequence id and its bytes.
 */
package com.didi.sdk.push;

public class PushResponse {

    private final int mMsgType;
    private final byte[] mSeqId;
    private final byte[] mData;

    public PushResponse(int msgType, byte[] seqId, byte[] data) {
        mMsgType = msgType;
        mSeqId = seqId;
        mData = data;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public byte[] getSeqId() {
        return mSeqId;
    }

    public byte[] getData() {
        return mData;
    }
}
