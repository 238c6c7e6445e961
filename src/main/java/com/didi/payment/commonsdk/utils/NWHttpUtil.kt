package com.didi.payment.commonsdk.utils

import com.didi.payment.commonsdk.net.WBaseResp

/**
 * Checks of the wallet gateway's answers.
 */
object NWHttpUtil {

    /** An answer arrived and its errno is 0. */
    @JvmStatic
    fun isRespValid(resp: WBaseResp?): Boolean = resp != null && resp.errno == 0
}
