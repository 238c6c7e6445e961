/*
 * Describes a request to send over the long link: message type, payload text and an outgoing
 * sequence id. Its map form uses the same three keys in both directions, and missing or null
 * entries read as 0 or the empty string.
 */
package com.didi.flutter.uni_network.longlink;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniLongLinkRequestModel extends UniModel {
    public String androidSeqIdOut;
    public String data;
    public long msgType;

    public static UniLongLinkRequestModel fromMap(Map<String, Object> map) {
        UniLongLinkRequestModel model = new UniLongLinkRequestModel();
        if (map.containsKey("msgType") && map.get("msgType") != null) {
            // Kept as long here; sendRequest casts it to int, so values outside int range wrap.
            model.msgType = ((Number) map.get("msgType")).longValue();
        } else {
            model.msgType = 0;
        }

        if (map.containsKey("data") && map.get("data") != null) {
            model.data = (String) map.get("data");
        } else {
            model.data = "";
        }

        if (map.containsKey("androidSeqIdOut") && map.get("androidSeqIdOut") != null) {
            // An empty id here makes sendRequest fall back to a zeroed 8-byte seq id.
            model.androidSeqIdOut = (String) map.get("androidSeqIdOut");
        } else {
            model.androidSeqIdOut = "";
        }

        return model;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("msgType", msgType);
        map.put("data", data);
        // The long msgType is boxed to Long in the map.
        map.put("androidSeqIdOut", androidSeqIdOut);

        return map;
    }
    public String getAndroidSeqIdOut() {
        return this.androidSeqIdOut;
    }

    public String getData() {
        return this.data;
    }

    public long getMsgType() {
        return this.msgType;
    }

    public void setAndroidSeqIdOut(String androidSeqIdOut) {
        this.androidSeqIdOut = androidSeqIdOut;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

}
