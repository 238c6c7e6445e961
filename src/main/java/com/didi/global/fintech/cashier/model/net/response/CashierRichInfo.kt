/*
 * Holds server-sent rich text as a plain string plus a list of ranges, and turns it into a styled,
 * clickable TextView. Each range carries a link URL, a color, a bold flag and a font size, and
 * Gson fills them by their JSON keys. bindTextView hands the text and ranges to a
 * SpannableFactory, which returns a Spannable with clickable spans. Each span's click goes back
 * through the lambda to the listener stored by setOnClickListener. That listener is read at click
 * time, so it can be set before or after binding. With no listener, a tap does nothing.
 */
package com.didi.global.fintech.cashier.model.net.response

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CashierRichInfo: Serializable {

    @SerializedName("text")
    var text: String? = null

    /**
     * 设置 TextView
     */
    fun bindTextView(textView: TextView, spannableFactory: SpannableFactory?) {
        // When text is null the factory is never called, and the TextView gets a null text.
        val builtSpannable = text?.let {
            (spannableFactory ?: DefaultSpannable()).create(it, infoList) { url ->
                onClickListener?.onClick(url)
            }
        }
        textView.run {
            text = builtSpannable
            // Without LinkMovementMethod, the ClickableSpans set by the factory would draw but
            // never receive taps.
            movementMethod = LinkMovementMethod.getInstance()  // 允许TextView中的链接可点击
            highlightColor = Color.TRANSPARENT // 防止背景变色
        }
    }

    /**
     * 文本富文本对应的列表
     */
    @SerializedName("info")
    var infoList: List<RichInfoItem>? = null

    @SerializedName("checked")
    var checked: Boolean? = null


    /**
     * One styled range in text: it covers the characters from start up to start + length, end
     * excluded. For example, in "Agree to terms", start 9 and length 5 cover "terms".
     */
    class RichInfoItem() : Serializable {
        @SerializedName("start")
        var start: Int? = null
        @SerializedName("length")
        var length: Int? = null
        @SerializedName("url")
        var url: String? = null
        @SerializedName("color")
        var color: String? = null
        @SerializedName("bold")
        var bold: Int? = null //传1 加粗
        @SerializedName("font_size")
        var fontSize: Int? = null
    }

    /**
     * Extends Serializable to match the enclosing Serializable class, which keeps the listener in
     * a field.
     */
    interface RichInfoClickListener: Serializable {
        fun onClick(url: String?)
    }

    /**
     * Builds the Spannable for text from infoList; onClick must be called with the URL of the
     * range that was tapped.
     */
    interface SpannableFactory {
        fun create(text: String, infoList: List<RichInfoItem>?, onClick: (String) -> Unit) : Spannable
    }

    class DefaultSpannable: SpannableFactory {
        override fun create(text: String, infoList: List<RichInfoItem>?, onClick: (String) -> Unit): Spannable {
            return SpannableString(text).apply {
                infoList?.forEach { item ->
                    val span = object : ClickableSpan() {
                        // An item with a null url still draws as a link, but tapping it calls
                        // nothing.
                        override fun onClick(widget: View) {
                            item.url?.let { onClick(it) }
                        }

                        // Draws the range with no underline and in the item's color. A null, empty
                        // or unparseable color string falls back to black, so "#FF6600" gives
                        // orange while "orange-ish" gives black.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false  // 不显示下划线
                            try {
                                ds.color = if (item.color != null && item.color!!.isNotEmpty()) {
                                    Color.parseColor(item.color) // 颜色属性，解析颜色字符串
                                } else {
                                    Color.parseColor("#000000")
                                }
                            } catch (e: IllegalArgumentException) {
                                ds.color = Color.parseColor("#000000")
                            }
                        }
                    }

                    item.let {
                        // Items with a missing start or length, a negative start, or an end past
                        // the text are skipped and get no span. For example, a 10-character text
                        // with start 8 and length 3 ends at 11, so it is skipped.
                        if (it.start != null && it.length != null &&
                            it.start!! >= 0 && it.start!! + it.length!! <= text.length) {
                            setSpan(
                                span,
                                it.start!!,
                                it.start!! + it.length!!,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            if (it.bold == 1) {
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    it.start!!,
                                    it.start!! + it.length!!,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }

                        }
                    }
                }
            }
        }
    }

    private var onClickListener: RichInfoClickListener? = null

    /**
     * Returns this so the call can be chained right after the object is created or parsed.
     */
    fun setOnClickListener(listener: RichInfoClickListener): CashierRichInfo {
        this.onClickListener = listener
        return this
    }
}
