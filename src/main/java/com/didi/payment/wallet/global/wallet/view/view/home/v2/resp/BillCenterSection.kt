/*
 * Data for a bill center section. Gson maps the JSON field context into subTitle, and the other
 * fields keep their own names.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillCenterSection : Serializable, IData {
    var imgUrl: String? = null
    var title: String? = null

    @SerializedName("context")
    var subTitle: String? = null
    var iconUrl: String? = null
    var linkUrl: String? = null
}
