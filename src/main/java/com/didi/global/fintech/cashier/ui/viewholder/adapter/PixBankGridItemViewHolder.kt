/*
 * Holds one cell of the Pix bank grid, showing the bank's name and logo. `newInstance` inflates
 * the cell layout and wraps it in a holder. `bind` fills the cell from a `PixBankData` and
 * forwards clicks to the given listener. The shared `PixBankData.HOLDER` instance fills an empty
 * grid slot, and its cell takes up space without being seen.
 */
package com.didi.global.fintech.cashier.ui.viewholder.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.global.fintech.cashier.ui.kts.loadWithDefault
import com.didi.global.fintech.cashier.ui.viewholder.PixBankData
import com.didi.payment.commonsdk.view.RoundedImageView

class PixBankGridItemViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    private val mRootView = view
    private val mTitle = view.findViewById<TextView>(R.id.tv_item_title)
    private val mLogo = mRootView.findViewById<RoundedImageView>(R.id.iv_item_logo)

    init {
        // The corner radius is set once per holder, converted from 20dp to pixels.
        mLogo?.setRectRedius(view.dp2px(20f))
    }

    fun bind(data: PixBankData, listener: ((PixBankData) -> Unit)?) {
        // 占位项保留位置但不可见
        mRootView.visibility = ifElse(data === PixBankData.HOLDER, View.INVISIBLE, View.VISIBLE)
        mTitle.text = data.orgName
        // Loads `orgLogo`, with the bundled bank icon given as the default image.
        mLogo.loadWithDefault(data.orgLogo, R.drawable.global_cashier_icon_bank)

        // The click action is set again on each bind so a recycled cell reports its current item.
        mRootView.click { listener?.invoke(data) }
    }

    companion object {
        /**
         * Inflates without attaching to `parent`, which leaves attaching to `RecyclerView`.
         */
        fun newInstance(parent: ViewGroup): PixBankGridItemViewHolder =
            LayoutInflater.from(parent.context).inflate(
                R.layout.viewholder_pix_bank_grid_item,
                parent,
                false
            ).let(::PixBankGridItemViewHolder)
    }
}
