package com.didi.payment.wallet_ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.config.IWalletButtonConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * The kit's button: one line of text on the level's background, sized by its type, with the
 * base's loading dots. Text colour follows the state (enabled, pressed, disabled) as the config
 * gives it.
 */
open class WalletButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletButtonBase(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * The registered IWalletButtonConfig, else the interface defaults; buttons take it when
         * they are created (initConfig may replace it).
         */
        @JvmStatic
        var globalConfig: IWalletButtonConfig =
            DRouter.build(IWalletButtonConfig::class.java).service
                ?: object : IWalletButtonConfig {}
    }

    // Null while the base constructors run; they already call the background hooks.
    private var textView: WalletText? = null

    var text: CharSequence?
        get() = textView?.text
        @JvmName("changeText") set(value) {
            textView?.text = value
        }

    fun setText(text: CharSequence?) {
        this.text = text
    }

    init {
        val tv = WalletText(context)
        addView(tv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        textView = tv
        tv.text = attrText
        applyType()
        configEnabledBg()
    }

    private fun applyType() {
        val tv = textView ?: return
        localConfig.configPadding(this, btnType)
        localConfig.configButton(tv, btnType)
        clipRoundCorner(localConfig.getCorner(btnType))
    }

    override fun onTypeChange() {
        applyType()
        requestLayout()
    }

    override fun changeConfig(config: IWalletButtonConfig) {
        super.changeConfig(config)
        applyType()
    }

    override fun hideContent() {
        textView?.invisible()
    }

    override fun showContent() {
        textView?.visible()
    }

    fun setTextColor(color: Int) {
        textView?.setTextColor(color)
    }

    fun setTypeface(typeface: android.graphics.Typeface?) {
        textView?.typeface = typeface
    }

    override fun onConfigEnableBg() = onConfigEnable()

    override fun onConfigPressedBg() = onConfigPressed()

    override fun onConfigDisableBg() = onConfigUnable()

    /**
     * The enabled look: the level's background and text colour. Subclasses may restyle a state.
     */
    open fun onConfigEnable() {
        super.onConfigEnableBg()
        setTextColor(localConfig.getEnableTextColor(btnLevel))
    }

    open fun onConfigPressed() {
        super.onConfigPressedBg()
        setTextColor(localConfig.getPressedTextColor(btnLevel))
    }

    open fun onConfigUnable() {
        super.onConfigDisableBg()
        setTextColor(localConfig.getDisableTextColor(btnLevel))
    }
}
