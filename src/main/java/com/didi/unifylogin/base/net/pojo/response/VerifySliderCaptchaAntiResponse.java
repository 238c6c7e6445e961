/*
 * Wraps the reply to a slider captcha verification, whose data object carries a boolean result and
 * a verify_ticket string.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VerifySliderCaptchaAntiResponse extends BaseResponse {

    @SerializedName("data")
    private JsonObject data;

    /**
     * Both checks must pass: errno 0 with a result of false still counts as failure.
     */
    public boolean isSuccess() {
        return errno == 0 && getResult();
    }

    public JsonObject getData() {
        return data;
    }

    /**
     * A missing, null-data or non-boolean result reads as false, so a malformed reply never counts
     * as success.
     */
    public boolean getResult()  {
        try {
            if (data != null && data.has("result")) {
                return data.get("result").getAsBoolean();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns null when the ticket is missing or cannot be read as a string.
     */
    public String getVerifyTicket() {
        try {

            if (data != null && data.has("verify_ticket")) {
                return data.get("verify_ticket").getAsString();
            }
        }catch (Exception e){
            return null;
        }

        return null;
    }
}
