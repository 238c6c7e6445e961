/*
 * Builds the body of a centred dialog as a vertical white layout with rounded corners. Each add
 * method creates one view, passes it to the config to style, and appends it. The config is fixed
 * once in init, from the shared globalConfig through initConfig, so every later add call uses that
 * same config. Builder.build is the usual path: it creates the content, then calls the add methods
 * in a fixed order and leaves out any part whose value is empty.
 */
package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.clipRoundCorner
import com.didi.payment.wallet_ui.config.DialogButtonType
import com.didi.payment.wallet_ui.config.IDialogSystemConfig
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder

/**
 * The content of a centred system dialog (WalletDialog.createSystem): top image, title, content
 * and a vertical stack of buttons, styled by the system dialog config. Children stack in the
 * order of the add calls.
 */
open class WalletSystemContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Resolved when the companion is first used. init reads it, so assigning a new value only
     * affects content views constructed after the assignment.
     */
    companion object {
        /**
         * The registered IDialogSystemConfig, else the interface defaults.
         */
        @JvmStatic
        var globalConfig: IDialogSystemConfig =
            DRouter.build(IDialogSystemConfig::class.java).service
                ?: object : IDialogSystemConfig {}
    }

    /**
     * init always sets this before any add method can run. An initConfig override runs during this
     * class's constructor, before the subclass's own properties are initialised, so it must not
     * read them.
     */
    lateinit var config: IDialogSystemConfig

    init {
        orientation = VERTICAL
        config = initConfig(globalConfig)
        background = ColorDrawable(Color.WHITE)
        // This must come after config is assigned, because the corner radius is taken from config.
        clipRoundCorner(config.corner)
    }

    /**
     * Subclasses return the config they want; the result becomes config.
     */
    open fun initConfig(originDialogConfig: IDialogSystemConfig): IDialogSystemConfig = originDialogConfig

    /**
     * fixedSize is passed straight to the config; Builder.build passes false.
     */
    fun addTopImage(fixedSize: Boolean = true): ImageView =
        config.configTopImage(AppCompatImageView(context), fixedSize).also { addView(it) }

    /**
     * The transparent background is set before the config sees the view, so any background the
     * config sets wins. The default marginTop of -1 is passed on unchanged.
     */
    fun addTitle(marginTop: Int = -1): WalletText =
        config.configTitle(WalletText(context).apply { background = ColorDrawable(Color.TRANSPARENT) }, marginTop)
            .also { addView(it) }

    fun addContent(marginTop: Int = -1): WalletText =
        config.configContent(WalletText(context).apply { background = ColorDrawable(Color.TRANSPARENT) }, marginTop)
            .also { addView(it) }

    /**
     * A null view is ignored, so callers can pass an optional view without checking it first.
     */
    fun addExtraView(extraView: View?) {
        if (extraView != null) addView(extraView)
    }

    /**
     * The layout gets this content's config before it is styled and before any button is added, so
     * the buttons share the dialog's config.
     */
    fun addVerticalButtonLayout(marginTop: Int = -1): VerticalButtonLayout =
        VerticalButtonLayout(context).also {
            it.config = config
            config.configVerticalButtonLayout(it, marginTop)
            addView(it)
        }

    /**
     * Collects what the dialog shows, then build makes the content. Empty texts leave their part
     * out; the buttons (up to three, in order) appear only when at least one has text.
     */
    open class Builder : ViewBuilder {
        /**
         * -1 is the sentinel for "no top image"; build checks for it.
         */
        @DrawableRes
        @JvmField
        var topImageRes: Int = -1
        @JvmField
        var title: CharSequence? = null
        @JvmField
        var content: CharSequence? = null

        @DialogButtonType
        @JvmField
        var firstBtnType: Int = DialogButtonType.WALLET_BUTTON
        @JvmField
        var firstBtnText: CharSequence? = null
        /**
         * By default only the first button is highlighted; the second and third start with false.
         */
        @JvmField
        var firstBtnHighlight: Boolean = true
        @JvmField
        var firstClickListener: View.OnClickListener? = null

        @DialogButtonType
        @JvmField
        var secondBtnType: Int = DialogButtonType.WALLET_BUTTON
        @JvmField
        var secondBtnText: CharSequence? = null
        @JvmField
        var secondBtnHighlight: Boolean = false
        @JvmField
        var secondClickListener: View.OnClickListener? = null

        @DialogButtonType
        @JvmField
        var thirdBtnType: Int = DialogButtonType.WALLET_BUTTON
        @JvmField
        var thirdBtnText: CharSequence? = null
        @JvmField
        var thirdBtnHighlight: Boolean = false
        @JvmField
        var thirdClickListener: View.OnClickListener? = null

        fun setTopImageRes(@DrawableRes res: Int) = apply { topImageRes = res }
        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setContent(content: CharSequence?) = apply { this.content = content }

        fun setFirstBtnType(@DialogButtonType type: Int) = apply { firstBtnType = type }
        fun setFirstBtnText(text: CharSequence?) = apply { firstBtnText = text }
        fun setFirstBtnHighlight(highlight: Boolean) = apply { firstBtnHighlight = highlight }
        fun setFirstClickListener(listener: View.OnClickListener?) = apply { firstClickListener = listener }

        fun setSecondBtnType(@DialogButtonType type: Int) = apply { secondBtnType = type }
        fun setSecondBtnText(text: CharSequence?) = apply { secondBtnText = text }
        fun setSecondBtnHighlight(highlight: Boolean) = apply { secondBtnHighlight = highlight }
        fun setSecondClickListener(listener: View.OnClickListener?) = apply { secondClickListener = listener }

        fun setThirdBtnType(@DialogButtonType type: Int) = apply { thirdBtnType = type }

        /**
         * Subclasses make their own content view (and may set button types here).
         */
        open fun createWalletSystemContent(context: Context): WalletSystemContent = WalletSystemContent(context)

        /**
         * Parts are added top to bottom as image, title, content, buttons. For example, with title
         * "Hi", empty content and only secondBtnText "OK", build adds the title and a button
         * layout holding just the second button.
         */
        override fun build(context: Context): WalletSystemContent {
            val view = createWalletSystemContent(context)
            if (topImageRes != -1) {
                view.addTopImage(false).setImageResource(topImageRes)
            }
            if (!title.isNullOrEmpty()) {
                view.addTitle().text = title
            }
            if (!content.isNullOrEmpty()) {
                view.addContent().text = content
            }
            // The button layout is created only when at least one button has text, so no empty
            // layout is added.
            if (!firstBtnText.isNullOrEmpty() || !secondBtnText.isNullOrEmpty() || !thirdBtnText.isNullOrEmpty()) {
                val layout = view.addVerticalButtonLayout()
                addButton(layout, firstBtnType, firstBtnText, firstBtnHighlight, firstClickListener)
                addButton(layout, secondBtnType, secondBtnText, secondBtnHighlight, secondClickListener)
                addButton(layout, thirdBtnType, thirdBtnText, thirdBtnHighlight, thirdClickListener)
            }
            return view
        }

        private fun addButton(
            layout: VerticalButtonLayout,
            @DialogButtonType type: Int,
            text: CharSequence?,
            highlight: Boolean,
            click: View.OnClickListener?
        ) {
            // Buttons with empty text are skipped, so gaps in the three slots close up. A type
            // outside the three listed adds nothing.
            if (text.isNullOrEmpty()) return
            when (type) {
                DialogButtonType.TEXT_BUTTON -> layout.addTextButton(text, highlight = highlight, btnClick = click)
                DialogButtonType.WALLET_BUTTON -> layout.addWalletButton(text, highlight, click)
                DialogButtonType.WALLET_LOADING_BUTTON -> layout.addWalletLoadingButton(text, highlight, click)
            }
        }
    }
}
