/*
 * Serializable holder for an optional calling code and phone number.
 */
package com.didi.payment.base.service.bnpl

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PhoneData(
 var callingCode: String? = null,
 var phone: String? = null
) : Serializable
