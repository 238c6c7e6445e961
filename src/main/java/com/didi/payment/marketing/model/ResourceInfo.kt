/*
 * Serializable model whose fields are filled from JSON keys through Gson's SerializedName. Title,
 * subtitle, button title and button link have private setters, so outside code can only read them.
 * The image URL and image link can still be written by any caller.
 */
package com.didi.payment.marketing.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResourceInfo : Serializable {
    @SerializedName("title_title")
    var title: String? = null
        private set

    @SerializedName("subtitle_title")
    var subtitle: String? = null
        private set

    @SerializedName("image_imgUrl")
    var imageUrl: String? = null

    @SerializedName("button_title")
    var buttonTitle: String? = null
        private set

    @SerializedName("button_link")
    var buttonLink: String? = null
        private set

    @SerializedName("image_link")
    var imageLink: String? = null
}
