/*
 * Request body for verifying a slider captcha tied to a phone number and scene, carrying the
 * slider's result JSON. The constructor passes context and sid to BaseParam. The setters chain by
 * returning this, the getters read the same fields back, and the annotated names set the wire
 * keys.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifySliderCaptchaParam extends BaseParam implements Serializable {
    /**
     * Intended values for sliderType are 1 and 2. The field is a plain int and nothing checks a
     * setter argument against these, so an unset type is sent as 0.
     */
    public static final int SLIDER_TYPE_NETEASE = 1;
    public static final int SLIDER_TYPE_GEETEST = 2;
    @SerializedName("os_type")
    private final String osType = "android";
    @SerializedName("terminal_type")
    private final int terminalType = 1;

    @SerializedName("phone")
    private String phone;
    /**
     * Boxed, so the scene can be left null, while sliderType below is primitive and never null.
     */
    @SerializedName("slider_scene")
    private Integer sliderScene;
    @SerializedName("slider_type")
    private int sliderType;
    /**
     * Holds the slider's raw result as a JsonObject, passed along unchanged.
     */
    @SerializedName("verify_result_data")
    private JsonObject verifyResultData;

    public VerifySliderCaptchaParam(final Context context, final int sid) {
        super(context, sid);
    }

    public String getOsType() {
        return osType;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getSliderScene() {
        return sliderScene;
    }

    public int getSliderType() {
        return sliderType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public JsonObject getVerifyResultData() {
        return verifyResultData;
    }

    public VerifySliderCaptchaParam setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public VerifySliderCaptchaParam setSliderScene(final Integer sliderScene) {
        this.sliderScene = sliderScene;
        return this;
    }

    public VerifySliderCaptchaParam setSliderType(final int sliderType) {
        this.sliderType = sliderType;
        return this;
    }

    public VerifySliderCaptchaParam setVerifyResultData(final JsonObject verifyResultData) {
        this.verifyResultData = verifyResultData;
        return this;
    }
}
