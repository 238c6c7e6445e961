/*
 * An error the server wants shown as a dialog (ErrorDialog): its title, body, buttons and the
 * tracking event of its showing.
 */
package com.didiglobal.pay.paysecure.net.pojo.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ErrorData : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("body")
    var body: String? = null

    @SerializedName("buttons")
    var buttons: Array<Button>? = null

    @SerializedName("eventId")
    var eventId: String? = null
}
