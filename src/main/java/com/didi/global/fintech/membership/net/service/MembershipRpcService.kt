/*
 * Declares the membership backend endpoints as one RpcService interface: each method binds a
 * single path under /hermes/api and hands its result to a typed callback delivered on the main
 * thread. Callers pass query parameters and, for every method except signOff, a JSON body as
 * string-keyed maps. GsonSerializer writes the body and GsonDeserializer turns the reply into the
 * response class named in the callback's type argument. The methods share no state in this
 * interface, so any ordering between related calls, such as getting a captcha before verifying it,
 * is kept by the caller. Results reach the caller only through the callback; the Any return value
 * carries no typed result.
 */
package com.didi.global.fintech.membership.net.service

import com.didi.global.fintech.membership.net.interceptors.MembershipInterceptor
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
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
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Get
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.annotation.Timeout
import com.didichuxing.foundation.rpc.RpcService.Callback

/**
 * These class-level annotations cover every method below: 30 * 1000 evaluates to a 30000 connect
 * timeout, and each call passes through both listed interceptors.
 */
@Timeout(connectTimeout = 30 * 1000)
@Interception(RequestMonitorInterceptor::class, MembershipInterceptor::class)
interface MembershipRpcService : RpcService {

    /**
     * The params map goes into the URL query and the body map is written by GsonSerializer as the
     * JSON body, so map values must be types Gson can serialize; the reply is parsed as SignInResp
     * and handed to the callback on the main thread.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/login/v0/signIn")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun mainSignIn(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<SignInResp>
    ): Any

    /**
     * This is the only GET and the only method without a body parameter, so everything the call
     * needs must travel in params; the reply is parsed as SignOffResp.
     */
    @Get
    @Path("/hermes/api/v0/user/signOff")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun signOff(
        @QueryParameter("") params: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<SignOffResp>
    ): Any

    /**
     * Same POST shape as mainSignIn but on its own path under login/v0; the reply is parsed as
     * SignInSourcesResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/login/v0/sources")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getSignInSources(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<SignInSourcesResp>
    ): Any

    /**
     * The path segment is gateKeeper while callers know the method as getLoginType; the reply is
     * parsed as LoginTypeResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/login/v0/gateKeeper")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getLoginType(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<LoginTypeResp>
    ): Any

    /**
     * Posts to codeMT in the code/v0 group, which it shares with getCaptcha and verifyCaptcha; the
     * reply is parsed as CodeTypeResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/code/v0/codeMT")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getCodeMethodType(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<CodeTypeResp>
    ): Any

    /**
     * getCaptcha and verifyCaptcha are separate round trips with distinct response types,
     * CaptchaResp and VerifyCaptchaResp; nothing in this interface links them, so any value the
     * second call needs has to be carried over by the caller from the first reply.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/code/v0/getCaptcha")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getCaptcha(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<CaptchaResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/code/v0/verifyCaptcha")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun verifyCaptcha(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<VerifyCaptchaResp>
    ): Any

    /**
     * cellChange, getCellRemind and waitingCellSave use three different paths and three response
     * types, so each must be called through its own method.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/cell/change")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun cellChange(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<CellChangeResp>
    ): Any

    /**
     * The password calls below share the v0/password prefix, but set, reset and check are distinct
     * endpoints, each with its own response type.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/password/set")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun setPassword(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<PasswordSetResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/password/reset")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun resetPassword(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<PasswordResetResp>
    ): Any

    /**
     * The reply is parsed as PasswordCheckResp, which is separate from the set and reset response
     * classes.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/password/check")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun checkPassword(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<PasswordCheckResp>
    ): Any

    /**
     * The logged-out and logged-in forget-password variants differ only in path and response type;
     * the caller picks one, since nothing here checks whether a user is signed in.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/password/forgetWhileLoggedOut")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun forgetPasswordWhileLoggedOut(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<PasswordForgetWhileLoggedOutResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/password/forgetWhileLoggedIn")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun forgetPasswordWhileLoggedIn(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<PasswordForgetWhileLoggedInResp>
    ): Any

    /**
     * The path sits under v0/cell beside cellChange; the reply is parsed as CellRemindResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/cell/remind")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getCellRemind(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<CellRemindResp>
    ): Any

    /**
     * The method name and the task/saveCell path differ; this call and notifyTaskFinish both sit
     * under v0/task.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/task/saveCell")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun waitingCellSave(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<SaveCellResp>
    ): Any

    /**
     * The reply is parsed as TaskFinishResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/task/finish")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun notifyTaskFinish(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<TaskFinishResp>
    ): Any

    /**
     * Cancel remind and cancel are separate calls with their own response types, CancelRemindResp
     * here and UserCancelResp below.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/cancel/remind")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getCancelRemind(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<CancelRemindResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/cancel")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun userCancel(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<UserCancelResp>
    ): Any

    /**
     * retrieveRemind and userRetrieve both deserialize into RetrieveResp, so any change to that
     * class alters how both replies are read.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/retrieve/remind")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun retrieveRemind(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<RetrieveResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/retrieve")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun userRetrieve(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<RetrieveResp>
    ): Any

    /**
     * userAppeal and getAppealRemind share the v0/appeal prefix but return AppealResp and
     * AppealRemindResp respectively.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/appeal")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun userAppeal(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<AppealResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/appeal/remind")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getAppealRemind(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<AppealRemindResp>
    ): Any

    /**
     * This is a POST with a JSON body like the others, even though the method name starts with
     * get; the reply is parsed as CountryListResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/getCountryList")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getCountryList(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<CountryListResp>
    ): Any

    /**
     * getFacePage and getFaceSessionId share the v0/user/face prefix and return FacePageResp and
     * FaceSessionIdResp.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/face/page")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getFacePage(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<FacePageResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/face/getSessionId")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun getFaceSessionId(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<FaceSessionIdResp>
    ): Any

    /**
     * The path is loginSuccessCallback; PostSignInHookResp keeps no fields of its data object, so
     * the caller sees only what MBaseResp holds plus whether data was present.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/login/v0/loginSuccessCallback")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun postSignInHook(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<PostSignInHookResp>
    ): Any

    /**
     * The reply becomes FinNativeSignInResp, whose repeatedLoginFlag and repeatedLoginInactiveTime
     * are read from inside the data object, not from the top level.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/login/v0/fintechNative/signIn")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun finNativeSignIn(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<FinNativeSignInResp>
    ): Any

    /**
     * authQueryApplyResult and authCancel both parse into BMAuthOperateResultResp, while
     * bioAuthApply uses BMAuthApplyResp; all three sit under v0/user/authorization.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/authorization/query/applyResult")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun authQueryApplyResult(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<BMAuthOperateResultResp>
    ): Any

    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/authorization/apply")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun bioAuthApply(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<BMAuthApplyResp>
    ): Any

    /**
     * The path adds apply/cancel to the apply endpoint; the reply shares BMAuthOperateResultResp
     * with authQueryApplyResult.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/v0/user/authorization/apply/cancel")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun authCancel(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<BMAuthOperateResultResp>
    ): Any

    /**
     * RefreshTokenResp reads ticket, error and the repeated-login fields from the top level of the
     * reply, unlike finNativeSignIn, which nests the same repeatedLoginFlag and
     * repeatedLoginInactiveTime keys under data.
     */
    @Post(contentType = "application/json")
    @Path("/hermes/api/login/v0/refresh/fintech/token")
    @Serialization(GsonSerializer::class)
    @Deserialization(GsonDeserializer::class)
    fun refreshToken(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: Callback<RefreshTokenResp>
    ): Any
}
