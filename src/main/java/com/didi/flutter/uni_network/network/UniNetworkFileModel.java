/*
 * Carries one file path for a file entry in request parameters, converting between map form and
 * object form.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniNetworkFileModel extends UniModel {
    public String filePath;

    public static UniNetworkFileModel fromMap(Map<String, Object> map) {
        UniNetworkFileModel ret = new UniNetworkFileModel();
        // A missing key or a null value becomes an empty string, so filePath is never null after
        // fromMap.
        ret.filePath = map.containsKey("filePath") && map.get("filePath") != null ? (String) map.get("filePath") : "";
        return ret;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // The field is written as held, so a null set through the setter appears as a null value.
        map.put("filePath", filePath);
        return map;
    }
}
