/*
 * Response for the installment select call, whose data holds an optional jump link, null by
 * default.
 */
package com.didi.payment.utilities.installment.net.resp

import com.didi.payment.commonsdk.net.WBaseResp

import java.io.Serializable

class EnterSelectResponse : WBaseResp() {
    var data: Data? = null

    data class Data(var jumpLink: String? =null) :
        Serializable

}
