package com.didi.payment.commonsdk.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil

/**
 * Binds optional server values to views: an empty value hides the view instead of showing
 * nothing.
 */
object NViewUtils {

    /** Shows [text]; when it is empty the view gets [emptyVisibility] (GONE unless given). */
    @JvmStatic
    @JvmOverloads
    fun setText(textView: TextView?, text: CharSequence?, emptyVisibility: Int = View.GONE) {
        val view = textView ?: return
        if (text.isNullOrEmpty()) {
            view.visibility = emptyVisibility
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

    /** Loads [url]; when it is empty the view is hidden. */
    @JvmStatic
    fun setImage(imageView: ImageView?, url: String?) {
        val view = imageView ?: return
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            GlideUtils.with2load2into(view.context, url, view)
        }
    }

    /**
     * Shows [text] with each `{part}` in [highlightColor], braces removed. A [normalColor] of -1
     * keeps the view's own text colour. An empty text hides the view.
     */
    @JvmStatic
    fun setText2HighLight(textView: TextView?, text: String?, normalColor: Int, highlightColor: Int) {
        val view = textView ?: return
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        if (normalColor != -1) view.setTextColor(normalColor)
        view.text = TextHighlightUtil.highlight(text, highlightColor, false)
    }
}
