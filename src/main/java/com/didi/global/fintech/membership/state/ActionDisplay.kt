/*
 * Lists the ways an action can be displayed, each paired with the string key that identifies it.
 */
package com.didi.global.fintech.membership.state

enum class ActionDisplay(val value: String) {
    // 落地页
    LANDING_PAGE("landingPage"),
    // 弹窗
    POPUP_DISPLAY("popUpDisplay"),
    // 提示（页内警告）
    WARNING_PROMPT("warningPrompt"),
    // 提示（页外警告）
    EXTRA_WARNING_PROMPT("extraWarningPrompt"),
    // KYC 认证中心
    KYC_CENTER("kycCenter");

}
