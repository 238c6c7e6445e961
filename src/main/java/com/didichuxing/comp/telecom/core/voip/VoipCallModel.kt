/*
 * A VoIP call as the gateway and the push describe it: its session id and the room the two sides
 * meet in.
 */
package com.didichuxing.comp.telecom.core.voip

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class VoipCallModel : Serializable {
    @SerializedName("voip_session_id")
    var voipSessionId: String? = null

    @SerializedName("room_info")
    var roomInfo: RoomInfo? = null

    class RoomInfo : Serializable {
        @SerializedName("room_id")
        var roomId: String? = null

        @SerializedName("appid")
        var appid: String? = null

        @SerializedName("site")
        var site: String? = null
    }
}
