/*
 * Shows a fixed list of cards in a RecyclerView. Each card's type string is turned into a view
 * type, which picks a binder factory. The new binder makes the view and stays on the holder, so
 * every later bind, partial update and exposure of that holder goes to the same binder instance.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeItemTypeConfig
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.CardInfo

/**
 * The wallet home's cards: each shown by a binder of its type (HomeItemTypeConfig) with the
 * binder's margins; a card coming on screen is an exposure, payloads are partial updates.
 */
@Suppress("UNCHECKED_CAST", "FINAL_UPPER_BOUND")
class HomeScrollContentAdapter<T : CardInfo>(private val cards: List<T>) :
    RecyclerView.Adapter<HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>>() {

    override fun getItemCount(): Int = cards.size

    /**
     * The view type is the index of the card's type in HomeItemTypeConfig's list: generalBanner
     * gives 0 and messageSlipCard gives 1.
     */
    override fun getItemViewType(position: Int): Int = HomeItemTypeConfig.viewType(cards[position].type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>> {
        // A new binder is made for each holder, not for each card, so a recycled holder reuses its
        // binder for whatever card lands on it.
        val binder = HomeItemTypeConfig.createBinder(viewType)
        val view = binder.getContentView(parent, viewType, LayoutInflater.from(parent.context))
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Binder margins are applied only when the inflated view already carries
            // MarginLayoutParams; otherwise they are ignored.
            it.topMargin = binder.getItemTopMargin()
            it.bottomMargin = binder.getItemBottomMargin()
        }
        return HomeItemViewHolder(view, binder)
    }

    override fun onBindViewHolder(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, position: Int) {
        // bindCard runs the card through the binder's transCardInfo before onBindCardData.
        holder.binder.bindCard(holder, cards[position], position, this as HomeScrollContentAdapter<CardInfo>)
    }

    override fun onBindViewHolder(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind; otherwise the binder handles the partial update, such
        // as payLoadViewPause.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.binder.onUpdateData(holder, cards[position], position, payloads, this as HomeScrollContentAdapter<CardInfo>)
        }
    }

    override fun onViewAttachedToWindow(holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>) {
        // This runs on every attach, so a card scrolled away and back counts as exposed again.
        holder.binder.onExposure(holder)
    }
}
