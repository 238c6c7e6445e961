/*
 * Wraps the reply to the plain slider captcha verification, reading result and verify_ticket
 * lazily from a raw data object.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VerifySliderCaptchaResponse extends BaseResponse {

    @SerializedName("data")
    private JsonObject data;

    /**
     * Success needs errno 0 and a true result, so a reply that passes errno but fails verification
     * is still rejected.
     */
    public boolean isSuccess() {
        return errno == 0 && getResult();
    }

    public JsonObject getData() {
        return data;
    }

    /**
     * Any read failure, a missing key or absent data gives false, never an exception.
     */
    public boolean getResult()  {
        try {

            if (data != null && data.has("result")) {
                return data.get("result").getAsBoolean();
            }
        } catch (Exception _e) {
            return false;
        }
        return false;
    }

    /**
     * The caller gets null in place of a ticket whenever the field is absent or unreadable.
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
