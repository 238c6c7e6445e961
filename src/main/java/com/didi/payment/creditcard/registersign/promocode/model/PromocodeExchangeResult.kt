/*
 * Gson-mapped result of a promo-code exchange: the BaseResult fields plus a nullable data block
 * holding the code and coupon info as strings.
 */
package com.didi.payment.creditcard.registersign.promocode.model

import com.didi.payment.creditcard.global.model.bean.BaseResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromocodeExchangeResult : BaseResult() {


    @SerializedName("data")
    var data: ItemData? = null

    class ItemData : Serializable {

        @SerializedName("code")
        var code:String?=""

        @SerializedName("coupon_info")
        var couponInfo:String?=""

    }

}
