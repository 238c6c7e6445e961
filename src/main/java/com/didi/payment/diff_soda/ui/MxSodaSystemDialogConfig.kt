/*
 * Supplies the system-style dialog look for the IDialogSystemConfig service. The title, the
 * content and the vertical button area each get full-width LinearLayout params. For each of them,
 * a negative marginTop selects a dp default, and any other value, zero included, is used as
 * pixels. configTextButton styles each action button, takes its pressed background from
 * createButtonBackground and appends a hairline divider to the button layout.
 */
package com.didi.payment.diff_soda.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.didi.drouter.annotation.Service
import com.didi.payment.wallet_ui.config.IDialogSystemConfig
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * Fintech 系统风格 Dialog 样式配置。
 */
@Service(function = [IDialogSystemConfig::class])
class MxSodaSystemDialogConfig : IDialogSystemConfig {

    /**
     * 默认按钮类型。
     */
    val buttonType = 1

    /**
     * Callers reading defaultButtonType always get buttonType, which is 1.
     */
    override val defaultButtonType: Int get() = buttonType

    override fun configTitle(
        titleView: WalletText,
        marginTop: Int
    ): WalletText {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
        titleView.setBold()
        titleView.setTextColor(Color.BLACK)
        titleView.gravity = Gravity.CENTER
        val dp20 = dp2pxInt(20f)
        // Example: marginTop -1 gives 24dp, while marginTop 0 leaves no top margin.
        val topMargin = if (marginTop < 0) dp2pxInt(24f) else marginTop
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = topMargin
        // Equal 20dp side margins keep the title aligned with the content text, which uses the
        // same insets.
        params.marginStart = dp20
        params.marginEnd = dp20
        titleView.layoutParams = params
        return titleView
    }

    override fun configContent(
        contentView: WalletText,
        marginTop: Int
    ): WalletText {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        contentView.setRegular()
        contentView.setTextColor(Color.BLACK)
        val dp20 = dp2pxInt(20f)
        // The default here is 10dp, smaller than the title's 24dp, so the body text sits close
        // under the title.
        val topMargin = if (marginTop < 0) dp2pxInt(10f) else marginTop
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = topMargin
        params.marginStart = dp20
        params.marginEnd = dp20
        contentView.layoutParams = params
        return contentView
    }

    override fun configVerticalButtonLayout(
        verticalButtonLayout: VerticalButtonLayout,
        marginTop: Int
    ) {
        // Same rule as the title, with a 24dp default. There are no side margins, so the buttons
        // and dividers span the full width.
        val topMargin = if (marginTop < 0) dp2pxInt(24f) else marginTop
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = topMargin
        verticalButtonLayout.layoutParams = params
    }

    /**
     * A new StateListDrawable is built on every call, so no two buttons share one drawable's
     * state.
     */
    fun createButtonBackground(
    ): Drawable {
        val stateList = StateListDrawable()
        val pressed = GradientDrawable().apply {
            setColor(Color.parseColor("#F3F3F3"))
        }
        // The pressed entry must be added before the empty state set. StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        stateList.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        stateList.addState(intArrayOf(), GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
        })
        return stateList
    }

    override fun configTextButton(
        textBtn: WalletText,
        highlight: Boolean,
        parent: VerticalButtonLayout
    ) {
        // The highlight flag switches both the font weight here and the text color below.
        if (highlight)textBtn.setBold()
        else textBtn.setRegular()

        // Each call appends a 0.5dp divider to parent. The button itself is not added here, so the
        // divider precedes the button only when the caller adds the button afterwards.
        val line = View(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp2pxInt(0.5f)
            )
            // Color.parseColor reads eight hex digits as ARGB, so this divider has a very low
            // alpha.
            background = ColorDrawable(Color.parseColor("#0D0A121A"))
        }
        parent.addView(line)

        val highlightColor = "#FF7726"
        val normalColor  = "#5B6167"
        val color = if(highlight)highlightColor else normalColor
        textBtn.setTextColor(Color.parseColor(color))
        textBtn.gravity = Gravity.CENTER
        textBtn.background = createButtonBackground()
        // Full width with a fixed 60dp height; these params replace any the caller had set on the
        // button.
        textBtn.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dp2pxInt(60f)
        )
    }
}
