/*
 * Older slider verification request marked @Deprecated. It has setters only and no getters, so its
 * values are written once and then sent.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Deprecated
public class VerifySliderParam extends BaseParam implements Serializable {

    public VerifySliderParam(Context context, int sid) {
        super(context, sid);
    }

    @SerializedName("slider_captcha_id")
    private String sliderCaptchaId;

    @SerializedName("slider_ticket")
    private String sliderTicket;

    /**
     * Has no annotation, so its key is the field name cell, unlike the snake_case keys above it.
     */
    private String cell;

    /**
     * Setters return this, so the captcha id, ticket and cell can be set in one chain.
     */
    public VerifySliderParam setSliderCaptchaId(String sliderCaptchaId) {
        this.sliderCaptchaId = sliderCaptchaId;
        return this;
    }

    public VerifySliderParam setSliderTicket(String sliderTicket) {
        this.sliderTicket = sliderTicket;
        return this;
    }

    public VerifySliderParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
