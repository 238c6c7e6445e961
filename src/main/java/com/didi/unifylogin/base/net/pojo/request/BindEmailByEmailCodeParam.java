/*
 * Request payload for binding a new e-mail address with a verification code; BindEmailPresenter
 * fills code, codeType, newEmail and ticket and leaves the other fields at their defaults.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindEmailByEmailCodeParam extends BaseParam implements Serializable {

    public String code;

    /**
     * Gson writes this field as code_type and newEmail as new_email; the other fields keep their
     * Java names.
     */
    @SerializedName("code_type")
    public int codeType;

    @SerializedName("new_email")
    public String newEmail;

    public String ticket;

    public int user_type_new;

    public int bind_email_scene;

    public String session_id;

    public BindEmailByEmailCodeParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }
}
