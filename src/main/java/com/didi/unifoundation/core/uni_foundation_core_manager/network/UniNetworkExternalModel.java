/*
 * The Android network engine's extra request parameters: the app state and the flow tag.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.network;

import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Nested inside UniNetworkConfigModel under androidExternalParamModel; both of its values are read
 * as numbers.
 */
public class UniNetworkExternalModel extends UniModel {
    public long appState;
    public long flowTag;

    /**
     * Absent keys, a null map or non-number values give 0. A Double 2.9 truncates to 2 through
     * longValue.
     */
    public static UniNetworkExternalModel fromMap(Map<String, Object> map) {
        UniNetworkExternalModel ret = new UniNetworkExternalModel();
        ret.appState = readLong(map, "appState");
        ret.flowTag = readLong(map, "flowTag");
        return ret;
    }

    public long getAppState() {
        return appState;
    }

    public long getFlowTag() {
        return flowTag;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Values go back boxed as Long, whatever number type came in.
        map.put("appState", appState);
        map.put("flowTag", flowTag);
        return map;
    }
}
