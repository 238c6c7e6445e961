/*
 * The cards of a topic row's horizontal list: a shop card (its image and name) per shop, and the
 * "view more" card. A shop card reports its exposure when bound; taps go to the binder's Logic.
 */
package com.didi.soda.home.topgun.binder.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import topicmodel.ShopItem

/**
 * Turns a topic row's items into horizontal cards. setData keeps only the shop items and the "view
 * more" item, and each item's itemType picks its layout. A bound shop card loads its image with
 * rounded corners, shows its name, and sends its bind and its tap to the Logic; the "view more"
 * card shows its text and sends its tap. Topic and logic are null until setData runs, so callbacks
 * before then do nothing.
 */
class TopicAdapter : RecyclerView.Adapter<TopicAdapter.ViewHolder>() {

    private var topic: HomeTopicRvModel? = null
    private var logic: MXHomeTopicBinder.Logic? = null
    private var items: List<TopicItemModel> = emptyList()

    fun setData(topic: HomeTopicRvModel?, logic: MXHomeTopicBinder.Logic) {
        this.topic = topic
        this.logic = logic
        // Dishes and any other items are dropped, and a null topic or item list leaves the row
        // empty; for example, [shop, shop, dish, view more] gives three cards.
        items = topic?.getItemList()?.filter { it is ShopItem || it.itemType == TopicItemModel.TYPE_VIEW_MORE }.orEmpty()
        // No diff is kept, so the whole list is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every view type other than TYPE_VIEW_MORE gets the shop layout.
        val layout = if (viewType == TopicItemModel.TYPE_VIEW_MORE) CustomerR.layout.customer_item_topic_view_more
            else CustomerR.layout.customer_item_topic_shop
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item is ShopItem) {
            val shop = item.getShopModel()
            holder.name.text = shop?.mShopName
            holder.image?.let {
                FlyImageLoader.loadImage(it.context, shop?.mShopImg)
                    .placeholder(CustomerR.drawable.customer_home_topic_bg_holder)
                    .transform(RoundedCornersTransformation(it.context, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32), 0,
                        RoundedCornersTransformation.CornerType.ALL, true))
                    .into(it)
            }
            holder.itemView.setOnClickListener { logic?.onClickShopItemEvent(topic, item) }
            // This runs on every bind, so a card that scrolls back into view reports its exposure
            // again.
            logic?.onBindShopItemEvent(topic, item)
        } else {
            // After the filter in setData, an item that is not a ShopItem can only be the "view
            // more" item.
            holder.name.text = item.viewMoreItem?.text
            holder.itemView.setOnClickListener { logic?.onClickViewMoreItemEvent(topic) }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById gives null when the inflated layout has no such view, and then the image
         * step is skipped.
         */
        val image: ImageView? = view.findViewById(CustomerR.id.customer_iv_topic_shop_image)
        /**
         * Both layouts must hold this view, because a null here fails when the holder is built.
         */
        val name: TextView = view.findViewById(CustomerR.id.customer_tv_topic_item_name)
    }
}
