/*
 * One foundation config from the app: why it came (its type: "init", "login", ...), the common
 * config and each SDK's config.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.init;

import com.didi.unifoundation.core.uni_foundation_core_manager.longlink.UniLongLinkConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.network.UniNetworkConfigModel;
import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A null sub-model means the config has no such part: UniFoundationConfigStorage.init starts the
 * network SDK only when networkConfigModel is set, and updateConfig keeps the earlier common
 * config when commonConfigModel is null.
 */
public class UniFoundationConfigModel extends UniModel {
    public String type = "";
    public UniCommonConfigModel commonConfigModel;
    public UniNetworkConfigModel networkConfigModel;
    public UniLongLinkConfigModel longLinkConfigModel;

    @SuppressWarnings("unchecked")
    public static UniFoundationConfigModel fromMap(Map<String, Object> map) {
        UniFoundationConfigModel ret = new UniFoundationConfigModel();
        ret.type = readString(map, "type");
        // A null map is checked here, so each sub-model becomes null instead of throwing.
        Object common = map == null ? null : map.get("commonConfigModel");
        // A missing, null or non-map value gives a null sub-model rather than a cast failure; for
        // example, {"commonConfigModel": "x"} leaves commonConfigModel null.
        ret.commonConfigModel = common instanceof Map ? UniCommonConfigModel.fromMap((Map<String, Object>) common) : null;
        Object network = map == null ? null : map.get("networkConfigModel");
        ret.networkConfigModel = network instanceof Map ? UniNetworkConfigModel.fromMap((Map<String, Object>) network) : null;
        Object longLink = map == null ? null : map.get("longLinkConfigModel");
        ret.longLinkConfigModel = longLink instanceof Map ? UniLongLinkConfigModel.fromMap((Map<String, Object>) longLink) : null;
        return ret;
    }

    public String getType() {
        return type;
    }

    public UniCommonConfigModel getCommonConfigModel() {
        return commonConfigModel;
    }

    public UniNetworkConfigModel getNetworkConfigModel() {
        return networkConfigModel;
    }

    public UniLongLinkConfigModel getLongLinkConfigModel() {
        return longLinkConfigModel;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("commonConfigModel", commonConfigModel == null ? null : commonConfigModel.toMap());
        map.put("networkConfigModel", networkConfigModel == null ? null : networkConfigModel.toMap());
        map.put("longLinkConfigModel", longLinkConfigModel == null ? null : longLinkConfigModel.toMap());
        return map;
    }
}
