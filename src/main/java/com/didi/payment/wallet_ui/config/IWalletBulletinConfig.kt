/*
 * Defines the default styling for a bulletin row: a logo, a text that takes the remaining width,
 * and an operation icon, all laid out by configBulletin as a horizontal, vertically centered
 * LinearLayout. The layout methods only set sizes, padding and weights. configBulletinType then
 * picks one color pair from the type and applies it to the row background, the text and the tint
 * of both icons, so all of them change together. Each method can be overridden on its own.
 */
package com.didi.payment.wallet_ui.config

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.bulletin.WalletBulletin
import com.didi.payment.wallet_ui.bulletin.WalletBulletinOperation
import com.didi.payment.wallet_ui.bulletin.WalletBulletinType
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * BusinessContext: 用于定制通告样式
 */
interface IWalletBulletinConfig {

    /**
     * 配置Logo
     * @param logoView logo
     */
    fun configLogo(logoView: ImageView) {
        logoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The logo is a 22dp square with no padding, so the drawable fills the whole box.
        val w = 22f.dp2pxInt()
        logoView.layoutParams = LinearLayout.LayoutParams(w, w)
    }

    /**
     * 配置内容
     * @param contentView 内容
     */
    fun configText(contentView: WalletText) {
        contentView.setBold()
        // Long text stops at two lines with an ellipsis at the end instead of making the row
        // taller.
        contentView.maxLines = 2
        contentView.ellipsize = TextUtils.TruncateAt.END
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // 垂直居中、左对齐
        contentView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        // 占满剩余宽度
        contentView.layoutParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
            // The 11dp start margin separates the text from the logo; the row itself has 17dp of
            // start padding and no end padding.
            marginStart = 11f.dp2pxInt()
        }
        val pd = 12f.dp2pxInt()
        contentView.setPadding(0, pd, 0, pd)
    }

    /**
     * 配置操作位
     * @param operationView 操作位
     */
    fun configOperation(operationView: ImageView) {
        operationView.scaleType = ImageView.ScaleType.FIT_CENTER
        // A 48x42dp box with 16dp horizontal and 13dp vertical padding leaves a 16x16dp area for
        // the icon.
        operationView.layoutParams = LinearLayout.LayoutParams(
            48f.dp2pxInt(),
            42f.dp2pxInt()
        )
        val hPadding = 16f.dp2pxInt()
        val vPadding = 13f.dp2pxInt()
        operationView.setPadding(hPadding, vPadding, hPadding, vPadding)
    }

    /**
     * 配置通告的不同类型样式
     * @param walletBulletin 通告控件
     * @param type 类型
     * @param ivLogo logo 控件
     */
    fun configBulletinType(
        walletBulletin: WalletBulletin,
        @WalletBulletinType type: Int,
        ivLogo: ImageView,
        tvContent: WalletText,
        ivOperation: ImageView,
        @WalletBulletinOperation operation: Int
    ) {
        val bgColor: Int
        val textColor: Int
        val logo: Int
        // Only type 1 gets the yellow scheme; every other value, including unknown ones, falls
        // through to red with the warning icon.
        if (type == WalletBulletinType.NOTICE) {
            bgColor = UiUtils.getColor(R.color.go_color_yellow_1)
            textColor = UiUtils.getColor(R.color.go_color_yellow_8)
            logo = com.didi.payment.wallet_ui.R.drawable.wallet_icon_bulletin_notice
        } else {
            bgColor = UiUtils.getColor(R.color.go_color_red_1)
            textColor = UiUtils.getColor(R.color.go_color_red_6)
            logo = R.drawable.wallet_icon_warn
        }
        walletBulletin.background = ColorDrawable(bgColor)
        // One text color tints the logo, colors the content and tints the operation icon, so a
        // single value sets the whole foreground.
        ivLogo.setImageDrawable(UiUtils.getTintDrawable(ivLogo.context, logo, textColor))
        tvContent.setTextColor(textColor)
        // Operation 2 shows a close icon; any other value shows a right arrow.
        ivOperation.setImageDrawable(
            UiUtils.getTintDrawable(
                ivOperation.context,
                if (operation == 2) R.drawable.wallet_icon_close else R.drawable.wallet_icon_arrow_right,
                textColor
            )
        )
    }

    /**
     * 配置控件
     * @param bulletin 通告控件
     */
    fun configBulletin(bulletin: WalletBulletin) {
        bulletin.orientation = LinearLayout.HORIZONTAL
        bulletin.gravity = Gravity.CENTER_VERTICAL
        // Only the start side is padded, so the operation view sits flush against the end edge.
        bulletin.setPadding(17f.dp2pxInt(), 0, 0, 0)
    }

}
