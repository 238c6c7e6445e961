/*
 * Serializable key and value text pair; both fields are nullable and default to null.
 */
package com.didi.payment.wallet.global.wallet.view.activity.jud.model

import java.io.Serializable

data class DetailItem(
    var key : String? = null,
    var value: String? = null,
) : Serializable {
}
