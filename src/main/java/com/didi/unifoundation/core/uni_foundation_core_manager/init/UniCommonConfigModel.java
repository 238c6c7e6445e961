/*
 * What every foundation SDK needs of the app: the signed-in user's phone, token and uid, and the
 * city.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.init;

import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The defaults "" and 0 hold only for a model built directly; fromMap overwrites every field with
 * what readString and readLong return.
 */
public class UniCommonConfigModel extends UniModel {
    public String phone = "";
    public String token = "";
    public String uid = "";
    public long cityId;

    public static UniCommonConfigModel fromMap(Map<String, Object> map) {
        UniCommonConfigModel ret = new UniCommonConfigModel();
        ret.phone = readString(map, "phone");
        ret.token = readString(map, "token");
        ret.uid = readString(map, "uid");
        ret.cityId = readLong(map, "cityId");
        return ret;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getCityId() {
        return cityId;
    }

    /**
     * The map has the same four keys that fromMap reads, so a model written here and read back by
     * fromMap keeps its values; cityId is stored as a boxed Long.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("token", token);
        map.put("uid", uid);
        map.put("cityId", cityId);
        return map;
    }
}
