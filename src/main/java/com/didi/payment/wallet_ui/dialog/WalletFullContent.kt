/*
 * Builds the vertical, white, round-cornered body of a full dialog from a shared
 * IDialogFullConfig. It stacks a title bar, an optional middle view and an optional button column
 * in the order they are added. The config comes from the companion's globalConfig unless replaced,
 * and each add method hands its new child to that config for styling before attaching it. Builder
 * gathers titles, images, listeners and button settings. Its build() then creates the content,
 * applies any override config and calls the add methods from top to bottom.
 */
package com.didi.payment.wallet_ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.annotation.DrawableRes

import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.clipRoundCorner
import com.didi.payment.wallet_ui.config.DialogButtonType
import com.didi.payment.wallet_ui.config.IDialogFullConfig
import com.didi.payment.wallet_ui.viewbuilder.ViewBuilder

open class WalletFullContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * globalConfig is resolved once, when the companion is first loaded, from the DRouter service
     * for IDialogFullConfig; if no service is found, an object using only the interface's default
     * members is used instead. Each instance reads it when it is constructed, so reassigning it
     * affects only contents created afterwards.
     */
    companion object {
        /**
         * 全局配置
         */
        var globalConfig: IDialogFullConfig = DRouter.build(IDialogFullConfig::class.java).getService() ?: object :
            IDialogFullConfig {}
    }

    /**
     * 全弹窗配置。初始化时可以覆盖。
     */
    var config: IDialogFullConfig = initConfig(globalConfig)

    /**
     * Runs after config is set, so the corner clip uses that config's corner; Builder.build clips
     * again when it swaps in another config.
     */
    init {
        orientation = VERTICAL
        background = ColorDrawable(Color.WHITE)
        clipRoundCorner(this, config.corner, 2)
    }

    /**
     * Subclasses may override this to pick a different config; it both stores the value in config
     * and returns it, so the caller's assignment and this one agree.
     */
    open fun initConfig(originDialogConfig: IDialogFullConfig): IDialogFullConfig {
        config = originDialogConfig
        return originDialogConfig
    }

    /**
     * The title layout is styled by config and given that config before it is attached, and
     * initView runs last, once the layout is in the hierarchy; pass false to leave initView to the
     * caller.
     */
    fun addTitleLayout(initView: Boolean = true): FullTitleLayout {
        val titleLayout = FullTitleLayout(context)
        config.configTitleLayout(titleLayout)
        titleLayout.config = config
        this.addView(titleLayout)
        if (initView) {
            titleLayout.initView()
        }
        return titleLayout
    }

    /**
     * With wrapScroll, config styles the ScrollView rather than insertView itself, so whatever
     * configInsertView sets lands on the wrapper, and the content scrolls when it is taller than
     * its space.
     */
    fun addInsertView(insertView: View, wrapScroll: Boolean = true) {
        if (wrapScroll) {
            // 如果内容超出屏幕，滚动显示
            val scrollUI = ScrollView(context)
            scrollUI.isVerticalScrollBarEnabled = false
            config.configInsertView(scrollUI)
            scrollUI.addView(insertView)
            this.addView(scrollUI)
        } else {
            config.configInsertView(insertView)
            this.addView(insertView)
        }
    }

    /**
     * The -1 defaults are passed unchanged to configVerticalButtonLayout, which decides how to
     * treat them; the returned layout holds no buttons until some are added to it.
     */
    fun addVerticalButtonLayout(
        marginTop: Int = -1,
        marginBottom: Int = -1
    ): VerticalButtonLayout {
        val buttonLayout = VerticalButtonLayout(context)
        buttonLayout.config = config
        config.configVerticalButtonLayout(buttonLayout, marginTop, marginBottom)
        this.addView(buttonLayout)
        return buttonLayout
    }


    open class Builder {
        var fullConfig: IDialogFullConfig? = null
        /**
         * -1 leaves the title layout's own close image in place; any other value is applied as a
         * drawable resource.
         */
        @DrawableRes
        var closeImageRes: Int = -1
        var closeClick: OnClickListener? = null
        var optionImageUrl: String? = null
        /**
         * Used only when optionImageUrl is null or empty; -1 means no option image is set from
         * here.
         */
        @DrawableRes
        var optionImageRes: Int = -1
        var optionClick: OnClickListener? = null
        var title: CharSequence? = null
        var wrapScroll: Boolean = true
        /**
         * Consulted only when insertView is null.
         */
        var insertViewBuilder: ViewBuilder? = null
        var insertView: View? = null

        @DialogButtonType
        var buttonType: Int = 2
        var buttonHighlight: Boolean = true
        var buttonText: CharSequence? = null
        var buttonClick: OnClickListener? = null

        // 创建WalletFullContent对象
        open fun createWalletFullContent(context: Context): WalletFullContent {
            return WalletFullContent(context)
        }

        /**
         * 主逻辑
         */
        fun build(context: Context): WalletFullContent {
            // createWalletFullContent is open so subclasses can return their own content type, and
            // every step below is applied to whatever it returns.
            val content = createWalletFullContent(context)
            // 处理config
            fullConfig?.let {
                // The content's init already clipped its corners with the global config's corner,
                // so the clip is redone with the override's corner.
                content.config = content.initConfig(it)
                clipRoundCorner(content, content.config.corner, 2)
            }
            // title
            val titleLayout = content.addTitleLayout()
            if (closeImageRes != -1) {
                titleLayout.closeImage?.setImageResource(closeImageRes)
            }
            // Runs even when closeClick is null, in which case the close image ends up with no
            // listener.
            titleLayout.closeImage?.setOnClickListener(closeClick)
            // title
            if (!title.isNullOrEmpty()) {
                titleLayout.titleText?.text = title
            }
            // option
            val optionImageUrl = this.optionImageUrl
            // A non-empty URL wins over optionImageRes, and the option click listener is attached
            // only when one of them is set; with both unset, the option image gets no listener
            // here.
            if (!optionImageUrl.isNullOrEmpty()) {
                GlideUtils.with2load2into(
                    context,
                    optionImageUrl,
                    titleLayout.optionImage
                )
                titleLayout.optionImage?.setOnClickListener(optionClick)
            } else if (optionImageRes != -1) {
                titleLayout.optionImage?.setImageResource(optionImageRes)
                titleLayout.optionImage?.setOnClickListener(optionClick)
            }
            // 中间填充
            val insertView = this.insertView ?: insertViewBuilder?.build(context)
            insertView?.let {
                content.addInsertView(it, wrapScroll)
            }
            // 按钮
            if (!buttonText.isNullOrEmpty()) {
                // The button layout is added before the type is checked, so a buttonType not
                // matched below still leaves an empty button layout in the content.
                val buttonLayout = content.addVerticalButtonLayout()
                addVerticalButton(
                    buttonType,
                    buttonHighlight,
                    buttonText,
                    buttonClick,
                    buttonLayout
                )
            }
            return content

        }

        private fun addVerticalButton(
            @DialogButtonType btnType: Int,
            btnHighlight: Boolean,
            btnText: CharSequence?,
            btnClick: OnClickListener?,
            layout: VerticalButtonLayout
        ) {
            // build already skips this when buttonText is empty, so this repeats that guard for
            // the method itself.
            if (btnText.isNullOrEmpty()) {
                return
            }
            // Only the three DialogButtonType values listed below add a button; any other value
            // adds nothing.
            when (btnType) {
                DialogButtonType.WALLET_BUTTON -> {
                    layout.addWalletButton(
                        btnText,
                        btnHighlight,
                        btnClick
                    )
                }

                DialogButtonType.TEXT_BUTTON -> {
                    layout.addTextButton(btnText, highlight = btnHighlight, btnClick = btnClick)
                }

                DialogButtonType.WALLET_LOADING_BUTTON -> {
                    // loading 按钮需响应点击
                    layout.addWalletLoadingButton(btnText, btnHighlight, btnClick)
                }

                else -> {
                    // default no button.
                }
            }
        }

    }

}
