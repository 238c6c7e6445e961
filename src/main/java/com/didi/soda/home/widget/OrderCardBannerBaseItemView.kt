/*
 * The base of the home's order cards: each version inflates its own layout and hands the shared
 * views (shop logo and name, status words and icon, estimated arrival, the card's container) to
 * the fields here. bind fills the shop and the status icon and makes a tap on the card call the
 * click callback with the card's order; the version then fills the rest. getItemVersion names the
 * version for tracking.
 */
package com.didi.soda.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.soda.customer.foundation.util.FlyImageLoader
import ordercard.OrderCardModel

abstract class OrderCardBannerBaseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    protected var mTvEtaDesc: TextView? = null
    protected var mTvStatusDesc: TextView? = null
    protected var mIvStatusIcon: ImageView? = null
    protected var mIvShopImage: ImageView? = null
    protected var mTvShopName: TextView? = null
    protected var mClOrderListCardContainer: View? = null

    abstract fun getItemVersion(): String

    /** What the carousel's adapter calls: binds the card through its version's bind. */
    fun bindData(data: OrderCardModel?, clickCallBack: ((OrderCardModel) -> Unit)?, rateButtonClick: ((OrderCardModel) -> Unit)?) {
        bind(data, clickCallBack, rateButtonClick)
    }

    open fun bind(data: OrderCardModel?, clickCallBack: ((OrderCardModel) -> Unit)?, rateButtonClick: ((OrderCardModel) -> Unit)?) {
        mTvShopName?.text = data?.mShopName
        mTvEtaDesc?.text = data?.mEtaDesc
        mIvShopImage?.let { image ->
            val logo = data?.mShopLogo
            if (logo.isNullOrEmpty()) image.setImageDrawable(null) else FlyImageLoader.loadImage(context, logo).into(image)
        }
        mIvStatusIcon?.let { icon ->
            val url = data?.mStatusIcon
            icon.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!url.isNullOrEmpty()) {
                FlyImageLoader.loadImage(context, url).into(icon)
            }
        }
        mClOrderListCardContainer?.setOnClickListener {
            data?.let { clickCallBack?.invoke(it) }
        }
    }
}
