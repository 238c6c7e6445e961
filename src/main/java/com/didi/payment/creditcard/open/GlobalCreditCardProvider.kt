package com.didi.payment.creditcard.open

import android.app.Activity
import com.didi.drouter.annotation.Service
import com.didi.payment.creditcard.global.model.CancelCardParam
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.v2.activity.GlobalCreditCardAddOptV2Activity

/**
 * The card pages behind IGlobalCreditCardApi. Adding a card opens the add-card form; checking a
 * card again and its detail open the same form for that card (its index and masked number), where
 * the user enters the card once more and the server replaces the card of that index.
 */
@Service(function = [IGlobalCreditCardApi::class])
class GlobalCreditCardProvider : IGlobalCreditCardApi {

    override fun startAddCreditCardActivity(activity: Activity, requestCode: Int, param: DidiGlobalAddCardData.AddCardParam) {
        val signParam = SignCardParam()
        signParam.resourceId = param.resourceId
        signParam.cardIndex = param.cardIndex
        signParam.cardNo = param.cardNo
        signParam.bankCardType = param.bankCardType ?: "0"
        val intent = GlobalCreditCardAddOptV2Activity.getIntent(activity, signParam)
        intent.putExtra(GlobalCreditCardAddOptV2Activity.PARAM_ADD_CARD, param)
        activity.startActivityForResult(intent, requestCode)
    }

    override fun startVerifyBalanceActivity(activity: Activity, requestCode: Int, param: DidiGlobalVerifyCardData.VerifyCardParam) {
        startForCard(activity, requestCode, param.cardIndex, param.cardNo)
    }

    override fun startCreditCardDetailActivity(activity: Activity, requestCode: Int, param: CancelCardParam) {
        startForCard(activity, requestCode, param.cardIndex, param.cardNo)
    }

    private fun startForCard(activity: Activity, requestCode: Int, cardIndex: String?, cardNo: String?) {
        val signParam = SignCardParam()
        signParam.cardIndex = cardIndex
        signParam.cardNo = cardNo
        activity.startActivityForResult(GlobalCreditCardAddOptV2Activity.getIntent(activity, signParam), requestCode)
    }
}
