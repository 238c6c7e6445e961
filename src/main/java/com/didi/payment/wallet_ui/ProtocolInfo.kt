/*
 * Title and link ranges rendered by KycUiUtils.showRichView; signType is carried alongside them.
 */
package com.didi.payment.wallet_ui

import java.io.Serializable

data class ProtocolInfo(
    var title: String? = null,var posAndLinks: List<PosAndLink>? = null,var signType:String? = null) : Serializable
