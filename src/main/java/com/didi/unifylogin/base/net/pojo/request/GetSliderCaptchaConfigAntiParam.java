/*
 * Request body for fetching a slider captcha configuration that is driven by a risk verification
 * config string. The constructor passes context and sid to BaseParam, and chained setters fill the
 * rest before serialization under the snake_case keys in the annotations.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSliderCaptchaConfigAntiParam extends BaseParam implements Serializable {
    /**
     * os_type and terminal_type are fixed for every instance at "android" and 1; they have getters
     * but no setters.
     */
    @SerializedName("os_type")
    private final String osType = "android";
    @SerializedName("terminal_type")
    private final int terminalType = 1;
    @SerializedName("risk_verify_conf")
    private String riskVerifyConf;

    public GetSliderCaptchaConfigAntiParam(final Context context, final int sid) {
        super(context, sid);
    }

    public String getOsType() {
        return osType;
    }

    public String getRiskVerifyConf() {
        return riskVerifyConf;
    }

    public int getTerminalType() {
        return terminalType;
    }

    /**
     * Writes the lang field inherited from BaseParam and returns this, so setLang and
     * setRiskVerifyConf can be chained in one expression.
     */
    public GetSliderCaptchaConfigAntiParam setLang(final String lang) {
        this.lang = lang;
        return this;
    }

    public GetSliderCaptchaConfigAntiParam setRiskVerifyConf(final String riskVerifyConf) {
        this.riskVerifyConf = riskVerifyConf;
        return this;
    }
}
