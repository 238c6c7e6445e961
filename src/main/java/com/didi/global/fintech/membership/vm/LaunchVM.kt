/*
 * Holds launch-screen configuration taken from the sign-in sources response and turns its A/B test
 * fields into strategy values for callers. update copies every field of SignInSourcesResp.Data in
 * one pass, and the three strategy getters then read the stored signInABTest. The getters reflect
 * whatever update last stored, so calling them before update, or after an update with null data,
 * lands in their default branches.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignInProcessABTest
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.SignInSourcesResp
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo

/**
 * 启动页的相关配置储存管理，认为是启动页专属vm
 */
class LaunchVM(application: Application): BaseViewModel(application) {

    /**
     * Nothing is loaded here; fields are filled through update or direct assignment.
     */
    override fun loadData() {}

    // 协议版本 本地不存储
    var protocolVersion: String? = null

    // 轮播图 本地不存储
    var carouselPics: List<String>? = null

    // 富文本 本地不存储
    var textLinkRich: MmbRichInfo? = null

    // 找回链接
    var retrieveUrl: String? = null

    // 客户端留资拦截
    var retainConfig: PopUpDisplay? = null

    // abtest
    var signInABTest: SignInProcessABTest? = null

    // operation bar
    var marketingConfig: SignInSourcesResp.MarketingConfig? = null

    /**
     * Maps signInABTest.protocol to an agreement strategy constant: "PROGRESSIVE" gives
     * AGREEMENT_ST_DIALOG and "DEFERRED" gives AGREEMENT_ST_ACTION. "OLD_MINI_CHECK", a null test
     * or protocol, and any unrecognised value all give AGREEMENT_ST_CHECKBOX. For example,
     * protocol "PROGRESSIVE" returns "st_dialog", while an unknown value returns "st_checkbox".
     */
    fun getAgreementStrategy(): String {
        return when (signInABTest?.protocol) {
            // 气泡浮窗
            "PROGRESSIVE" -> {
                AGREEMENT_ST_DIALOG
            }
            // 先点登录，再弹出协议浮窗
            "DEFERRED" -> {
                AGREEMENT_ST_ACTION
            }
            // 基础策略
            "OLD_MINI_CHECK", null -> {
                AGREEMENT_ST_CHECKBOX
            }
            else -> {
                AGREEMENT_ST_CHECKBOX
            }
        }
    }

    /**
     * Maps signInABTest.home to a HOME_* constant: "QUICK_LOGIN_HOME_PAGE" gives HOME_QUICK and
     * "MERGE_HOME_PAGE" gives HOME_INTEGRATED. "OLD_HOME_PAGE", null and any unrecognised string
     * all give HOME_ORIGIN, so an unexpected server value returns "origin".
     */
    fun getHomeStrategy(): String {
        return when (signInABTest?.home) {
            // 老的启动页面
            "OLD_HOME_PAGE" -> {
                HOME_ORIGIN
            }
            // 先点击快捷登录然后弹出启动页面
            "QUICK_LOGIN_HOME_PAGE" -> {
                HOME_QUICK
            }
            // 整合启动页后直接进入到快捷协议页面
            "MERGE_HOME_PAGE" -> {
                HOME_INTEGRATED
            }
            // 基础策略
            null -> {
                HOME_ORIGIN
            }
            else -> {
                HOME_ORIGIN
            }
        }
    }

    /**
     * Returns true only when signInABTest.retention equals "EXIST_RETENTION_PAGE". A null test, a
     * null field or any other string returns false.
     */
    fun retentionIntercept(): Boolean {
        return when (signInABTest?.retention) {
            // 正常的启动页面
            "OLD_RETENTION_PAGE" -> {
                false
            }
            // 存在启动页面，进入页面后找回弹窗
            "EXIST_RETENTION_PAGE" -> {
                true
            }
            // 正常策略
            null -> {
                false
            }
            else -> {
                false
            }
        }
    }

    /**
     * Replaces every stored field in one call, so null data clears all of them to null and sends
     * the strategy getters to their defaults. The protocol version is set through
     * updateProtocolVersion, which can also be called on its own.
     */
    fun update(data: SignInSourcesResp.Data?) {
        updateProtocolVersion(data?.protocolVersion)
        carouselPics = data?.carouselPics
        textLinkRich = data?.textLinkRich
        retrieveUrl = data?.retrieveUrl
        signInABTest = data?.signInProcessABTest
        retainConfig = data?.retainConfig
        marketingConfig = data?.marketingConfig
    }

    /**
     * Sets only the protocol version and leaves the other fields untouched.
     */
    fun updateProtocolVersion(version: String?) {
        protocolVersion = version
    }

    /**
     * Callers compare the getters' results against these constants rather than against the raw A/B
     * test strings.
     */
    companion object {
        const val AGREEMENT_ST_ACTION: String = "st_action"
        const val AGREEMENT_ST_CHECKBOX: String = "st_checkbox"
        const val AGREEMENT_ST_DIALOG: String = "st_dialog"

        const val HOME_ORIGIN: String = "origin"
        const val HOME_QUICK: String = "quick"
        const val HOME_INTEGRATED: String = "integrated"
        // 网络缓存
        const val MEMBERSHIP_TEXT_LINK_RICH: String = "membership_text_link_rich"
        const val MEMBERSHIP_RETRIEVE_URL: String = "membership_retrieve_url"
        const val MEMBERSHIP_SIGN_AB_TEST: String = "membership_sign_ab_test"
        const val MEMBERSHIP_CAROUSE_PICS: String = "membership_carouse_pics"
        const val MEMBERSHIP_PROTOCOL_VERSION: String = "membership_protocol_version"
        const val MEMBERSHIP_RETAIN_CONFIG: String = "membership_retain_config"
        const val MEMBERSHIP_MARKETING_CONFIG: String = "membership_marketing_config"
    }
}
