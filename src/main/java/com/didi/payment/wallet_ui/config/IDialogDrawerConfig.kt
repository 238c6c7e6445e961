/*
 * Supplies the default styling for a drawer-style wallet dialog: corner radius, maximum height,
 * and the text style, layout params and margins for the title, content text, top image, close
 * button and both button bars. It also implements both button-bar contracts, so one object creates
 * the buttons for horizontal and vertical bars and styles each one. Every config method changes
 * the view passed in, replacing its layoutParams outright, and the returning ones hand back that
 * same instance. A negative marginTop picks a built-in default, while zero or above is used as is.
 * The button config methods read parent.childCount, so the spacing rule only works if each button
 * is configured before it is added to its bar.
 */
package com.didi.payment.wallet_ui.config

import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dialog.HorizontalButtonLayout
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

interface IDialogDrawerConfig:
    IHorizontalButtonConfig, IVerticalButtonConfig {

    // 弹窗圆角
    fun getCorner(): Float{
        return UiUtils.getDimen(R.dimen.go_radius_64)
    }

    // 弹窗最高等于: 屏幕高度 - 90dp
    fun getMaxHeight(): Int{
        // The drawer never grows past the screen height minus 90dp; for example, a 2000px screen
        // at density 3 gives 2000 - 270 = 1730px.
        return UiUtils.getScreenHeight() - dp2pxInt(90f)
    } 

    // 配置标题
    fun configTitle(
        titleView: WalletText,
        marginTop: Int,
        belowClose: Boolean = false
    ): WalletText{
        titleView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_48))
            setBold()
            setTextColor(UiUtils.getColor(R.color.go_color_content_primary))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                val marginHorizon = dp2pxInt(20f)
                // A negative marginTop falls back to 0 when the title sits below the close button,
                // otherwise to 20dp; e.g. marginTop = -1 with belowClose = false yields 20dp, and
                // marginTop = 0 yields 0 whatever belowClose is.
                topMargin = if(marginTop >= 0){
                    marginTop
                }else if(belowClose){
                    0
                }else{
                    marginHorizon
                }
                marginStart = marginHorizon
                marginEnd = marginHorizon
            }
        }
        return titleView
    }

    // 配置文本内容
    fun configContent(contentView: WalletText, marginTop: Int): WalletText{
        contentView.apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                UiUtils.getDimen(R.dimen.go_font_size_32)
            )
            setRegular()
            setTextColor(UiUtils.getColor(R.color.go_color_content_primary))
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Negative marginTop means the default 16dp gap under the previous view; zero
                    // or more is used exactly.
                    topMargin = if(marginTop >= 0){
                        marginTop
                    }else{
                        dp2pxInt(16f)
                    }
                    val marginHorizon = dp2pxInt(20f)
                    marginStart = marginHorizon
                    marginEnd = marginHorizon
                }
        }
        return contentView
    }

    // 配置头部图片
    fun configTopImage(topImageView: ImageView, fixedSize: Boolean): ImageView{
        topImageView.apply {
            // adjustViewBounds lets the ImageView resize its bounds to keep the drawable's aspect
            // ratio.
            adjustViewBounds = true
            if(fixedSize){
                // Fixed mode sets a height from UiUtils.percentIntSize(320) and keeps the default
                // scale type.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.percentIntSize(320)
                )
            }else{
                // Flexible mode stretches the image to the full width with FIT_XY and lets its
                // height follow the content.
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
        return topImageView
    }

    // 配置 close button
    fun configCloseBtn(closeBtn: ImageView, defaultRes: Boolean, contentView: LinearLayout){
        // Square 40dp touch target placed at the start, 12dp in from the top and start edges.
        closeBtn.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = LinearLayout.LayoutParams(
                dp2pxInt(40f),
                dp2pxInt(40f)
            ).apply {
                gravity = Gravity.START
                marginStart = dp2pxInt(12f)
                topMargin = dp2pxInt(12f)
            }
            // 8dp padding on each side of the 40dp box leaves a 24dp area for the icon.
            setPadding(
                dp2pxInt(8f),
                dp2pxInt(8f),
                dp2pxInt(8f),
                dp2pxInt(8f)
            )
            // When defaultRes is false the image is left to the caller.
            if(defaultRes){
                setImageResource(R.drawable.wallet_icon_drawer_close)
            }
        }
        // The button is added to contentView here, so passing a view that already has a parent
        // makes addView throw.
        contentView.addView(closeBtn)
    }

    // 配置 round close button
    fun configCloseBtn(closeBtn: ImageView, defaultRes: Boolean, parent: FrameLayout){
        // Overlay variant: FrameLayout params let the button sit on top of the parent's other
        // children, and, unlike the other overload, it sets no padding.
        closeBtn.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = FrameLayout.LayoutParams(
                dp2pxInt(40f),
                dp2pxInt(40f)
            ).apply {
                gravity = Gravity.START
                marginStart = dp2pxInt(12f)
                topMargin = dp2pxInt(12f)
            }
            if(defaultRes){
                setImageResource(R.drawable.wallet_icon_drawer_close_round)
            }
        }
        // As with the other overload, the view must not already have a parent.
        parent.addView(closeBtn)
    }

    // 配置水平并排按钮栏
    fun configHorizontalButtonLayout(
        horizontalButtonLayout: HorizontalButtonLayout,
        marginTop: Int
    ){
        horizontalButtonLayout.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Negative marginTop selects a 24dp default; the bar always gets 16dp below and on
                // both sides.
                topMargin = if(marginTop >= 0){
                    marginTop
                }else{
                    dp2pxInt(24f)
                }
                bottomMargin = dp2pxInt(16f)
                marginStart = dp2pxInt(16f)
                marginEnd = dp2pxInt(16f)
            }
        }
    }

    // 配置垂直并排按钮栏
    fun configVerticalButtonLayout(
        verticalButtonLayout: VerticalButtonLayout,
        marginTop: Int
    ){
        verticalButtonLayout.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Same margin rules as the horizontal bar: negative marginTop gives 24dp, plus
                // fixed 16dp bottom and side margins.
                topMargin = if(marginTop >= 0){
                    marginTop
                }else{
                    dp2pxInt(24f)
                }
                bottomMargin = dp2pxInt(16f)
                marginStart = dp2pxInt(16f)
                marginEnd = dp2pxInt(16f)
            }
        }
    }

    // 水平按钮栏: 创建按钮
    override fun createLoadingButton(parent: HorizontalButtonLayout): WalletLoadingButton{
        // Creation only builds the view with the bar's context; sizing and type are applied by the
        // matching config method.
        return WalletLoadingButton(parent.context)
    }

    /**
     * Bold or regular styling for highlight is applied in configTextButton, not here.
     */
    override fun createTextButton(highlight: Boolean, parent: HorizontalButtonLayout): WalletText{
        return WalletText(parent.context)
    }

    override fun createWalletButton(parent: HorizontalButtonLayout): WalletButton{
        return WalletButton(parent.context)
    }

    // 水平按钮栏: 配置按钮, 非首个按钮左侧留 12dp 间距
    override fun configLoadingButton(loadingBtn: WalletLoadingButton, parent: HorizontalButtonLayout){
        loadingBtn.apply {
            // Zero width with weight 1 splits the row evenly; e.g. two buttons in a 300dp row lose
            // 12dp to the gap and get 144dp each.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                // childCount is still 0 for the first button only if it is configured before being
                // added; later buttons get a 12dp start gap.
                if(parent.childCount != 0){
                    marginStart = dp2pxInt(12f)
                }
            }
            setType(WalletButtonType.TYPE_BIG)
        }
    }

    override fun configWalletButton(walletBtn: WalletButton, parent: HorizontalButtonLayout){
        walletBtn.apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                if(parent.childCount != 0){
                    marginStart = dp2pxInt(12f)
                }
            }
            setType(WalletButtonType.TYPE_BIG)
        }
    }

    /**
     * Text buttons share the row by weight like the other types but have a fixed 52dp height.
     */
    override fun configTextButton(textBtn: WalletText, highlight: Boolean, parent: HorizontalButtonLayout){
        textBtn.apply {
            if(highlight){
                setBold()
            }else{
                setRegular()
            }
            // Centers the label within the 52dp-high cell.
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                0,
                dp2pxInt(52f)
            ).apply {
                weight = 1f
                if(parent.childCount != 0){
                    marginStart = dp2pxInt(12f)
                }
            }
        }
    }

    // 垂直按钮栏: 创建按钮
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton{
        return WalletLoadingButton(parent.context)
    }

    override fun createTextButton(highlight: Boolean, parent: VerticalButtonLayout): WalletText{
        return WalletText(parent.context)
    }

    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton{
        return WalletButton(parent.context)
    }

    // 垂直按钮栏: 配置按钮, 非首个按钮上方留 12dp 间距
    override fun configLoadingButton(loadingBtn: WalletLoadingButton, parent: VerticalButtonLayout){
        loadingBtn.apply {
            // In the vertical bar each button spans the full width and stacks; only buttons after
            // the first get a 12dp top gap, judged by childCount before adding.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                if(parent.childCount != 0){
                    topMargin = dp2pxInt(12f)
                }
            }
            setType(WalletButtonType.TYPE_BIG)
        }
    }

    /**
     * Same full-width stacking and 12dp gap rule as configLoadingButton, with the big button type.
     */
    override fun configWalletButton(walletBtn: WalletButton, parent: VerticalButtonLayout){
        walletBtn.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                if(parent.childCount != 0){
                    topMargin = dp2pxInt(12f)
                }
            }
            setType(WalletButtonType.TYPE_BIG)
        }
    }

    /**
     * Vertical text buttons are full width and 52dp high, bold when highlighted, and follow the
     * same childCount-based top gap.
     */
    override fun configTextButton(textBtn: WalletText, highlight: Boolean, parent: VerticalButtonLayout){
        textBtn.apply {
            if(highlight){
                setBold()
            }else{
                setRegular()
            }
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp2pxInt(52f)
            ).apply {
                if(parent.childCount != 0){
                    topMargin = dp2pxInt(12f)
                }
            }
        }
    }

}
