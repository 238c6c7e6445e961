/*
 * Generic display element read by Gson and reused for buttons, text rows and nested prompts. It
 * can nest itself through textList and prompt, and can open a PopUpDisplay, whose own buttons are
 * Prompts again.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel

import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Prompt : Serializable {
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("textList")
    var textList: List<Prompt>? = null

    @SerializedName("prompt")
    var prompt: Prompt? = null

    @SerializedName("extraData")
    var extraData: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("action")
    var action: Int? = null

    @SerializedName("highlight")
    var highlight: Boolean? = null

    /**
     * Popups hold Prompts and Prompts hold popups, so the JSON may nest to any depth; every level
     * can be null.
     */
    @SerializedName("popup")
    var popup: PopUpDisplay? = null

    @SerializedName("text")
    var text: String? = null
}
