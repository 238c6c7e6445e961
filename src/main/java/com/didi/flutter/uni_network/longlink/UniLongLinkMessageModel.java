/*
 * Holds one message delivered over the long link: a numeric type, a sequence id and a string
 * payload. fromMap reads each key and defaults absent or null entries to 0 or the empty string.
 * toMap puts the three fields back under the same keys for sending on the platform channel.
 */
package com.didi.flutter.uni_network.longlink;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniLongLinkMessageModel extends UniModel {
    public String data;
    public long msgType;
    public String seqId;

    public static UniLongLinkMessageModel fromMap(Map<String, Object> map) {
        UniLongLinkMessageModel model = new UniLongLinkMessageModel();
        if (map.containsKey("msgType") && map.get("msgType") != null) {
            // Any Number works, e.g. an Integer 7 becomes 7L; other types throw
            // ClassCastException.
            model.msgType = ((Number) map.get("msgType")).longValue();
        } else {
            model.msgType = 0;
        }

        if (map.containsKey("seqId") && map.get("seqId") != null) {
            model.seqId = (String) map.get("seqId");
        } else {
            model.seqId = "";
        }

        if (map.containsKey("data") && map.get("data") != null) {
            model.data = (String) map.get("data");
        } else {
            model.data = "";
        }

        return model;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        // String fields that were never set are written as null.
        map.put("msgType", msgType);
        map.put("seqId", seqId);
        map.put("data", data);

        return map;
    }
    public String getData() {
        return this.data;
    }

    public long getMsgType() {
        return this.msgType;
    }

    public String getSeqId() {
        return this.seqId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

}
