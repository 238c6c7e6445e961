/*
 * Contract that a tag view hands its styling, measuring, text and icon work to. The views are
 * passed in on every call, and applyToken takes a token with three colors, which an implementation
 * reduces to the styling it draws.
 */
package com.didi.payment.wallet_ui_v2.tag.render

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui_v2.tag.api.TagToken

interface TagRenderer {
    val token: TagToken?

    fun applyToken(
        finTag: ViewGroup,
        container: ViewGroup,
        textView: TextView,
        iconView: ImageView?,
        token: TagToken,
        @ColorInt textColor: Int,
        @ColorInt borderColor: Int,
        @ColorInt backgroundColor: Int
    )

    /**
     * Returns the tag's width as first and its height as second, worked out from the parent's
     * measure specs.
     */
    fun measureSize(
        finTag: View,
        container: ViewGroup,
        textView: TextView,
        iconView: ImageView?,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): Pair<Int, Int>

    fun setText(textView: TextView, text: CharSequence?)

    fun setIcon(iconView: ImageView?, icon: Drawable?)

    fun clearIcon(iconView: ImageView?)
}
