/*
 * The passport's calls, each a JSON POST of its param to a path under the login host, its answer
 * parsed (LoginGsonDeserializer) into the callback's type and handed to the callback on the main thread.
 * RpcServiceFactory makes it callable; LoginNetBiz is the kit's client over it.
 */
package com.didi.unifylogin.base.net;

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
import com.didi.unifylogin.flutter.request.PasskeyResponseDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

/**
 * Every method inherits LoginGsonDeserializer from this annotation unless it names its own. Each
 * returns an Object whose meaning this interface leaves to the proxy that RpcServiceFactory
 * builds.
 */
@Deserialization(LoginGsonDeserializer.class)
public interface LoginNet extends RpcService {

    /**
     * Paths are relative, with no leading slash, so each lands under the base URL that LoginNetBiz
     * builds the proxy with. The path keeps the capitals of codeMT while the method is named
     * codeMt.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/codeMT")
    Object codeMt(@BodyParameter("") CodeMtParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<CodeMtResponse> callback);

    /**
     * The answer is read into VerifyCodeResponse. A body that Gson cannot parse is tracked as
     * error type 3 and fails the call with an IOException.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/verifyCode")
    Object verifyCode(@BodyParameter("") VerifyCodeParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<VerifyCodeResponse> callback);

    /**
     * The answer is BindEmailByEmailCodeResponse, parsed by the interface-wide deserializer like
     * every call without its own annotation.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/bindEmailByEmailCode")
    Object bindEmailByEmailCode(@BodyParameter("") BindEmailByEmailCodeParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<BindEmailByEmailCodeResponse> callback);

    /**
     * setPasswordByEmail and signInByEmail both answer with BaseLoginSuccessResponse, the same
     * type completeSignInByPasskey uses.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/setPasswordByEmail")
    Object setPasswordByEmail(@BodyParameter("") SetPasswordParamByEmail param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<BaseLoginSuccessResponse> callback);

    /**
     * On a malformed body the JSON text is saved to LoginGsonDeserializer.invalidResponse. That
     * field is one static value shared by all calls, so the last failing call overwrites it.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/signInByEmail")
    Object signInByEmail(@BodyParameter("") SignInByEmailParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<BaseLoginSuccessResponse> callback);

    /**
     * Posts an AuthParam; its answer type, SignByAuthResponse, appears only here.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/signByAuth")
    Object signByAuth(@BodyParameter("") AuthParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SignByAuthResponse> callback);

    @Post(contentType = "application/json")
    @Path("passport/login/v5/getPopularCountryList")
    Object getPopularCountryList(@BodyParameter("") CountryRequseParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<PopularCountryListResponse> callback);

    /**
     * The only call whose answer type is BaseResponse.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/verifySlider")
    Object verifySlider(@BodyParameter("") VerifySliderParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<BaseResponse> callback);

    /**
     * The two slider-config calls differ in path, param and answer type. The Anti variant adds
     * that suffix to the path and to both of its types.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/getSliderCaptchaConfig")
    Object getSliderCaptchaConfig(@BodyParameter("") GetSliderCaptchaConfigParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<GetSliderCaptchaConfigResponse> callback);

    /**
     * If this answer fails to parse, the error tracking's module field holds String.valueOf of
     * GetSliderCaptchaConfigAntiResponse's type, which tells it apart from the plain config call.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/getSliderCaptchaConfigAnti")
    Object getSliderCaptchaConfigAnti(@BodyParameter("") GetSliderCaptchaConfigAntiParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<GetSliderCaptchaConfigAntiResponse> callback);

    /**
     * Has its own param and a VerifySliderCaptchaResponse answer, separate from verifySlider's
     * VerifySliderParam and BaseResponse.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/verifySliderCaptcha")
    Object verifySliderCaptcha(@BodyParameter("") VerifySliderCaptchaParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<VerifySliderCaptchaResponse> callback);

    @Post(contentType = "application/json")
    @Path("passport/login/v5/passkey/getRegisterSession")
    @Deserialization(PasskeyResponseDeserializer.class)
    Object getPasskeyRegisterSession(@BodyParameter("") PasskeyParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<PasskeyResponse> callback);

    /**
     * The path is completeRegister while the method is completeRegisterPasskey. The same
     * PasskeyParam type goes to every passkey path.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/passkey/completeRegister")
    @Deserialization(PasskeyResponseDeserializer.class)
    Object completeRegisterPasskey(@BodyParameter("") PasskeyParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<PasskeyResponse> callback);

    /**
     * Posts to passkey/getSignInSession; like the register session's answer, its answer goes
     * through PasskeyResponseDeserializer.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/passkey/getSignInSession")
    @Deserialization(PasskeyResponseDeserializer.class)
    Object getSignInByPasskeySession(@BodyParameter("") PasskeyParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<PasskeyResponse> callback);

    /**
     * The one passkey call without PasskeyResponseDeserializer. Its answer is a
     * BaseLoginSuccessResponse read by LoginGsonDeserializer, like the email sign-in calls.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/passkey/completeSignIn")
    Object completeSignInByPasskey(@BodyParameter("") PasskeyParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<BaseLoginSuccessResponse> callback);

    @Post(contentType = "application/json")
    @Path("passport/login/v5/passkey/list")
    @Deserialization(PasskeyResponseDeserializer.class)
    Object getPasskeys(@BodyParameter("") PasskeyParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<PasskeyResponse> callback);

    /**
     * Answers with the same PasskeyResponse type as the list call.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/passkey/delete")
    @Deserialization(PasskeyResponseDeserializer.class)
    Object deletePasskey(@BodyParameter("") PasskeyParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<PasskeyResponse> callback);

    /**
     * The four secondPhone paths (dissociate, checkDissociation, authMethods, verify) all take
     * SecondPhoneParam and answer with SecondPhoneResponse.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/secondPhone/dissociate")
    Object dissociate(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    /**
     * Shares its param and answer types with dissociate, so the same SecondPhoneParam shape serves
     * both.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/secondPhone/checkDissociation")
    Object checkDissociation(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    @Post(contentType = "application/json")
    @Path("passport/login/v5/secondPhone/authMethods")
    Object authMethods(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    /**
     * Posts to secondPhone/verify, not to the verifyCode path; the two calls also differ in param
     * and answer types.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/secondPhone/verify")
    Object verify(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    /**
     * userPostLoginAction, storeUsername and whatsAppNotify sit directly under passport/login/v5,
     * yet they reuse SecondPhoneParam and SecondPhoneResponse.
     */
    @Post(contentType = "application/json")
    @Path("passport/login/v5/userPostLoginAction")
    Object userPostLoginAction(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    @Post(contentType = "application/json")
    @Path("passport/login/v5/storeUsername")
    Object storeUsername(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    @Post(contentType = "application/json")
    @Path("passport/login/v5/whatsAppNotify")
    Object whatsAppNotify(@BodyParameter("") SecondPhoneParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);

    /**
     * The only path outside passport/login/v5. It is still relative to the same base URL, so both
     * path prefixes resolve under that URL; its answer type is SecondPhoneResponse.
     */
    @Post(contentType = "application/json")
    @Path("ibt/account/syncOMGLog")
    Object syncOMGLogToIBTAccount(@BodyParameter("") SyncOMGLogParam param, @TargetThread(ThreadType.MAIN) LoginRpcCallbackV2<SecondPhoneResponse> callback);
}
