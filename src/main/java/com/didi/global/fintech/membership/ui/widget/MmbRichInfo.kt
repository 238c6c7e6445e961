/*
 * Holds text and a list of styled ranges, filled by Gson through the SerializedName keys, and
 * turns them into a clickable Spannable for a TextView. bindTextView hands the text and ranges to
 * a SpannableFactory. DefaultSpannable turns each valid range into a clickable span with its
 * colour and optional bold, and a click passes the range's url to the listener set with
 * setOnClickListener. The listener is transient, so Java serialization does not keep it.
 */
package com.didi.global.fintech.membership.ui.widget

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MmbRichInfo : Serializable {

    @SerializedName("text")
    var text: String? = null

    @SerializedName("info")
    var infoList: MutableList<RichInfoItem>? = null

    private var backgroundColor: String = "#FFFFFF"

    @Transient
    private var clickListener: ((String) -> Unit)? = null

    fun setOnClickListener(listener: (String) -> Unit): MmbRichInfo {
        this.clickListener = listener
        return this
    }

    /**
     * One styled range within text: start and length count characters, and a bold value of 1 makes
     * the range bold.
     */
    class RichInfoItem : Serializable {
        @SerializedName("start")
        var start: Int? = null

        @SerializedName("length")
        var length: Int? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("font_size")
        var fontSize: Int? = null

        @SerializedName("color")
        var color: String? = null

        @SerializedName("bold")
        var bold: Int? = null
    }

    interface SpannableFactory {
        fun create(text: String, infoList: MutableList<RichInfoItem>?, onClick: (String) -> Unit): Spannable
    }

    class DefaultSpannable : SpannableFactory {

        override fun create(text: String, infoList: MutableList<RichInfoItem>?, onClick: (String) -> Unit): Spannable {
            val spannable = SpannableString(text)
            infoList?.forEach { item ->
                val start = item.start
                val length = item.length
                // A range is skipped when start or length is missing, start is negative, or the
                // end runs past the text. For example, in a 10-character text, start 8 with length
                // 3 is dropped.
                if (start != null && length != null && start >= 0 && length + start <= text.length) {
                    val clickableSpan: ClickableSpan = object : ClickableSpan() {

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                            try {
                                // A missing, empty or unparseable colour falls back to black.
                                // Underline is turned off so the range looks like plain coloured
                                // text.
                                ds.color = if (item.color.isNullOrEmpty()) {
                                    Color.parseColor("#000000")
                                } else {
                                    Color.parseColor(item.color)
                                }
                            } catch (e: IllegalArgumentException) {
                                ds.color = Color.parseColor("#000000")
                            }
                        }

                        // A range without a url is still clickable, but the click does nothing.
                        override fun onClick(widget: View) {
                            item.url?.let {
                                onClick.invoke(it)
                            }
                        }

                    }
                    // The span end is exclusive, so start 2 with length 3 covers characters 2 to
                    // 4.
                    val finalUrl = start + length
                    spannable.setSpan(clickableSpan, start, finalUrl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (item.bold == 1) {
                        spannable.setSpan(StyleSpan(Typeface.BOLD), start, finalUrl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            return spannable
        }
    }

    /**
     * A null text clears the TextView. LinkMovementMethod is what delivers clicks to
     * ClickableSpan, and the transparent highlight removes the press tint. clickListener is read
     * at click time, so a listener set after binding is still used.
     */
    fun bindTextView(textView: TextView, spannableFactory: SpannableFactory) {
        textView.text = this.text?.let {
            spannableFactory.create(it, infoList) { str ->
                clickListener?.invoke(str)
            }
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

}
