/*
 * Declares one call to update a CPF inside an activity for a payment, card and dialog scene; the
 * Intent callback is optional.
 */
package com.didi.payment.creditcard.mealvoucher

import android.content.Intent
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity

interface IGlobalMealVoucherApi {
    fun updateCpf(
        activity: FragmentActivity,
        paymentName: String?,
        iconUrl: String?,
        cardIndex: String?,
        scene: DialogScene,
        callback: Consumer<Intent>? = null
    )
}
