/*
 * A LinearLayout footer that inflates a main button and a sub button when constructed. Setting
 * either button's text attribute shows the footer and that button and wires its click listener,
 * while clearFooter hides all three. setFooterOrientation switches between stacked full-width
 * buttons and side-by-side equal-weight buttons, but does nothing on pads. On pads,
 * adjustMaxWidthForPad instead caps the main button's width according to whether the sub button is
 * showing.
 */
package com.didi.go_design.widget.floating

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.go_design.attr.GOTextAttr
import com.didi.go_design.ext.setText
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.utils.GOUtils
import com.didi.go_design.widget.button.GOButton

class GOFloatingFooter @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Assigned in init(), which the init block runs during construction, so these are set before
     * any other method is called.
     */
    lateinit var floatingBottomMainBtn: GOButton
    lateinit var floatingBottomSubBtn: GOButton

    init {
        init()
    }

    fun clearFooter() {
        visibility = View.GONE
        floatingBottomMainBtn.visibility = View.GONE
        floatingBottomSubBtn.visibility = View.GONE
    }

    fun getMainButton(): GOButton {
        return floatingBottomMainBtn
    }

    fun getSubButton(): GOButton {
        return floatingBottomSubBtn
    }

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.go_floating_footer, this)
        floatingBottomMainBtn = findViewById(R.id.go_bottom_main_action)
        floatingBottomSubBtn = findViewById(R.id.go_bottom_sub_action)
    }

    fun setFooterOrientation(orientation: Int) {
        // Returning early on an unchanged orientation avoids rewriting the layout params.
        if (orientation == getOrientation()) {
            return
        }
        // On pads the orientation and button params keep whatever the inflated layout gave them.
        if (GOUtils.isPad()) {
            return
        }
        setOrientation(orientation)
        val mainBtnLayoutParams = floatingBottomMainBtn.layoutParams as LayoutParams
        val subBtnLayoutParams = floatingBottomSubBtn.layoutParams as LayoutParams

        val margin = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_floating_bottom_button_margin)
        if (orientation == VERTICAL) {
            mainBtnLayoutParams.width = LayoutParams.MATCH_PARENT
            subBtnLayoutParams.width = LayoutParams.MATCH_PARENT
            // Stacked: the gap between the buttons comes from the main button's bottom margin, and
            // weights are cleared because the widths are MATCH_PARENT.
            mainBtnLayoutParams.bottomMargin = margin
            mainBtnLayoutParams.leftMargin = 0
            layoutDirection = LAYOUT_DIRECTION_INHERIT
            mainBtnLayoutParams.weight = 0f
            subBtnLayoutParams.weight = 0f
        } else {
            // HORIZONTAL
            mainBtnLayoutParams.width = 0
            subBtnLayoutParams.width = 0
            // Side by side: width 0 with weight 1 each splits the row equally, and the gap moves
            // to the main button's left margin. RTL direction lays the children out from the
            // right.
            mainBtnLayoutParams.bottomMargin = 0
            mainBtnLayoutParams.leftMargin = margin
            layoutDirection = LAYOUT_DIRECTION_RTL
            mainBtnLayoutParams.weight = 1f
            subBtnLayoutParams.weight = 1f
        }
        // Reassigning the params makes each button pick up the edited values on its next layout.
        floatingBottomMainBtn.layoutParams = mainBtnLayoutParams
        floatingBottomSubBtn.layoutParams = subBtnLayoutParams
    }

    fun setMainButton(textAttr: GOTextAttr?) {
        // A null attribute leaves the footer and the button exactly as they were.
        if (textAttr == null) return
        visibility = View.VISIBLE
        floatingBottomMainBtn.visibility = View.VISIBLE
        floatingBottomMainBtn.setText(textAttr)
        floatingBottomMainBtn.setOnClickListener(textAttr.onClick)
    }

    fun setMainButtonEnabled(enable: Boolean) {
        floatingBottomMainBtn.isEnabled = enable
    }

    fun setSubButton(textAttr: GOTextAttr?) {
        if (textAttr == null) return
        visibility = View.VISIBLE
        floatingBottomSubBtn.visibility = View.VISIBLE
        floatingBottomSubBtn.setText(textAttr)
        floatingBottomSubBtn.setOnClickListener(textAttr.onClick)

        // Only this setter reapplies the pad width cap, so showing the sub button narrows the main
        // button.
        adjustMaxWidthForPad()
    }

    fun setSubButtonEnabled(enable: Boolean) {
        floatingBottomSubBtn.isEnabled = enable
    }

    fun adjustMaxWidthForPad() {
        if (!GOUtils.isPad())
            return
        val button = floatingBottomMainBtn
        // The narrower dimension applies when both buttons share the row, and the wider one
        // otherwise.
        val maxWidth = if (floatingBottomSubBtn.visibility == View.VISIBLE) {
            GOResUtils.getDimensionPixelSize(button.context, R.dimen.go_dimen_456)
        } else {
            GOResUtils.getDimensionPixelSize(button.context, R.dimen.go_dimen_592)
        }
        button.setMaxWidth(maxWidth)
        // Text may use the cap minus padding on both sides; for example, a 900 px cap with 24 px
        // padding leaves 852 px.
        button.setTextMaxWidth(button.maxWidth - GOResUtils.getDimensionPixelSize(button.context, R.dimen.go_button_padding) * 2)
    }
}
