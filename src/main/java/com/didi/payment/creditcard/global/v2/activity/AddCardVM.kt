/*
 * Holds state for the add-card screen: the sign parameters, the card type chosen by the caller and
 * by the screen, and cached sign-flow data. initData must run first to store the param and the
 * external card type. getCurSelectedCardType then prefers the external choice and falls back to
 * the internal one. cardNumLD and btnStatusLD carry Event-wrapped strings to observers.
 */
package com.didi.payment.creditcard.global.v2.activity

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.ui.event.Event
import com.didi.payment.creditcard.global.constant.BankCardType
import com.didi.payment.creditcard.global.model.SignCardParam
import com.didi.payment.creditcard.global.model.bean.SignCardParamsExt
import com.didi.payment.creditcard.global.v2.data.SignFlowCacheData
import com.didichuxing.gbankcard.ocr.ScanCardHelper
import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse
import kotlin.jvm.JvmOverloads

class AddCardVM(app: Application) : AndroidViewModel(app) {

    private val application: Application = app

    val app
        get() = application

    var disableUIClickable = false
    var param: SignCardParam? = null

    var signFlowCacheData = SignFlowCacheData()

    fun isSupportOcr(context: Context, signParam: SignCardParam?): Boolean {
        // OCR needs both the param flag and device scan support. A null param gives false.
        return signParam?.isSupportOcr == true && ScanCardHelper.supportScan(context)
    }

    @JvmOverloads
    fun updateSignFlowCacheData(
        forceUpdateCardFlag: Boolean? = null,
        cybsResponse: ThreedsCybsDataResponse? = null,
        extraExt: SignCardParamsExt? = null,
        cardType: String? = null,
    ) {
        // Only non-null arguments overwrite cache fields, so passing null keeps the earlier value.
        // clearSignFlowCacheData is the way to reset them.
        if (forceUpdateCardFlag != null) {
            signFlowCacheData.forceUpdateFlag = forceUpdateCardFlag
        }
        if (cybsResponse != null) {
            signFlowCacheData.cybsResponse = cybsResponse
        }
        if (extraExt != null) {
            signFlowCacheData.extraExt = extraExt
        }
        if (cardType != null) {
            signFlowCacheData.cardType = cardType
        }
    }

    @BankCardType
    var cardTypeFromExternal: String = "0"

    @BankCardType
    var cardTypeFromInternal: String = "0"

    val cardNumLD = MutableLiveData<Event<String>>()
    val btnStatusLD = MutableLiveData<Event<String>>()

    fun initData(param: SignCardParam) {
        this.param = param
        this.cardTypeFromExternal = param.bankCardType
        // Clicks are enabled again every time initData runs.
        disableUIClickable = false
    }

    fun getCurSelectedCardType(): String {
        // For example, external "0" with internal "2" gives "2", and external "3" wins over any
        // internal value. When neither side holds "2" or "3", the result is "0".
        return when {
            hasSelectedCardTypeFromExternal() -> {
                cardTypeFromExternal
            }

            hasSelectedCardTypeFromInternal() -> {
                cardTypeFromInternal
            }

            else -> {
                "0"
            }
        }
    }

    fun hasSelectedCardTypeFromExternal(): Boolean {
        return cardTypeFromExternal == "3" || cardTypeFromExternal == "2"
    }

    fun hasSelectedCardTypeFromInternal(): Boolean {
        return cardTypeFromInternal == "3" || cardTypeFromInternal == "2"
    }

    fun clearSignFlowCacheData() {
        signFlowCacheData.clear()
    }
}
