package com.didi.payment.wallet_ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletNavigationConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * The page title bar: an optional back icon, then the title filling the row. Height, paddings and
 * title style come from the navigation config (registered IWalletNavigationConfig, else its
 * defaults); level 1 is the large first-level bar, other levels the regular one.
 */
open class WalletTopNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        @JvmStatic
        var globalConfig: IWalletNavigationConfig =
            DRouter.build(IWalletNavigationConfig::class.java).service
                ?: object : IWalletNavigationConfig {}
    }

    val config: IWalletNavigationConfig = initConfig(globalConfig)

    @WalletNavigationLevel
    var navLevel: Int = WalletNavigationLevel.LEVEL_SECOND
        set(value) {
            field = value
            config.configTitleView(titleView, value)
            config.configTitleViewMargin(backView.visibility == View.VISIBLE, titleView)
            requestLayout()
        }

    val backView: ImageView = config.createImageView(context).apply { visibility = View.GONE }

    val titleView: WalletText = config.createTitleView(context)

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backView)
        config.configTitleView(titleView, navLevel)
        addView(titleView)
        config.configTitleViewMargin(false, titleView)
        config.configPadding(this)
    }

    /**
     * Subclasses return the config they want instead of the global one.
     */
    open fun initConfig(originConfig: IWalletNavigationConfig): IWalletNavigationConfig = originConfig

    /**
     * Shows the back icon (the kit's, or iconRes) with this click.
     */
    @JvmOverloads
    fun configBackBtn(@DrawableRes iconRes: Int = R.drawable.wallet_icon_nav_back, clickListener: View.OnClickListener?) {
        backView.setImageResource(iconRes)
        backView.setOnClickListener(clickListener)
        backView.visibility = View.VISIBLE
        config.configTitleViewMargin(true, titleView)
    }

    fun setTitlePadding(left: Int = titleView.paddingLeft, right: Int = titleView.paddingRight) {
        titleView.setPadding(left, titleView.paddingTop, right, titleView.paddingBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The bar's height is the config's, below the top padding (the status bar, when a page
        // draws under it).
        val height = config.getNavHeight(navLevel) + paddingTop + paddingBottom
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
