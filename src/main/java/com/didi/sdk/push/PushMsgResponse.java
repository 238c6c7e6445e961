/*
 * A push that arrived as a gateway message (PushMsg): its payload is the message's data.
 */
package com.didi.sdk.push;

import com.didi.sdk.protobuf.PushMsg;

import okio.ByteString;

public class PushMsgResponse extends PushResponse {

    private final PushMsg mPushMsg;

    public PushMsgResponse(int msgType, byte[] seqId, byte[] data) {
        super(msgType, seqId, data);
        mPushMsg = new PushMsg.Builder().payload(data == null ? null : ByteString.of(data)).build();
    }

    public PushMsg getPushMsg() {
        return mPushMsg;
    }
}
