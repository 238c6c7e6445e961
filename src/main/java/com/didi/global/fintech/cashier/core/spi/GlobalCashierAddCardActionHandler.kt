/*
 * Builds the add-card parameters for the card binding flow from fixed flags, caller ids and
 * tracking ids from CashierOmegaSDK, and getResId4Card picks the resource id.
 */
package com.didi.global.fintech.cashier.core.spi

import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.payment.creditcard.open.DidiGlobalAddCardData
import com.didiglobal.pay.utils.isNotEmptyAndBlank

fun buildAddCardParam(productId: String?, appId: String?, marketExt: String?, omegaAttrs: Map<String, Any?>?, resourceIdFromApi: String? = null, signExtraInfo: String? = null): DidiGlobalAddCardData.AddCardParam {
    val param = DidiGlobalAddCardData.AddCardParam()
    param.bindType = 4
    param.isSignAfterOrder = true
    param.productLine = productId ?: ""
    param.productId = productId ?: ""
    param.appId = appId ?: ""
    // The omegaAttrs values here and below are cast with as String?, so each must be a String or
    // absent, and any other type throws ClassCastException.
    param.resourceId = getResId4Card(resourceIdFromApi, omegaAttrs?.get("resource_id") as String?)
    param.signExtraInfo = signExtraInfo //签约额外透传数据
    param.orderId = null
    param.omegaOrderId = CashierOmegaSDK.getOrderId()
    param.omegaOutTradeId = CashierOmegaSDK.getOutTradeId()
    param.market_ext = marketExt
    param.ifFromCheckout = "1"
    param.orderIdHf = omegaAttrs?.get("order_id_hf") as String?
    param.productProcess = omegaAttrs?.get("product_process") as String?
    param.resourceIdHf = omegaAttrs?.get("resource_id_hf") as String?
    return param
}

fun getResId4Card(resourceIdFromApi: String?, resourceIdFromExternal: String?): String {
    // An API value wins over the external one, and an empty or blank value of either is skipped;
    // when neither is usable the result is the fixed "8".
    return (if (resourceIdFromApi.isNotEmptyAndBlank()) {
        resourceIdFromApi
    } else if (resourceIdFromExternal.isNotEmptyAndBlank()) {
        resourceIdFromExternal
    } else {
        "8"
    }) ?: ""
}
