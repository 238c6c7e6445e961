/*
 * A passkey request: the ticket, the platform's passkey kind and, as the step needs, the
 * credential, the session and the authenticator's signed data.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import java.io.Serializable;

public class PasskeyParam extends BaseParam implements Serializable {

    public String ticket;
    public String passkeyOsType;
    public String credentialId;
    public String passkeySessionId;
    public String clientDataJSON;
    public String authenticatorData;
    public String attestationObject;
    public String signature;

    public PasskeyParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }
}
