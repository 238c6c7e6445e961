/*
 * Binds one SoldOutItem into a layout of a rounded image, a title and a subtitle. The constructor
 * inflates the layout and caches the three child views once. setData can then be called again and
 * again on the same instance, and each call overwrites the image, both texts and their visibility.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.cart.SoldOutItem
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.widget.RoundImageView

class BusinessExclusiveDishItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG: String = "BusinessExclusiveDishItemView"
    }

    private lateinit var headImageView: RoundImageView
    private lateinit var titleView: GOTextView
    private lateinit var subtitleView: GOTextView

    init {
        inflate(context, R.layout.customer_item_business_exclusive_dish, this)
        headImageView = findViewById(R.id.customer_riv_head)
        titleView = findViewById(R.id.customer_gtv_title)
        subtitleView = findViewById(R.id.customer_gtv_subtitle)
    }

    fun setData(item: SoldOutItem) {
        // The dish placeholder is shown both while the image loads and when loading fails, so the
        // image slot is never left blank.
        FlyImageLoader.loadImage(context, item.img)
            .placeholder(R.drawable.customer_img_go_dish_placeholder)
            .error(R.drawable.customer_img_go_dish_placeholder)
            .into(headImageView)
        // Both branches set visibility. A title hidden for one item therefore reappears when the
        // view is rebound to an item that has one. The subtitle below follows the same rule.
        if (StringUtils.isEmpty(item.itemName)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.setText(item.itemName)
        }
        if (StringUtils.isEmpty(item.subItemDesc)) {
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.visibility = View.VISIBLE
            subtitleView.setText(item.subItemDesc)
        }
    }

}
