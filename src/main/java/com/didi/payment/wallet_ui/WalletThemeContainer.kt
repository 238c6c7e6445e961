/*
 * A FrameLayout that takes its background from a button config according to btnLevel and its
 * state: enabled, disabled or pressed. Touch events switch to the pressed background on down and
 * back to the enabled one on up or cancel. setLevel, changeConfig and setEnabled repaint through
 * configEnabledBg, which picks the disabled or enabled hook. Subclasses override those hooks or
 * initConfig to change what gets painted.
 */
package com.didi.payment.wallet_ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

/**
 * 彩蛋等级，根据等级配置背景
 *
 * 默认：1
 */
open class WalletThemeContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    @WalletButtonLevel
    var btnLevel: Int = 0

    //局部的彩蛋样式组
    var localConfig: IWalletButtonConfig

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Disabled or non-clickable containers get no pressed feedback, but the event still
        // reaches FrameLayout.
        if (!isEnabled || !isClickable) return super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                onConfigPressedBg()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up and cancel both restore the enabled background, so a cancelled press does not
                // keep the pressed look.
                onConfigEnableBg()
            }
        }
        return super.onTouchEvent(event)
    }

    open fun onConfigPressedBg() {
        background = localConfig.getPressedBg(this, btnLevel)
    }

    open fun onConfigDisableBg() {
        background = localConfig.getDisableBg(this, btnLevel)
    }

    open fun onConfigEnableBg() {
        background = localConfig.getEnableBg(this, btnLevel)
    }

    /**
     * 更改彩蛋资源
     */
    open fun setLevel(@WalletButtonLevel btnLevel: Int = this.btnLevel) {
        // An unchanged level returns without repainting, so calling it with no argument does
        // nothing.
        if (this.btnLevel == btnLevel) return
        this.btnLevel = btnLevel
        configEnabledBg()
    }

    open fun configEnabledBg() {
        if (!isEnabled) {
            onConfigDisableBg()
        } else {
            onConfigEnableBg()
        }
    }

    //更改配置，用于变更彩蛋配置
    open fun changeConfig(config: IWalletButtonConfig) {
        // The new config takes effect at once by repainting for the current enabled state.
        localConfig = config
        configEnabledBg()
    }

    init {
        val rsAttr = context.obtainStyledAttributes(attrs, R.styleable.WalletThemeContainer)
        // initConfig both stores and returns the config, so a subclass can override it to replace
        // the global config before the first paint.
        localConfig = initConfig(WalletButton.globalConfig)
        /**
         * 初始化level
         */
        btnLevel = rsAttr.getInt(R.styleable.WalletThemeContainer_btnLevel, 1)
        // Read separately because the android:enabled attribute may differ from the view's current
        // state.
        val isEnabled = rsAttr.getBoolean(R.styleable.WalletThemeContainer_android_enabled, true)
        rsAttr.recycle()

        /**
         * 初始化背景
         */
        if (isEnabled == this.isEnabled) {
            // If the attribute matches the current state, setEnabled would not repaint, so the
            // background is painted directly. Otherwise setEnabled changes the state and repaints,
            // but only when btnLevel is positive.
            configEnabledBg()
        } else {
            this.isEnabled = isEnabled
        }
    }

    open fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        localConfig = originConfig
        return originConfig
    }

    override fun setEnabled(enabled: Boolean) {
        val lastEnabled = isEnabled()
        super.setEnabled(enabled)
        // Repaints only on a real change and only for a positive btnLevel, e.g. setEnabled(false)
        // on an already disabled view keeps the current background.
        if (enabled != lastEnabled) {
            if (btnLevel > 0) {
                configEnabledBg()
            }
        }
    }

}
