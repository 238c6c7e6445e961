/*
 * Looks up the views of one balance-menu cell once, when the holder is created, so
 * SofiBalanceMenuAdapter can bind and toggle them on every rebind. The amount text size is also
 * fixed at that point: 12 dip for the Brazil client and 14 dip otherwise. Because of this, a
 * rebind never changes the size.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeItemTypeConfig

class SofiMenuItemHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
    val mIvMenuLogo: ImageView = contentView.findViewById(R.id.iv_menu_logo)
    val mTvMenuTitle: TextView = contentView.findViewById(R.id.tv_menu_title)
    val mTvMenuAmount: TextView = contentView.findViewById<TextView>(R.id.tv_menu_amount).apply {
        setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            if (HomeItemTypeConfig.isBrazilClient()) 12f else 14f
        )
    }
    val mTvMenuArrow: ImageView = contentView.findViewById(R.id.iv_menu_arrow)
    val mIvMenuAmountHide: ImageView = contentView.findViewById(R.id.iv_menu_amount_hide)
    val mTvMenuTips: TextView = contentView.findViewById(R.id.tv_menu_tips)
    val mVMenuLine: View = contentView.findViewById(R.id.v_menu_line)
}
