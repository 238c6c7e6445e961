/*
 * Represents the result of one request: request id, numeric code, response text, error message and
 * extra data, converted to and from a string-keyed map. fromMap never leaves a field null. Missing
 * or null entries become empty strings, 0, or a new empty map.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniNetworkResponse extends UniModel {
    public String requestId;
    public long code;
    public String response;
    public String errorMsg;
    public Map<String, Object> extraResponse;

    public static UniNetworkResponse fromMap(Map<String, Object> map) {
        UniNetworkResponse ret = new UniNetworkResponse();
        ret.requestId = map.containsKey("requestId") && map.get("requestId") != null ? (String) map.get("requestId") : "";
        // The code may arrive as any Number; Integer 200 and Long 200 both give 200L.
        ret.code = map.containsKey("code") && map.get("code") != null ? ((Number)map.get("code")).longValue() : 0;
        ret.response = map.containsKey("response") && map.get("response") != null ? (String) map.get("response") : "";
        ret.errorMsg = map.containsKey("errorMsg") && map.get("errorMsg") != null ? (String) map.get("errorMsg") : "";
        // The extra map from the input is kept as the same instance, neither copied nor converted.
        ret.extraResponse = map.containsKey("extraResponse") && map.get("extraResponse") != null ? (Map<String, Object>) map.get("extraResponse") : new HashMap<>();
        return ret;
    }

    public long getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, Object> getExtraResponse() {
        return extraResponse;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResponse() {
        return response;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtraResponse(Map<String, Object> extraResponse) {
        this.extraResponse = extraResponse;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public Map<String, Object> toMap() {
        // Fields are written as held, so a null set through a setter appears as a null value
        // rather than a default. fromMap would turn it back into the default.
        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("code", code);
        map.put("response", response);
        map.put("errorMsg", errorMsg);
        map.put("extraResponse", extraResponse);
        return map;
    }
}
