/*
 * Wraps the plain slider captcha config reply in the same way as the anti variant. The difference
 * is that risk_type is read straight from the top level of data, not from a nested object. Getters
 * return null on absent data, missing keys or values of the wrong type, and isSuccess checks errno
 * alone.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSliderCaptchaConfigResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    private JsonObject data;

    public boolean isSuccess() {
        return errno == 0;
    }

    public JsonObject getData() {
        return data;
    }

    public String getCaptchaId() {
        try {
            if (data != null && data.has("captcha_id")) {
                return data.get("captcha_id").getAsString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String getRiskType() {
        try {
            if (data != null && data.has("risk_type")) {
                return data.get("risk_type").getAsString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * The boxed return lets null stand for a missing or non-numeric slider_type.
     */
    public Integer getSliderType() {
        try {
            if (data != null && data.has("slider_type")) {
                return data.get("slider_type").getAsInt();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }


}
