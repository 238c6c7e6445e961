/*
 * Binds a nullable list of PenaltyDetailInfo into PenaltyListHolder rows showing a title,
 * subtitle, optional status text and an arrow button. A null list yields zero items. The arrow is
 * enabled with a clickable icon and routes to the item's linkUrl only when that link is non-empty;
 * otherwise it is disabled and shows the unclickable icon.
 */
package com.didi.payment.wallet.global.wallet.penalty.account

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyDetailInfo
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible

class AccountStatusAdapter(var context: Context, var list: List<PenaltyDetailInfo>?): RecyclerView.Adapter<PenaltyListHolder>() {
    val mContext: Context = context

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: PenaltyListHolder, position: Int) {
        // A null list reports zero items, so binding only happens for positions inside a non-null
        // list.
        val item = list?.get(position)

        holder.itemTitleView.text = item?.title
        holder.itemSubTitleView.text = item?.subtitle

        // The status view is hidden for a null or empty approvalDesc and shown again otherwise, so
        // a recycled row never keeps the last item's visibility.
        if (item?.approvalDesc.isNullOrEmpty()) {
            holder.itemStatusView.gone()
        } else {
            holder.itemStatusView.visible()
            holder.itemStatusView.text = item?.approvalDesc
        }

        if (item?.linkUrl.isNullOrEmpty()) {
            holder.goAdditionalBtn.isEnabled = false

            holder.goAdditionalBtn.setImageResource(R.drawable.icon_account_un_clickable_right)
        } else {
            holder.goAdditionalBtn.isEnabled = true
            holder.goAdditionalBtn.setImageResource(R.drawable.icon_account_clickable_right)

            // The listener is set only here, so a recycled row that later binds an empty link
            // keeps its old listener while disabled.
            holder.goAdditionalBtn.click {
                val dRoute = DRouter.build(item?.linkUrl)
                dRoute.start(mContext, RouterKtx.WalletRouterCallBack())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PenaltyListHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_penalty_detail_layout,  parent, false)
        return PenaltyListHolder(view)
    }
}
