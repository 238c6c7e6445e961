/*
 * Represents a push connection result (return code, sub-code and extra message) and converts it to
 * and from the string-keyed map used on the platform channel. fromMap turns missing or null
 * entries into 0 or the empty string, while toMap writes all three fields back under the same
 * keys.
 */
package com.didi.flutter.uni_network.longlink;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniConnectResultModel extends UniModel {
    public String extraMsg;
    public long returnCode;
    public long subCode;

    public static UniConnectResultModel fromMap(Map<String, Object> map) {
        UniConnectResultModel model = new UniConnectResultModel();
        if (map.containsKey("returnCode") && map.get("returnCode") != null) {
            // Any Number is accepted and widened, so an Integer 3 from the codec becomes 3L.
            model.returnCode = ((Number) map.get("returnCode")).longValue();
        } else {
            model.returnCode = 0;
        }

        if (map.containsKey("subCode") && map.get("subCode") != null) {
            model.subCode = ((Number) map.get("subCode")).longValue();
        } else {
            model.subCode = 0;
        }

        if (map.containsKey("extraMsg") && map.get("extraMsg") != null) {
            // A value that is not a String throws ClassCastException.
            model.extraMsg = (String) map.get("extraMsg");
        } else {
            model.extraMsg = "";
        }

        return model;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("returnCode", returnCode);
        map.put("subCode", subCode);
        // A model built with new and never filled writes a null extraMsg here.
        map.put("extraMsg", extraMsg);

        return map;
    }
    public String getExtraMsg() {
        return this.extraMsg;
    }

    public long getReturnCode() {
        return this.returnCode;
    }

    public long getSubCode() {
        return this.subCode;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setReturnCode(long returnCode) {
        this.returnCode = returnCode;
    }

    public void setSubCode(long subCode) {
        this.subCode = subCode;
    }

}
