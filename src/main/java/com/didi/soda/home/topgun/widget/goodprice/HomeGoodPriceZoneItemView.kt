/*
 * Shop card for the good-price zone. The constructor inflates the layout and looks up its child
 * views once. setData then fills the image, logo, name, fulfillment line and bottom tag from a
 * HomeBusinessInfoRvModel. It also keeps that model, so onItemAppear can mark it shown and call
 * appearListener just once per model. The adapter's holder assigns appearListener before
 * triggering onItemAppear, so the first exposure reaches the listener.
 */
package com.didi.soda.home.topgun.widget.goodprice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.RoundImageView
import com.didi.soda.home.preload.HomeFeedPreloadManager
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.widget.BaseBrandItemView
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import com.didi.soda.home.topgun.widget.tagview.IconTagItemView
import flowitem.DishItemView
import flowitem.FlowItemView
import com.didi.soda.customer.R as CustomerR

class HomeGoodPriceZoneItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseBrandItemView(context, attrs, defStyleAttr) {

    private var rootLayout: ConstraintLayout

    private var imageView: ImageView

    private var logoView: RoundImageView

    private var tagView: IconTagItemView? = null

    private var nameView: GOTextView

    private var fulfillmentLayout: FlexibleFlowLayout

    private var shopModel: HomeBusinessInfoRvModel? = null

    var appearListener: (() -> Unit)? = null

    init {
        // Inflated through HomeFeedPreloadManager and attached to this view, so the child lookups
        // below search the inflated tree.
        val view = HomeFeedPreloadManager.obtainView(CustomerR.layout.customer_item_good_price_zone, this, true)
        rootLayout = view.findViewById(CustomerR.id.cl_root_view)
        imageView = view.findViewById(CustomerR.id.img_good_price_item_image)
        logoView = view.findViewById(CustomerR.id.customer_iv_good_price_shop_logo)
        // Kept nullable; bindTag passes the tag entity only when this lookup found a view.
        tagView = view.findViewById(CustomerR.id.it_good_price_item_tag)
        nameView = view.findViewById(CustomerR.id.tv_good_price_item_name)
        fulfillmentLayout = view.findViewById(CustomerR.id.ffl_good_price_item_fulfillment)
    }

    override fun onItemAppear() {
        // Exposure fires once per model: the flag is set before the listener is invoked, and with
        // no model bound nothing happens.
        if (shopModel?.isShowed != true) {
            shopModel?.isShowed = true
            appearListener?.invoke()
        }
    }

    fun bindTag(model: HomeBusinessInfoRvModel?) {
        tagView?.setData(model?.mBottomTagEntity)
    }

    fun setData(model: HomeBusinessInfoRvModel, position: Int) {

        // Stored first so that a following onItemAppear checks the newly bound shop rather than the
        // previous one.
        shopModel = model

        context.let {
            // The cover image is clipped with rounded corners on all sides, showing a placeholder
            // while loading and an error drawable on failure.
            FlyImageLoader.loadImage(it, model.mShopImg)
                    .error(CustomerR.drawable.customer_business_topgun_item_error_4x3)
                    .placeholder(CustomerR.drawable.customer_business_topgun_item_placeholder)
                    .transform(RoundedCornersTransformation(it, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_40), 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .into(imageView)
        }


        // A literal "null" string is treated like a missing logo, so the logo view is hidden
        // instead of loading that value.
        if (model.mLogo.isNullOrEmpty() || model.mLogo == "null") {
            logoView.visibility = View.GONE
        } else {
            logoView.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, model.mLogo)
                    .centerCrop()
                    .transform(RoundedCornersTransformation(context, DimenUtil.getDimension(R.dimen.go_dimen_20), 0, RoundedCornersTransformation.CornerType.ALL, true))
                    .into(logoView)
        }

        nameView.text = model.mShopName

        // With no fulfillment entries, the line is either kept as blank space or removed,
        // depending on the row's lines visibility model.
        if (model.mFulfillment == null || model.mFulfillment!!.isEmpty()) {
            // keep the line's space when other cards in the row show it
            if (model.linesVisibleModel != null && model.linesVisibleModel!!.isFulfillmentLineVisible()) {
                fulfillmentLayout.visibility = View.INVISIBLE
            } else {
                fulfillmentLayout.visibility = View.GONE
            }
        } else {
            fulfillmentLayout.visibility = View.VISIBLE
            // Each entry's view is created by createFulfillmentItem, which supplies a
            // DishItemView.
            fulfillmentLayout.bindData(model.mFulfillment!!) {
                createFulfillmentItem(it)
            }
        }
        bindTag(model)

    }

    companion object {
        const val TAG = "HomeGoodPriceZoneItemView"

        /**
         * Shared mutable width for all cards, read from a dimension resource when the companion
         * initializes.
         */
        var cardWidth = DimenUtil.getDimension(R.dimen.go_dimen_322)

        private fun createFulfillmentItem(context: Context): FlowItemView {
            return DishItemView(context)
        }
    }
}
