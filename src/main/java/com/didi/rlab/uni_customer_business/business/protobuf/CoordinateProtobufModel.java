/*
 * Models one reported position: longitude, latitude, accuracy, several numeric codes and ids, a
 * phone string and an optional nested CustomerTripProtobufModel. It converts to and from the map
 * form of Flutter's standard codec. toMap writes every field under its own name and nests the trip
 * data's map. fromMap reads the same keys and fills defaults for missing ones. The private list
 * and map helpers walk nested collections and convert CustomerTripProtobufModel values, the same
 * way BinaryMsgProtobufModel's helpers handle this class.
 */
package com.didi.rlab.uni_customer_business.business.protobuf;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoordinateProtobufModel extends UniModel {
    public double lng;
    public double lat;
    public double accuracy;
    public long type;
    public String phone;
    public long role;
    public long userId;
    public long biztype;
    public long gpsSource;
    /**
     * Optional nested trip data. Null means absent, and toMap then omits its key.
     */
    public CustomerTripProtobufModel rLabTripData;
    public double getAccuracy() {
        return accuracy;
    }

    public long getBiztype() {
        return biztype;
    }

    public long getGpsSource() {
        return gpsSource;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public CustomerTripProtobufModel getRLabTripData() {
        return rLabTripData;
    }

    public long getRole() {
        return role;
    }

    public long getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setAccuracy(double setterValue) {
        this.accuracy = setterValue;
    }

    public void setBiztype(long setterValue) {
        this.biztype = setterValue;
    }

    public void setGpsSource(long setterValue) {
        this.gpsSource = setterValue;
    }

    public void setLat(double setterValue) {
        this.lat = setterValue;
    }

    public void setLng(double setterValue) {
        this.lng = setterValue;
    }

    public void setPhone(String setterValue) {
        this.phone = setterValue;
    }

    public void setRLabTripData(CustomerTripProtobufModel setterValue) {
        this.rLabTripData = setterValue;
    }

    public void setRole(long setterValue) {
        this.role = setterValue;
    }

    public void setType(long setterValue) {
        this.type = setterValue;
    }

    public void setUserId(long setterValue) {
        this.userId = setterValue;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<String, Object>();
        toMapResult.put("lng", this.lng);
        toMapResult.put("lat", this.lat);
        toMapResult.put("accuracy", this.accuracy);
        toMapResult.put("type", this.type);
        // phone is written even when null, and the field is null until set. fromMap turns a null
        // or missing phone into an empty string, so null does not survive a round trip.
        toMapResult.put("phone", this.phone);
        toMapResult.put("role", this.role);
        toMapResult.put("userId", this.userId);
        toMapResult.put("biztype", this.biztype);
        toMapResult.put("gpsSource", this.gpsSource);
        // The trip data key is written only when present, which lets fromMap restore a missing
        // trip as null.
        if (this.rLabTripData != null) {
            toMapResult.put("rLabTripData", this.rLabTripData.toMap());
        }
        return toMapResult;
    }

    /**
     * Recursively replaces each CustomerTripProtobufModel, at any list or map depth, with its map.
     * Other elements are kept as they are.
     */
    private static List<Object> toMapList(List list) {
        List<Object> toMapListResult = new ArrayList<Object>();
        for (Object e : list) {
            if (e instanceof Map) {
                e = toMapMap((Map<String, Object>) e);
            } else if (e instanceof List) {
                e = toMapList((List<Object>) e);
            } else if (e instanceof CustomerTripProtobufModel) {
                e = ((CustomerTripProtobufModel) e).toMap();
            }
            toMapListResult.add(e);
        }
        return toMapListResult;
    }

    /**
     * types lists the expected kind for each nesting level, and index picks the current level. For
     * example, types {"Map", "CustomerTripProtobufModel"} at index 0 turns a list of maps into a
     * list of maps whose values are CustomerTripProtobufModel instances.
     */
    private static List fromMapList(List<Object> list, String[] types, int index) {
        List fromMapListResult = new ArrayList<Object>();
        for (Object e : list) {
            if (types[index] == "List") {
                e = fromMapList((List<Object>) e, types, index + 1);
            } else if (types[index] == "Map") {
                e = fromMapMap((Map<String, Object>) e, types, index + 1);
            } else if (types[index] == "CustomerTripProtobufModel") {
                e = CustomerTripProtobufModel.fromMap((Map<String, Object>) e);
            }
            fromMapListResult.add(e);
        }
        return fromMapListResult;
    }

    /**
     * Map counterpart of toMapList: keys stay, and values are converted by the same rules.
     */
    private static Map<String, Object> toMapMap(Map<String, Object> map) {
        Map<String, Object> toMapMapResult = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Map) {
                value = toMapMap((Map<String, Object>) value);
            } else if (value instanceof List) {
                value = toMapList((List<Object>) value);
            } else if (value instanceof CustomerTripProtobufModel) {
                value = ((CustomerTripProtobufModel) value).toMap();
            }
            toMapMapResult.put(key, value);
        }
        return toMapMapResult;
    }

    /**
     * Decodes each value by types[index], so all values at one level share a kind. An unknown kind
     * leaves the values unchanged.
     */
    private static Map<String, Object> fromMapMap(Map<String, Object> map, String[] types, int index) {
        Map<String, Object> fromMapMapResult = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (types[index] == "List") {
                value = fromMapList((List<Object>) value, types, index + 1);
            } else if (types[index] == "Map") {
                value = fromMapMap((Map<String, Object>) value, types, index + 1);
            } else if (types[index] == "CustomerTripProtobufModel") {
                value = CustomerTripProtobufModel.fromMap((Map<String, Object>) value);
            }
            fromMapMapResult.put(key, value);
        }
        return fromMapMapResult;
    }

    /**
     * Builds a model with defaults for missing keys: 0.0 for the doubles, 0 for the longs, an
     * empty string for phone and null for the trip data. For example, {"lat": 30.5, "role": 2}
     * yields lat 30.5, lng 0.0, role 2 and phone "".
     */
    public static CoordinateProtobufModel fromMap(Map<String, Object> map) {
        CoordinateProtobufModel instance = new CoordinateProtobufModel();
        Object lng = map.get("lng");
        // The doubles are cast directly to Double, so each must arrive as a floating-point value.
        // An Integer here throws ClassCastException.
        instance.lng = (lng == null) ? 0.0 : (double) lng;
        Object lat = map.get("lat");
        instance.lat = (lat == null) ? 0.0 : (double) lat;
        Object accuracy = map.get("accuracy");
        instance.accuracy = (accuracy == null) ? 0.0 : (double) accuracy;
        Object type = map.get("type");
        // Number.longValue accepts both the Integer and the Long that the standard codec produces
        // for integers of different sizes.
        instance.type = (type == null) ? 0 : ((Number) type).longValue();
        Object phone = map.get("phone");
        instance.phone = (phone == null) ? "" : (String) phone;
        Object role = map.get("role");
        instance.role = (role == null) ? 0 : ((Number) role).longValue();
        Object userId = map.get("userId");
        instance.userId = (userId == null) ? 0 : ((Number) userId).longValue();
        Object biztype = map.get("biztype");
        instance.biztype = (biztype == null) ? 0 : ((Number) biztype).longValue();
        Object gpsSource = map.get("gpsSource");
        instance.gpsSource = (gpsSource == null) ? 0 : ((Number) gpsSource).longValue();
        Object rLabTripData = map.get("rLabTripData");
        // A present trip entry must be a map, and CustomerTripProtobufModel.fromMap reads its
        // extraData.
        instance.rLabTripData = (rLabTripData == null) ? null : CustomerTripProtobufModel.fromMap((Map<String, Object>) rLabTripData);
        return instance;
    }
}
