/*
 * The login kit's client: each call goes to the passport at the base URL given (the custom base
 * URL of LoginUrlProvider, or its default, when none is given).
 */
package com.didi.unifylogin.base.api;

import android.content.Context;

import com.didi.unifylogin.base.net.LoginNet;
import com.didi.unifylogin.base.net.LoginRpcCallbackV2;
import com.didi.unifylogin.base.net.LoginUrlProvider;
import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.request.BindEmailByEmailCodeParam;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam;
import com.didi.unifylogin.base.net.pojo.request.GetSliderCaptchaConfigAntiParam;
import com.didi.unifylogin.base.net.pojo.request.GetSliderCaptchaConfigParam;
import com.didi.unifylogin.base.net.pojo.request.PasskeyParam;
import com.didi.unifylogin.base.net.pojo.request.SecondPhoneParam;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParamByEmail;
import com.didi.unifylogin.base.net.pojo.request.SignInByEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SyncOMGLogParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.request.VerifySliderCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.VerifySliderParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.BindEmailByEmailCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.net.pojo.response.GetSliderCaptchaConfigAntiResponse;
import com.didi.unifylogin.base.net.pojo.response.GetSliderCaptchaConfigResponse;
import com.didi.unifylogin.base.net.pojo.response.PasskeyResponse;
import com.didi.unifylogin.base.net.pojo.response.PopularCountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse;
import com.didi.unifylogin.base.net.pojo.response.SignByAuthResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifySliderCaptchaResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * Holds one RPC proxy for LoginNet and forwards every call to it with the same param and callback,
 * returning the proxy's result. Each request's path, body and parsing are therefore set by
 * LoginNet's annotations.
 */
public class LoginNetBiz implements LoginNet {

    /**
     * Built once per instance, and its base URL is fixed then. A later change to
     * LoginUrlProvider's base URL reaches only clients built afterwards.
     */
    private final LoginNet mService;

    /**
     * Same as passing a null base URL.
     */
    public LoginNetBiz(Context context) {
        this(context, null);
    }

    /**
     * A null baseUrl falls back to LoginUrlProvider.getBaseUrl(), read at this moment; any
     * non-null value is used as given, and each LoginNet path is resolved under it.
     */
    public LoginNetBiz(Context context, String baseUrl) {
        mService = new RpcServiceFactory(context).newRpcService(LoginNet.class,
                baseUrl != null ? baseUrl : LoginUrlProvider.getBaseUrl());
    }

    /**
     * Like every method here, this one returns whatever the proxy returns for the call. The
     * CodeMtResponse reaches the callback on the main thread, as LoginNet declares.
     */
    @Override
    public Object codeMt(CodeMtParam param, LoginRpcCallbackV2<CodeMtResponse> callback) {
        return mService.codeMt(param, callback);
    }

    /**
     * The answer is parsed into VerifyCodeResponse by LoginGsonDeserializer. A body that does not
     * parse fails the call and is kept in LoginGsonDeserializer.invalidResponse.
     */
    @Override
    public Object verifyCode(VerifyCodeParam param, LoginRpcCallbackV2<VerifyCodeResponse> callback) {
        return mService.verifyCode(param, callback);
    }

    /**
     * Its answer type, BindEmailByEmailCodeResponse, is used by no other call here.
     */
    @Override
    public Object bindEmailByEmailCode(BindEmailByEmailCodeParam param, LoginRpcCallbackV2<BindEmailByEmailCodeResponse> callback) {
        return mService.bindEmailByEmailCode(param, callback);
    }

    /**
     * Shares BaseLoginSuccessResponse with signInByEmail and completeSignInByPasskey; these are
     * the only three calls whose answer has that type.
     */
    @Override
    public Object setPasswordByEmail(SetPasswordParamByEmail param, LoginRpcCallbackV2<BaseLoginSuccessResponse> callback) {
        return mService.setPasswordByEmail(param, callback);
    }

    @Override
    public Object signInByEmail(SignInByEmailParam param, LoginRpcCallbackV2<BaseLoginSuccessResponse> callback) {
        return mService.signInByEmail(param, callback);
    }

    /**
     * Takes an AuthParam and answers with SignByAuthResponse; no other call here uses either type.
     */
    @Override
    public Object signByAuth(AuthParam param, LoginRpcCallbackV2<SignByAuthResponse> callback) {
        return mService.signByAuth(param, callback);
    }

    @Override
    public Object getPopularCountryList(CountryRequseParam param, LoginRpcCallbackV2<PopularCountryListResponse> callback) {
        return mService.getPopularCountryList(param, callback);
    }

    /**
     * The only call whose answer is the plain BaseResponse.
     */
    @Override
    public Object verifySlider(VerifySliderParam param, LoginRpcCallbackV2<BaseResponse> callback) {
        return mService.verifySlider(param, callback);
    }

    /**
     * getSliderCaptchaConfig, getSliderCaptchaConfigAnti and verifySliderCaptcha go to separate
     * paths, and each has its own param and answer types.
     */
    @Override
    public Object getSliderCaptchaConfig(GetSliderCaptchaConfigParam param, LoginRpcCallbackV2<GetSliderCaptchaConfigResponse> callback) {
        return mService.getSliderCaptchaConfig(param, callback);
    }

    @Override
    public Object getSliderCaptchaConfigAnti(GetSliderCaptchaConfigAntiParam param, LoginRpcCallbackV2<GetSliderCaptchaConfigAntiResponse> callback) {
        return mService.getSliderCaptchaConfigAnti(param, callback);
    }

    @Override
    public Object verifySliderCaptcha(VerifySliderCaptchaParam param, LoginRpcCallbackV2<VerifySliderCaptchaResponse> callback) {
        return mService.verifySliderCaptcha(param, callback);
    }

    /**
     * All six passkey calls take PasskeyParam. Five of them answer with PasskeyResponse read by
     * PasskeyResponseDeserializer. completeSignInByPasskey instead answers with
     * BaseLoginSuccessResponse through the default LoginGsonDeserializer.
     */
    @Override
    public Object getPasskeyRegisterSession(PasskeyParam param, LoginRpcCallbackV2<PasskeyResponse> callback) {
        return mService.getPasskeyRegisterSession(param, callback);
    }

    @Override
    public Object completeRegisterPasskey(PasskeyParam param, LoginRpcCallbackV2<PasskeyResponse> callback) {
        return mService.completeRegisterPasskey(param, callback);
    }

    @Override
    public Object getSignInByPasskeySession(PasskeyParam param, LoginRpcCallbackV2<PasskeyResponse> callback) {
        return mService.getSignInByPasskeySession(param, callback);
    }

    @Override
    public Object completeSignInByPasskey(PasskeyParam param, LoginRpcCallbackV2<BaseLoginSuccessResponse> callback) {
        return mService.completeSignInByPasskey(param, callback);
    }

    @Override
    public Object getPasskeys(PasskeyParam param, LoginRpcCallbackV2<PasskeyResponse> callback) {
        return mService.getPasskeys(param, callback);
    }

    @Override
    public Object deletePasskey(PasskeyParam param, LoginRpcCallbackV2<PasskeyResponse> callback) {
        return mService.deletePasskey(param, callback);
    }

    /**
     * From here to whatsAppNotify, every call takes SecondPhoneParam and answers with
     * SecondPhoneResponse. dissociate, checkDissociation, authMethods and verify post under
     * passport/login/v5/secondPhone; the rest post directly under passport/login/v5.
     */
    @Override
    public Object dissociate(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.dissociate(param, callback);
    }

    @Override
    public Object checkDissociation(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.checkDissociation(param, callback);
    }

    @Override
    public Object authMethods(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.authMethods(param, callback);
    }

    /**
     * Posts to secondPhone/verify, not to the verifyCode path, and differs from verifyCode in both
     * its param and its answer types.
     */
    @Override
    public Object verify(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.verify(param, callback);
    }

    @Override
    public Object userPostLoginAction(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.userPostLoginAction(param, callback);
    }

    @Override
    public Object storeUsername(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.storeUsername(param, callback);
    }

    @Override
    public Object whatsAppNotify(SecondPhoneParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.whatsAppNotify(param, callback);
    }

    /**
     * The one call not under passport/login/v5. It posts a SyncOMGLogParam to
     * ibt/account/syncOMGLog under the same base URL, yet it answers with SecondPhoneResponse.
     */
    @Override
    public Object syncOMGLogToIBTAccount(SyncOMGLogParam param, LoginRpcCallbackV2<SecondPhoneResponse> callback) {
        return mService.syncOMGLogToIBTAccount(param, callback);
    }
}
