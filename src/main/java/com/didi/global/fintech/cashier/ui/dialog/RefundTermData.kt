/*
 * Carries the settings for the terms-agreement block shown with a refund method. Every field is
 * nullable, so readers must supply their own default when a value is missing.
 */
package com.didi.global.fintech.cashier.ui.dialog

import java.io.Serializable

data class RefundTermData(
    /**
     * 是否需要展示同意条款
     */
    var needShow: Boolean? = null,
    /**
     * 是否需要展示同意条款按钮
     */
    var showAgreeButton: Boolean? = null,
    /**
     * 同意条款内容
     */
    var content: String? = null,
    /**
     * 同意条款默认选中状态
     */
    var defaultCheck: Boolean? = null,
    /**
     * 未勾选同意条款提示
     */
    var notAgreeTip: String? = null,
    /**
     * 同意条款文案
     */
    var policy: String? = null,
    /**
     * 版本号
     */
    var version: String? = null,
    /**
     * 同意条款链接
     */
    var link: String? = null
) : Serializable
