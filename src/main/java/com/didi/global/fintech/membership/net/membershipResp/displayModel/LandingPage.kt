/*
 * Describes a landing page read from JSON by Gson: a header section, a content section, a list of
 * Prompt buttons with a description string, and a UserAgreement. Each nested section is its own
 * Serializable class, and Prompt entries can hold further Prompts and popups, so one response
 * fills the whole tree. Every field starts null and stays so when its key is missing, so readers
 * must null-check each level.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel

import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.BioMethod
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.UserAgreement
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Open, so subclasses may add fields; Gson also fills the inherited fields declared here.
 */
open class LandingPage : Serializable {
    @SerializedName("contentSection")
    var contentSection: ContentSection? = null

    @SerializedName("buttons")
    var buttons: List<Prompt>? = null

    @SerializedName("buttonsDesc")
    var buttonsDesc: String? = null

    @SerializedName("headerSection")
    var headerSection: HeaderSection? = null

    @SerializedName("userAgreement")
    var userAgreement: UserAgreement? = null

    class HeaderSection : Serializable {
        @SerializedName("bgColor")
        var bgColor: String? = null

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("image")
        var image: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("subtitle")
        var subtitle: String? = null

        @SerializedName("content")
        var content: String? = null
    }

    /**
     * type is a raw integer whose values are not mapped here; textList, buttonList and rowText all
     * reuse Prompt, while methods lists BioMethod entries.
     */
    class ContentSection : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("type")
        var type: Int? = null

        @SerializedName("textList")
        var textList: List<Prompt>? = null

        @SerializedName("buttonList")
        var buttonList: List<Prompt>? = null

        @SerializedName("rowText")
        var rowText: List<Prompt>? = null

        @SerializedName("methods")
        var methods: List<BioMethod>? = null
    }

    /**
     * Values 0 and 1, usable as positions in a list such as buttons; a list shorter than the
     * position has no such entry.
     */
    companion object {
        const val FIRST_BUTTON = 0
        const val SECOND_BUTTON = 1
    }
}
