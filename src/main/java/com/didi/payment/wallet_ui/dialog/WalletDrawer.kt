/*
 * Builds a white, round-cornered drawer panel: a FrameLayout holding one vertical LinearLayout,
 * with the add methods appending a top image, title, content text, an inserted view and button
 * rows in the order they are called. Each piece is styled by an IDialogDrawerConfig, which comes
 * from DRouter or a default object and can be swapped by subclasses through initConfig. The nested
 * Builder collects plain fields and, in build, creates the drawer, applies its own config, then
 * adds the background, top image, close button, title, content, insert view and buttons in that
 * fixed order. onMeasure caps the drawer at the config's maximum height by letting the insert view
 * give up the excess space.
 */
package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.clipRoundCorner
import com.didi.payment.wallet_ui.config.DialogButtonType
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder

open class WalletDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Resolved once, when the companion is first touched; if DRouter has no implementation, an
         * anonymous object using only the interface's default methods is used. Because init reads
         * this var, reassigning it affects only drawers constructed afterwards.
         */
        var globalConfig: IDialogDrawerConfig =
            DRouter.build(IDialogDrawerConfig::class.java).service
                    ?: object : IDialogDrawerConfig {}

        /**
         * A negative margin argument means "leave as is", so the margin keeps its default of 0 and
         * negative margins cannot be set here; e.g. contentLayoutParams(marginTop = 16) gives
         * MATCH_PARENT by WRAP_CONTENT with only topMargin set to 16.
         */
        fun contentLayoutParams(
            width: Int = LinearLayout.LayoutParams.MATCH_PARENT,
            height: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
            startMargin: Int = -1,
            marginTop: Int = -1,
            endMargin: Int = -1,
            marginBottom: Int = -1
        ): LinearLayout.LayoutParams {
            val result = LinearLayout.LayoutParams(width, height)
            if (startMargin >= 0) result.marginStart = startMargin
            if (marginTop >= 0) result.topMargin = marginTop
            if (endMargin >= 0) result.marginEnd = endMargin
            if (marginBottom >= 0) result.bottomMargin = marginBottom
            return result
        }
    }

    /**
     * Remembers the last view passed to an addInsertView overload; onMeasure shrinks only this
     * view when the drawer is too tall, and an earlier insert view stays at full height.
     */
    private var insertView: View? = null

    /**
     * Vertical stack that receives every piece added by the add methods; inside a FrameLayout
     * subclass the unqualified LayoutParams is FrameLayout's, matching its parent.
     */
    val contentLayout: LinearLayout = LinearLayout(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = LinearLayout.VERTICAL
    }
    /**
     * Set in init before any add method can run, so it is always initialized once construction
     * finishes.
     */
    lateinit var config: IDialogDrawerConfig

    init {
        // initConfig is open and runs during construction, so an override executes before a
        // subclass's own property initializers; both it and this assignment leave config holding
        // the returned value.
        config = initConfig(globalConfig)

        // Added first, so contentLayout is child 0 of the frame until Builder.build inserts a
        // background image at index 0 beneath it.
        this.addView(contentLayout)

        background = ColorDrawable(Color.WHITE)

        // Corners are clipped with the config available at construction; Builder.build clips again
        // when it substitutes its own config.
        this.clipRoundCorner(config.getCorner())
    }

    /**
     * inTopImage chooses the parent handed to configCloseBtn: the drawer frame itself when a top
     * image exists, otherwise contentLayout. Placement and attachment are left entirely to the
     * config; this method only sets the click listener, which may be null.
     */
    fun addCloseBtn(
        inTopImage: Boolean = false,
        defaultRes: Boolean = true,
        closeClick: View.OnClickListener? = null
    ): ImageView {
        val imageView = AppCompatImageView(context)
        if (inTopImage) {
            config.configCloseBtn(imageView, defaultRes, this)
        } else {
            config.configCloseBtn(imageView, defaultRes, contentLayout)
        }
        imageView.setOnClickListener(closeClick)
        return imageView
    }

    /**
     * Creates a transparent WalletText, lets the config style and size it with marginTop passed
     * through unchanged, then appends whatever view the config returns.
     */
    fun addContent(marginTop: Int = -1): WalletText {
        return config.configContent(
            WalletText(context).apply { background = ColorDrawable(Color.TRANSPARENT) },
            marginTop
        ).also {
            contentLayout.addView(it)
        }
    }

    fun addExtraView(extraView: View?) {
        // Null is ignored so callers can pass an optional view without checking.
        if (extraView == null) return
        contentLayout.addView(extraView)
    }

    fun addHorizontalButtonLayout(marginTop: Int = -1): HorizontalButtonLayout {
        return HorizontalButtonLayout(context).also {
            // The layout receives the config before configHorizontalButtonLayout runs, so the
            // buttons it adds later are styled by the same config as the drawer.
            it.config = config
            config.configHorizontalButtonLayout(it, marginTop)
            contentLayout.addView(it)
        }
    }

    fun addInsertView(insertView: View) {
        // Recorded so onMeasure can turn this view into the flexible, weighted child when the
        // height is capped.
        this.insertView = insertView
        contentLayout.addView(insertView)
    }

    fun addInsertView(insertViewBuilder: ViewBuilder) {
        // A builder that returns null adds nothing and keeps any previously recorded insert view.
        val insertView = insertViewBuilder.build(context) ?: return
        this.insertView = insertView
        contentLayout.addView(insertView)
    }

    /**
     * belowClose is forwarded to configTitle; Builder passes true only when a close button is
     * shown without a top image.
     */
    fun addTitle(marginTop: Int = -1, belowClose: Boolean = false): WalletText {
        return config.configTitle(
            WalletText(context).apply { background = ColorDrawable(Color.TRANSPARENT) },
            marginTop,
            belowClose
        ).also {
            contentLayout.addView(it)
        }
    }

    /**
     * fixedSize is passed straight to configTopImage, and the styled view is appended to
     * contentLayout.
     */
    fun addTopImage(fixedSize: Boolean = true): ImageView {
        return config.configTopImage(AppCompatImageView(context), fixedSize).also {
            contentLayout.addView(it)
        }
    }

    fun addVerticalButtonLayout(marginTop: Int = -1): VerticalButtonLayout {
        return VerticalButtonLayout(context).also {
            it.config = config
            config.configVerticalButtonLayout(it, marginTop)
            contentLayout.addView(it)
        }
    }

    /**
     * Hook for subclasses to wrap or replace the config; the default stores the given config and
     * returns it unchanged.
     */
    open fun initConfig(originDialogConfig: IDialogDrawerConfig): IDialogDrawerConfig {
        config = originDialogConfig
        return originDialogConfig
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxHeight = config.getMaxHeight()
        // Example: a maximum of 800 with a natural height of 1100 sets contentLayout to exactly
        // 800. The insert view switches to height 0 and weight 1, so after the second measure it
        // receives whatever is left once the other children take their normal heights. These
        // layout-param changes persist, so later passes start from the shrunk state.
        if (this.measuredHeight > maxHeight) {
            (insertView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                height = 0
                weight = 1.0f
            }
            contentLayout.layoutParams?.apply {
                height = maxHeight
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Forces the final height even if the second pass still measured taller.
            this.setMeasuredDimension(measuredWidth, maxHeight)
        }
    }

    open class Builder : ViewBuilder {
        @JvmField
        var drawerConfig: IDialogDrawerConfig? = null
        @DrawableRes
        @JvmField
        var bgImageRes: Int = -1
        @JvmField
        var bgImageUrl: String? = null
        @DrawableRes
        @JvmField
        var topImageRes: Int = -1
        @JvmField
        var topImageUrl: String? = null
        @JvmField
        var showClose: Boolean = false
        @DrawableRes
        @JvmField
        var closeBtnRes: Int = -1
        @JvmField
        var closeClickListener: View.OnClickListener? = null
        @JvmField
        var title: CharSequence? = null
        @JvmField
        var content: CharSequence? = null
        @JvmField
        var insertScroll: Boolean = false
        @JvmField
        var insertView: View? = null
        @JvmField
        var insertViewBuilder: ViewBuilder? = null

        /**
         * Chooses a single horizontal row over a vertical column; in row mode build places only
         * the first two buttons.
         */
        @JvmField

        var horizontalAction: Boolean = false

        /**
         * Default type 2 for all three buttons; the mapping comment at the button helpers lists 2
         * as the wallet button.
         */
        @DialogButtonType
        @JvmField
        var firstBtnType: Int = 2
        @JvmField
        var firstBtnText: CharSequence? = null
        /**
         * Only the first button is highlighted by default; the second and third start
         * unhighlighted.
         */
        @JvmField
        var firstBtnHighlight: Boolean = true
        @JvmField
        var firstClickListener: View.OnClickListener? = null

        @DialogButtonType
        @JvmField
        var secondBtnType: Int = 2
        @JvmField
        var secondBtnText: CharSequence? = null
        @JvmField
        var secondBtnHighlight: Boolean = false
        @JvmField
        var secondClickListener: View.OnClickListener? = null

        @DialogButtonType
        @JvmField
        var thirdBtnType: Int = 2
        @JvmField
        var thirdBtnText: CharSequence? = null
        @JvmField
        var thirdBtnHighlight: Boolean = false
        @JvmField
        var thirdClickListener: View.OnClickListener? = null

        // Setter forms for callers that chain or call from Java.
        fun setTitle(title: CharSequence?) = apply { this.title = title }
        /**
         * Each setter returns this builder through apply, so calls chain from Kotlin or Java.
         */
        fun setContent(content: CharSequence?) = apply { this.content = content }
        fun setShowClose(showClose: Boolean) = apply { this.showClose = showClose }

        fun setCloseClickListener(listener: View.OnClickListener?) = apply { closeClickListener = listener }
        fun setTopImageUrl(url: String?) = apply { topImageUrl = url }
        fun setInsertView(view: View?) = apply { insertView = view }
        fun setFirstBtnType(@DialogButtonType type: Int) = apply { firstBtnType = type }
        fun setFirstBtnText(text: CharSequence?) = apply { firstBtnText = text }
        fun setFirstBtnHighlight(highlight: Boolean) = apply { firstBtnHighlight = highlight }
        fun setFirstClickListener(listener: View.OnClickListener?) = apply { firstClickListener = listener }
        fun setSecondBtnType(@DialogButtonType type: Int) = apply { secondBtnType = type }
        fun setSecondBtnText(text: CharSequence?) = apply { secondBtnText = text }
        fun setSecondBtnHighlight(highlight: Boolean) = apply { secondBtnHighlight = highlight }
        fun setSecondClickListener(listener: View.OnClickListener?) = apply { secondClickListener = listener }

        override fun build(context: Context): WalletDrawer {
            // Created through the overridable factory so subclasses get the same assembly steps;
            // the order of the calls below is the top-to-bottom order in contentLayout.
            val dialog = createWalletDrawer(context)

            // 设置数据
            drawerConfig?.also {
                // Replaces the global config taken in init and reclips the corners with this
                // config's radius; pieces added afterwards use it.
                dialog.config = dialog.initConfig(it)
                dialog.clipRoundCorner(it.getCorner())
            }

            // A URL takes precedence over a resource. The image goes into the frame at index 0,
            // behind contentLayout, so it acts as a background and is never shrunk by onMeasure.
            if (!bgImageUrl.isNullOrEmpty()) {
                val iv = AppCompatImageView(context).also {
                    it.scaleType = ImageView.ScaleType.FIT_CENTER
                    it.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                }
                dialog.addView(iv, 0)
                // The isNullOrEmpty check above guarantees bgImageUrl is non-null here.
                GlideUtils.with2load2into(context, bgImageUrl!!, iv)
            } else if (bgImageRes != -1) {
                val iv = AppCompatImageView(context).also {
                    it.scaleType = ImageView.ScaleType.FIT_CENTER
                    it.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    it.setImageResource(bgImageRes)
                }
                dialog.addView(iv, 0)
            }

            // Decides later both the parent of the close button and whether the title is laid out
            // below it.
            var hasTopImage = false
            if (!topImageUrl.isNullOrEmpty()) {
                hasTopImage = true
                dialog.addTopImage()
                    .also { GlideUtils.with2load2into(context, topImageUrl!!, it) }
            } else if (topImageRes != -1) {
                hasTopImage = true
                dialog.addTopImage().setImageResource(topImageRes)
            }

            // close
            if (showClose) {
                // With no custom resource the config supplies its default icon; otherwise the
                // custom resource is set after configuration so it replaces whatever the config
                // applied.
                val useDefault = closeBtnRes == -1
                val iv = dialog.addCloseBtn(
                    hasTopImage,
                    useDefault,
                    closeClickListener
                )
                if (!useDefault) {
                    iv.setImageResource(closeBtnRes)
                }
            }

            // Example: showClose true and no top image gives belowClose true; with a top image, or
            // no close button, it is false.
            if (!title.isNullOrEmpty()) {
                dialog.addTitle(
                    belowClose = !hasTopImage && showClose
                ).also {
                    it.text = title
                }
            }

            if (!content.isNullOrEmpty()) {
                // Content follows the title, so it sits beneath it.
                dialog.addContent().apply { text = content }
            }

            (insertView ?: insertViewBuilder?.build(context))?.also {
                // A directly set insertView wins, and insertViewBuilder is built only when
                // insertView is null. With insertScroll, the ScrollView wrapper becomes the
                // drawer's insert view, so when onMeasure shrinks it the wrapped view scrolls
                // instead of being cut off.
                if (insertScroll) {
                    dialog.addInsertView(ScrollView(context)
                        .apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            addView(it)
                        }
                    )
                } else dialog.addInsertView(it)
            }

            // No button layout is added unless at least one of the three texts is non-empty.
            if (!firstBtnText.isNullOrEmpty() ||
                !secondBtnText.isNullOrEmpty() ||
                !thirdBtnText.isNullOrEmpty()
            ) {
                // The third button's settings are never used in horizontal mode.
                if (horizontalAction) {
                    dialog.addHorizontalButtonLayout().also { layout ->
                        addHorizontalButton(
                            btnType = firstBtnType,
                            btnHighlight = firstBtnHighlight,
                            btnText = firstBtnText,
                            btnClick = firstClickListener,
                            layout = layout
                        )
                        addHorizontalButton(
                            btnType = secondBtnType,
                            btnHighlight = secondBtnHighlight,
                            btnText = secondBtnText,
                            btnClick = secondClickListener,
                            layout = layout
                        )
                    }
                } else {
                    dialog.addVerticalButtonLayout().also { layout ->
                        addVerticalButton(
                            btnType = firstBtnType,
                            btnHighlight = firstBtnHighlight,
                            btnText = firstBtnText,
                            btnClick = firstClickListener,
                            layout = layout
                        )
                        addVerticalButton(
                            btnType = secondBtnType,
                            btnHighlight = secondBtnHighlight,
                            btnText = secondBtnText,
                            btnClick = secondClickListener,
                            layout = layout
                        )
                        addVerticalButton(
                            btnType = thirdBtnType,
                            btnHighlight = thirdBtnHighlight,
                            btnText = thirdBtnText,
                            btnClick = thirdClickListener,
                            layout = layout
                        )
                    }
                }
            }
            return dialog
        }

        /**
         * A null or empty text skips the button, and a type outside the three handled values adds
         * nothing.
         */
        private fun addHorizontalButton(
            @DialogButtonType
            btnType: Int,
            btnHighlight: Boolean,
            btnText: CharSequence?,
            btnClick: View.OnClickListener?,
            layout: HorizontalButtonLayout
        ) {
            // Lets build pass all button slots without checking each text itself.
            if (btnText.isNullOrEmpty()) return

            // 1: text button, 2: wallet button, 3: wallet loading button
            when (btnType) {
                DialogButtonType.WALLET_BUTTON -> layout.addWalletButton(
                    highlight = btnHighlight,
                    content = btnText,
                    btnClick = btnClick
                )
                DialogButtonType.TEXT_BUTTON -> layout.addTextButton(
                    highlight = btnHighlight,
                    content = btnText,
                    btnClick = btnClick
                )
                DialogButtonType.WALLET_LOADING_BUTTON -> layout.addWalletLoadingButton(
                    highlight = btnHighlight,
                    content = btnText,
                    btnClick = btnClick
                )
            }
        }

        /**
         * Vertical counterpart of addHorizontalButton with the same skipping rules.
         */
        private fun addVerticalButton(
            @DialogButtonType
            btnType: Int,
            btnHighlight: Boolean,
            btnText: CharSequence?,
            btnClick: View.OnClickListener?,
            layout: VerticalButtonLayout
        ) {
            // An empty slot adds nothing, so only buttons with text appear.
            if (btnText.isNullOrEmpty()) return

            // 1: text button, 2: wallet button, 3: wallet loading button
            when (btnType) {
                DialogButtonType.WALLET_BUTTON -> layout.addWalletButton(
                    highlight = btnHighlight,
                    content = btnText,
                    btnClick = btnClick
                )
                DialogButtonType.TEXT_BUTTON -> layout.addTextButton(
                    highlight = btnHighlight,
                    content = btnText,
                    btnClick = btnClick
                )
                DialogButtonType.WALLET_LOADING_BUTTON -> layout.addWalletLoadingButton(
                    highlight = btnHighlight,
                    content = btnText,
                    btnClick = btnClick
                )
            }
        }

        /**
         * Override to return a WalletDrawer subclass; build then applies all the steps above to
         * it.
         */
        open fun createWalletDrawer(context: Context): WalletDrawer =
            WalletDrawer(context)
    }
}
