/*
 * Sends analytics events through Omega.trackEvent for the slider verification lifecycle: entering
 * the SDK, loading the H5 page, fetching config and exiting. Each event starts from
 * buildCommonParams, which carries the session fields of the param object, the request id and a
 * fixed SDK version string. Each event then adds its own code and message fields, and some add
 * slide count and timing.
 */
package com.didichuxing.security.hmverify.slider;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class HMSliderVerifyReport {

    /**
     * A null p is allowed and yields null values for sid, bizappid and sceneid rather than
     * failing; rid is stored as given, even if null.
     */
    public static Map<String, Object> buildCommonParams(HMSliderVerifyParam p, String rid){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", p == null ? null : p.sid);
        params.put("rid", rid);
        params.put("sdkversion", "1.0.6");
        params.put("bizappid", p == null ? null : p.bizAppId);
        params.put("sceneid", p == null ? null : p.sceneId);

        return params;
    }

    public static void trackEnterSdk(HMSliderVerifyParam p, String rid){

        Map<String, Object> params = buildCommonParams(p, rid);
        Omega.trackEvent("hm_verify_entersdk", params);
    }

    public static void trackLoadH5(HMSliderVerifyParam p, String rid, int code, String msg, long time){

        Map<String, Object> params = buildCommonParams(p, rid);
        params.put("code", code);
        params.put("message", msg);
        params.put("timeconsuming", time);
        Omega.trackEvent("hm_verify_loadh5", params);
    }

    public static void trackGetConfig(HMSliderVerifyParam p, String rid, int code, String msg){

        Map<String, Object> params = buildCommonParams(p, rid);
        params.put("code", code);
        params.put("message", msg);
        Omega.trackEvent("hm_verify_getconfig", params);
    }

    /**
     * Shorter form for exits without slide data: numofslides and timeconsuming are both reported
     * as 0.
     */
    public static void trackExitSdk(HMSliderVerifyParam p, String rid, int code, String msg){
        trackExitSdk(p, rid, code, msg, 0, 0);
    }

    public static void trackExitSdk(HMSliderVerifyParam p, String rid,
            int code, String msg, int slideNum, long time){

        Map<String, Object> params = buildCommonParams(p, rid);
        params.put("code", code);
        params.put("message", msg);
        params.put("numofslides", slideNum);
        params.put("timeconsuming", time);
        Omega.trackEvent("hm_verify_exitsdk", params);
    }
}
