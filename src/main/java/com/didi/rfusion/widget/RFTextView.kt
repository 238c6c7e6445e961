package com.didi.rfusion.widget

import android.content.Context
import android.util.AttributeSet
import com.didi.go_design.widget.text.GOTextView

/**
 * RFusion's text view: the GO Design text view (design line heights and font flavours).
 */
open class RFTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GOTextView(context, attrs, defStyleAttr)
