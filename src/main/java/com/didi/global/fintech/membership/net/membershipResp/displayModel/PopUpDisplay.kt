/*
 * Models a popup read by Gson: a layout style, texts, Prompt buttons, pictures, an optional
 * InputBox and rich link info. customDialog derives from these fields whether any custom element
 * is present. All fields default to null and stay null when the JSON omits them.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel

import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.InputBox
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PopUpDisplay : Serializable {
    /**
     * The values 1, 2 and 3 have the TYPE_ constants below; null or any other number matches none
     * of them.
     */
    @SerializedName("style")
    var style: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("buttons")
    var buttons: List<Prompt>? = null

    @SerializedName("hasClose")
    var hasClose: Boolean? = null

    @SerializedName("topPic")
    var topPic: String? = null

    @SerializedName("bottomPic")
    var bottomPic: String? = null

    @SerializedName("topRightPic")
    var topRightPic: String? = null

    @SerializedName("protocolVersion")
    var protocolVersion: String? = null

    @SerializedName("inputBox")
    var inputBox: InputBox? = null

    @SerializedName("bottomConfirm")
    var bottomConfirm: String? = null

    @SerializedName("prompt")
    var prompt: Prompt? = null

    /**
     * The JSON key is textLink while the property is textLinkRich; the SerializedName annotation
     * keeps the key, so renaming the property does not change parsing.
     */
    @SerializedName("textLink")
    var textLinkRich: MmbRichInfo? = null

    // True when any of the custom elements (bottom confirm, bottom picture, top-right picture, input box) is present.
    fun customDialog(): Boolean {
        // Strings count as present only when non-null and non-empty, but inputBox counts whenever
        // it is non-null, even with a null title; e.g. bottomConfirm empty, bottomPic null and
        // topRightPic "x" gives true.
        return (!bottomConfirm.isNullOrEmpty() || !bottomPic.isNullOrEmpty() || !topRightPic.isNullOrEmpty() || inputBox != null)
    }

    companion object {
        const val TYPE_FULL_SCREEN = 1
        const val TYPE_BOTTOM = 2
        const val TYPE_CENTER = 3

        /**
         * Same 0 and 1 values as in LandingPage, usable as positions in buttons.
         */
        const val FIRST_BUTTON = 0
        const val SECOND_BUTTON = 1
    }
}
