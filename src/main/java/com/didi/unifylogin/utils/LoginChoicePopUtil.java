/*
 * Actions of the sign-in choice pop-up. touchUserRegisterAction reports the user's action on it
 * the way the action log is synced, with no login session.
 */
package com.didi.unifylogin.utils;

import android.content.Context;

import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse;

import java.util.HashMap;

public class LoginChoicePopUtil {

    public void touchUserRegisterAction(Context context, String actionName, HashMap<String, String> extraParams,
                                        LoginRpcCallbackV2<SecondPhoneResponse> callback, boolean isFlutter) {
        new LoginOMGLogUtil().syncOMGLogToIBTAccount(context, actionName, extraParams, callback, isFlutter, null);
    }
}
