/*
 * Shows a payment corner tag as a text label. initView finds the label inside the layout that
 * layout() names. bind then sets the tag's text, and its text and background colors when present,
 * and returns the same holder so calls can be chained.
 */
package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.viewholder.GlobalCashierBaseViewHolder

class GlobalCashierCornerTagLabelViewHolder(context: Context, parent: ViewGroup): GlobalCashierBaseViewHolder(context, parent) {

    /**
     * Stays null until initView runs, so any bind before then changes nothing.
     */
    var tvLabel: TextView ? = null

    fun bind(tag: Payment.CornerTag): GlobalCashierCornerTagLabelViewHolder {
        tvLabel?.content(tag.text)
        tag.textColor?.apply {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            tvLabel?.setTextColor(Color.parseColor(this))
        }
        tag.bgColor?.apply {
            // Tinting recolors the label's existing background drawable instead of replacing it.
            tvLabel?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(this))
        }
        return this
    }


    override fun initView() {
        super.initView()
        tvLabel = mRootView.findViewById(R.id.tv_label)
    }

    override fun layout(): Int {
        return R.layout.viewholder_global_cashier_channel_item_tag_label
    }

}
