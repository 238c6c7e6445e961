/*
 * One ongoing order as the home's order-card carousel shows it: the order and its shop, the status
 * words (or a richer status content with an arrow), the estimated arrival, the delivery time
 * promise, the progress steps and the pick-up code. Each field is null when its key is absent.
 */
package ordercard

import com.didi.soda.customer.foundation.rpc.entity.ProcessBar
import com.didi.soda.customer.foundation.rpc.entity.TimePromise
import com.google.gson.annotations.SerializedName

class OrderCardModel {

    @SerializedName("orderId")
    var mOrderId: String? = null

    /** The card's layout kind; the carousel gives it as the page's view type. */
    @JvmField
    @SerializedName("cardType")
    var cardType: Int = 0

    @SerializedName("shopName")
    var mShopName: String? = null

    @SerializedName("shopLogo")
    var mShopLogo: String? = null

    @SerializedName("statusIcon")
    var mStatusIcon: String? = null

    @SerializedName("statusDesc")
    var mStatusDesc: String? = null

    @SerializedName("content")
    var mContent: String? = null

    @SerializedName("etaDesc")
    var mEtaDesc: String? = null

    @SerializedName("etaTime")
    var mEtaTime: String? = null

    @SerializedName("timePromise")
    var mTimePromise: TimePromise? = null

    @SerializedName("scheduleList")
    var mProcessBars: List<ProcessBar>? = null

    @SerializedName("deliveryCode")
    var mDeliveryCode: String? = null
}
