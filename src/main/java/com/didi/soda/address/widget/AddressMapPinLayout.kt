/*
 * The pin that stays at the centre of the drag map: a bubble with the address title above it, the
 * drag hint under the bubble, and the pin. The bubble is brand-coloured when the address can be
 * confirmed, grey when not, red when the pin is outside the delivery circle; while the map moves
 * the bubble hides and the pin is lifted.
 */
package com.didi.soda.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.rfusion.R as RfR
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.ResourceUtils

class AddressMapPinLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val bubble: TextView
    private val userGuide: View
    private val pin: ImageView
    private var enable = true

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.customer_view_address_map_pin_layout, this, true)
        bubble = findViewById(R.id.customer_tv_pin_bubble)
        userGuide = findViewById(R.id.customer_pin_user_guide)
        pin = findViewById(R.id.customer_iv_pin)
        paint(RfR.color.rf_color_v2_brand1_1_a100)
    }

    fun setContent(content: String?) {
        bubble.text = content
        bubble.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
        bubble.isEnabled = enable
        paint(if (enable) RfR.color.rf_color_v2_brand1_1_a100 else RfR.color.rf_color_v2_grey1_3_a60)
    }

    fun setUserGuideVisible(visible: Boolean) {
        userGuide.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNormalState(content: String?) {
        setContent(content)
        setEnable(enable)
    }

    fun setWarnState() {
        bubble.visibility = if (bubble.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        paint(RfR.color.rf_color_v2_red1_1_a100)
    }

    fun setMoveState(isMove: Boolean) {
        if (isMove) {
            bubble.visibility = View.INVISIBLE
            userGuide.visibility = View.GONE
            pin.translationY = -pin.layoutParams.height / 2f
        } else {
            bubble.visibility = if (bubble.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            pin.translationY = 0f
        }
    }

    private fun paint(colorRes: Int) {
        val color = ResourceUtils.getColor(colorRes)
        bubble.setBackgroundColor(color)
        pin.setColorFilter(color)
    }
}
