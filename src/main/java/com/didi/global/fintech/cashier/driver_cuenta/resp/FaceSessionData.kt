/*
 * Face-session payload holding a session string and a nullable Int bizCode, which stays null
 * rather than 0 when its key is absent.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FaceSessionData : Serializable {
    @SerializedName("session")
    var session: String? = null;

    @SerializedName("bizCode")
    var bizCode: Int? = null
}
