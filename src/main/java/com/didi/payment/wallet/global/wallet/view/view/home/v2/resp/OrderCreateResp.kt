/*
 * Describes the reply to an order-creation request. OrderCreateResp fills the generic response
 * template with OrderMetaData, and Gson loads each field from the JSON key named in its
 * @SerializedName. OrderMetaData also implements IValidator, and its valid() returns true only
 * when TextUtil.isEmpty says orderId is not empty.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.payment.commonsdk.net.IValidator
import com.didi.payment.commonsdk.net.WBaseRespTemplate
import com.didi.payment.wallet.global.model.resp.NoticeInfoVo
import com.didi.payment.wallet.global.model.resp.PaymentPasswordInfoVo
import com.didi.sdk.util.TextUtil
import com.didi.unifiedPay.proxy.WalletBasicPayment
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderCreateResp: WBaseRespTemplate<OrderCreateResp.OrderMetaData>() {
    class OrderMetaData : Serializable, IValidator {
        @SerializedName("orderId")
        var orderId: String? = null

        @SerializedName("outTradeId")
        var outTradeId: String? = null

        @SerializedName("cashierType")
        var cashierType: Int? = null

        @SerializedName("jumpToH5")
        //是否跳转到H5页面
        var jumpToH5: Boolean? = null

        @SerializedName("thirdPartyParams")
        var thirdPartyParams: String? = null

        @SerializedName("defaultPayment")
        var defaultPayment: List<WalletBasicPayment>? = null

        @SerializedName("paymentPasswordInfo")
        var paymentPasswordInfo: PaymentPasswordInfoVo? = null

        /**
         * The property name differs from its JSON key, noticePanelInfo, so renaming the property
         * is harmless but changing the annotation breaks parsing.
         */
        @SerializedName("noticePanelInfo")
        var noticeInfo: NoticeInfoVo? = null

        override fun valid(): Boolean {
            return !TextUtil.isEmpty(orderId)
        }
    }
}
