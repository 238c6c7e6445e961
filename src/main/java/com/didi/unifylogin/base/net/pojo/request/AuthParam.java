/*
 * Signs in with a token another account service issued (auth channel, id token, account
 * session, MFA version).
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Extends BaseParam, so the request also carries scene, lang, appversion and os. Each setter
 * returns this, so a request can be built in one chained expression.
 */
public class AuthParam extends BaseParam implements Serializable {

    @SerializedName("auth_channel")
    public String authChannel;

    @SerializedName("id_token")
    public String idToken;

    /**
     * An int, so a request that never calls setMfaVersion carries 0 rather than an absent value.
     */
    @SerializedName("mfa_version")
    public int mfaVersion;

    @SerializedName("acc_session_id")
    public String accSessionId;

    /**
     * sceneNum becomes the scene sent with the sign-in. For example,
     * LoginScene.SCENE_CODE_LOGIN.getSceneNum() passes 2.
     */
    public AuthParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public AuthParam setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
        return this;
    }

    public AuthParam setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public AuthParam setMfaVersion(int mfaVersion) {
        this.mfaVersion = mfaVersion;
        return this;
    }

    public AuthParam setAccSessionId(String accSessionId) {
        this.accSessionId = accSessionId;
        return this;
    }
}
