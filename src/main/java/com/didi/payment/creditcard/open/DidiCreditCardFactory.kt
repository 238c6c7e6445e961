package com.didi.payment.creditcard.open

import com.didi.drouter.api.DRouter
import com.didi.payment.creditcard.mealvoucher.IGlobalMealVoucherApi

/**
 * Where other modules get the card kit's APIs: the implementations registered with DRouter.
 */
object DidiCreditCardFactory {

    @JvmStatic
    fun createGlobalCreditCardApi(): IGlobalCreditCardApi =
        DRouter.build(IGlobalCreditCardApi::class.java).getService() ?: GlobalCreditCardProvider()

    @JvmStatic
    fun createGlobalMealVoucherApi(): IGlobalMealVoucherApi =
        DRouter.build(IGlobalMealVoucherApi::class.java).getService()
}
