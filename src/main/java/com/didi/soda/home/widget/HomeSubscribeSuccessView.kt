/*
 * Shows an icon glyph next to a line of text and fills both through setDate; each constructor
 * inflates the layout and finds the two children first.
 */
package com.didi.soda.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R

class HomeSubscribeSuccessView : ConstraintLayout {
    @JvmField
    var iconView: GOIconView? = null
    @JvmField
    var contentView: GOTextView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }


    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.customer_widget_home_subscribe_success_view, this)
        iconView = findViewById(R.id.customer_tv_home_subscribe_success_icon)
        contentView = findViewById(R.id.customer_tv_home_subscribe_success_content)
    }

    /**
     * Both children copy this view's current visibility, so the container should be made visible
     * before this call, as postSubscribed does; both arguments are passed through as given, null
     * included.
     */
    fun setDate(icon: String?, content: String?) {
        iconView?.text = icon
        contentView?.text = content
        iconView?.visibility = this.visibility
        contentView?.visibility = this.visibility
    }
}
