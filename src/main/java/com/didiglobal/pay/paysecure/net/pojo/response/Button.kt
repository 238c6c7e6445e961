/*
 * A button of an ErrorData dialog: its type ("positive" or "negative"), text, the link it opens
 * and the tracking event of its click.
 */
package com.didiglobal.pay.paysecure.net.pojo.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Button : Serializable {
    @SerializedName("buttonType")
    var buttonType: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("eventId")
    var eventId: String? = null
}
