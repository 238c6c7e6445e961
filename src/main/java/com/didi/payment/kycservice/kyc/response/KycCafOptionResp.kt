/*
 * Gson model for an options screen: data holds an icon, a title and a channel list. Channel has
 * the same fields as KycCafGuideResp.Channel but is a separate type.
 */
package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

class KycCafOptionResp : WBaseResp() {
    var data: Data? = null

    class Data : Serializable {
        var icon: String? = null
        var title: String? = null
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
}
