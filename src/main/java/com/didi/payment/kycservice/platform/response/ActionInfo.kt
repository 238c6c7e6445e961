/*
 * Serializable action row with all fields nullable; the adapter reacts only to actionTaskStatus 0
 * and clickable 1.
 */
package com.didi.payment.kycservice.platform.response

import java.io.Serializable

data class ActionInfo(
    var title: String? = null,
    var subTitle: String? = null,
    var actionTaskStatus: Int? = null,
    var actionUrl: String? = null,
    var actionType: Int? = null,
    var clickable: Int? = null
) : Serializable
