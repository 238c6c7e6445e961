/*
 * The membership requests of the screens, view models and controllers: each method builds the
 * JSON body from its arguments, adds the common parameters of MembershipParamUtils as the query,
 * and sends it through MembershipRpcService on the hermes host of WMNetConfig. Results reach the
 * caller's callback on the main thread; null arguments are left out of the body.
 */
package com.didi.global.fintech.membership.net

import android.content.Context
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.AppealRemindResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.AppealResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CancelRemindResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CaptchaResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CellChangeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CellRemindResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CodeTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FacePageResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FaceSessionIdResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.FinNativeSignInResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordCheckResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordForgetWhileLoggedInResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordForgetWhileLoggedOutResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordResetResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PasswordSetResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.PostSignInHookResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RefreshTokenResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.RetrieveResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SaveCellResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignInResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignInSourcesResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignOffResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.TaskFinishResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.UserCancelResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.VerifyCaptchaResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthApplyResp
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric.BMAuthOperateResultResp
import com.didi.global.fintech.membership.net.service.MembershipRpcService
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didichuxing.foundation.rpc.RpcService.Callback
import com.didichuxing.foundation.rpc.RpcServiceFactory

/**
 * Each public method maps its arguments to body keys, and some keys differ from the parameter
 * names. For example, countryId and countryCode go out as countryCallingCode, phone as cell, and
 * verifyCode as codeValue or captcha. Search for the quoted key, not the parameter, when matching
 * a field the server expects.
 */
class MembershipNetModel(context: Context) {

    /**
     * Keeps the application context when there is one, so that neither this model nor the lazily
     * built service holding it keeps a passed Activity alive. The elvis falls back to the given
     * context only when applicationContext is null.
     */
    private val context: Context = context.applicationContext ?: context

    /**
     * Built on the first request rather than in the constructor, so creating the model makes no
     * service. The default synchronized lazy mode means two threads racing on that first call
     * still share one service.
     */
    private val service: MembershipRpcService by lazy {
        // WMNetConfig.membershipBaseUrl is read only once, at that first call, so a later change
        // of it does not reach an instance that has already sent a request.
        RpcServiceFactory(this.context).newRpcService(MembershipRpcService::class.java, WMNetConfig.membershipBaseUrl)
    }

    /**
     * Built again for every request instead of cached, so each call carries whatever
     * MembershipParamUtils returns at the moment it is sent.
     */
    private fun query(): Map<String, Any> = MembershipParamUtils.getHttpBaseParams(context)

    /** The body of a request: the pairs whose value is not null. */
    private fun body(vararg pairs: Pair<String, Any?>): Map<String, Any> {
        // A LinkedHashMap keeps the pairs in the order they are written, so the body's fields
        // follow the argument order of each call site.
        val map = LinkedHashMap<String, Any>()
        // Only null is dropped; empty strings, 0 and false are kept. For example, body("a" to
        // null, "b" to "", "c" to false) gives {b="", c=false}. A repeated key keeps its first
        // position but takes the later value.
        for ((key, value) in pairs) if (value != null) map[key] = value
        return map
    }

    fun mainSignIn(
        loginEvent: Int, authCodeToken: String?, resForToken: String?, speLoginType: String?, resAuthKey: String?,
        riskSessionId: String?, businessVerifySessionId: String?, forceLogin: Boolean, accreditMap: Boolean,
        listener: Callback<SignInResp>
    ) {
        // loginEvent, forceLogin and accreditMap are non-null, so they are in every sign-in body.
        // The Boolean accreditMap is sent under the key "accredit".
        service.mainSignIn(query(), body("loginEvent" to loginEvent, "authCodeToken" to authCodeToken,
            "resForToken" to resForToken, "speLoginType" to speLoginType, "resAuthKey" to resAuthKey,
            "riskSessionId" to riskSessionId, "businessVerifySessionId" to businessVerifySessionId,
            "forceLogin" to forceLogin, "accredit" to accreditMap), listener)
    }

    fun finNativeSignIn(
        actionType: Int?, loginEvent: Int, loginType: Int, loginTypeSessionId: String?, businessVerifySessionId: String?,
        password: String?, verifyToken: String?, riskSessionId: String?, codeType: Int, codeValue: String?,
        countryId: String?, cell: String?, newPassword: String?, speLoginType: String?, bffSpeLoginType: String?,
        callBack: Callback<FinNativeSignInResp>
    ) {
        // countryId goes out as "countryCallingCode". loginEvent, loginType and codeType are
        // non-nullable and always present, while a null actionType is left out entirely.
        service.finNativeSignIn(query(), body("actionType" to actionType, "loginEvent" to loginEvent,
            "loginType" to loginType, "loginTypeSessionId" to loginTypeSessionId,
            "businessVerifySessionId" to businessVerifySessionId, "password" to password, "verifyToken" to verifyToken,
            "riskSessionId" to riskSessionId, "codeType" to codeType, "codeValue" to codeValue,
            "countryCallingCode" to countryId, "cell" to cell, "newPassword" to newPassword,
            "speLoginType" to speLoginType, "bffSpeLoginType" to bffSpeLoginType), callBack)
    }

    fun getSources(speLoginType: String?, callback: Callback<SignInSourcesResp>) {
        // With a null speLoginType the body is the empty map, not a map holding a null.
        service.getSignInSources(query(), body("speLoginType" to speLoginType), callback)
    }

    fun getLoginType(sessionKey: String?, speLoginType: String?, bffLoginType: String?, callback: Callback<LoginTypeResp>) {
        // bffLoginType is sent under "bffSpeLoginType", the same key finNativeSignIn uses for
        // bffSpeLoginType.
        service.getLoginType(query(), body("sessionKey" to sessionKey, "speLoginType" to speLoginType,
            "bffSpeLoginType" to bffLoginType), callback)
    }

    fun postSignInHook(businessVerifySessionId: String?, callback: Callback<out PostSignInHookResp?>) {
        // The out-projected parameter lets callers pass a Callback of a subtype or a nullable
        // form. This cast only fits the service signature; generic types are erased at runtime, so
        // no check happens here.
        @Suppress("UNCHECKED_CAST")
        service.postSignInHook(query(), body("businessVerifySessionId" to businessVerifySessionId),
            callback as Callback<PostSignInHookResp>)
    }

    fun refreshToken(token: String?, countryCode: String?, callback: Callback<RefreshTokenResp>) {
        // The token is sent under "fintech_token", the only snake_case key in this class.
        // countryCode becomes "countryCallingCode".
        service.refreshToken(query(), body("fintech_token" to token, "countryCallingCode" to countryCode), callback)
    }

    fun signOff(callback: Callback<SignOffResp>) {
        // signOff passes no body argument at all. This differs from the argument-free requests
        // below, which pass an empty body().
        service.signOff(query(), callback)
    }

    fun getCodeMethodType(
        countryCode: String?, phone: String?, actionType: Int?, curCodeType: Int?, scene: Int?, sessionId: String?,
        speLoginType: String?, callback: Callback<CodeTypeResp>
    ) {
        // curCodeType is sent as "codeType" and sessionId as "businessVerifySessionId". Any of the
        // seven nullable values may be absent, so the body can be anything from empty to seven
        // keys.
        service.getCodeMethodType(query(), body("countryCallingCode" to countryCode, "cell" to phone,
            "actionType" to actionType, "codeType" to curCodeType, "scene" to scene,
            "businessVerifySessionId" to sessionId, "speLoginType" to speLoginType), callback)
    }

    fun getCaptcha(
        countryCallingCode: String?, phone: String?, businessVerifySessionId: String?, speLoginType: String?,
        actionType: Int?, callback: Callback<CaptchaResp>
    ) {
        // Sends the same session and phone keys as verifyCaptcha, so a code request and its later
        // check can be built from the same values.
        service.getCaptcha(query(), body("countryCallingCode" to countryCallingCode, "cell" to phone,
            "businessVerifySessionId" to businessVerifySessionId, "speLoginType" to speLoginType,
            "actionType" to actionType), callback)
    }

    fun verifyCaptcha(
        verifyCode: String?, countryCode: String?, phone: String?, businessVerifySessionId: String?,
        speLoginType: String?, actionType: Int?, callback: Callback<VerifyCaptchaResp>
    ) {
        // Here the typed code goes out under "captcha", whereas cellChange, resetPassword,
        // userCancel and the other verification requests send it as "codeValue".
        service.verifyCaptcha(query(), body("captcha" to verifyCode, "countryCallingCode" to countryCode,
            "cell" to phone, "businessVerifySessionId" to businessVerifySessionId, "speLoginType" to speLoginType,
            "actionType" to actionType), callback)
    }

    fun cellChange(
        cell: String?, countryCode: String?, verifyToken: String?, businessVerifySessionId: String?, actionType: Int?,
        codeType: Int?, verifyCode: String?, riskSessionId: String?, callback: Callback<CellChangeResp>
    ) {
        // verifyCode becomes "codeValue" next to "codeType", the pair the other code-checking
        // requests also use.
        service.cellChange(query(), body("cell" to cell, "countryCallingCode" to countryCode,
            "verifyToken" to verifyToken, "businessVerifySessionId" to businessVerifySessionId,
            "actionType" to actionType, "codeType" to codeType, "codeValue" to verifyCode,
            "riskSessionId" to riskSessionId), callback)
    }

    fun getCellRemind(callback: Callback<CellRemindResp>) {
        // body() with no pairs returns an empty map, so this request still carries an empty body
        // object.
        service.getCellRemind(query(), body(), callback)
    }

    fun setPassword(
        newPassword: String?, actionType: Int?, businessVerifySessionId: String?, verifyToken: String?,
        riskSessionId: String?, callback: Callback<PasswordSetResp>
    ) {
        // newPassword is sent exactly as the caller passes it; nothing in this class encrypts or
        // checks it.
        service.setPassword(query(), body("newPassword" to newPassword, "actionType" to actionType,
            "businessVerifySessionId" to businessVerifySessionId, "verifyToken" to verifyToken,
            "riskSessionId" to riskSessionId), callback)
    }

    fun resetPassword(
        newPassword: String?, password: String?, businessVerifySessionId: String?, actionType: Int?, verifyToken: String?,
        riskSessionId: String?, verifyCode: String?, codeType: Int?, cell: String?, countryCode: String?,
        callback: Callback<PasswordResetResp>
    ) {
        // Both the old "password" and "newPassword" go out as given. Either may be null and is
        // then omitted, so one method serves flows that send only some of the ten fields.
        service.resetPassword(query(), body("newPassword" to newPassword, "password" to password,
            "businessVerifySessionId" to businessVerifySessionId, "actionType" to actionType,
            "verifyToken" to verifyToken, "riskSessionId" to riskSessionId, "codeValue" to verifyCode,
            "codeType" to codeType, "cell" to cell, "countryCallingCode" to countryCode), callback)
    }

    fun checkPassword(callback: Callback<PasswordCheckResp>) {
        // Takes no arguments; the server's answer depends only on the common query and the empty
        // body.
        service.checkPassword(query(), body(), callback)
    }

    fun forgetPasswordWhileLoggedOut(
        newPassword: String?, businessVerifySessionId: String?, actionType: Int?, verifyToken: String?,
        riskSessionId: String?, codeType: Int?, verifyCode: String?, cell: String?, countryCode: String?,
        callback: Callback<PasswordForgetWhileLoggedOutResp>
    ) {
        // Sends the same nine keys as forgetPasswordWhileLoggedIn and differs only in the service
        // method it calls. Keep the two bodies in step when adding a field.
        service.forgetPasswordWhileLoggedOut(query(), body("newPassword" to newPassword,
            "businessVerifySessionId" to businessVerifySessionId, "actionType" to actionType,
            "verifyToken" to verifyToken, "riskSessionId" to riskSessionId, "codeType" to codeType,
            "codeValue" to verifyCode, "cell" to cell, "countryCallingCode" to countryCode), callback)
    }

    fun forgetPasswordWhileLoggedIn(
        newPassword: String?, businessVerifySessionId: String?, actionType: Int?, verifyToken: String?,
        riskSessionId: String?, codeType: Int?, verifyCode: String?, cell: String?, countryCode: String?,
        callback: Callback<PasswordForgetWhileLoggedInResp>
    ) {
        // Same body as the logged-out variant; only the endpoint differs.
        service.forgetPasswordWhileLoggedIn(query(), body("newPassword" to newPassword,
            "businessVerifySessionId" to businessVerifySessionId, "actionType" to actionType,
            "verifyToken" to verifyToken, "riskSessionId" to riskSessionId, "codeType" to codeType,
            "codeValue" to verifyCode, "cell" to cell, "countryCallingCode" to countryCode), callback)
    }

    fun waitingCellSave(businessVerifySessionId: String?, countryCallingCode: String?, cell: String?,
                        callback: Callback<out SaveCellResp?>) {
        // Same cast as in postSignInHook: the out-projected callback is passed to a service
        // expecting Callback<SaveCellResp>.
        @Suppress("UNCHECKED_CAST")
        service.waitingCellSave(query(), body("businessVerifySessionId" to businessVerifySessionId,
            "countryCallingCode" to countryCallingCode, "cell" to cell), callback as Callback<SaveCellResp>)
    }

    fun notifyTaskFinish(taskId: String?, callback: Callback<TaskFinishResp>) {
        // A null taskId yields an empty body.
        service.notifyTaskFinish(query(), body("taskId" to taskId), callback)
    }

    fun getCancelRemind(callback: Callback<CancelRemindResp>) {
        // Empty body, like getCellRemind and retrieveRemind.
        service.getCancelRemind(query(), body(), callback)
    }

    fun userCancel(
        verifyCode: String?, verifyToken: String?, businessVerifySessionId: String?, actionType: Int?, codeType: Int?,
        riskSessionId: String?, cell: String?, countryCode: String?, callback: Callback<UserCancelResp>
    ) {
        // verifyCode is sent as "codeValue", matching cellChange and userAppeal, so the three
        // requests can share one verification result.
        service.userCancel(query(), body("codeValue" to verifyCode, "verifyToken" to verifyToken,
            "businessVerifySessionId" to businessVerifySessionId, "actionType" to actionType, "codeType" to codeType,
            "riskSessionId" to riskSessionId, "cell" to cell, "countryCallingCode" to countryCode), callback)
    }

    fun retrieveRemind(callback: Callback<RetrieveResp>) {
        // Answers with RetrieveResp, the same type userRetrieve's listener receives.
        service.retrieveRemind(query(), body(), callback)
    }

    fun userRetrieve(
        loginName: String?, idNo: String?, cameraToken: String?, businessVerifySessionId: String?,
        riskSessionId: String?, retrieveContactTypeExtraData: String?, uCode: Int?, valiCode: String?,
        verifyToken: String?, actionType: Int?, cell: String?, countryCode: String?,
        retrieveUserInfo: RetrieveUserInfo?, oldRecoveredEmail: String?, listener: Callback<RetrieveResp>
    ) {
        // "uCode" and "valiCode" keep the parameter names as keys. retrieveUserInfo is put into
        // the map as one object, not flattened, so how its fields appear in the body depends on
        // how the service encodes the map.
        service.userRetrieve(query(), body("loginName" to loginName, "idNo" to idNo, "cameraToken" to cameraToken,
            "businessVerifySessionId" to businessVerifySessionId, "riskSessionId" to riskSessionId,
            "retrieveContactTypeExtraData" to retrieveContactTypeExtraData, "uCode" to uCode, "valiCode" to valiCode,
            "verifyToken" to verifyToken, "actionType" to actionType, "cell" to cell, "countryCallingCode" to countryCode,
            "retrieveUserInfo" to retrieveUserInfo, "oldRecoveredEmail" to oldRecoveredEmail), listener)
    }

    fun userAppeal(
        verifyToken: String?, businessVerifySessionId: String?, actionType: Int?, codeType: Int?, verifyCode: String?,
        riskSessionId: String?, cell: String?, countryCode: String?, callback: Callback<AppealResp>
    ) {
        // The body keys are the same as userCancel's, so a verification result gathered for one
        // flow fits the other's body unchanged.
        service.userAppeal(query(), body("verifyToken" to verifyToken,
            "businessVerifySessionId" to businessVerifySessionId, "actionType" to actionType, "codeType" to codeType,
            "codeValue" to verifyCode, "riskSessionId" to riskSessionId, "cell" to cell,
            "countryCallingCode" to countryCode), callback)
    }

    fun getAppealRemind(cell: String?, countryCallingCode: String?, callback: Callback<AppealRemindResp>) {
        // Only the phone and its calling code are sent; both may be null and are then dropped.
        service.getAppealRemind(query(), body("cell" to cell, "countryCallingCode" to countryCallingCode), callback)
    }

    fun getCountryList(lang: String?, md5: String?, callback: Callback<CountryListResp>) {
        // lang and md5 are both optional; with both null, only the common query identifies the
        // request.
        service.getCountryList(query(), body("lang" to lang, "md5" to md5), callback)
    }

    fun getFacePage(bizCode: String?, actionType: Int?, businessVerifySessionId: String?, callback: Callback<FacePageResp>) {
        // Sends a body identical to getFaceSessionId's; only the service method differs.
        service.getFacePage(query(), body("bizCode" to bizCode, "actionType" to actionType,
            "businessVerifySessionId" to businessVerifySessionId), callback)
    }

    fun getFaceSessionId(bizCode: String?, actionType: Int?, businessVerifySessionId: String?, callback: Callback<FaceSessionIdResp>) {
        // Same three keys as getFacePage, so both can be called with one set of values.
        service.getFaceSessionId(query(), body("bizCode" to bizCode, "actionType" to actionType,
            "businessVerifySessionId" to businessVerifySessionId), callback)
    }

    fun bioAuthApply(
        actionType: Int?, applicationId: String?, verifyToken: String?, riskSessionId: String?,
        businessVerifyMethods: List<String>?, callback: Callback<BMAuthApplyResp>
    ) {
        // businessVerifyMethods is put in as a list. An empty list is not null, so it is still
        // sent, whereas a null list leaves the key out.
        service.bioAuthApply(query(), body("actionType" to actionType, "applicationId" to applicationId,
            "verifyToken" to verifyToken, "riskSessionId" to riskSessionId,
            "businessVerifyMethods" to businessVerifyMethods), callback)
    }

    fun bioAuthApplyResult(applicationId: String?, verifyToken: String?, riskSessionId: String?, callback: Callback<BMAuthOperateResultResp>) {
        // The public name differs from the service method authQueryApplyResult; search for both
        // when tracing this request. The applicationId is the value returned by the apply step.
        service.authQueryApplyResult(query(), body("applicationId" to applicationId, "verifyToken" to verifyToken,
            "riskSessionId" to riskSessionId), callback)
    }

    fun bioAuthCancel(callback: Callback<BMAuthOperateResultResp>) {
        // Sends only the common query and an empty body, so nothing in the body links the cancel
        // to a particular apply request.
        service.authCancel(query(), body(), callback)
    }
}
