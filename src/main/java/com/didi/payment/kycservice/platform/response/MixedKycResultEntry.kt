/*
 * Serializable result-page model whose actionTaskInfos holds ActionInfo rows. Every field defaults
 * to null, so missing data stays null.
 */
package com.didi.payment.kycservice.platform.response

import java.io.Serializable

data class MixedKycResultEntry(
    var pageStatus: String? = null,
    var iconUrl: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var backText: String? = null,
    var actionTaskTitle: String? = null,
    var actionTaskInfos: List<ActionInfo>? = null,
) : Serializable
