/*
 * Holds the 3DS channel name and session id read from their JSON keys; either is null when its key
 * is missing.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Result3Ds :Serializable{
    @SerializedName("channelNameOf3ds")
    var channelNameOf3ds: String? = null

    @SerializedName("sessionId")
    var sessionId: String? = null
}
