/*
 * Declares the native callback that receives one decoded location message per call.
 */
package com.didi.rlab.uni_customer_business.business.protobuf;

public interface TrackLocationService {
    void sendLocation(BinaryMsgProtobufModel param);
}
