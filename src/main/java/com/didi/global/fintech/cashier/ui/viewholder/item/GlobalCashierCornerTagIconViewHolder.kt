package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.global.fintech.cashier.ui.viewholder.GlobalCashierBaseViewHolder

/**
 * An icon corner tag of a cashier channel row: the tag's icon, whose tap hands the tag's extra
 * info (its icon and url) to the listener.
 */
class GlobalCashierCornerTagIconViewHolder(context: Context, parent: ViewGroup) : GlobalCashierBaseViewHolder(context, parent) {

    var ivIcon: ImageView? = null

    fun bind(tag: Payment.CornerTag, listener: ((Payment.CornerTag.ExtraInfo) -> Unit)?): GlobalCashierCornerTagIconViewHolder {
        ivIcon?.load(tag.extraInfo?.icon)
        ivIcon?.setOnClickListener { tag.extraInfo?.let { listener?.invoke(it) } }
        return this
    }

    override fun initView() {
        super.initView()
        ivIcon = mRootView.findViewById(R.id.iv_icon)
    }

    override fun layout(): Int {
        return R.layout.viewholder_global_cashier_channel_item_tag_icon
    }
}
