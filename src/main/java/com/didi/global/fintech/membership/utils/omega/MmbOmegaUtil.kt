/*
 * Records login, verification and account-recovery analytics events by building a shared parameter
 * map and passing it, with an event id, to FinOmegaSDK.trackEvent. Every tracking method first
 * calls buildCommonParams, which reads membership session state, the two mutable identifiers held
 * on this object, the auto-logout flag and the last login type. When a store flag is on, it also
 * merges channel attributes from a service resolved through DRouter. Each method then adds its own
 * keys, often turning ints, booleans or nullable values into fixed strings, and sends the map.
 * Callers should set businessVerifySessionId and applicationId before tracking, because each event
 * reads their values when its map is built.
 */
package com.didi.global.fintech.membership.utils.omega

import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.LoginTypeResp
import com.didi.global.fintech.membership.security.DeviceSecurityMgr
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.CodeType
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.getCachedPhoneNumber
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.service.OmegaChannelService

object MmbOmegaUtil {

    /**
     * Resolved once, when the object is first initialized, and shared by all events. Its use
     * through ?. in buildCommonParams means a null result only skips the channel attributes and
     * never stops an event from being sent.
     */
    private val channelService = DRouter.build(
        OmegaChannelService::class.java
    ).service

    /**
     * Event ids, each equal to its own name in lower case, passed unchanged to trackEvent by the
     * methods below. The trailing comments name the screen, popup or step that each event belongs
     * to.
     */
    const val fin_otp_verify_start_bt = "fin_otp_verify_start_bt" //验证码验证开始
    const val fin_otp_verify_result_bt = "fin_otp_verify_result_bt" //验证码验证结果
    const val fin_authentication_sdk_start_bt = "fin_authentication_sdk_start_bt" //开启生物验证的调用
    const val fin_authentication_sdk_result_bt = "fin_authentication_sdk_result_bt" //生物验证结果
    const val fin_quicklogin_available_result_bt = "fin_quicklogin_available_result_bt" //生物验证可用性检查结果
    const val fin_quicklogin_notguide_reason_bt = "fin_quicklogin_notguide_reason_bt" //生物验证不引导的原因
    const val fin_quickloginguide_start_bt = "fin_quickloginguide_start_bt" //快捷登录开启鉴权
    const val fin_quickloginguide_result_bt = "fin_quickloginguide_result_bt" //快捷登录鉴权结果
    const val fin_quicklogindis_result_bt = "fin_quicklogindis_result_bt"
    const val FIN_VIP_MULTIPLE_ACCOUNT_SW = "fin_vip_multiple_account_sw" //次手机号归属确认曝光
    const val FIN_VIP_MULTIPLE_ACCOUNT_CK = "fin_vip_multiple_account_ck" //次手机号归属确认点击
    const val FIN_VIP_PHONE_RETRIEVE_POPUP_SW = "fin_vip_phone_retrieve_popup_sw" //其它手机号归属确认曝光
    const val FIN_VIP_PHONE_RETRIEVE_POPUP_CK = "fin_vip_phone_retrieve_popup_ck" //其它手机号归属确认点击
    const val FIN_VIP_PHONE_RETRIEVE_POPUP_BT = "fin_vip_phone_retrieve_popup_bt" //其它手机号归属查询结果
    const val FIN_VIP_CELL_PHONE_RELATION_SW = "fin_vip_cell_phone_relation_sw" //手机号归属确认曝光
    const val FIN_VIP_CELL_PHONE_RELATION_CK = "fin_vip_cell_phone_relation_ck" //手机号归属确认点击
    const val FIN_VIP_MULTIPLE_ACCOUNT_POPUP_SW = "fin_vip_multiple_account_popup_sw" //多账号异常归属确认曝光
    const val FIN_VIP_AUTHORIZE_LOGIN_PULL_BT = "fin_vip_authorize_login_pull_bt" //静默登录拉起
    const val FIN_VIP_MULTIPLE_ACCOUNT_POPUP_CK = "fin_vip_multiple_account_popup_ck" //多账号异常归属确认点击
    const val FIN_VIP_AUTHORIZE_LOGIN_RESULT_BT = "fin_vip_authorize_login_result_bt" //静默登录拉起结果数
    const val FIN_VIP_PHONE_RETRIEVE_WAIT_TYP = "fin_vip_phone_retrieve_wait_typ" //归属确认等待页面曝光
    const val FIN_VIP_FIRST_LOGIN_HOME_SW = "fin_vip_first_login_home_sw" //登录首页曝光
    const val FIN_VIP_FIRST_LOGIN_HOME_TYP = "fin_vip_first_login_home_typ" //进入登录首页
    const val FIN_VIP_PHONE_RETRIEVE_POPUP_TYP = "fin_vip_phone_retrieve_popup_typ" //进入归属确认
    const val FIN_VIP_FIRST_LOGIN_HOME_CK = "fin_vip_first_login_home_ck" //登录首页按钮点击
    const val FIN_VIP_FIRST_LOGIN_CONTRACT_SW = "fin_vip_first_login_contract_sw" //登录首页-登录协议曝光
    const val FIN_VIP_FIRST_LOGIN_CONTRACT_CK = "fin_vip_first_login_contract_ck" //登录首页-登录协议点击
    const val FIN_VIP_FIRST_LOGIN_RETENTION_POPUP_SW = "fin_vip_first_login_retention_popup_sw" //登录拦截弹窗
    const val FIN_VIP_FIRST_LOGIN_RETENTION_POPUP_CK = "fin_vip_first_login_retention_popup_ck" //登录拦截弹窗点击
    const val FIN_VIP_AUTHORIZE_LOGIN_POPUP_SW = "fin_vip_authorize_login_popup_sw" //静默登录验证码弹窗曝光
    const val FIN_VIP_AUTHORIZE_LOGIN_POPUP_CK = "fin_vip_authorize_login_popup_ck" //静默登录验证码弹窗点击
    const val FIN_VIP_AUTHORIZE_LOGIN_POPUP_FAIL_SW = "fin_vip_authorize_login_popup_fail_sw" //静默登录失败提示弹窗曝光
    const val FIN_VIP_AUTHORIZE_LOGIN_POPUP_FAIL_CK = "fin_vip_authorize_login_popup_fail_ck" //静默登录失败提示弹窗点击
    const val FIN_VIP_LOGIN_HOME_SW = "fin_vip_login_home_sw" //非首次登录首页曝光
    const val FIN_VIP_LOGIN_HOME_CK = "fin_vip_login_home_ck" //非首次登录首页点击
    const val FIN_VIP_LOGIN_CHANGE_PHONE_PULL_BT = "fin_vip_login_change_phone_pull_bt" //更换手机号拉起
    const val FIN_VIP_LOGIN_CHANGE_PHONE_RESULT_BT = "fin_vip_login_change_phone_result_bt" //更换手机号拉起结果数
    const val FIN_VIP_LOGIN_PHONE_SW = "fin_vip_login_phone_sw" //登录双击超过最大次数弹窗曝光
    const val FIN_VIP_LOGIN_PHONE_CK = "fin_vip_login_phone_ck" //登录双击超过最大次数弹窗点击
    const val FIN_VIP_CALL_PSSPORT_BT = "fin_vip_call_pssport_bt" //身份证护照-拉起人脸
    const val FIN_VIP_PSSPORT_RESULT_BT = "fin_vip_pssport_result_bt" //身份证护照-结果数
    const val FIN_VIP_VERIFICATION_CAPTCHA_SW = "fin_vip_verification_captcha_sw" //验证码验证验证码输入框曝光
    const val FIN_VIP_VERIFICATION_CAPTCHA_CK = "fin_vip_verification_captcha_ck" //验证码验证验证码输入框点击
    const val FIN_VIP_VERIFICATION_BLOCK_SW = "fin_vip_verification_block_sw" //封禁解除时间
    const val FIN_VIP_LOGIN_CAPTCHA_SW = "fin_vip_login_captcha_sw" //登录验证码输入框曝光
    const val FIN_VIP_LOGIN_CAPTCHA_CK = "fin_vip_login_captcha_ck" //登录验证码输入框点击
    const val FIN_VIP_LOGIN_CAPTCHA_RESULT_BT = "fin_vip_login_captcha_result_bt" //登录验证码拉起结果
    const val FIN_VIP_VERIFICATION_VOICE_SW = "fin_vip_verification_voice_sw" //验证码验证语音验证按钮曝光
    const val FIN_VIP_VERIFICATION_VOICE_CK = "fin_vip_verification_voice_ck" //验证码验证语音验证按钮点击
    const val FIN_VIP_VERIFICATION_VOICE_POPUP_SW = "fin_vip_verification_voice_popup_sw" //验证码验证语音验证弹窗曝光
    const val FIN_VIP_VERIFICATION_VOICE_POPUP_CK = "fin_vip_verification_voice_popup_ck" //验证码验证语音验证弹窗点击
    const val FIN_VIP_VERIFICATION_FACE_PULL_BT = "fin_vip_verification_face_pull_bt" //验证码验证人脸拉起
    const val FIN_VIP_VERIFICATION_FACE_RESULT_BT = "fin_vip_verification_face_result_bt" //验证码验证人脸拉起结果
    const val FIN_VIP_LOGIN_PASSWORD_SW = "fin_vip_login_password_sw" //登录密码输入框曝光
    const val FIN_VIP_LOGIN_PASSWORD_CK = "fin_vip_login_password_ck" //登录密码输入框点击
    const val FIN_VIP_CHANGE_PHONE_FAIL_SW = "fin_vip_change_phone_fail_sw" //申请换绑失败提示弹窗曝光
    const val FIN_VIP_CHANGE_PHONE_FAIL_CK = "fin_vip_change_phone_fail_ck" //申请换绑失败提示弹窗点击
    const val FIN_VIP_LOGIN_IDENTITY_SW = "fin_vip_login_identity_sw" //二次身份验证弹窗曝光
    const val FIN_VIP_LOGIN_IDENTITY_CK = "fin_vip_login_identity_ck" //二次身份验证弹窗点击
    const val FIN_VIP_ACCOUNT_RECOVERY_SW = "fin_vip_account_recovery_sw" //登录敏感操作检查未通过
    const val FIN_VIP_ACCOUNT_RECOVERY_CK = "fin_vip_account_recovery_ck" //登录敏感操作检查未点击
    const val FIN_VIP_ACCOUNT_RECOVERY_PULL_BT = "fin_vip_account_recovery_pull_bt" //账号申诉拉起人脸
    const val FIN_VIP_ACCOUNT_RECOVERY_PULL_RESULT_BT = "fin_vip_account_recovery_pull_result_bt" //账号申诉拉起人脸结果数
    const val fin_fintech_vip_login_error_sw = "fin_fintech_vip_login_error_sw" //风控拦截页面曝光
    const val fin_fintech_vip_login_error_ck = "fin_fintech_vip_login_error_ck" //风控拦截页面点击
    const val fin_fintechvip_relogin_sw = "fin_fintechvip_relogin_sw" //风控拦截incognia重新登录窗口曝光
    const val fin_fintechvip_relogin_ck = "fin_fintechvip_relogin_ck" //风控拦截incognia重新登录窗口点击
    const val fin_fintechvip_quickloginguide_sw = "fin_fintechvip_quickloginguide_sw" //风控拦截incognia快捷登录窗口曝光
    const val fin_fintechvip_quickloginguide_ck = "fin_fintechvip_quickloginguide_ck" //风控拦截incognia快捷登录窗口点击
    const val fin_fintechvip_quicklogindis_sw = "fin_fintechvip_quicklogindis_sw" //风控拦截incognia快捷登录取消提醒窗口曝光
    const val fin_fintechvip_quicklogindis_ck = "fin_fintechvip_quicklogindis_ck" //风控拦截incognia快捷登录取消提醒窗口点击
    const val fin_fintechvip_loginotheropt_sw = "fin_fintechvip_loginotheropt_sw" //风控拦截其它登录方式弹窗曝光
    const val fin_fintechvip_loginotheropt_ck = "fin_fintechvip_loginotheropt_ck" //风控拦截其它登录方式弹窗点击
    const val fin_fintechvip_loginalterpopup_sw = "fin_fintechvip_loginalterpopup_sw" //风控拦截公共弹窗曝光
    const val fin_fintechvip_loginalterpopup_ck = "fin_fintechvip_loginalterpopup_ck" //风控拦截公共弹窗点击
    const val fin_login_result_bt = "fin_login_result_bt" //登录结果数
    const val FIN_VIP_NOTE_ENSURE_POPUP_SW = "fin_vip_note_ensure_popup_sw" //通讯录授权确认弹窗时机
    const val FIN_VIP_NOTE_ENSURE_POPUP_CK = "fin_vip_note_ensure_popup_ck" //通讯录授权确认弹窗点击

    /**
     * Shared mutable state read on every buildCommonParams call and sent as
     * business_verify_sessionid, with null sent as an empty string. A value stays on every later
     * event until a caller changes it.
     */
    var businessVerifySessionId: String? = null
    /**
     * Sent as application_id on every event, with null becoming an empty string. Like
     * businessVerifySessionId, it keeps its value for all later events until reassigned.
     */
    var applicationId: String? = null
    /**
     * Values for the login_process parameter. fin_otp_verify_start_bt always sends
     * LOGIN_PROCESS_GLOBAL, while the authorize-login methods take login_process from their
     * caller.
     */
    const val LOGIN_PROCESS_GLOBAL = "global"
    const val LOGIN_PROCESS_AUTH = "authorized"
    /**
     * The two values buildCommonParams can put under login_type; no other value is ever produced.
     */
    const val LOGIN_TYPE_FIRST = "first"
    const val LOGIN_TYPE_SECOND = "second"

    /**
     * The event id is a literal here rather than a constant. The scene goes under tech_scene, so
     * it does not overwrite the common scene key. All four arguments fall back to an empty string,
     * so the keys are always present even when a caller passes only scene and result.
     */
    fun fin_common_vip_alvotia_result_bt(scene: String?, result: String?, errorCode: String? = null, errorMsg: String? = null) {
        val params = buildCommonParams()
        params["tech_scene"] = scene ?: ""
        params["result"] = result ?: ""
        params["error_code"] = errorCode ?: ""
        params["error_msg"] = errorMsg ?: ""
        FinOmegaSDK.trackEvent("fin_common_vip_alvotia_result_bt", params)
    }

    /**
     * 通讯录授权确认弹窗点击
     */
    fun fin_vip_note_ensure_popup_ck(buttonName: String, pageType: String? = null) {
        // page_type is added only when pageType is non-null, so a missing page type leaves the key
        // out of the event instead of sending an empty value.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        pageType?.let {
            params["page_type"] = pageType
        }
        FinOmegaSDK.trackEvent(FIN_VIP_NOTE_ENSURE_POPUP_CK, params)
    }

    /**
     * 通讯录授权确认弹窗曝光
     */
    fun fin_vip_note_ensure_popup_sw(pageType: String? = null) {
        // As with the click event, page_type is left out of the map entirely when pageType is
        // null.
        val params = buildCommonParams()
        pageType?.let {
            params["page_type"] = pageType
        }
        FinOmegaSDK.trackEvent(FIN_VIP_NOTE_ENSURE_POPUP_SW, params)
    }


    /**
     * Returns a new map on each call, so every event method can add its own keys without affecting
     * other events. Event methods write their keys after this call, so a key they share with the
     * common set replaces the common value.
     */
    fun buildCommonParams(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // biz_line, scene, session_id and fuid are stored exactly as read. Unlike source and the
        // two ids below, they get no empty-string fallback.
        map["biz_line"] = Membership.bizLine
        map["source"] = Membership.source ?: ""
        map["scene"] = Membership.scene
        map["session_id"] = Membership.sessionId
        map["fuid"] = Membership.fUid
        map["business_verify_sessionid"] = businessVerifySessionId ?: ""
        map["application_id"] = applicationId ?: ""
        // token_valid_period is -1 when DeviceSecurityMgr reports auto-logout enabled and -2
        // otherwise. It is an Int, unlike the string values around it.
        map["token_valid_period"] = if (DeviceSecurityMgr.isAutoLogoutEnabled) -1 else -2 //token有效期
        // Only the exact string "unknown" from lastLoginType gives "first". For example, "unknown"
        // gives "first", while any other value, including an empty string, gives "second".
        map["login_type"] = if (Membership.lastLoginType() == "unknown") LOGIN_TYPE_FIRST else LOGIN_TYPE_SECOND
        // Channel attributes are added only when the store flag is on, the service resolved and
        // channelAttrs is non-null. putAll runs last, so a channel key that matches a common key,
        // such as scene, replaces the common value.
        if (MembershipStore.mXomegaOpen) {
            channelService?.getChannelAttrs()?.let {
                map.putAll(it)
            }
        }
        return map
    }

    /**
     * Generic entry point for events without a dedicated method. Caller entries are copied over
     * the common map, so a caller key that matches a common key wins. A null params map sends only
     * the common keys.
     */
    fun common_omega_track(eventId: String, params: Map<String, String>?) {
        val map = buildCommonParams()
        params?.forEach { (key, value) ->
            value?.let {
                map[key] = value
            }
        }
        FinOmegaSDK.trackEvent(eventId, map)
    }
    /**
     * 生物验证识别结果数
     */
    fun fin_authentication_sdk_result_bt(
        actionType: Int,
        verifyResult: String,
        errorCode: String,
        errorMsg: String
    ) {
        // action_type is sent only when actionType differs from
        // ActionType.NONE_VERIFY_ACTION.value, so the "no action" case leaves the key out rather
        // than sending that value. login_verify_type is always biometric here.
        val params = buildCommonParams()
        if (actionType != ActionType.NONE_VERIFY_ACTION.value) {
            params["action_type"] = actionType
        }
        params["login_verify_type"] = "biometric"
        params["verify_result"] = verifyResult
        params["error_code"] = errorCode
        params["error_msg"] = errorMsg
        FinOmegaSDK.trackEvent(fin_authentication_sdk_result_bt, params)
    }

    /**
     * 开启生物验证的调用
     */
    fun fin_authentication_sdk_start_bt(actionType: Int) {
        // Same action_type rule as the result event. Start and result can therefore be matched on
        // the same keys, apart from the three result fields the result event adds.
        val params = buildCommonParams()
        if (actionType != ActionType.NONE_VERIFY_ACTION.value) {
            params["action_type"] = actionType
        }
        params["login_verify_type"] = "biometric"
        FinOmegaSDK.trackEvent(fin_authentication_sdk_start_bt, params)
    }

    /**
     * 风控拦截页面点击
     */
    fun fin_fintech_vip_login_error_ck(pageTitle: String, buttonTitle: String, isSuccess: Int, pageType: String) {
        // is_success is stored as the caller's Int, not converted to a string.
        val params = buildCommonParams()
        params["button_title"] = buttonTitle
        params["page_title"] = pageTitle
        params["is_success"] = isSuccess
        params["page_type"] = pageType
        FinOmegaSDK.trackEvent(fin_fintech_vip_login_error_ck, params)
    }

    /**
     * 风控拦截页面曝光
     */
    fun fin_fintech_vip_login_error_sw_2(pageTitle: String, isSuccess: Int) {
        // Sends the same event id that fin_fintech_vip_login_error_ck's exposure counterpart would
        // use, with only page_title and is_success added. No page_type is sent here.
        val params = buildCommonParams()
        params["page_title"] = pageTitle
        params["is_success"] = isSuccess
        FinOmegaSDK.trackEvent(fin_fintech_vip_login_error_sw, params)
    }

    /**
     * 默认登录失败incognia防护重新登录窗口点击
     */
    fun fin_fintechvip_loginalterpopup_ck(button: String) {
        // login_verify_type is fixed to biometric for this popup, and button_name records the
        // button that was pressed.
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        params["button_name"] = button
        FinOmegaSDK.trackEvent(fin_fintechvip_loginalterpopup_ck, params)
    }

    /**
     * 默认登录失败incognia防护重新登录窗口曝光
     */
    fun fin_fintechvip_loginalterpopup_sw() {
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        FinOmegaSDK.trackEvent(fin_fintechvip_loginalterpopup_sw, params)
    }

    /**
     * 其它登录失败incognia防护重新登录窗口点击
     */
    fun fin_fintechvip_loginotheropt_ck(button: String, list: List<LoginTypeResp.LoginOption>?) {
        // A null option list returns before anything is built, so no event is sent at all. An
        // empty list still sends an event, with login_verify_type set to "[]".
        if (list == null) return
        val params = buildCommonParams()
        // Maps loginType 0 to otp, 1 to password and 2 to biometric. Any other value becomes an
        // empty entry, so the list keeps one entry per option.
        val strings = list.map {
            when (it.loginType) {
                0 -> "otp"
                1 -> "password"
                2 -> "biometric"
                else -> ""
            }
        }
        // List.toString gives a bracketed, comma-separated string. For example, options with
        // loginType 0 and 2 give "[otp, biometric]", and loginType 0 and 7 give "[otp, ]".
        params["login_verify_type"] = strings.toString()
        params["button_name"] = button
        FinOmegaSDK.trackEvent(fin_fintechvip_loginotheropt_ck, params)
    }

    /**
     * 其它登录失败incognia防护重新登录窗口曝光
     */
    fun fin_fintechvip_loginotheropt_sw(list: List<LoginTypeResp.LoginOption>?) {
        // Same null guard and type mapping as the click event, so exposure and click report
        // login_verify_type in the same format.
        if (list == null) return
        val params = buildCommonParams()
        val strings = list.map {
            when (it.loginType) {
                0 -> "otp"
                1 -> "password"
                2 -> "biometric"
                else -> ""
            }
        }
        params["login_verify_type"] = strings.toString()
        FinOmegaSDK.trackEvent(fin_fintechvip_loginotheropt_sw, params)
    }

    /**
     * risk_quicklogin setting close alert点击
     */
    fun fin_fintechvip_quicklogindis_ck(button: String) {
        // The quick-login disable popup is always tagged biometric. The click adds button_name,
        // and the exposure below sends no extra keys.
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        params["button_name"] = button
        FinOmegaSDK.trackEvent(fin_fintechvip_quicklogindis_ck, params)
    }

    /**
     * risk_quicklogin setting close alert曝光
     */
    fun fin_fintechvip_quicklogindis_sw() {
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        FinOmegaSDK.trackEvent(fin_fintechvip_quicklogindis_sw, params)
    }

    /**
     * risk_quicklogin setting alert点击
     */
    fun fin_fintechvip_quickloginguide_ck(button: String) {
        // The quick-login guide popup uses the same fixed biometric tag as the disable popup
        // above.
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        params["button_name"] = button
        FinOmegaSDK.trackEvent(fin_fintechvip_quickloginguide_ck, params)
    }

    /**
     * risk_quicklogin setting alert曝光
     */
    fun fin_fintechvip_quickloginguide_sw() {
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        FinOmegaSDK.trackEvent(fin_fintechvip_quickloginguide_sw, params)
    }

    /**
     * risk_relogin点击
     */
    fun fin_fintechvip_relogin_ck(button: String, scene: String) {
        val params = buildCommonParams()
        // scene "login" maps to biometric and scene "otp" maps to otp. Any other scene, including
        // an empty string, sends an empty login_verify_type rather than leaving the key out.
        params["login_verify_type"] =
            if (scene == "login") "biometric" else if (scene == "otp") "otp" else ""
        params["button_name"] = button
        FinOmegaSDK.trackEvent(fin_fintechvip_relogin_ck, params)
    }

    /**
     * risk_relogin曝光
     */
    fun fin_fintechvip_relogin_sw(scene: String) {
        val params = buildCommonParams()
        // Uses the same scene mapping as the click event, so a scene of "face" would give "" in
        // both.
        params["login_verify_type"] =
            if (scene == "login") "biometric" else if (scene == "otp") "otp" else ""
        FinOmegaSDK.trackEvent(fin_fintechvip_relogin_sw, params)
    }

    // 登录协议点击
    fun fin_loanapp_login_contract_ck(type: String, name: String) {
        // contract_type and button_name are copied from the arguments without checking them.
        val params = buildCommonParams()
        params["contract_type"] = type
        params["button_name"] = name
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_CONTRACT_CK, params)
    }

    // 登录协议曝光
    fun fin_loanapp_login_contract_sw(type: String) {
        val params = buildCommonParams()
        params["contract_type"] = type
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_CONTRACT_SW, params)
    }

    //登录首页按钮点击
    fun fin_loanapp_login_home_ck(name: String, selected: Boolean?) {
        // is_select is "true" or "false" from the Boolean, or an empty string when the caller
        // passes null.
        val params = buildCommonParams()
        params["button_name"] = name
        params["is_select"] = selected?.toString() ?: ""
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_HOME_CK, params)
    }

    // 登录首页曝光
    fun fin_loanapp_login_home_sw() {
        val params = buildCommonParams()
        // "N" only when both the cached phone number from the application context and the store's
        // phone are exactly empty strings. For example, an empty cached value with a non-empty
        // store phone gives "Y".
        params["is_phonenumber"] =
            if (getCachedPhoneNumber(
                    Membership.applicationContext
                ) == "" && MembershipStore.getPhone() == ""
            ) {
                "N"
            } else {
                "Y"
            }
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_HOME_SW, params)
    }

    //登录首页停留时长
    fun fin_loanapp_login_home_time_sw() {
        // Builds the same is_phonenumber flag as fin_loanapp_login_home_sw and sends it under the
        // same event id. No duration value is added to the map.
        val params = buildCommonParams()
        params["is_phonenumber"] =
            if (getCachedPhoneNumber(
                    Membership.applicationContext
                ) == "" && MembershipStore.getPhone() == ""
            ) {
                "N"
            } else {
                "Y"
            }
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_HOME_SW, params)
    }

    //进入登录首页
    fun fin_loanapp_login_home_typ(original: String) {
        // Only a one-character original produces the event. Anything else, including an empty
        // string or a two-character value, returns before any parameters are built. The value
        // itself is not sent.
        if (original.length != 1) return
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_HOME_TYP, params)
    }


    // 登录拦截弹窗点击
    fun fin_loanapp_login_retention_ck(name: String) {
        // Records which retention popup button was pressed, using button_name like the other click
        // events.
        val params = buildCommonParams()
        params["button_name"] = name
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_RETENTION_POPUP_CK, params)
    }

    // 登录拦截弹窗曝光
    fun fin_loanapp_login_retention_sw(type: String) {
        // The type argument is stored under contract_type, the same key the contract events above
        // use.
        val params = buildCommonParams()
        params["contract_type"] = type
        FinOmegaSDK.trackEvent(FIN_VIP_FIRST_LOGIN_RETENTION_POPUP_SW, params)
    }

    // 静默登录验证码弹窗点击
    fun fin_vip_authorize_login_popup_ck(buttonName: String) {
        // Click events in this group add only button_name. The matching exposure events send the
        // common map alone.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_AUTHORIZE_LOGIN_POPUP_CK, params)
    }

    // 静默登录失败提示弹窗点击
    fun fin_vip_authorize_login_popup_fail_ck(buttonName: String, pageTitle: String) {
        // page_title is sent with the button so that clicks can be told apart by which failure
        // message was shown.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        params["page_title"] = pageTitle
        FinOmegaSDK.trackEvent(FIN_VIP_AUTHORIZE_LOGIN_POPUP_FAIL_CK, params)
    }

    fun fin_vip_authorize_login_popup_fail_sw(pageTitle: String) {
        // The exposure sends the same page_title key as the matching click, without a button.
        val params = buildCommonParams()
        params["page_title"] = pageTitle
        FinOmegaSDK.trackEvent(FIN_VIP_AUTHORIZE_LOGIN_POPUP_FAIL_SW, params)
    }

    // 静默登录验证码弹窗曝光
    fun fin_vip_authorize_login_popup_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_AUTHORIZE_LOGIN_POPUP_SW, params)
    }

    // 非首次登录首页点击
    fun fin_vip_login_home_ck(buttonName: String) {
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_HOME_CK, params)
    }

    // 非首次登录首页曝光
    fun fin_vip_login_home_sw() {
        // This exposure carries nothing beyond the common keys. First and second logins are still
        // told apart by the common login_type value.
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_HOME_SW, params)
    }


    //其它手机号归属查询结果
    fun fin_vip_phone_retrieve_popup_bt(result: String) {
        // result is sent as the caller's string, without mapping or a null fallback.
        val params = buildCommonParams()
        params["result"] = result
        FinOmegaSDK.trackEvent(FIN_VIP_PHONE_RETRIEVE_POPUP_BT, params)

    }

    //其它手机号归属确认点击
    fun fin_vip_phone_retrieve_popup_ck(buttonName: String) {
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_PHONE_RETRIEVE_POPUP_CK, params)
    }

    fun fin_vip_phone_retrieve_popup_sw() {
        // The exposure, the entry (typ) and the wait-page events below send only the common map
        // and differ only by event id.
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_PHONE_RETRIEVE_POPUP_SW, params)

    }

    //进入归属确认
    fun fin_vip_phone_retrieve_popup_typ() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_PHONE_RETRIEVE_POPUP_TYP, params)
    }

    //归属确认等待页面曝光
    fun fin_vip_phone_retrieve_wait_typ() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_PHONE_RETRIEVE_WAIT_TYP, params)
    }

    //次手机号警告曝光
    fun fin_vip_multiple_account_sw() {
        // The warning exposure sends only the common keys, and the click adds button_name.
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_MULTIPLE_ACCOUNT_SW, params)
    }

    //次手机号警告点击
    fun fin_vip_multiple_account_ck(buttonName: String) {
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_MULTIPLE_ACCOUNT_CK, params)
    }

    //账号申诉拉起人脸
    fun fin_vip_account_recovery_pull_bt() {
        // Pull and result events form a pair. The pull sends only common keys, and the result adds
        // the caller's result string.
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_ACCOUNT_RECOVERY_PULL_BT, params)
    }

    //账号申诉拉起人脸结果数
    fun fin_vip_account_recovery_pull_result_bt(result: String) {
        val params = buildCommonParams()
        params["result"] = result
        FinOmegaSDK.trackEvent(FIN_VIP_ACCOUNT_RECOVERY_PULL_RESULT_BT, params)

    }

    //登录敏感操作检查未通过
    fun fin_vip_account_recovery_sw() {
        // The exposure and click for the failed sensitive-operation check share the common keys,
        // and the click adds button_name.
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_ACCOUNT_RECOVERY_SW, params)

    }

    //登录敏感操作检查未点击
    fun fin_vip_account_recovery_ck(buttonName: String) {
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_ACCOUNT_RECOVERY_CK, params)

    }

    //静默登录拉起
    fun fin_vip_authorize_login_pull_bt(loginProcess: String) {
        // login_process comes from the caller here, unlike fin_otp_verify_start_bt, which always
        // sends LOGIN_PROCESS_GLOBAL.
        val params = buildCommonParams()
        params["login_process"] = loginProcess
        FinOmegaSDK.trackEvent(FIN_VIP_AUTHORIZE_LOGIN_PULL_BT, params)
    }

    //静默登录拉起结果数
    fun fin_vip_authorize_login_result_bt(result: String, loginProcess: String) {
        // result and login_process are both set, so a result can be grouped by the same process
        // value sent at pull time.
        val params = buildCommonParams()
        params["result"] = result
        params["login_process"] = loginProcess
        FinOmegaSDK.trackEvent(FIN_VIP_AUTHORIZE_LOGIN_RESULT_BT, params)
    }


    //换绑提交申请
    fun fin_vip_login_change_phone_pull_bt() {
        // The pull event sends only common keys, and the matching result event adds result.
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_CHANGE_PHONE_PULL_BT, params)
    }

    //换绑提交申请结果数
    fun fin_vip_login_change_phone_result_bt(result: String) {
        val params = buildCommonParams()
        params["result"] = result
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_CHANGE_PHONE_RESULT_BT, params)
    }

    //手机号归属确认点击
    fun fin_vip_cell_phone_relation_ck(buttonName: String, pageType: String) {
        // The click and exposure both send page_type, so clicks can be grouped by the page they
        // came from.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        params["page_type"] = pageType
        FinOmegaSDK.trackEvent(FIN_VIP_CELL_PHONE_RELATION_CK, params)
    }

    //手机号归属确认曝光
    fun fin_vip_cell_phone_relation_sw(pageType: String) {
        val params = buildCommonParams()
        params["page_type"] = pageType
        FinOmegaSDK.trackEvent(FIN_VIP_CELL_PHONE_RELATION_SW, params)
    }

    //登录双击超过最大次数弹窗
    fun fin_vip_login_phone_ck(buttonName: String, pageType: String) {
        // The same button_name and page_type pair is used for the double-tap limit popup.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        params["page_type"] = pageType
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_PHONE_CK, params)
    }

    //登录双击超过最大次数弹窗
    fun fin_vip_login_phone_sw(pageType: String) {
        val params = buildCommonParams()
        params["page_type"] = pageType
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_PHONE_SW, params)
    }


    //申请换绑失败提示弹窗点击
    fun fin_vip_change_phone_fail_ck(buttonName: String) {
        // The change-phone failure popup follows the usual pattern: button_name on click, and
        // common keys only on exposure.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_CHANGE_PHONE_FAIL_CK, params)
    }

    //申请换绑失败提示弹窗曝光
    fun fin_vip_change_phone_fail_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_CHANGE_PHONE_FAIL_SW, params)
    }

    //二次身份验证弹窗点击
    fun fin_vip_login_identity_ck(buttonName: String) {
        // The second identity check popup uses the same click and exposure pattern.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_IDENTITY_CK, params)
    }

    //二次身份验证弹窗曝光
    fun fin_vip_login_identity_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_IDENTITY_SW, params)
    }


    //登录密码输入框点击
    fun fin_vip_login_password_ck(buttonName: String, passwordType: String) {
        // password_type is sent on both click and exposure, so both can be grouped by password
        // type.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        params["password_type"] = passwordType
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_PASSWORD_CK, params)
    }

    //登录密码输入框曝光
    fun fin_vip_login_password_sw(passwordType: String) {
        val params = buildCommonParams()
        params["password_type"] = passwordType
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_PASSWORD_SW, params)
    }

    //验证码验证人脸拉起结果
    fun fin_vip_verification_face_result_bt(result: String) {
        // The face result event adds result to the common map, and the pull event below adds
        // nothing.
        val params = buildCommonParams()
        params["result"] = result
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_FACE_RESULT_BT, params)
    }

    //验证码验证人脸拉起
    fun fin_vip_verification_face_pull_bt() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_FACE_PULL_BT, params)
    }


    //验证码验证语音验证弹窗点击
    fun fin_vip_verification_voice_popup_ck(buttonName: String) {
        // The voice popup click and exposure follow the same pattern, and so do the voice button
        // events below.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_VOICE_POPUP_CK, params)
    }

    //验证码验证语音验证弹窗曝光
    fun fin_vip_verification_voice_popup_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_VOICE_POPUP_SW, params)
    }

    //验证码验证语音验证按钮点击
    fun fin_vip_verification_voice_ck(buttonName: String) {
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_VOICE_CK, params)
    }

    //验证码验证语音验证按钮曝光
    fun fin_vip_verification_voice_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_VOICE_SW, params)
    }

    /**
     * 验证码验证验证码点击
     * button button_name :resend 重新获取按钮 submit 提交；
     * code_type 仅限：message:短信；voice：语音，代表按钮对应的验证码类型；
     */
    fun fin_vip_verification_captcha_ck(buttonName: String, codeType: String) {
        // buttonName and codeType are passed through as given. Nothing here limits them to the
        // values listed above.
        val params = buildCommonParams()
        params["button_name"] = buttonName
        params["code_type"] = codeType
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_CAPTCHA_CK, params)
    }

    /**
     * 验证码验证验证码输入框曝光
     */
    fun fin_vip_verification_captcha_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_CAPTCHA_SW, params)
    }

    /**
     * 封禁解除时间
     */
    fun fin_vip_verification_block_sw(formatMsg: String?) {
        val params = buildCommonParams()
        // A null message is sent as an empty string, so format_msg is always present.
        params["format_msg"] = formatMsg ?: ""
        FinOmegaSDK.trackEvent(FIN_VIP_VERIFICATION_BLOCK_SW, params)
    }


    /**
     * The login captcha exposure, click and result follow the same pattern as the other captcha
     * events, with button_name on click and result on the result event.
     */
    fun fin_vip_login_captcha_sw() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_CAPTCHA_SW, params)
    }

    fun fin_vip_login_captcha_ck(buttonName: String) {
        val params = buildCommonParams()
        params["button_name"] = buttonName
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_CAPTCHA_CK, params)
    }

    fun fin_vip_login_captcha_result_bt(result: String) {
        val params = buildCommonParams()
        params["result"] = result
        FinOmegaSDK.trackEvent(FIN_VIP_LOGIN_CAPTCHA_RESULT_BT, params)
    }

    /**
     * The document face pull sends only common keys, and the result event below adds the caller's
     * result.
     */
    fun fin_vip_call_pssport_bt() {
        val params = buildCommonParams()
        FinOmegaSDK.trackEvent(FIN_VIP_CALL_PSSPORT_BT, params)
    }

    fun fin_vip_pssport_result_bt(result: String) {
        val params = buildCommonParams()
        params["result"] = result
        FinOmegaSDK.trackEvent(FIN_VIP_PSSPORT_RESULT_BT, params)
    }


    fun fin_otp_verify_start_bt(codeType: Int) {
        val params = buildCommonParams()
        // Only codeType equal to CodeType.SMS.value gives "message". Every other Int, including
        // values no CodeType defines, is reported as "voice".
        params["code_type"] = if (codeType == CodeType.SMS.value) "message" else "voice"
        params["login_process"] = LOGIN_PROCESS_GLOBAL
        FinOmegaSDK.trackEvent(fin_otp_verify_start_bt, params)
    }

    fun fin_quickloginguide_start_bt() {
        val params = buildCommonParams()
        // The quick-login guide start event is always tagged biometric and adds no other keys.
        params["login_verify_type"] = "biometric"
        FinOmegaSDK.trackEvent(fin_quickloginguide_start_bt, params)
    }

    fun fin_quicklogin_available_result_bt(loginType: Int?) {
        val params = buildCommonParams()
        // "available" only when loginType equals 2. A null loginType, or any other number, gives
        // "unavailable".
        params["quick_login_result"] = ifElse(loginType == 2, "available", "unavailable")
        params["login_verify_type"] = "biometric"
        FinOmegaSDK.trackEvent(fin_quicklogin_available_result_bt, params)
    }

    fun fin_quicklogin_notguide_reason_bt() {
        val params = buildCommonParams()
        // reason is always "notsupport". The method takes no argument to report any other reason.
        params["reason"] = "notsupport"
        FinOmegaSDK.trackEvent(fin_quicklogin_notguide_reason_bt, params)
    }

    fun fin_quickloginguide_result_bt(result: String) {
        val params = buildCommonParams()
        // verify_result carries the caller's result, together with the fixed biometric tag.
        params["login_verify_type"] = "biometric"
        params["verify_result"] = result
        FinOmegaSDK.trackEvent(fin_quickloginguide_result_bt, params)
    }

    fun fin_quicklogindis_result_bt(result: String) {
        // The outcome of closing quick login goes under close_result rather than verify_result,
        // with the same fixed biometric tag.
        val params = buildCommonParams()
        params["login_verify_type"] = "biometric"
        params["close_result"] = result
        FinOmegaSDK.trackEvent(fin_quicklogindis_result_bt, params)
    }
}
