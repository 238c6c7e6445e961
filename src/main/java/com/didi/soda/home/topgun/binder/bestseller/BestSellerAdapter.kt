/*
 * The best-seller card's list adapter: a card per shop of
 * the topic (its picture and name; a tap opens the shop, a bind reports its exposure), then the
 * topic's "view more" card, whose tap opens the topic's landing page.
 */
package com.didi.soda.home.topgun.binder.bestseller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.binder.model.BestSellerItemModel
import com.didi.soda.home.topgun.binder.model.HomeBestSellerModel

class BestSellerAdapter : RecyclerView.Adapter<BestSellerAdapter.ItemHolder>() {

    /**
     * Read again when a row is tapped, not when it is bound, so a tap after a later bind passes
     * the newer model together with the item the row was bound with.
     */
    private var model: HomeBestSellerModel? = null
    private var logic: HomeBestSellerBinder.Logic? = null

    /**
     * Sets the model and logic together and redraws every row. A null item empties the list,
     * because getItemCount then gives 0.
     */
    fun bind(item: HomeBestSellerModel?, logic: HomeBestSellerBinder.Logic) {
        model = item
        this.logic = logic
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = model?.bestSellerItems?.size ?: 0

    /**
     * A missing list or a null entry falls back to TYPE_SHOP. onCreateViewHolder likewise gives
     * the shop layout to any type other than TYPE_VIEW_MORE.
     */
    override fun getItemViewType(position: Int): Int = model?.bestSellerItems?.get(position)?.type ?: BestSellerItemModel.TYPE_SHOP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val layout = if (viewType == BestSellerItemModel.TYPE_VIEW_MORE) R.layout.customer_item_topic_view_more
            else R.layout.customer_item_topic_shop
        return ItemHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A null entry returns at once, so the holder keeps the text and click listener of
        // whatever it showed before.
        val item = model?.bestSellerItems?.get(position) ?: return
        // The view-more card gets only its text and its tap. It returns before the shop part, so
        // it never reports a shop bind.
        if (item.type == BestSellerItemModel.TYPE_VIEW_MORE) {
            holder.name.text = item.viewMoreItem?.text
            holder.itemView.setOnClickListener { logic?.onClickViewMoreItemEvent(model, item) }
            return
        }
        val shop = item.businessInfo
        holder.name.text = shop?.mShopName
        // image is nullable in ItemHolder, so the load is skipped when the inflated layout has no
        // view with that id. A shop without a picture URL still gets the placeholder.
        holder.image?.let { FlyImageLoader.loadImage(it.context, shop?.mShopImg).placeholder(R.drawable.customer_home_topic_bg_holder).into(it) }
        holder.itemView.setOnClickListener { logic?.onClickShopItemEvent(model, item) }
        // Reported on every bind, so a shop that scrolls back into view and is bound again reports
        // again.
        logic?.onBindShopItemEvent(model, item)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView? = view.findViewById(R.id.customer_iv_topic_shop_image)
        val name: TextView = view.findViewById(R.id.customer_tv_topic_item_name)
    }
}
