/*
 * A serializable, mutable button with label text, a highlight flag and a link. Each field is
 * nullable and defaults to null.
 */
package com.didi.payment.wallet.global.common

import java.io.Serializable

data class OrderDetailButtons(
    var buttonText: String? = null,
    var hightLight: Boolean? = null,
    var link: String? = null
) : Serializable
