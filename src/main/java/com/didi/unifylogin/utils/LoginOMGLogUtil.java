/*
 * Sends one user action log entry to a remote account service, but only while a remote feature
 * toggle allows it. It builds a SyncOMGLogParam from the current login scene, the action type, the
 * extra parameters and the session id. It then hands the entry to either the Flutter or the native
 * network client, whose callback receives the SecondPhoneResponse.
 */
package com.didi.unifylogin.utils;

import android.content.Context;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SyncOMGLogParam;
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse;
import com.didi.unifylogin.flutter.LoginLogicManager;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.HashMap;

public class LoginOMGLogUtil {

    public void syncOMGLogToIBTAccount(Context context, String user_action_type,
                       HashMap<String, String> extraParams, LoginRpcCallbackV2<SecondPhoneResponse> callback,
                       boolean isFlutter, String login_sessionid){

        // When the toggle is off, nothing is sent and callback is never invoked, so callers must
        // not wait on it.
        if(!Apollo.getToggle("ibt_passport_sync_log_to_ibtaccount_switch").allow()){
            return;
        }

        FragmentMessenger fragmentMessenger = LoginLogicManager.getMessenger();
        // The login scene is the default, used only when no messenger is registered. Otherwise the
        // messenger's scene wins.
        int scene = LoginScene.SCENE_LOGIN.getSceneNum();
        if (fragmentMessenger != null) {
            scene = fragmentMessenger.getSceneNum();
        }
        SyncOMGLogParam param = new SyncOMGLogParam(context, scene);
        param.user_action_type = user_action_type;
        param.extraParams = extraParams;
        param.login_sessionid = login_sessionid;

        // Both branches target the same host. Only the network client differs, chosen by the layer
        // that made the call.
        if(isFlutter){
            LoginModel.getFlutterNet(context, "https://ibtaccount.example").syncOMGLogToIBTAccount(param, callback);
        }else{
            LoginModel.getNet(context, "https://ibtaccount.example").syncOMGLogToIBTAccount(param, callback);
        }
    }
}
