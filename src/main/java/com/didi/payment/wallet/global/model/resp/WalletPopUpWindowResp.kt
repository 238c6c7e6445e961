/*
 * Gson-mapped response of the wallet pop-up request, plus one piece of logic:
 * RichText.getCharSequenceText, which turns server rich text into a styled CharSequence. Data
 * holds the legacy fields (title, picture, subtitle lines) next to newPopUpData, whose
 * NewPopUpDataInfo nests the new-style content (NewPopUpData with its TextInfo, ButtonInfo and
 * Term) and an optional marketing ResourceData. Every field is nullable and starts as null, so a
 * key missing from the JSON stays null and readers must check each level. Every nested type is
 * Serializable, so the tree can be put into an Intent or Bundle.
 */
package com.didi.payment.wallet.global.model.resp

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.didi.payment.commonsdk.net.PixQrCodeQueryResp
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.marketing.model.CounterData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The wallet home pop-up the gateway picks for a page. A legacy pop-up is told by data.type; a
 * new-style one has newPopUp true and is described by newPopUpData (style picks the layout, type
 * the behaviour).
 */
class WalletPopUpWindowResp : WBaseResp() {

    /**
     * Null when the JSON has no "data" object; callers must check it before reading type or
     * newPopUp.
     */
    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        /** Legacy pop-up type (2 password guide, 3 home dialog, 4 prepaid card, 5 KYC, 12 red packet, 13 marketing, 20 bottom check, 901 lucky coupon). */
        @SerializedName("type")
        var type: Int? = null

        /**
         * A Boolean? rather than a Boolean, so a missing key stays null: a check such as newPopUp
         * == true treats both null and false as the legacy path.
         */
        @SerializedName("newPopUp")
        var newPopUp: Boolean? = null

        @SerializedName("newPopUpData")
        var newPopUpData: NewPopUpDataInfo? = null

        @SerializedName("title")
        var title: String? = null

        /**
         * Styled counterpart of title, turned into a CharSequence by RichText.getCharSequenceText.
         */
        @SerializedName("titleRichText")
        var titleRichText: RichText? = null

        @SerializedName("pictureUrl")
        var pictureUrl: String? = null

        /**
         * Nullable like the rest, so a missing key differs from an explicit false.
         */
        @SerializedName("hasClose")
        var hasClose: Boolean? = null

        @SerializedName("cornerText")
        var cornerText: String? = null

        /**
         * Rendered in list order, one SubTitle per line.
         */
        @SerializedName("subTitleArea")
        var subTitleArea: List<SubTitle>? = null
    }

    /**
     * Unlike Data, style and type here are strings, so they are compared as text, not as numbers.
     */
    class NewPopUpDataInfo : Serializable {
        @SerializedName("popUpId")
        var popUpId: String? = null

        @SerializedName("scene")
        var scene: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("category")
        var category: String? = null

        @SerializedName("fromId")
        var fromId: String? = null

        @SerializedName("style")
        var style: String? = null

        @SerializedName("type")
        var type: String? = null

        /**
         * The new-style content of the pop-up; resourceData carries a marketing resource instead.
         */
        @SerializedName("data")
        var data: NewPopUpData? = null

        @SerializedName("resourceData")
        var resourceData: ResourceData? = null
    }

    class NewPopUpData : Serializable {
        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("contentIcon")
        var contentIcon: String? = null

        @SerializedName("title")
        var title: TextInfo? = null

        @SerializedName("subtitle")
        var subtitle: TextInfo? = null

        @SerializedName("content")
        var content: TextInfo? = null

        @SerializedName("linkUrl")
        var linkUrl: String? = null

        @SerializedName("confirmButton")
        var confirmButton: ButtonInfo? = null

        @SerializedName("cancelButton")
        var cancelButton: ButtonInfo? = null

        @SerializedName("term")
        var term: Term? = null

        /**
         * Reuses the Pix QR code type from the common SDK, so its fields follow that class.
         */
        @SerializedName("qrCode")
        var qrCode: PixQrCodeQueryResp.QRCodeData? = null

        @SerializedName("kycTrackingStatus")
        var kycTrackingStatus: String? = null

        @SerializedName("quickKycRiskTag")
        var quickKycRiskTag: String? = null
    }

    class TextInfo : Serializable {
        @SerializedName("text")
        var text: String? = null

        /**
         * Kept as a raw string; nothing in this class parses it.
         */
        @SerializedName("textColor")
        var textColor: String? = null
    }

    class ButtonInfo : Serializable {
        @SerializedName("text")
        var text: String? = null

        @SerializedName("link")
        var link: String? = null
    }

    class Term : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("linkUrl")
        var linkUrl: String? = null
    }

    /** A marketing resource shown through the fintech resources page. */
    class ResourceData : Serializable {
        @SerializedName("resCode")
        var resCode: String? = null

        @SerializedName("planId")
        var planId: String? = null

        @SerializedName("material")
        var material: Material? = null

        /**
         * Gson fills an Any? value with whatever the JSON holds, so a JSON number arrives as a
         * Double, not an Int.
         */
        @SerializedName("logData")
        var logData: HashMap<String, Any?>? = null

        @SerializedName("extraInfo")
        var extraInfo: ExtraInfo? = null
    }

    class Material : Serializable {
        @SerializedName("description")
        var description: String? = null

        @SerializedName("infos")
        var infos: MaterialInfos? = null
    }

    class MaterialInfos : Serializable {
        @SerializedName("imageUrl")
        var imageUrl: String? = null

        @SerializedName("imageLink")
        var imageLink: String? = null
    }

    class ExtraInfo : Serializable {
        @SerializedName("counterIds")
        var counterIds: List<CounterData>? = null
    }

    /** One line of the lucky-coupon pop-up: rich text and, optionally, a row of icons. */
    class SubTitle : Serializable {
        @SerializedName("richText")
        var richText: RichText? = null

        @SerializedName("hasIcon")
        var hasIcon: Boolean? = null

        @SerializedName("iconList")
        var iconList: List<String>? = null
    }

    /** A key/value row of a drawer. */
    class EntryRichText : Serializable {
        @SerializedName("key")
        var key: RichText? = null

        @SerializedName("value")
        var value: RichText? = null
    }

    /** Text with coloured or bold ranges. */
    class RichText : Serializable {
        /**
         * Null content makes getCharSequenceText return null; an empty string still gives an empty
         * spannable.
         */
        @SerializedName("content")
        var content: String? = null

        @SerializedName("color")
        var color: String? = null

        @SerializedName("info")
        var info: List<RichInfo>? = null

        /**
         * The content with its colour and ranges applied; null without content. A range with no
         * colour of its own takes [highlightColor] (a "#RRGGBB" text), or none when that is null.
         * Bad colours and ranges outside the content are skipped.
         */
        fun getCharSequenceText(highlightColor: String?): CharSequence? {
            // An empty content gets past this line, and every range is then skipped because end
            // can never be greater than start within a length of 0.
            val text = content ?: return null
            val spannable = SpannableString(text)
            // Set before the range spans so they are attached later and take precedence where they
            // overlap.
            parseColor(color)?.let {
                spannable.setSpan(ForegroundColorSpan(it), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            info?.forEach { item ->
                val start = item.start ?: return@forEach
                // A very large length can overflow Int into a negative end; the start >= end check
                // below then drops the range.
                val end = start + (item.length ?: return@forEach)
                // Example with content "Get 10% off" (11 chars): start 4, length 3 gives end 7 and
                // is applied; start 9, length 5 gives end 14 > 11 and is skipped; length 0 gives
                // start == end and is skipped.
                if (start < 0 || end > text.length || start >= end) return@forEach
                // The item's own colour wins over highlightColor; if both are null or unreadable
                // the range gets no colour, but it can still be made bold below.
                parseColor(item.color ?: highlightColor)?.let {
                    spannable.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Only the exact value 1 bolds; null, 0 or any other number leaves the range
                // plain.
                if (item.bold == 1) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spannable
        }

        private fun parseColor(color: String?): Int? {
            // A blank string never reaches Color.parseColor, which throws IllegalArgumentException
            // for text it cannot read.
            if (color.isNullOrBlank()) return null
            return try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    /**
     * start and length count chars (UTF-16 units) of the owning RichText's content.
     */
    class RichInfo : Serializable {
        @SerializedName("start")
        var start: Int? = null

        @SerializedName("length")
        var length: Int? = null

        @SerializedName("color")
        var color: String? = null

        /** 1 for bold. */
        @SerializedName("bold")
        var bold: Int? = null
    }
}
