/*
 * Request body for fetching a slider captcha configuration keyed by a phone number, a scene and a
 * slider type. Context and sid go to BaseParam through the constructor. The remaining fields are
 * filled by chained setters that each return this, and getters read them back. The keys on the
 * wire come from the @SerializedName annotations.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSliderCaptchaConfigParam extends BaseParam implements Serializable {
    /**
     * Constant platform markers, always "android" and terminal type 1, with no way to change them.
     */
    @SerializedName("os_type")
    private final String osType = "android";
    @SerializedName("terminal_type")
    private final int terminalType = 1;

    @SerializedName("phone")
    private String phone;
    /**
     * Boxed Integer, so scene and type stay null until their setters are called instead of
     * defaulting to 0 as an int would.
     */
    @SerializedName("slider_scene")
    private Integer sliderScene;
    @SerializedName("slider_type")
    private Integer sliderType;

    public GetSliderCaptchaConfigParam(final Context context, final int sid) {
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

    public Integer getSliderType() {
        return sliderType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    /**
     * Assigns the inherited lang field and returns this, e.g. new GetSliderCaptchaConfigParam(ctx,
     * sid).setLang(l).setPhone(p) builds the whole request in one chain.
     */
    public GetSliderCaptchaConfigParam setLang(final String lang) {
        this.lang = lang;
        return this;
    }

    public GetSliderCaptchaConfigParam setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public GetSliderCaptchaConfigParam setSliderScene(final Integer sliderScene) {
        this.sliderScene = sliderScene;
        return this;
    }

    public GetSliderCaptchaConfigParam setSliderType(final Integer sliderType) {
        this.sliderType = sliderType;
        return this;
    }
}
