/*
 * The membership float's benefit strip: one card a benefit of the detail's benefit info, its icon,
 * title and description.
 */
package com.didi.soda.home.floating

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.membership.BenefitInfo
import com.didi.soda.customer.foundation.rpc.entity.membership.BenefitItem
import com.didi.soda.customer.foundation.util.FlyImageLoader

/**
 * Shows one card for each BenefitItem in the last BenefitInfo passed to updateBenefitInfo. Each
 * card gets its title, its description and its icon. The list starts empty, so the strip shows no
 * cards before the first update. Each update replaces the whole list and redraws every card.
 */
class HomeMembershipBenefitAdapter : RecyclerView.Adapter<HomeMembershipBenefitAdapter.BenefitHolder>() {

    private var context: Context? = null
    private var items: List<BenefitItem> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun updateBenefitInfo(context: Context, info: BenefitInfo) {
        // Kept for onBindViewHolder's icon loading.
        this.context = context
        items = info.content
        // The list is swapped whole rather than compared item by item, hence a full redraw and the
        // lint suppression above.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitHolder =
        BenefitHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_member_benefit, parent, false))

    override fun onBindViewHolder(holder: BenefitHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.desc.text = item.desc
        // Before any update there is no stored context, so the card view's own context loads the
        // icon.
        FlyImageLoader.loadImage(context ?: holder.itemView.context, item.iconUrl).into(holder.icon)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up the card's three views once at creation, so each bind only sets them.
     */
    class BenefitHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_home_member_benefit_icon)
        val title: TextView = view.findViewById(R.id.tv_home_member_benefit_title)
        val desc: TextView = view.findViewById(R.id.tv_home_member_benefit_desc)
    }
}
