/*
 * Shows the balance card's menu entries side by side in a single row. setData builds a grid whose
 * span count equals the number of entries, so every entry gets its own column. It then hands the
 * list to a new SofiBalanceMenuAdapter and keeps a reference to it. notifyPayload can later use
 * that reference to push a show or hide payload to every item without a full rebind.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.WalletCardData
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.WalletCardInfo

class SofiBalanceMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    /**
     * Null until setData receives a non-empty list, so notifyPayload does nothing before then.
     */
    private var menuAdapter: SofiBalanceMenuAdapter? = null

    init {
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
    }

    fun notifyPayload(payload: Any) {
        val realAdapter = menuAdapter ?: return
        realAdapter.notifyItemRangeChanged(0, realAdapter.itemCount, payload)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(parentCardData: WalletCardData?, menuList: List<WalletCardInfo>?) {
        // A null or empty list returns early and keeps the previous layout manager and adapter.
        if (menuList.isNullOrEmpty()) return
        // Example: 3 entries give a span count of 3, so each entry takes one of three columns in
        // one row.
        layoutManager = GridLayoutManager(context, menuList.size, GridLayoutManager.VERTICAL, false)
        val realAdapter = SofiBalanceMenuAdapter(menuList, parentCardData)
        adapter = realAdapter
        menuAdapter = realAdapter
    }
}
