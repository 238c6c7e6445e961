/*
 * One message of the long connection for Dart: its sequence id, its data and its message type.
 */
package com.didi.rlab.uni_food_customer_foundation.push;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Each field is set through its setter and read by toMap. Because messageType is a primitive long,
 * an unset type reaches Dart as 0, while an unset seqId or data reaches it as null.
 */
public class PushResponseModel extends UniModel {
    public String seqId;
    public String data;
    public long messageType;

    public void setSeqId(String setterValue) {
        this.seqId = setterValue;
    }

    public void setData(String setterValue) {
        this.data = setterValue;
    }

    public void setMessageType(long setterValue) {
        this.messageType = setterValue;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<>();
        toMapResult.put("seqId", seqId);
        toMapResult.put("data", data);
        // The long is boxed to a Long here, a type StandardMessageCodec can send to Dart.
        toMapResult.put("messageType", messageType);
        return toMapResult;
    }
}
