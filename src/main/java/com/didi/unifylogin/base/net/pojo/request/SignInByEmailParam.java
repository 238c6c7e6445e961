/*
 * Signs in by e-mail: the address and the account's password.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInByEmailParam extends BaseParam implements Serializable {

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    public SignInByEmailParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }
}
