/*
 * Defines how an entrance and the raw page JSON are turned into the parameter object used to open
 * a payment method list.
 */
package com.didi.global.fintech.cashier.estimate.utils

import com.didi.sdk.global.DidiGlobalPayMethodListData
import com.google.gson.JsonObject

/**
 * 页面数据转换接口
 */
interface IPageDataConvert {
    fun convert(from: DidiGlobalPayMethodListData.Entrance, pageData: JsonObject): DidiGlobalPayMethodListData.PayMethodListParam
}
