/*
 * Serializable page content for a penalty review: button name, link, icon, texts, case id, two
 * flags and a jump button.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * Every property has a default, so a no-argument build leaves the 72-hour flag true and the urge
 * flag false.
 */
data class PageInfo(
    var buttonName: String? = null,
    var linkUrl: String? = null,
    var icon: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var caseId: String? = null,
    var withinSeventyTwoHours: Boolean? = true,
    var urgeOrderButtonFlag: Boolean? = false,
    var jumpButton: JumpButton? = null,
) : Serializable
