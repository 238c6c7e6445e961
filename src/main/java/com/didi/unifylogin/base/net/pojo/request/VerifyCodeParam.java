/*
 * Checks a verification code sent to an e-mail address.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Uses the same email and code_type keys as CodeMtParam, so a check can reuse the values its code
 * request sent.
 */
public class VerifyCodeParam extends BaseParam implements Serializable {

    @SerializedName("code")
    public String code;

    @SerializedName("email")
    public String email;

    @SerializedName("code_type")
    public int codeType;

    /**
     * sceneNum becomes the scene that BaseParam sends with the check.
     */
    public VerifyCodeParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }
}
