/*
 * Wraps a single extraData string and converts it to and from a one-key map for Flutter's standard
 * codec. A missing or null extraData reads back as an empty string. toMap writes the field as it
 * is, including null.
 */
package com.didi.rlab.uni_customer_business.business.protobuf;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class CustomerTripProtobufModel extends UniModel {
    public String extraData;
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String setterValue) {
        this.extraData = setterValue;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<String, Object>();
        toMapResult.put("extraData", this.extraData);
        return toMapResult;
    }

    public static CustomerTripProtobufModel fromMap(Map<String, Object> map) {
        CustomerTripProtobufModel instance = new CustomerTripProtobufModel();
        Object extraData = map.get("extraData");
        instance.extraData = (extraData == null) ? "" : (String) extraData;
        return instance;
    }
}
