/*
 * Shows a lucky-coupon body: an optional corner tag above a vertical list of subtitle lines. There
 * are two init blocks. The first inflates the layout, the field initializers then find the views,
 * and the second wires the RecyclerView to the adapter. setData switches the tag on or off and
 * passes the lines to the adapter.
 */
package com.didi.payment.wallet.global.wallet.view.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.home.R
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.wallet.view.adapter.LuckyContentAdapter
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.label.setLabelBg
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.visible
import com.didiglobal.pay.utils.isNotEmptyAndBlank

class WalletLuckyCouponContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflate(context, R.layout.lucky_coupon_content_view, this)
    }

    /**
     * A single adapter instance lives as long as the view, and each setData call feeds new rows
     * into it.
     */
    private val couponAdapter = LuckyContentAdapter()

    private val tagText = findViewById<WalletText>(R.id.tv_lucky_coupon_content_tag)
    private val linesRecycler = findViewById<RecyclerView>(R.id.rv_lucky_coupon_content_lines)

    /**
     * This block must stay below the field declarations, because linesRecycler is still null
     * before they run.
     */
    init {
        linesRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        linesRecycler.adapter = couponAdapter
    }

    fun setData(data: WalletPopUpWindowResp.Data?) {
        // The tag is shown and colored only when this check passes on cornerText; otherwise it is
        // removed from layout.
        if (data?.cornerText.isNotEmptyAndBlank()) {
            tagText.text = data?.cornerText
            tagText.setLabelBg(UiUtils.getColor(R.color.wallet_label_bg_color_13BF86))
            tagText.visible()
        } else {
            tagText.gone()
        }
        // The subTitleArea list is passed on even when it is null, and the adapter decides how to
        // handle that.
        couponAdapter.updateData(data?.subTitleArea)
    }
}
