/*
 * Bridges web-page JS bridge calls to membership flows. Each public method reads bizLine, source
 * and any flow-specific fields from the JSON params and starts the matching Membership or
 * MembershipFacade operation. On completion, a private on...Result helper builds a JSONObject and
 * hands it to the JS CallbackFunction. The callback is optional: when it is null the flow still
 * runs, but nothing is reported. fintechLogout starts logout without reporting back to JS.
 */
package com.didi.global.fintech.membership.spi

import android.app.Activity
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.service.http.GsonProvider
import com.didi.membershiplogin.membership_user.IMembershipJSProcessor
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipParams
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * 类描述：JS 处理类
 */
@ServiceProvider(value = [IMembershipJSProcessor::class], alias = "membership")
class MembershipJSProcessorImpl : IMembershipJSProcessor {

    private val logTag = "MembershipJSProcessorImpl"

    /**
     * JS入参 登录参数
     *
     * String bizLine 业务线
     * String source  来源
     * Int needFullState 是否需要全量数据
     * String sessionKey
     */
    override fun fintechLogin(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""
        // optInt gives 0 for a missing or non-numeric value, so only an explicit 1 turns
        // needFullState on.
        val needFullState = params?.optInt(PARAM_FULL_STATE) == 1
        val isSuccessJump = params?.optInt(PARAM_FULL_STATE) == 1
        // sessionKey is null only when params is null; an absent key yields an empty string
        // through getStringParam.
        val sessionKey = params?.getStringParam(PARAM_SESSION_KEY)

        MembershipFacade.processorApi().memberLogin(
            activity,
            isSuccessJump,
            needFullState,
            bizLine,
            source,
            sessionKey = sessionKey
        ) { mResult ->
            onLoginResult(activity, callback, mResult)
        }
    }

    override fun fintechLogout(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""

        Membership.logout(activity, bizLine = bizLine, source = source)
    }

    override fun fintechChangePassword(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""

        Membership.passwordChange(
            activity,
            bizLine = bizLine,
            source = source
        ) { mResult ->
            onChangePasswordResult(callback, mResult)
        }
    }

    override fun fintechChangePhone(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""

        Membership.cellChange(
            activity,
            bizLine = bizLine,
            source = source
        ) { mResult ->
            onChangePhoneResult(callback, mResult)
        }
    }

    override fun fintechDeleteAccount(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""

        Membership.deleteAccount(activity, bizLine, source
        ) { mResult ->
            onDeleteAccountResult(callback, mResult)
        }
    }

    override fun fintechFindAccount(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""
        // A missing or empty retrieveUserInfo is replaced by the text {}, so
        // RetrieveUserInfo.parse always receives an object literal rather than an empty string.
        val retrieveUserInfo = params?.getStringParam(PARAM_USER_INFO)?.let {
            if (it == "") {
                "{}"
            } else {
                it
            }
        } ?: "{}"

        // run applies the setters to the Retrieve-flow builder and returns build() as
        // membershipParams.
        val membershipParams = MembershipParams.Builder(MembershipParams.Flow.Retrieve).run {
            setBizLine(bizLine)
            setSource(source)
            setRetrieveUserInfo(RetrieveUserInfo.parse(retrieveUserInfo))
            build()
        }

        MembershipFacade.processorApi().retrieve(
            activity,
            membershipParams,
        ) { mResult ->
            onFindAccountResult(callback, mResult)
        }
    }

    override fun fintechAppealAccount(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
    }

    override fun biometricEnable(
        activity: Activity,
        params: JSONObject?,
        callback: CallbackFunction?
    ) {
        val bizLine = params?.getStringParam(PARAM_BIZ_LINE) ?: ""
        val source = params?.getStringParam(PARAM_SOURCE) ?: ""
        val applicationId = params?.getStringParam(PARAM_APPLICATION_ID) ?: ""

        // The JS array is turned back into JSON text and read as List<String>; the result is null
        // when params is null or the key is absent or not an array, and that null is passed on to
        // doBioEnable.
        val businessVerifyMethods = params?.getJsArray(PARAM_BIZ_METHODS)?.let {
            GsonProvider.getGson().fromJson<List<String>>(
                it.toString(),
                object : TypeToken<List<String>>() {}.type
            )
        }

        Membership.doBioEnable(activity,
            bizLine,
            source,
            applicationId,
            businessVerifyMethods
        ) {
            onAuthResult(callback, it)
        }
    }

    /**
     * 登录结果返回给 JS 的参数
     * loginStatus  状态
     * fintech_token 用户信息
     */
    private fun onLoginResult(
        activity: Activity,
        callback: CallbackFunction?,
        mResult: MembershipResult
    ) {
        // Starts from the object IMembershipJSProcessor.resultIns builds for the loginStatus key
        // and mResult.result, then adds fintech_token to it.
        val mJs = IMembershipJSProcessor.resultIns("loginStatus", mResult.result)
        // The token is read from the store when the login callback fires, so JS gets whatever is
        // stored after the flow has finished.
        mJs.put(
            "fintech_token",
            MembershipStore.getFintechToken(activity)
        )
        // Runs after the token is added and overwrites the loginStatus written by resultIns with
        // the string 2 whenever errorCode is 101, whatever mResult.result was.
        if (mResult.errorCode == 101){
            mJs.put("loginStatus", "2")
        }
        callback?.onCallBack(mJs)
    }

    private fun onChangePhoneResult(
        callback: CallbackFunction?,
        mResult: MembershipResult
    ) {
        val mJs = IMembershipJSProcessor.resultIns("changePhoneStatus", mResult.result)
        callback?.onCallBack(mJs)
    }

    private fun onChangePasswordResult(
        callback: CallbackFunction?,
        mResult: MembershipResult
    ) {
        val mJs =
            IMembershipJSProcessor.resultIns("changePasswordStatus", mResult.result)
        callback?.onCallBack(mJs)
    }


    private fun onFindAccountResult(
        callback: CallbackFunction?,
        mResult: MembershipResult
    ) {
        val mJs =
            IMembershipJSProcessor.resultIns("findStatus", mResult.result)
        callback?.onCallBack(mJs)
    }

    private fun onDeleteAccountResult(
        callback: CallbackFunction?,
        mResult: MembershipResult
    ) {
        val mJs =
            IMembershipJSProcessor.resultIns("deleteStatus", mResult.result)
        callback?.onCallBack(mJs)
    }

    private fun onAuthResult(
        callback: CallbackFunction?,
        membershipResult: MembershipResult
    ) {
        val result = JSONObject()

        // The two extras are compared as a Pair, so each case matches only when both strings are
        // equal; for example auth_result "true" with user_cancel "false" gives "1".
        val pair = Pair(membershipResult.getExtra("auth_result"),
            membershipResult.getExtra("user_cancel"))

        // Any pair not listed, such as ("true","true") or a pair with a null extra, falls into
        // else and reports "2", the same as an explicit failure.
        val ret = when(pair) {
            Pair("true","false") -> "1"//success
            Pair("false","true") -> "3"//cancel
            Pair("false","false") -> "2"//fail
            else -> {
                "2"//fail
            }
        }
        result.put("result", ret)
        callback?.onCallBack(result)
    }

    /**
     * optString returns an empty string for an absent key, so the ?: "" defaults in callers apply
     * only when params itself is null.
     */
    private fun JSONObject.getStringParam(paramName: String): String {
        return this.optString(paramName)
    }

    private fun JSONObject.getJsParam(paramName: String): JSONObject? {
        return this.optJSONObject(paramName)
    }

    private fun JSONObject.getJsArray(paramName: String): JSONArray? {
        return this.optJSONArray(paramName)
    }

    /**
     * These are the JSON keys a page must use in params; any other key name is read as missing.
     */
    companion object {
        // 登录参数
        const val PARAM_BIZ_LINE = "bizLine"
        const val PARAM_SOURCE = "source"
        const val PARAM_FULL_STATE = "needFullState"
        const val PARAM_SESSION_KEY = "sessionKey"
        // 用户信息参数
        const val PARAM_USER_INFO = "retrieveUserInfo"

        const val PARAM_APPLICATION_ID = "applicationId"
        const val PARAM_BIZ_METHODS = "businessVerifyMethods"
    }
}
