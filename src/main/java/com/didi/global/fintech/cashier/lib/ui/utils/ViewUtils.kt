/*
 * Stateless helpers for cashier views. They handle window-inset padding, size changes through
 * layout params, and binding of images and text. Binding follows one pattern: a null or empty
 * value hides the view, or sets a visibility the caller picks, and otherwise shows the view and
 * sets its content. Every setText2HighLight overload hands the work to
 * TextHighlightUtil.highlight, filling in black text and #FF8040 highlight where colours are not
 * passed.
 */
package com.didi.global.fintech.cashier.lib.ui.utils

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RestrictTo
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.global.fintech.cashier.model.net.response.CashierRichInfo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ViewUtils {

    /**
     * System-bar insets are applied as padding only when the top inset is positive, so a view with
     * no status-bar inset keeps its own padding. The insets are returned unconsumed, so child
     * views still receive them.
     */
    fun applyEdgeToEdge(rootView: View) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            if (systemBars.top > 0) {
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            }
            insets
        }
    }

    /**
     * Both values are added to the current size, not assigned, and a negative result is clamped to
     * 0. Example: a width of MATCH_PARENT (-1) plus 10 becomes a fixed 9px. A view without layout
     * params is left unchanged.
     */
    fun incrementWidthHeight(view: View, incrementWidth: Int, newHeight: Int) {
        val layoutParams = view.layoutParams
        layoutParams?.let {
            it.width += incrementWidth
            it.width = if (it.width > 0) it.width else 0
            it.height += newHeight
            it.height = if (it.height > 0) it.height else 0
            view.layoutParams = it
        }
    }

    /**
     * 重置高度
     */
    fun resetHeight(view: View, newHeight: Int) {
        // Despite its name, this adds newHeight to the current height without clamping. For
        // example, a height of 100 with -30 gives 70.
        val layoutParams = view.layoutParams
        layoutParams?.let {
            it.height += newHeight
            view.layoutParams = it
        }
    }

    /**
     * 重置宽高
     */
    fun resetWidthHeight(view: View, newWidth: Int, newHeight: Int) {
        // Unlike the helpers above, this assigns absolute values, so MATCH_PARENT or WRAP_CONTENT
        // can be passed as they are.
        val layoutParams = view.layoutParams
        layoutParams?.let {
            it.width = newWidth
            it.height = newHeight
            view.layoutParams = it
        }
    }

    /**
     * An empty url starts no load and applies txtEmptyVisibility, which defaults to GONE.
     * Otherwise Glide loads the url into the view.
     */
    fun setImage(imageView: ImageView?, url: String?, txtEmptyVisibility: Int = View.GONE) {
        imageView?.run {
            if (url.isNullOrEmpty()) {
                visibility = txtEmptyVisibility
            } else {
                visibility = View.VISIBLE
                GlideUtils.with2load2into(context, url, this)
            }
        }
    }


    /**
     * Visibility depends only on content.text. The whole CashierRichInfo then binds itself to the
     * view, with null passed as its second argument.
     */
    fun setRichText(textView: TextView?, content: CashierRichInfo?) {
        textView?.run {
            if (TextUtils.isEmpty(content?.text)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                content?.bindTextView(this, null)
            }
        }
    }

    fun setText(textView: TextView?, content: String?, txtEmptyVisibility: Int = View.GONE) {
        textView?.run {
            if (content.isNullOrEmpty()) {
                visibility = txtEmptyVisibility
            } else {
                visibility = View.VISIBLE
                text = content
            }
        }
    }

    /**
     * Uses black for normal text and #FF8040 for highlighted parts.
     */
    fun setText2HighLight(textView: TextView, txt: String?) {
        if (txt.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = TextHighlightUtil.highlight(
                txt, Color.parseColor("#000000"),
                Color.parseColor("#FF8040")
            )
        }
    }

    fun setText2HighLight(textView: TextView, txt: String?, defaultColor: Int) {
        if (txt.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = TextHighlightUtil.highlight(
                txt, defaultColor,
                Color.parseColor("#FF8040")
            )
        }
    }

    fun setText2HighLight(
        textView: TextView,
        txt: String?,
        defaultColor: Int,
        highLightColor: Int
    ) {
        if (txt.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = TextHighlightUtil.highlight(
                txt, defaultColor,
                highLightColor
            )
        }
    }

    /**
     * A null isBold becomes false and a null resourceId becomes -1 before highlight is called,
     * matching the parameter defaults.
     */
    fun setText2HighLight(
        textView: TextView, txt: String?, defaultColor: Int,
        highLightColor: Int,
        isBold: Boolean? = false,
        resourceId: Int? = -1
    ) {
        if (txt.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = TextHighlightUtil.highlight(
                txt, defaultColor,
                highLightColor, isBold ?: false, resourceId ?: -1
            )
        }
    }
}
