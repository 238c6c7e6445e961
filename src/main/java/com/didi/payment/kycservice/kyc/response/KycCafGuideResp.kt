/*
 * Gson model for a guide screen: data holds page texts and images, an optional notice, and a list
 * of channels, each with its own label and link.
 */
package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

class KycCafGuideResp : WBaseResp() {
    /**
     * There is no SerializedName here, so Gson matches each JSON key to the exact Kotlin property
     * name.
     */
    var data: Data? = null

    class Data : Serializable {
        var icon: String? = null
        var image: String? = null
        var title: String? = null
        var explanation: String? = null
        var buttonTitle: String? = null
        var notice: Notice? = null
        var channelList: ArrayList<Channel>? = null
    }

    class Channel : Serializable {
        var type: Int? = null
        var icon: String? = null
        var title: String? = null
        var subTitle: String? = null
        var labelText: String? = null
        var labelColor: String? = null
        var linkUrl: String? = null
    }

    data class Notice(var title: String? = null, var subtitle: String? = null) : Serializable
}
