/*
 * A serializable holder for a Pix key's type, value, title and subtitle; type and value stay
 * mutable.
 */
package com.didi.payment.wallet.global.pix.net

import java.io.Serializable

data class CreatePixKeyCacheEntity(var keyType: Int? = null,
                                   var keyVal: String? = null,
                                   val title: String? = null,
                                   val subTitle: String? = null) : Serializable
