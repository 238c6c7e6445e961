/*
 * Default look and timing for the WalletPush banner: a horizontal, vertically centred row holding
 * a 22dp logo, weighted text and a trailing operation icon. NOTICE pushes get the notice logo and
 * a grey background, and every other type gets the warning logo and a red background. Stay and
 * animation durations are returned as plain Longs.
 */
package com.didi.payment.wallet_ui.config

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.push.WalletPush
import com.didi.payment.wallet_ui.push.WalletPushOperation
import com.didi.payment.wallet_ui.push.WalletPushType
import com.didi.payment.wallet_ui.text.WalletText

interface IWalletPushConfig {

    fun getPushLogoRes(@WalletPushType type: Int): Int {
        return if (type == WalletPushType.NOTICE) R.drawable.wallet_icon_push_notice else R.drawable.wallet_icon_warn
    }

    fun configLogo(logoView: ImageView) {
        logoView.scaleType = ImageView.ScaleType.FIT_CENTER
        val logoSize = dp2pxInt(22f)
        logoView.layoutParams = LinearLayout.LayoutParams(logoSize, logoSize)
    }

    fun getClosRes(): Int {
        return R.drawable.wallet_icon_close
    }

    /**
     * The 42dp height minus 13dp top and bottom padding leaves 16dp, and the 32dp width minus 16dp
     * right padding also leaves 16dp, so FIT_CENTER fits the icon into a 16dp square.
     */
    fun configOperation(operationView: ImageView) {
        operationView.scaleType = ImageView.ScaleType.FIT_CENTER
        operationView.layoutParams =
            LinearLayout.LayoutParams(dp2pxInt(32f), dp2pxInt(42f))
        val paddingVertical = dp2pxInt(13f)
        operationView.setPadding(0, paddingVertical, dp2pxInt(16f), paddingVertical)
    }

    fun getRouteRes(): Int {
        return R.drawable.wallet_icon_arrow_right
    }

    fun getPushBgColor(@WalletPushType type: Int): Int {
        return UiUtils.getColor(if (type == WalletPushType.NOTICE) R.color.go_color_grey_1 else R.color.go_color_red_6)
    }

    fun configPush(push: WalletPush) {
        push.orientation = LinearLayout.HORIZONTAL
        push.gravity = Gravity.CENTER_VERTICAL
        // Only left padding is set; on the right, the operation icon's own padding supplies the
        // gap.
        push.setPadding(dp2pxInt(17f), 0, 0, 0)
    }

    fun configText(contentView: WalletText) {
        contentView.setBold()
        contentView.maxLines = 2
        contentView.ellipsize = TextUtils.TruncateAt.END
        contentView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_28))
        contentView.setTextColor(Color.WHITE)
        // Zero width with weight 1 lets the text take the space between the logo and the operation
        // icon, wrapping to at most two bold lines.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                marginStart = dp2pxInt(11f)
                marginEnd = dp2pxInt(16f)
            }
        contentView.layoutParams = layoutParams
        val paddingVertical = dp2pxInt(12f)
        contentView.setPadding(0, paddingVertical, 0, paddingVertical)
    }

    fun getStayTime(@WalletPushOperation operation: Int): Long {
        // Operation value 1 stays 3000 and any other value stays 4000, in the same unit as
        // getAnimTime.
        return if (operation == 1) 3000 else 4000
    }

    fun getAnimTime(): Long {
        return 500
    }

}
