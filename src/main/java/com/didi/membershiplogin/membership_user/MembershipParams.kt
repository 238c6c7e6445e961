/*
 * Carries the inputs of one membership flow as a Serializable object: which Flow to run, caller
 * identity, switches and extra parameters. Instances are meant to come from Builder.build, which
 * stamps a fresh random uniqueId and logs it. builder() goes the other way, copying an existing
 * instance's fields into a new Builder so a variant can be derived. The flow must be set before
 * builder() is called or flow is read, and neither conversion touches InnerParams.
 */
package com.didi.membershiplogin.membership_user

import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.didi.membershiplogin.membership_user.model.SignInType
import com.didiglobal.fintech.foundation.log.FntLog
import java.io.Serializable

class MembershipParams : Serializable {

    /**
     * 操作的唯一记录
     */
    var uniqueId: String? = null

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException; build() always
     * assigns it.
     */
    lateinit var flow: Flow

    /**
     * 业务线接入编号
     */
    var bizLine: String = ""

    /**
     * 站在页面唯一角度
     */
    var source: String = ""

    /**
     * 获取用户信息
     */
    var retrieveUserInfo: RetrieveUserInfo? = null

    /**
     * 强制授权的登录
     */
    var needAccredit: Boolean = true

    /**
     * 强制启动行前告知的登录
     */
    var guideRequired: Boolean = true


    /**
     * 是否强制执行清楚登录态的登录(token)
     */
    var forceClearToken: Boolean = false

    /**
     * 业务方面打开指纹PageName
     *
     */
    var bioSwitch: Boolean? = null

    /**
     * 外部携带的参
     */
    var extras: Map<String, Any>? = null

    /**
     * 本地的sessionKey 如果存在的话   登录统计唯一id
     */
    var sessionKey: String? = null

    /**
     * 容灾邮箱登录
     */
    var speLoginType: String? = null

    var businessVerifySessionId: String? = null

    /**
     * 内部参数
     */
    var innerParams: InnerParams? = null

    /**
     * Copies neither uniqueId, forceClearToken nor innerParams, so building from the result gives
     * a new id, forceClearToken false and innerParams null.
     */
    fun builder(): Builder {
        return Builder(flow).also {
            it.bizLine = bizLine
            it.source = source
            it.retrieveUserInfo = retrieveUserInfo
            it.needAccredit = needAccredit
            it.guideRequired = guideRequired
            it.bioSwitch = bioSwitch
            it.extras = extras
            it.sessionKey = sessionKey
            it.speLoginType = speLoginType
            it.businessVerifySessionId = businessVerifySessionId
        }
    }


    /**
     * Null when extras is null or lacks the key; otherwise the value's toString, e.g. an Int 3
     * gives "3".
     */
    fun getStringParam(key: String): String? {
        return extras?.get(key)?.toString()
    }

    enum class Flow {
        /**
         * 登录
         */
        Login,

        /**
         * 登出
         */
        Logout,

        /**
         * 强制刷新
         */
        Retrieve,

        /**
         *
         * 碎金包开启指纹
         */
        BioSwitch,
        /**
         * 激活指纹前置页
         */
        BioEnable
    }

    class InnerParams {

        /**
         * 调用来源 and 默认账户注册
         * 不用来满足其他要求
         */
        var flutterMode: Boolean = false

        /**
         * 接入场景题 默认碎金包登录
         */
        var signInType: SignInType = SignInType.FIN_MAIN
    }

    companion object {

        const val PARAM_MARKETING = "marketing"
    }


    class Builder(val flow: Flow) {

        /**
         * 业务线接入参数
         */
        @set:JvmName("assignBizLine")
        var bizLine: String = ""

        /**
         * 业务线接入参数
         */
        @set:JvmName("assignSource")
        var source: String = ""

        /**
         * 业务的回调参数
         */
        @set:JvmName("assignRetrieveUserInfo")
        var retrieveUserInfo: RetrieveUserInfo? = null

        @set:JvmName("assignNeedAccredit")
        var needAccredit: Boolean = true

        @set:JvmName("assignGuideRequired")
        var guideRequired: Boolean = true

        @set:JvmName("assignForceClearToken")
        var forceClearToken: Boolean = false

        @set:JvmName("assignBioSwitch")
        var bioSwitch: Boolean? = null

        var extras: Map<String, Any>? = null

        @set:JvmName("assignSessionKey")
        var sessionKey: String? = null

        @set:JvmName("assignSpeLoginType")
        var speLoginType: String? = null

        var businessVerifySessionId: String? = null

        fun setBizLine(value: String): Builder = apply { bizLine = value }
        fun setSource(value: String): Builder = apply { source = value }
        fun setRetrieveUserInfo(value: RetrieveUserInfo?): Builder = apply { retrieveUserInfo = value }
        fun setNeedAccredit(value: Boolean): Builder = apply { needAccredit = value }
        fun setGuideRequired(value: Boolean): Builder = apply { guideRequired = value }
        fun setForceClearToken(value: Boolean): Builder = apply { forceClearToken = value }
        fun setBioSwitch(value: Boolean?): Builder = apply { bioSwitch = value }
        fun setSessionKey(value: String?): Builder = apply { sessionKey = value }
        fun setSpeLoginType(value: String?): Builder = apply { speLoginType = value }

        /**
         * Each call creates a new instance with its own uniqueId, so two builds from one Builder
         * give two separate flows.
         */
        fun build(): MembershipParams {
            return MembershipParams().also {
                it.uniqueId = genUniqueId()
                it.flow = flow
                it.bizLine = bizLine
                it.source = source
                it.retrieveUserInfo = retrieveUserInfo
                it.needAccredit = needAccredit
                it.guideRequired = guideRequired
                it.forceClearToken = forceClearToken
                it.bioSwitch = bioSwitch
                it.extras = extras
                it.sessionKey = sessionKey
                it.speLoginType = speLoginType
                it.businessVerifySessionId = businessVerifySessionId
                FntLog.i("Gen MembershipParams uniqueId:" + it.uniqueId)
            }
        }

        fun genUniqueId(): String {
            // The pool holds 26 upper-case letters, 26 lower-case letters, 10 digits and the
            // underscore, 63 characters in all; 20 independent picks give 63^20 possible ids.
            val charPool: List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9') + '_'
            return (1..20)
                .map { charPool.random() }
                .joinToString("")
        }
    }
}
