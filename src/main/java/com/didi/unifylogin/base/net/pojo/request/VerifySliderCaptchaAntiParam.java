/*
 * Request body for checking a finished slider captcha in the risk verification flow. It carries
 * the fixed platform markers, the risk config string, the slider type, a ticket and uid, a
 * verification SDK version and the raw result JSON from the slider. The constructor hands context
 * and sid to BaseParam. Every field except the two constants is set through chained setters that
 * return this, and matching getters expose each one.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifySliderCaptchaAntiParam extends BaseParam implements Serializable {
    @SerializedName("os_type")
    private final String osType = "android";
    @SerializedName("terminal_type")
    private final int terminalType = 1;
    @SerializedName("risk_verify_conf")
    private String riskVerifyConf;
    /**
     * Primitive int, so an unset slider type goes out as 0; by contrast the boxed uid stays null
     * until setUid is called.
     */
    @SerializedName("slider_type")
    private int sliderType;
    @SerializedName("ticket")
    private String ticket;
    @SerializedName("uid")
    private Long uid;
    @SerializedName("verification_sdk_version")
    private String verificationSdkVersion;
    /**
     * The result is kept as a Gson JsonObject, so its structure passes through unparsed and is
     * nested as an object under verify_result_data rather than sent as a string.
     */
    @SerializedName("verify_result_data")
    private JsonObject verifyResultData;

    public VerifySliderCaptchaAntiParam(final Context context, final int sid) {
        super(context, sid);
    }

    public String getOsType() {
        return osType;
    }

    public String getRiskVerifyConf() {
        return riskVerifyConf;
    }

    public int getSliderType() {
        return sliderType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public String getTicket() {
        return ticket;
    }

    public Long getUid() {
        return uid;
    }

    public String getVerificationSdkVersion() {
        return verificationSdkVersion;
    }

    public JsonObject getVerifyResultData() {
        return verifyResultData;
    }

    /**
     * Each setter returns the same instance, so a request is built as one chain, e.g. new
     * VerifySliderCaptchaAntiParam(ctx, sid).setTicket(t).setUid(u).setSliderType(2).
     */
    public VerifySliderCaptchaAntiParam setRiskVerifyConf(final String riskVerifyConf) {
        this.riskVerifyConf = riskVerifyConf;
        return this;
    }

    public VerifySliderCaptchaAntiParam setSliderType(final int sliderType) {
        this.sliderType = sliderType;
        return this;
    }

    public VerifySliderCaptchaAntiParam setTicket(final String ticket) {
        this.ticket = ticket;
        return this;
    }

    public VerifySliderCaptchaAntiParam setUid(final Long uid) {
        this.uid = uid;
        return this;
    }

    public VerifySliderCaptchaAntiParam setVerificationSdkVersion(final String verificationSdkVersion) {
        this.verificationSdkVersion = verificationSdkVersion;
        return this;
    }

    public VerifySliderCaptchaAntiParam setVerifyResultData(final JsonObject verifyResultData) {
        this.verifyResultData = verifyResultData;
        return this;
    }
}
