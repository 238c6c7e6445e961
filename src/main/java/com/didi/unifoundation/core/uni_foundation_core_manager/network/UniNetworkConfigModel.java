/*
 * The network SDK's config: the toggles naming its long-link use and its HTTP-DNS, the HTTP-DNS
 * server and backup hosts, and the Android extra parameters.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.network;

import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fromMap reads the three strings, the backup host list and the nested external model from one
 * map. toMap writes them back under the same keys and nests the external model as its own map.
 */
public class UniNetworkConfigModel extends UniModel {
    public String androidEnableLongLinkApolloName = "";
    public String androidHttpDNSApolloName = "";
    public String httpDnsUrl = "";
    /**
     * Starts empty, so a map with no list, or with a non-list value under this key, leaves an
     * empty list rather than null.
     */
    public List<String> httpDnsHostBackupList = new ArrayList<>();
    /**
     * Stays null unless the map holds a Map under androidExternalParamModel.
     */
    public UniNetworkExternalModel androidExternalParamModel;

    @SuppressWarnings("unchecked")
    public static UniNetworkConfigModel fromMap(Map<String, Object> map) {
        UniNetworkConfigModel ret = new UniNetworkConfigModel();
        ret.androidEnableLongLinkApolloName = readString(map, "androidEnableLongLinkApolloName");
        ret.androidHttpDNSApolloName = readString(map, "androidHttpDNSApolloName");
        ret.httpDnsUrl = readString(map, "httpDnsUrl");
        // The list is copied, so later changes to the caller's list do not reach this model.
        Object hosts = map == null ? null : map.get("httpDnsHostBackupList");
        if (hosts instanceof List) {
            ret.httpDnsHostBackupList = new ArrayList<>((List<String>) hosts);
        }
        Object external = map == null ? null : map.get("androidExternalParamModel");
        if (external instanceof Map) {
            ret.androidExternalParamModel = UniNetworkExternalModel.fromMap((Map<String, Object>) external);
        }
        return ret;
    }

    public String getAndroidEnableLongLinkApolloName() {
        return androidEnableLongLinkApolloName;
    }

    public String getAndroidHttpDNSApolloName() {
        return androidHttpDNSApolloName;
    }

    public String getHttpDnsUrl() {
        return httpDnsUrl;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this model.
     */
    public List<String> getHttpDnsHostBackupList() {
        return httpDnsHostBackupList;
    }

    public UniNetworkExternalModel getAndroidExternalParamModel() {
        return androidExternalParamModel;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("androidEnableLongLinkApolloName", androidEnableLongLinkApolloName);
        map.put("androidHttpDNSApolloName", androidHttpDNSApolloName);
        map.put("httpDnsUrl", httpDnsUrl);
        // The field's list goes in as it is, so the returned map and the model share it.
        map.put("httpDnsHostBackupList", httpDnsHostBackupList);
        // A missing external model is written as a null value under its key, not left out of the
        // map.
        map.put("androidExternalParamModel", androidExternalParamModel == null ? null : androidExternalParamModel.toMap());
        return map;
    }
}
