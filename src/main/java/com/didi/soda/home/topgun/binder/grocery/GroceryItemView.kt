/*
 * One shop of the grocery topic row: the shop's image and name (the topic shop card's layout). A tap
 * opens the shop, then tells the click listener; onItemAppear tells the appear listener.
 */
package com.didi.soda.home.topgun.binder.grocery

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

/**
 * onItemAppear comes from ItemOperationListener, so whoever calls that listener decides when an
 * appearance is passed on.
 */
class GroceryItemView(context: Context) : FrameLayout(context), ItemOperationListener {

    /**
     * Both stay null until set. When unset, a tap only opens the shop, and an appearance does
     * nothing.
     */
    private var onItemClick: (() -> Unit)? = null
    private var appearListener: (() -> Unit)? = null

    init {
        // Inflates the shop card layout straight into this view (attach true), so setData finds
        // the name and image views by id on this.
        LayoutInflater.from(context).inflate(CustomerR.layout.customer_item_topic_shop, this, true)
    }

    fun setData(shop: HomeBusinessInfoRvModel) {
        findViewById<TextView>(CustomerR.id.customer_tv_topic_item_name).text = shop.mShopName
        val image = findViewById<ImageView>(CustomerR.id.customer_iv_topic_shop_image)
        // Rounds all four corners by go_dimen_32, and shows the topic placeholder until the
        // picture loads.
        FlyImageLoader.loadImage(context, shop.mShopImg)
            .placeholder(CustomerR.drawable.customer_home_topic_bg_holder)
            .transform(RoundedCornersTransformation(context, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32), 0,
                RoundedCornersTransformation.CornerType.ALL, true))
            .into(image)
        // Each setData replaces the click listener, so a tap opens the shop bound last. The shop
        // is opened before onItemClick runs.
        setOnClickListener {
            BusinessOpen.create(shop.mShopId).setBusinessType(shop.businessType).setUrl(shop.url).open()
            onItemClick?.invoke()
        }
    }

    /**
     * Only stored. It runs on a later tap, after the shop opens, and replaces any earlier
     * listener.
     */
    fun setOnItemClick(listener: () -> Unit) {
        onItemClick = listener
    }

    fun setAppearListener(listener: () -> Unit) {
        appearListener = listener
    }

    override fun onItemAppear() {
        appearListener?.invoke()
    }
}
