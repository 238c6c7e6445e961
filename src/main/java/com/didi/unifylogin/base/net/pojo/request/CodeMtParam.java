/*
 * Asks the server to send a verification code to an e-mail address, for a code type.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodeMtParam extends BaseParam implements Serializable {

    @SerializedName("email")
    public String email;

    @SerializedName("code_type")
    public int codeType;

    public CodeMtParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public CodeMtParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public CodeMtParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }
}
