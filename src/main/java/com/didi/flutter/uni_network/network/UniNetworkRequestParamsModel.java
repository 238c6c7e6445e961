/*
 * Bundles what a request carries: body and URL parameters, a map of named file entries, and
 * optional header and config models. fromMap builds it from a loosely typed map, turning each
 * fileParams value into a file model and the header and config maps into their models. toMap
 * reverses this. Body and URL parameters pass through both directions as the same maps,
 * unconverted. The private helpers do the nested walking and know the three model types used here.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniNetworkRequestParamsModel extends UniModel {
    public Map<String, Object> bodyParams;
    public Map<String, UniNetworkFileModel> fileParams;
    public UniNetworkRequestHeaderModel httpHeader;
    public UniNetworkRequestConfigModel configModel;
    public Map<String, Object> urlParams;

    /**
     * Any of the three models found inside nested lists is replaced by its map form; everything
     * else is added unchanged.
     */
    static private List<Object> toPlainList(List v) {
        List<Object> ret = new ArrayList<>();
        for (Object e : v) {
            if (e instanceof Map) {
                e = toPlainMap((Map) e);
            } else if (e instanceof List) {
                e = toPlainList((List) e);
            } else if (e instanceof UniNetworkFileModel) {
                e = ((UniNetworkFileModel) e).toMap();
            } else if (e instanceof UniNetworkRequestHeaderModel) {
                e = ((UniNetworkRequestHeaderModel) e).toMap();
            } else if (e instanceof UniNetworkRequestConfigModel) {
                e = ((UniNetworkRequestConfigModel) e).toMap();
            }
            ret.add(e);
        }
        return ret;
    }

    /**
     * nestType is read from the outside in, and i is the depth of this list's elements. A tag
     * naming one of the three models rebuilds that model from a map. List or Map recurses with i +
     * 1, and any other tag leaves the element as it is.
     */
    static private List fromPlainList(List v, String[] nestType, int i) {
        List ret = new ArrayList();
        for (Object e : v) {
            if (nestType[i] == "List") {
                e = fromPlainList((List) e, nestType, i + 1);
            } else if (nestType[i] == "Map") {
                e = fromPlainMap((Map)e, nestType, i + 1);
            } else if (nestType[i] == "UniNetworkFileModel") {
                e = UniNetworkFileModel.fromMap((Map)e);
            } else if (nestType[i] == "UniNetworkRequestHeaderModel") {
                e = UniNetworkRequestHeaderModel.fromMap((Map)e);
            } else if (nestType[i] == "UniNetworkRequestConfigModel") {
                e = UniNetworkRequestConfigModel.fromMap((Map)e);
            }
            ret.add(e);
        }
        return ret;
    }

    /**
     * Map counterpart of toPlainList: keys are kept, and each value is converted or recursed into
     * the same way.
     */
    static private Map<String, Object> toPlainMap(Map<String, Object> v) {
        Map<String, Object> ret = new HashMap<>();
        for (Map.Entry<String, Object> e : v.entrySet()) {
            Object elem = e.getValue();
            String k = e.getKey();
            if (elem instanceof Map) {
                elem = toPlainMap((Map) elem);
            } else if (elem instanceof List) {
                elem = toPlainList((List) elem);
            } else if (elem instanceof UniNetworkFileModel) {
                elem = ((UniNetworkFileModel) elem).toMap();
            } else if (elem instanceof UniNetworkRequestHeaderModel) {
                elem = ((UniNetworkRequestHeaderModel) elem).toMap();
            } else if (elem instanceof UniNetworkRequestConfigModel) {
                elem = ((UniNetworkRequestConfigModel) elem).toMap();
            }
            ret.put(k, elem);
        }
        return ret;
    }

    /**
     * Each value is handled by the tag at nestType[i]. The value must already be of the tagged
     * kind, such as a Map for a model tag, or the cast throws ClassCastException.
     */
    static private Map<String, Object> fromPlainMap(Map<String, Object> v, String[] nestType, int i) {
        Map<String, Object> ret = new HashMap<>();
        for (Map.Entry<String, Object> e : v.entrySet()) {
            Object elem = e.getValue();
            String k = e.getKey();
            if (nestType[i] == "List") {
                elem = fromPlainList((List) elem, nestType, i + 1);
            } else if (nestType[i] == "Map") {
                elem = fromPlainMap((Map)elem, nestType, i + 1);
            } else if (nestType[i] == "UniNetworkFileModel") {
                elem = UniNetworkFileModel.fromMap((Map)elem);
            } else if (nestType[i] == "UniNetworkRequestHeaderModel") {
                elem = UniNetworkRequestHeaderModel.fromMap((Map)elem);
            } else if (nestType[i] == "UniNetworkRequestConfigModel") {
                elem = UniNetworkRequestConfigModel.fromMap((Map)elem);
            }
            ret.put(k, elem);
        }
        return ret;
    }

    public static UniNetworkRequestParamsModel fromMap(Map<String, Object> map) {
        UniNetworkRequestParamsModel ret = new UniNetworkRequestParamsModel();
        // The caller's map is kept as the same instance; an absent or null entry gives a new empty
        // map.
        ret.bodyParams = map.containsKey("bodyParams") && map.get("bodyParams") != null ? (Map<String, Object>) map.get("bodyParams") : new HashMap<>();
        // Tags {"Map", "UniNetworkFileModel"} with i = 1 mean the outer map is walked directly and
        // each value is read as a file model. For example, {"avatar": {"filePath": "/a.png"}}
        // becomes {"avatar": a file model with that path}. The raw Map cast lets the Object-valued
        // result be viewed as file models.
        ret.fileParams = map.containsKey("fileParams") && map.get("fileParams") != null ? (Map<String, UniNetworkFileModel>) (Map)fromPlainMap((Map<String, Object>) map.get("fileParams"), new String[] {"Map", "UniNetworkFileModel"}, 1) : new HashMap<>();
        // An absent header or config leaves the field null rather than an empty model, and toMap
        // then leaves the key out.
        ret.httpHeader = map.containsKey("httpHeader") && map.get("httpHeader") != null ? UniNetworkRequestHeaderModel.fromMap((Map<String, Object>) map.get("httpHeader")) : null;
        ret.configModel = map.containsKey("configModel") && map.get("configModel") != null ? UniNetworkRequestConfigModel.fromMap((Map<String, Object>) map.get("configModel")) : null;
        ret.urlParams = map.containsKey("urlParams") && map.get("urlParams") != null ? (Map<String, Object>) map.get("urlParams") : new HashMap<>();
        return ret;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public UniNetworkRequestConfigModel getConfigModel() {
        return configModel;
    }

    public Map<String, UniNetworkFileModel> getFileParams() {
        return fileParams;
    }

    public UniNetworkRequestHeaderModel getHttpHeader() {
        return httpHeader;
    }

    public Map<String, Object> getUrlParams() {
        return urlParams;
    }

    public void setBodyParams(Map<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
    }

    public void setConfigModel(UniNetworkRequestConfigModel configModel) {
        this.configModel = configModel;
    }

    public void setFileParams(Map<String, UniNetworkFileModel> fileParams) {
        this.fileParams = fileParams;
    }

    public void setHttpHeader(UniNetworkRequestHeaderModel httpHeader) {
        this.httpHeader = httpHeader;
    }

    public void setUrlParams(Map<String, Object> urlParams) {
        this.urlParams = urlParams;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("bodyParams", bodyParams);
        // The cast lets the file map reuse the Object-valued helper, which turns each file model
        // back into a map holding filePath. If fileParams was set to null through the setter, this
        // throws a NullPointerException.
        map.put("fileParams", toPlainMap((Map<String, Object>)(Map)fileParams));
        if (httpHeader != null)
            map.put("httpHeader", httpHeader.toMap());
        if (configModel != null)
            map.put("configModel", configModel.toMap());
        map.put("urlParams", urlParams);
        return map;
    }
}
