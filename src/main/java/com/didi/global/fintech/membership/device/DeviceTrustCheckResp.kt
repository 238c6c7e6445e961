/*
 * Trust-check response: the MBaseResp envelope plus an optional data payload, left null when the
 * server sends none.
 */
package com.didi.global.fintech.membership.device

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

data class DeviceTrustCheckResp(
    @SerializedName("data")
    var data: DeviceTrustCheckData? = null
) : MBaseResp()
