/*
 * A design-system toast view that shows a text line, optionally preceded by either an icon-font
 * glyph or a drawable image, never both. The three constructors inflate the same layout into this
 * view and look up its three children. setIcon takes precedence: it always hides the image, and
 * setImg refuses to show an image while the icon is visible. After any glyph change,
 * updateMaxWidth narrows the text's allowed width so the whole toast stays within its maximum
 * width.
 */
package com.didi.go_design.widget.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

class GOToastView : FrameLayout {
    private var text: GOTextView
    private var icon: GOIconView
    private var img: ImageView

    constructor(context: Context) : super(context) {
        // Passing attachToRoot = true makes the layout's views children of this FrameLayout, which
        // is why findViewById on this view finds them.
        LayoutInflater.from(this.context).inflate(R.layout.go_toast, this, true)
        text = findViewById(R.id.go_toast_text)
        icon = findViewById(R.id.go_toast_icon)
        img = findViewById(R.id.go_toast_img)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.go_toast, this, true)
        text = findViewById(R.id.go_toast_text)
        icon = findViewById(R.id.go_toast_icon)
        img = findViewById(R.id.go_toast_img)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.go_toast, this, true)
        text = findViewById(R.id.go_toast_text)
        icon = findViewById(R.id.go_toast_icon)
        img = findViewById(R.id.go_toast_img)
    }

    fun setIcon(icon: String?) {
        if (icon.isNullOrEmpty()) {
            this.icon.visibility = View.GONE
        } else {
            this.icon.visibility = View.VISIBLE
        }
        // Hiding the image here means calling setIcon after setImg clears a shown image, even when
        // the icon string is empty.
        img.visibility = View.GONE
        this.icon.text = icon
        updateMaxWidth()
    }

    fun setImg(drawable: Drawable?) {
        // An icon that is already visible blocks the image. A null drawable just hides it.
        if (icon.visibility == View.VISIBLE || drawable == null) {
            img.visibility = View.GONE
            updateMaxWidth()
            return
        }
        img.visibility = View.VISIBLE
        img.setImageDrawable(drawable)
        updateMaxWidth()
    }

    fun setText(text: String) {
        this.text.text = text
    }

    private fun updateMaxWidth() {
        val maxWidth = GOResUtils.getDimensionPixelSize(context, R.dimen.go_toast_max_width)
        val textMarginLeft = GOResUtils.getDimensionPixelSize(context, R.dimen.go_toast_text_margin_left)

        // Worked example with max 300, padding 16, margin 8 and glyph size 20: the width starts at
        // 300 - 32 = 268, and becomes 268 - 8 - 20 = 240 when a glyph is visible.
        var width = maxWidth - GOResUtils.getDimensionPixelSize(context, R.dimen.go_toast_horizontal_padding) * 2
        if (icon.visibility == View.VISIBLE || img.visibility == View.VISIBLE) {
            width = width - textMarginLeft - GOResUtils.getDimensionPixelSize(context, R.dimen.go_toast_img_icon_size)
        }
        text.maxWidth = width
    }

    fun setIcon(@StringRes iconResId: Int) {
        this.setIcon(GOResUtils.getString(context, iconResId))
    }
}
