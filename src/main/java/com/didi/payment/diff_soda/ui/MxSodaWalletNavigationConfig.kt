/*
 * Styles the wallet top navigation bar and is registered as the IWalletNavigationConfig
 * implementation. It returns a fixed height for every nav level and sets up the centered title,
 * the text buttons and the square image views. The padding hooks are left empty.
 */
package com.didi.payment.diff_soda.ui

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.didi.drouter.annotation.Service
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.payment.wallet_ui.config.IWalletNavigationConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * @Description 导航栏的配置
 */
@Service(function = [IWalletNavigationConfig::class])
class MxSodaWalletNavigationConfig : IWalletNavigationConfig {

    override fun getNavHeight(navLevel: Int): Int {
        return 52F.dp2pxInt()
    }

    override fun configPadding(navigationBar: WalletTopNavigationBar) {}

    override fun configTitleView(titleView: WalletText, navLevel: Int) {
        (LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT) as LinearLayout.LayoutParams).run {
            weight = 1F
            titleView.layoutParams = this
        }
        titleView.run {
            setGravity(Gravity.CENTER)
            setMaxLines(1)
            setEllipsize(TextUtils.TruncateAt.END)
            // The 62dp right padding against 10dp on the left shifts where the centered text sits;
            // long titles are cut to one line with an ellipsis.
            setPadding(10F.dp2pxInt(), 0, 62F.dp2pxInt(), 0)
            setTextColor(0xFF000000.toInt())
            // The size is passed in pixels after converting 18dp, which gives the same result as a
            // dip unit.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(18F))
            setBold()
        }
    }

    override fun configTitleViewMargin(leftImgVisible: Boolean, titleView: WalletText) {}

    override fun configTextButton(textButton: WalletText): WalletText {
        return textButton.apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 16dp on every side enlarges the touch area around the small 12dp text.
            16F.dp2pxInt().let {
                setPadding(it, it, it, it)
            }
            setTextColor(0xFF000000.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(12F))
            setRegular()
        }
    }

    /**
     * The view is a 52dp square that matches the bar height; 16dp padding on each side leaves a
     * 20dp area for the image.
     */
    override fun createImageView(context: Context): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            52F.dp2pxInt().let {
                layoutParams = LinearLayout.LayoutParams(it, it)
            }
            16F.dp2pxInt().let {
                setPadding(it, it, it, it)
            }
        }
    }
}
