/*
 * Signs up by e-mail: the address, the code sent to it and the password chosen.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SetPasswordParamByEmail extends BaseParam implements Serializable {

    @SerializedName("email")
    public String email;

    @SerializedName("code")
    public String code;

    @SerializedName("password")
    public String password;

    public SetPasswordParamByEmail(Context context, int sceneNum) {
        super(context, sceneNum);
    }
}
