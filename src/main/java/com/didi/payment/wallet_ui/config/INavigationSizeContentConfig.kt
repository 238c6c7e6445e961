/*
 * Supplies default builders for navigation-bar controls: a square icon view and a transparent text
 * button, plus the styling for that text button. Both kinds get LinearLayout params, which only
 * take effect when the parent is a LinearLayout. Any method can be overridden while the others
 * keep their defaults.
 */
package com.didi.payment.wallet_ui.config

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * BusinessContext: 导航栏图片按钮、文案按钮配置
 */
interface INavigationSizeContentConfig {

    /**
     * 创建一个 ImageView
     */
    fun createImageView(context: Context): ImageView {
        val imageView = AppCompatImageView(context)
        // The view is a fixed 44dp square, and 10dp of padding on every side leaves a 24dp area
        // that FIT_CENTER scales the drawable into.
        val size = 44f.dp2pxInt()
        val padding = 10f.dp2pxInt()
        imageView.layoutParams = LinearLayout.LayoutParams(size, size).apply {
            // The start margin is half the padding in pixels, using integer division, so 21 px of
            // padding gives a 10 px margin.
            marginStart = padding / 2
        }
        imageView.setPadding(padding, padding, padding, padding)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return imageView
    }

    /**
     * 创建一个 TextButton
     */
    fun createTextButton(context: Context): WalletText {
        return WalletText(context).apply {
            background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    /**
     * 设置 TextButton
     */
    fun configTextButton(textButton: WalletText): WalletText {
        textButton.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val padding = 10f.dp2pxInt()
        textButton.setPadding(padding, padding, padding, padding)
        // The size comes from a dimension resource already in pixels, so COMPLEX_UNIT_PX keeps it
        // from being scaled a second time.
        textButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            UiUtils.getDimen(R.dimen.go_font_size_32)
        )
        textButton.setTextColor(UiUtils.getColor(R.color.go_color_content_primary))
        textButton.setRegular()
        return textButton
    }
}
