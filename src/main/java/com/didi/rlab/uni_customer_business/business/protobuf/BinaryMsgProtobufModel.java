/*
 * Models a location message made of a type, a product id and a city id, with an optional
 * CoordinateProtobufModel payload. It converts to and from the map form used by Flutter's standard
 * codec. toMap nests the payload's own map and fromMap rebuilds it, so conversion delegates down
 * to CoordinateProtobufModel. The static list and map helpers walk nested collections, turning
 * CoordinateProtobufModel values into maps on the way out and back into models on the way in.
 */
package com.didi.rlab.uni_customer_business.business.protobuf;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMsgProtobufModel extends UniModel {
    public CoordinateProtobufModel payload;
    public long type;
    public long productId;
    public long cityId;
    public long getCityId() {
        return cityId;
    }

    public CoordinateProtobufModel getPayload() {
        return payload;
    }

    public long getProductId() {
        return productId;
    }

    public long getType() {
        return type;
    }

    public void setCityId(long setterValue) {
        this.cityId = setterValue;
    }

    public void setPayload(CoordinateProtobufModel setterValue) {
        this.payload = setterValue;
    }

    public void setProductId(long setterValue) {
        this.productId = setterValue;
    }

    public void setType(long setterValue) {
        this.type = setterValue;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<String, Object>();
        // The payload key is left out when payload is null. fromMap then reads it back as null, so
        // the absence survives a round trip.
        if (this.payload != null) {
            toMapResult.put("payload", this.payload.toMap());
        }
        toMapResult.put("type", this.type);
        toMapResult.put("productId", this.productId);
        toMapResult.put("cityId", this.cityId);
        return toMapResult;
    }

    /**
     * Recurses into nested lists and maps and converts any CoordinateProtobufModel found at any
     * depth. Other values, such as numbers or strings, are added as they are. An empty list gives
     * an empty list.
     */
    public static List<Object> toMapList(List list) {
        List<Object> toMapListResult = new ArrayList<Object>();
        for (Object e : list) {
            if (e instanceof Map) {
                e = toMapMap((Map<String, Object>) e);
            } else if (e instanceof List) {
                e = toMapList((List<Object>) e);
            } else if (e instanceof CoordinateProtobufModel) {
                e = ((CoordinateProtobufModel) e).toMap();
            }
            toMapListResult.add(e);
        }
        return toMapListResult;
    }

    /**
     * types names the expected element kind at each nesting level, and index is the current level.
     * For example, with types {"List", "CoordinateProtobufModel"} and index 0, each element is
     * itself a list; it is decoded with index 1, so its maps become CoordinateProtobufModel
     * instances. An element whose level names no known kind is kept as is. If the last entry of
     * types is List or Map, a non-empty collection at that level reads past the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List fromMapList(List<Object> list, String[] types, int index) {
        List fromMapListResult = new ArrayList<Object>();
        for (Object e : list) {
            if (types[index] == "List") {
                e = fromMapList((List<Object>) e, types, index + 1);
            } else if (types[index] == "Map") {
                e = fromMapMap((Map<String, Object>) e, types, index + 1);
            } else if (types[index] == "CoordinateProtobufModel") {
                e = CoordinateProtobufModel.fromMap((Map<String, Object>) e);
            }
            fromMapListResult.add(e);
        }
        return fromMapListResult;
    }

    /**
     * Same walk as toMapList but over map values. Keys are kept unchanged.
     */
    public static Map<String, Object> toMapMap(Map<String, Object> map) {
        Map<String, Object> toMapMapResult = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Map) {
                value = toMapMap((Map<String, Object>) value);
            } else if (value instanceof List) {
                value = toMapList((List<Object>) value);
            } else if (value instanceof CoordinateProtobufModel) {
                value = ((CoordinateProtobufModel) value).toMap();
            }
            toMapMapResult.put(key, value);
        }
        return toMapMapResult;
    }

    /**
     * Applies the same types and index scheme as fromMapList, so every value at one level is
     * decoded as the same kind.
     */
    public static Map<String, Object> fromMapMap(Map<String, Object> map, String[] types, int index) {
        Map<String, Object> fromMapMapResult = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (types[index] == "List") {
                value = fromMapList((List<Object>) value, types, index + 1);
            } else if (types[index] == "Map") {
                value = fromMapMap((Map<String, Object>) value, types, index + 1);
            } else if (types[index] == "CoordinateProtobufModel") {
                value = CoordinateProtobufModel.fromMap((Map<String, Object>) value);
            }
            fromMapMapResult.put(key, value);
        }
        return fromMapMapResult;
    }

    public static BinaryMsgProtobufModel fromMap(Map<String, Object> map) {
        BinaryMsgProtobufModel instance = new BinaryMsgProtobufModel();
        Object payload = map.get("payload");
        instance.payload = (payload == null) ? null : CoordinateProtobufModel.fromMap((Map<String, Object>) payload);
        Object type = map.get("type");
        // The standard codec delivers integers as Integer or Long depending on size, and
        // Number.longValue accepts both. A missing key gives 0.
        instance.type = (type == null) ? 0 : ((Number) type).longValue();
        Object productId = map.get("productId");
        instance.productId = (productId == null) ? 0 : ((Number) productId).longValue();
        Object cityId = map.get("cityId");
        instance.cityId = (cityId == null) ? 0 : ((Number) cityId).longValue();
        return instance;
    }
}
