package com.didi.payment.creditcard.open

import android.app.Activity
import com.didi.payment.creditcard.global.model.CancelCardParam

/**
 * The card kit's pages for other modules: each starts its page for a result with the caller's
 * request code.
 */
interface IGlobalCreditCardApi {

    fun startAddCreditCardActivity(activity: Activity, requestCode: Int, param: DidiGlobalAddCardData.AddCardParam)

    fun startVerifyBalanceActivity(activity: Activity, requestCode: Int, param: DidiGlobalVerifyCardData.VerifyCardParam)

    fun startCreditCardDetailActivity(activity: Activity, requestCode: Int, param: CancelCardParam)
}
