/*
 * Turns an incoming push response into a message model holding the message type, the payload as
 * UTF-8 text and the sequence id. Two response kinds are handled: one that already carries a
 * decoded message, and one that carries raw bytes, which Wire decodes first. Every early exit
 * returns the same empty model, so callers always get a non-null object and must check its fields.
 */
package com.didi.flutter.uni_network.longlink.config;

import com.didi.flutter.uni_network.longlink.UniLongLinkMessageModel;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.ByteArrayPushResponse;
import com.didi.sdk.push.PushMsgResponse;
import com.didi.sdk.push.PushResponse;
import com.squareup.wire.Wire;

import java.nio.ByteBuffer;

import okio.ByteString;

public final class LongLinkResponseHelper {
    public static Logger logger = LoggerFactory.getLogger("PushResponseHelper");
    /**
     * Each thread gets its own Wire instance, created the first time that thread needs one, so the
     * decoder is reused without being shared across threads.
     */
    public final static ThreadLocal<Wire> wireThreadLocal = new ThreadLocal<>();

    public static UniLongLinkMessageModel parseResponse(PushResponse response) {
        UniLongLinkMessageModel model = new UniLongLinkMessageModel();
        if (response == null) {
            return model;
        }
        if (response instanceof PushMsgResponse) {
            logger.debug("LongLinkResponseHelper onReceive PushMsgResponse");
            PushMsgResponse msgResponse = (PushMsgResponse) response;
            PushMsg msg = msgResponse.getPushMsg();
            if (msg == null) {
                return model;
            }
            ByteString byteString = msg.payload;
            if (byteString == null) {
                return model;
            }
            String data = byteString.utf8();
            model.setMsgType(response.getMsgType());
            model.setData(data);
            if (response.getSeqId() != null) {
                // Reads the first eight bytes as a big-endian long: bytes 00 00 00 00 00 00 01 02
                // give "258". With fewer than eight bytes this throws BufferUnderflowException
                // instead of returning.
                model.setSeqId("" + ByteBuffer.wrap(response.getSeqId()).getLong());
            }
            return model;
        } else if (response instanceof ByteArrayPushResponse) {
            logger.debug("LongLinkResponseHelper onReceive ByteArrayPushResponse");
            ByteArrayPushResponse byteArrayPushResponse = (ByteArrayPushResponse) response;
            byte[] byteArray = byteArrayPushResponse.getOriginData();
            if (byteArray == null) {
                return model;
            }
            PushMsg msg;
            // Any throwable raised while decoding is caught and printed, and the empty model is
            // returned, so one bad frame does not propagate to the caller.
            try {
                Wire wire = wireThreadLocal.get();
                if (wire == null) {
                    wire = new Wire();
                    wireThreadLocal.set(wire);
                }
                msg = wire.parseFrom(byteArray, PushMsg.class);
            } catch (Throwable e) {
                logger.debug("LongLinkResponseHelper onReceive Wire parse exception");
                e.printStackTrace();
                return model;
            }
            if (msg == null) {
                logger.debug("LongLinkResponseHelper onReceive PushMsg null");
                return model;
            }
            if (msg.payload == null) {
                logger.debug("LongLinkResponseHelper onReceive msg.payload null");
                return model;
            }
            model.setMsgType(response.getMsgType());
            model.setData(msg.payload.utf8());
            if (response.getSeqId() != null) {
                model.setSeqId("" + ByteBuffer.wrap(response.getSeqId()).getLong());
            }
            return model;
        }
        // Response types other than the two above fall through to the empty model.
        return model;
    }
}
