/*
 * Wraps the JSON reply that configures a slider captcha, keeping its data object raw and reading
 * single fields from it on demand. Each getter returns null when data is absent, the key is
 * missing, or Gson throws because the value has the wrong type, so callers must null-check instead
 * of catching. isSuccess looks only at the inherited errno and ignores every field of data.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSliderCaptchaConfigAntiResponse extends BaseResponse implements Serializable {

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

    /**
     * The risk type is nested inside the "slider_ext_info" object.
     */
    public String getRiskType() {
        // Every early return gives null: missing data, missing slider_ext_info, or a
        // slider_ext_info that is not an object, such as a plain string. The isJsonObject check
        // stops getAsJsonObject from throwing in that last case.
        try {
            if (data == null) {
                return null;
            }

            if (!data.has("slider_ext_info")) {
                return null;
            }

            JsonElement sliderExtInfoElement = data.get("slider_ext_info");
            if (!sliderExtInfoElement.isJsonObject()) {
                return null;
            }

            JsonObject sliderExtInfo = data.getAsJsonObject("slider_ext_info");
            if (sliderExtInfo.has("risk_type")) {
                return sliderExtInfo.get("risk_type").getAsString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a boxed Integer so that null can mean absent. A value that cannot be read as an int,
     * such as the string "abc", throws and also ends as null.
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
