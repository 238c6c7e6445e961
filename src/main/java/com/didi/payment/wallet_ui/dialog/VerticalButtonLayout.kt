/*
 * Vertical stack of dialog action buttons, built the same way as the horizontal row but styled by
 * an IVerticalButtonConfig, which defaults to the shared WalletDrawer config. Buttons are stacked
 * top to bottom in call order. Highlight defaults to true in every add method that takes it, so
 * buttons are prominent unless the caller passes false.
 */
package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IVerticalButtonConfig
import com.didi.payment.wallet_ui.text.WalletText

class VerticalButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Read at each add call, so a replacement only affects buttons added afterwards.
     */
    lateinit var config: IVerticalButtonConfig

    init {
        orientation = VERTICAL
        config = WalletDrawer.globalConfig
    }

    //region Text Button

    fun addTextButton(
        content: CharSequence?,
        textColor: Int = UiUtils.getThemeBgColor(),
        textSize: Float = UiUtils.getDimen(R.dimen.go_font_size_32),
        highlight: Boolean = true,
        btnClick: View.OnClickListener? = null
    ): WalletText {
        // Text, colour, pixel size and listener are set before configTextButton, which can
        // therefore override them; the default colour comes from UiUtils.getThemeBgColor.
        return config.createTextButton(highlight, this).apply {
            text = content
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setOnClickListener(btnClick)
            config.configTextButton(this, highlight, this@VerticalButtonLayout)
            this@VerticalButtonLayout.addView(this)
        }
    }

    fun addTextButton(): WalletText {
        // Always passes highlight true to both create and configure, leaving content to the
        // caller.
        return config.createTextButton(true, this).apply {
            config.configTextButton(this, true, this@VerticalButtonLayout)
            this@VerticalButtonLayout.addView(this)
        }
    }

    //endregion

    //region Wallet Button

    fun addWalletButton(
        content: CharSequence?,
        highlight: Boolean = true,
        btnClick: View.OnClickListener? = null
    ): WalletButton {
        return config.createWalletButton(this).apply {
            this.text = content
            setOnClickListener(btnClick)
            // With the default highlight, level becomes 1; passing false gives 2, which
            // configWalletButton then sees.
            this.level = if (highlight) 1 else 2
            config.configWalletButton(this, this@VerticalButtonLayout)
            this@VerticalButtonLayout.addView(this)
        }
    }

    fun addWalletButton(): WalletButton {
        return config.createWalletButton(this).apply {
            config.configWalletButton(this, this@VerticalButtonLayout)
            this@VerticalButtonLayout.addView(this)
        }
    }
    //endregion

    //region Loading Button

    fun addWalletLoadingButton(
        content: CharSequence?,
        highlight: Boolean = true,
        btnClick: View.OnClickListener? = null
    ): WalletLoadingButton {
        return config.createLoadingButton(this).apply {
            this.text = content
            setOnClickListener(btnClick)
            // Level rule matches wallet buttons: true gives 1, false gives 2.
            this.level = if (highlight) 1 else 2
            config.configLoadingButton(this, this@VerticalButtonLayout)
            this@VerticalButtonLayout.addView(this)
        }
    }

    fun addWalletLoadingButton(): WalletLoadingButton {
        // Adds an empty loading button; text, level and listener are left to the config or the
        // caller.
        return config.createLoadingButton(this).apply {
            config.configLoadingButton(this, this@VerticalButtonLayout)
            this@VerticalButtonLayout.addView(this)
        }
    }

    //endregion
}
