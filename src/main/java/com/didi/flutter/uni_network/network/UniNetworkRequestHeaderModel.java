package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniNetworkRequestHeaderModel extends UniModel {
    public String contentType;
    public Map<String, Object> businessHeaderMap;

    public static UniNetworkRequestHeaderModel fromMap(Map<String, Object> map) {
        UniNetworkRequestHeaderModel ret = new UniNetworkRequestHeaderModel();
        // Missing or null values default to "" and an empty HashMap, so both fields are non-null
        // after fromMap.
        ret.contentType = map.containsKey("contentType") && map.get("contentType") != null ? (String) map.get("contentType") : "";
        // The input map is kept by reference, not copied, and its value types are not checked.
        ret.businessHeaderMap = map.containsKey("businessHeaderMap") && map.get("businessHeaderMap") != null ? (Map<String, Object>) map.get("businessHeaderMap") : new HashMap<>();
        return ret;
    }

    public Map<String, Object> getBusinessHeaderMap() {
        return businessHeaderMap;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBusinessHeaderMap(Map<String, Object> businessHeaderMap) {
        this.businessHeaderMap = businessHeaderMap;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("contentType", contentType);
        // Written by reference, so the returned map shares businessHeaderMap with this model.
        map.put("businessHeaderMap", businessHeaderMap);
        return map;
    }
}
