package com.didi.soda.customer.widget.text

import android.content.Context
import android.util.AttributeSet

import com.didi.go_design.widget.icon.GOIconView

/**
 * The soda pages' icon glyph (a back arrow, a close): the design kit's icon view.
 */
class IconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        GOIconView(context, attrs, defStyleAttr)
