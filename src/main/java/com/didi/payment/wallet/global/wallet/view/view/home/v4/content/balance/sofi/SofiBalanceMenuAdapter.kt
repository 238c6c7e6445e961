/*
 * Binds each balance-menu entry to a SofiMenuItemHolder. A full bind sets the title, subtitle,
 * arrow, amount, click routing and bubble, while a bind with payloads only switches the amount
 * between shown and masked. Amounts flagged needHidden follow
 * WalletHomeAmountStatus.isShowAmount() on a full bind and follow show or hide payloads after
 * that. Amounts without the flag are shown whenever they have a value. Clicks on the row and on
 * the title bubble both go through routeToLink.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.WalletHomeAmountStatus
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.ContentItemPayLoads
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.RedPointSpUtil
import com.didi.payment.wallet.global.wallet.view.view.home.v3.resp.RedTip
import com.didi.payment.wallet.global.wallet.view.view.home.v4.HomeV4TracerManager
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.CardUtilsV4
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeItemTypeConfig
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.WalletCardData
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.WalletCardInfo
import com.didi.payment.wallet_ui.bubble.bindBubble

class SofiBalanceMenuAdapter(
    var menuList: List<WalletCardInfo>,
    var parentCardData: WalletCardData?
) :
    RecyclerView.Adapter<SofiMenuItemHolder>() {

    /**
     * Maps cardName to a tracking name and logs the click; any other cardName is logged with a
     * null name. Only if the entry has a linkUrl does it then pass the tip to
     * RedPointSpUtil.configRedPointClick and open the link through DRouter.
     */
    fun routeToLink(
        holder: SofiMenuItemHolder,
        menuInfo: WalletCardInfo,
        tipInfo: RedTip?,
        context: Context
    ) {
        // Tracking name of the clicked card
        var cardTracker: String? = null
        when (menuInfo.cardName) {
            "bankCard" -> {
                cardTracker = "cardbind"
            }

            "couponCard" -> {
                cardTracker = "coupon"
            }

            "fintechCouponCard" -> {
                cardTracker = "fintechCouponCard"
            }
        }
        // Tracking runs before the link check, so a click is logged even when there is nothing to
        // open.
        HomeV4TracerManager.trackBalanceCardCk(parentCardData, cardTracker)
        if (menuInfo.data?.linkUrl.isNullOrEmpty()) return
        RedPointSpUtil.configRedPointClick(holder.mTvMenuAmount, tipInfo)
        DRouter.build(menuInfo.data?.linkUrl)
            .start(context, RouterKtx.WalletRouterCallBack())
    }

    /**
     * Masks the amount by swapping its text for the hide icon, then calls
     * RedPointSpUtil.hideRedPoint on the amount view.
     */
    fun hideAmount(holder: SofiMenuItemHolder) {
        holder.mTvMenuAmount.visibility = View.GONE
        holder.mIvMenuAmountHide.visibility = View.VISIBLE
        RedPointSpUtil.hideRedPoint(holder.mTvMenuAmount)
    }

    /**
     * payLoadShow reveals the amount with its tip and payLoadHidden masks it, both only for
     * entries that shouldShowAmount accepts. Any other payload is ignored. Payloads are applied in
     * order, so the last one decides the final state.
     */
    fun handlePayloads(holder: SofiMenuItemHolder, position: Int, payloads: MutableList<Any>) {
        for (payload in payloads) {
            if (payload == ContentItemPayLoads.payLoadShow) {
                if (shouldShowAmount(holder, position)) {
                    val menuInfo = menuList[position]
                    bindAmount(holder, menuInfo.functionComponent?.tipInfo)
                }
            } else if (payload == ContentItemPayLoads.payLoadHidden) {
                if (shouldShowAmount(holder, position)) {
                    hideAmount(holder)
                }
            }
        }
    }

    /**
     * Returns true only for an in-range entry whose amount is flagged needHidden and has a
     * non-empty value. Example: needHidden true with an empty value hides both the text and the
     * icon as a side effect and returns false, so later payloads never change that item.
     */
    fun shouldShowAmount(holder: SofiMenuItemHolder, position: Int): Boolean {
        if (position < 0 || position >= menuList.size) return false
        val menuInfo = menuList[position]
        if (menuInfo.data?.amount?.needHidden != true) return false
        if (menuInfo.data?.amount?.value.isNullOrEmpty()) {
            holder.mTvMenuAmount.visibility = View.GONE
            holder.mIvMenuAmountHide.visibility = View.GONE
            return false
        }
        return true
    }

    /**
     * Shows the amount text in place of the hide icon. On the amount view, removeRedPoint runs
     * before configRedPoint applies tipInfo.
     */
    fun bindAmount(
        holder: SofiMenuItemHolder,
        tipInfo: RedTip?,
        isBindData: Boolean = false
    ) {
        holder.mIvMenuAmountHide.visibility = View.GONE
        holder.mTvMenuAmount.visibility = View.VISIBLE
        RedPointSpUtil.removeRedPoint(holder.mTvMenuAmount, true)
        RedPointSpUtil.configRedPoint(holder.mTvMenuAmount, tipInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SofiMenuItemHolder {
        return SofiMenuItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.wallet_v_home_sofi_balance_menu_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(
        holder: SofiMenuItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, which RecyclerView also asks for when a
        // holder is first bound or recycled.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            handlePayloads(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: SofiMenuItemHolder, position: Int) {
        // Out-of-range positions and entries without data return early and leave the holder's
        // views as they were.
        if (position < 0 || position >= menuList.size) return
        val menuInfo = menuList[position]
        val data = menuList[position].data ?: return
        holder.mVMenuLine.visibility = View.GONE
        // Titles get 5 ems when there are more than three entries and 20 otherwise. Example: 4
        // entries make 4 narrower columns, so each title is limited to 5 ems.
        holder.mTvMenuTitle.ems = if (menuList.size > 3) 5 else 20
        CardUtilsV4.configTitle(data.title, holder.mTvMenuTitle)
        CardUtilsV4.configTitle(data.subTitle, holder.mTvMenuTips, true)
        if (HomeItemTypeConfig.isBrazilClient()) {
            holder.mTvMenuArrow.visibility = View.VISIBLE
        } else {
            holder.mTvMenuArrow.visibility = View.GONE
        }
        if (data.amount != null && !data.amount.value.isNullOrEmpty()) {
            CardUtilsV4.configAmount(
                data.amount, holder.mTvMenuAmount,
                isBindData = true
            )
            // Only amounts flagged needHidden follow the global show/hide switch.
            if (data.amount.needHidden) {
                if (WalletHomeAmountStatus.isShowAmount()) {
                    bindAmount(holder, menuInfo.functionComponent?.tipInfo, isBindData = true)
                } else {
                    hideAmount(holder)
                }
            } else {
                bindAmount(holder, menuInfo.functionComponent?.tipInfo, isBindData = true)
            }
        } else {
            // INVISIBLE rather than GONE keeps the space for both views, so cells without an
            // amount keep the same layout.
            holder.mTvMenuAmount.visibility = View.INVISIBLE
            holder.mIvMenuAmountHide.visibility = View.INVISIBLE
        }
        val tipInfo: RedTip? = menuInfo.functionComponent?.tipInfo
        // Without a link the listener is cleared, because a recycled holder could otherwise keep
        // the click handler of an earlier entry.
        if (!data.linkUrl.isNullOrEmpty()) {
            holder.itemView.click {
                routeToLink(holder, menuInfo, tipInfo, it.context)
            }
        } else {
            holder.itemView.setOnClickListener(null)
        }
        // A bubble, when present, is bound to the title, and tapping it routes the same way as
        // tapping the row.
        menuInfo.functionComponent?.bubbleEntry?.let { bubbleEntry ->
            holder.mTvMenuTitle.bindBubble(
                info = bubbleEntry,
                module = "wallet-home-v4",
                logCallBack = CardUtilsV4.bubbleLogData,
                click = {
                    routeToLink(holder, menuInfo, tipInfo, it.context)
                }
            )
        }
    }
}
