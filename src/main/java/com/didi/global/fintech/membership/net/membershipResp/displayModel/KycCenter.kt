/*
 * Gson model carrying the hermesSession and taskId strings; either stays null when the JSON omits
 * its key.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KycCenter : Serializable {
    @SerializedName("hermesSession")
    var hermesSession: String? = null

    @SerializedName("taskId")
    var taskId: String? = null
}
