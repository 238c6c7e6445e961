package com.didi.payment.auth.net.model

import com.didi.payment.auth.R
import java.io.Serializable

/**
 * What the reject page shows: the server's title, text, image and button text, each with a
 * bundled fallback (the *Rsc fields), the failure type (RISK_REJECT opens contactUrl) and the
 * failed step's code and message.
 */
class FinAuthRequestError(
    val title: String? = null,
    val subTitle: String? = null,
    val headImageUrl: String? = null,
    val button: String? = null,
    val failType: String? = null,
    val contactUrl: String? = null
) : Serializable {

    var errCode: String? = null
    var errMsg: String? = null

    val titleRsc: Int get() = R.string.fin_auth_reject_title
    val subTitleRsc: Int get() = R.string.fin_auth_reject_info
    val headImageRsc: Int get() = R.drawable.bg_auth_main_page
    val buttonRsc: Int get() = R.string.fin_auth_reject_button

    /** Keeps the failed step's code and message. */
    fun updateRequestResult(result: FinAuthResult?) {
        errCode = result?.resultCode
        errMsg = result?.resultMessage
    }

    companion object {
        @JvmStatic
        fun newEmptyIns() = FinAuthRequestError()
    }
}
