/*
 * Models per-request options: a retry count, an optional nested timeout model and three boolean
 * flags. fromMap reads a loosely typed map and fills defaults for missing or null keys. toMap
 * writes it back and leaves out the timeout key when there is no timeout. The static helpers walk
 * nested lists and maps. The to-direction turns any timeout model it finds into map form. The
 * from-direction rebuilds values from a list of type tags, one tag per nesting depth.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniNetworkRequestConfigModel extends UniModel {
    public long retryCount;
    public UniNetworkRequestTimeoutModel timeout;
    public boolean iOSUrlSignEnable;
    public boolean iOSUrlDefaultParams;
    public boolean iOSNeedWSGSignInterceptor;

    /**
     * Recurses into nested maps and lists, so [timeoutModel, [timeoutModel]] becomes [map, [map]].
     * Other values are added unchanged.
     */
    static public List<Object> toPlainList(List v) {
        List<Object> ret = new ArrayList<>();
        for (Object e : v) {
            if (e instanceof Map) {
                e = toPlainMap((Map) e);
            } else if (e instanceof List) {
                e = toPlainList((List) e);
            } else if (e instanceof UniNetworkRequestTimeoutModel) {
                e = ((UniNetworkRequestTimeoutModel) e).toMap();
            }
            ret.add(e);
        }
        return ret;
    }

    /**
     * nestType describes the shape from the outside in, and i is the depth of this list's
     * elements: their tag is nestType[i], and anything deeper uses i + 1. Elements whose tag
     * matches none of the three names are added as they are. Callers must pass an index inside the
     * array and elements of the tagged kind, or the cast throws.
     */
    static public List fromPlainList(List v, String[] nestType, int i) {
        List ret = new ArrayList();
        for (Object e : v) {
            if (nestType[i] == "List") {
                e = fromPlainList((List) e, nestType, i + 1);
            } else if (nestType[i] == "Map") {
                e = fromPlainMap((Map)e, nestType, i + 1);
            } else if (nestType[i] == "UniNetworkRequestTimeoutModel") {
                e = UniNetworkRequestTimeoutModel.fromMap((Map)e);
            }
            ret.add(e);
        }
        return ret;
    }

    static public Map<String, Object> toPlainMap(Map<String, Object> v) {
        Map<String, Object> ret = new HashMap<>();
        for (Map.Entry<String, Object> e : v.entrySet()) {
            Object elem = e.getValue();
            String k = e.getKey();
            if (elem instanceof Map) {
                elem = toPlainMap((Map) elem);
            } else if (elem instanceof List) {
                elem = toPlainList((List) elem);
            } else if (elem instanceof UniNetworkRequestTimeoutModel) {
                elem = ((UniNetworkRequestTimeoutModel) elem).toMap();
            }
            ret.put(k, elem);
        }
        return ret;
    }

    /**
     * Same walk as fromPlainList, but over map values; keys are copied unchanged. With tags
     * {"Map", "UniNetworkRequestTimeoutModel"} and i = 1, each value is turned into a timeout
     * model.
     */
    static public Map<String, Object> fromPlainMap(Map<String, Object> v, String[] nestType, int i) {
        Map<String, Object> ret = new HashMap<>();
        for (Map.Entry<String, Object> e : v.entrySet()) {
            Object elem = e.getValue();
            String k = e.getKey();
            if (nestType[i] == "List") {
                elem = fromPlainList((List) elem, nestType, i + 1);
            } else if (nestType[i] == "Map") {
                elem = fromPlainMap((Map)elem, nestType, i + 1);
            } else if (nestType[i] == "UniNetworkRequestTimeoutModel") {
                elem = UniNetworkRequestTimeoutModel.fromMap((Map)elem);
            }
            ret.put(k, elem);
        }
        return ret;
    }

    public static UniNetworkRequestConfigModel fromMap(Map<String, Object> map) {
        UniNetworkRequestConfigModel ret = new UniNetworkRequestConfigModel();
        // Any Number is accepted, so an Integer 3 from the map becomes 3L. A missing or null entry
        // gives 0.
        ret.retryCount = map.containsKey("retryCount") && map.get("retryCount") != null ? ((Number)map.get("retryCount")).longValue() : 0;
        ret.timeout = map.containsKey("timeout") && map.get("timeout") != null ? UniNetworkRequestTimeoutModel.fromMap((Map<String, Object>) map.get("timeout")) : null;
        // When present, the value must be a Boolean; any other type fails the cast with
        // ClassCastException.
        ret.iOSUrlSignEnable = map.containsKey("iOSUrlSignEnable") && map.get("iOSUrlSignEnable") != null ? (boolean) map.get("iOSUrlSignEnable") : false;
        ret.iOSUrlDefaultParams = map.containsKey("iOSUrlDefaultParams") && map.get("iOSUrlDefaultParams") != null ? (boolean) map.get("iOSUrlDefaultParams") : false;
        ret.iOSNeedWSGSignInterceptor = map.containsKey("iOSNeedWSGSignInterceptor") && map.get("iOSNeedWSGSignInterceptor") != null ? (boolean) map.get("iOSNeedWSGSignInterceptor") : false;
        return ret;
    }

    public boolean getIOSNeedWSGSignInterceptor() {
        return iOSNeedWSGSignInterceptor;
    }

    public boolean getIOSUrlDefaultParams() {
        return iOSUrlDefaultParams;
    }

    public boolean getIOSUrlSignEnable() {
        return iOSUrlSignEnable;
    }

    public long getRetryCount() {
        return retryCount;
    }

    public UniNetworkRequestTimeoutModel getTimeout() {
        return timeout;
    }

    public void setIOSNeedWSGSignInterceptor(boolean iOSNeedWSGSignInterceptor) {
        this.iOSNeedWSGSignInterceptor = iOSNeedWSGSignInterceptor;
    }

    public void setIOSUrlDefaultParams(boolean iOSUrlDefaultParams) {
        this.iOSUrlDefaultParams = iOSUrlDefaultParams;
    }

    public void setIOSUrlSignEnable(boolean iOSUrlSignEnable) {
        this.iOSUrlSignEnable = iOSUrlSignEnable;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(UniNetworkRequestTimeoutModel timeout) {
        this.timeout = timeout;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("retryCount", retryCount);
        // Leaving the key out when timeout is null means fromMap returns null for it on the way
        // back.
        if (timeout != null) {
            map.put("timeout", timeout.toMap());
        }
        map.put("iOSUrlSignEnable", iOSUrlSignEnable);
        map.put("iOSUrlDefaultParams", iOSUrlDefaultParams);
        map.put("iOSNeedWSGSignInterceptor", iOSNeedWSGSignInterceptor);
        return map;
    }
}
