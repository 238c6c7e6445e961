package com.didi.payment.base.sign.utils

import java.io.Serializable

/**
 * Result of a channel sign or unsign, as handed to the page that started it (also as the
 * "resultData" extra of the sign pages).
 */
object ResultTipDataFactory {

    /** status 0 is success; any other value is a failure or a pending sign. */
    class ResultTipData : Serializable {
        var status: Int = -1
        var channelId: Int = 0
        var cardIndex: String? = null
        /** The sign's own number, which a channel's return link names (authState). */
        var signNo: String? = null
        var title: String? = null
        var content: String? = null
        var firstBtnTxt: String? = null
        var secondBtnTxt: String? = null
    }
}
