/*
 * Builds the signed common parameters for appeal requests and routes HTTP outcomes to callbacks. A
 * JSON parameter string is parsed into a key-sorted TreeMap and passed to HttpParamUtils.getSign.
 * The signature is returned with the fixed app key and API version. The callback helpers turn a
 * result or an I/O error into onSuccess or onFailed with a numeric code.
 */
package com.didi.security.difaceglobal.appeal.brazil;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    public static final String APP_KEY = "190001";
    public static final String API_VERSION = "1.0.0";

    /**
     * The returned map holds only apiVersion, appKey and sign; the caller's own parameters are not
     * copied into it.
     */
    public static Map<String, Object> getQueryParam(String params){
        Map<String, Object> reqParams = new HashMap<>();
        String sign = HttpParamUtils.getSign(convertObj2Map(params));
        reqParams.put("apiVersion", API_VERSION);
        reqParams.put("appKey", APP_KEY);
        reqParams.put("sign", sign);
        return reqParams;
    }

    /**
     * The api name is added to the map but is not part of the signed input.
     */
    public static Map<String, Object> getQueryParam(String params, String api){
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("api", api);
        String sign = HttpParamUtils.getSign(convertObj2Map(params));
        reqParams.put("apiVersion", API_VERSION);
        reqParams.put("appKey", APP_KEY);
        reqParams.put("sign", sign);
        return reqParams;
    }

    public static TreeMap<String, Object> convertObj2Map(String src) {
        if (src == null) return null;

        // A TreeMap keeps keys in natural String order, so the signer always sees them sorted: for
        // example, {"b":1,"a":2} is passed as a then b.
        TreeMap<String, Object> result = new TreeMap<>();

        try {
            JSONObject jsonObject = new JSONObject(src);
            Iterator<String> itKey = jsonObject.keys();
            while (itKey.hasNext()) {
                String key = itKey.next();
                Object value = jsonObject.opt(key);
                result.put(key, value);
            }
        } catch (JSONException e) {
            // Malformed JSON fails in the constructor, before any key is read, so an empty map is
            // returned after logging.
            LogUtils.logStackTrace(e);
        }


        return result;
    }

    public static <T extends BaseResult> void successCallbackSwitch(AbsHttpCallback<T> callback, T result) {
        // A null result or any apiCode other than 200, such as 500, is reported as code 2; code 1
        // is used for I/O failures below.
        if (result != null && result.apiCode == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(2, "server error");
        }
    }

    public static <T extends BaseResult> void failedCallbackSwitch(AbsHttpCallback<T> callback, IOException e) {
        callback.onFailed(1, e.getMessage());
    }
}
