/*
 * Renders a store header's delivery summary from the first fulfillment entry of the header model:
 * delivery time, delivery price with an optional icon font glyph, an optional struck-through
 * original price, an optional tip line with a member badge, and an optional on-time promise row.
 * The constructor inflates the layout, looks up the views and calls bindData at once, so the model
 * has to be complete when the view is built. bindData shows or hides each optional row and
 * rewrites bottom constraints in the inner ConstraintLayout, so the rows that stay visible close
 * the layout at the parent bottom. The promise row reports its exposure once, on the icon's first
 * layout, and opens a web page when tapped.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.rfusion.widget.RFIconView
import com.didi.rfusion.widget.RFTextView
import com.didi.soda.business.manager.BusinessOmegaHelper
import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.widget.text.RichTextView
import com.didi.soda.router.Router
import logging.AppLogger

/**
 * The header model and the optional listener are constructor parameters rather than setters
 * because init binds data straight away.
 */
class BusinessDyHeaderDeliveryNoSaver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val headerModel: BusinessHeaderComponentModel, private val deliveryItemListener: OnDeliveryItemListener?) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One ConstraintSet is reused for every layout change; each use clones the container's current
     * constraints first, so only what was applied to the view carries over between uses.
     */
    private val constraintSet = ConstraintSet()
    private lateinit var nosaverContainer: ConstraintLayout
    private lateinit var deliveryTimeView: RFTextView
    private lateinit var deliveryPriceView: RFTextView
    private var deliveryIconView: GOIconView? = null
    private lateinit var deliveryDescContainer: LinearLayout
    private lateinit var originPriceContainer: LinearLayout
    private lateinit var deliveryPriceContainer: LinearLayout
    private lateinit var memberIcon: ImageView
    private lateinit var deliveryDescView: RichTextView
    private lateinit var originPriceView: RFTextView
    private lateinit var originPriceIcon : RFIconView
    private lateinit var maskView: View
    /**
     * These three are nullable and accessed with safe calls, so if findViewById finds no promise
     * row, binding it is skipped instead of crashing.
     */
    private var onTimePromiseLayout: LinearLayout? = null
    private var onTimePromiseIcon: ImageView? = null
    private var onTimePromiseText: GOTextView? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.customer_business_header_delivery_nosaver_layout, this, true)
        nosaverContainer = rootView.findViewById(R.id.customer_cl_nosaver_container)
        deliveryTimeView = rootView.findViewById(R.id.rtv_delivery_time)
        deliveryPriceView = rootView.findViewById(R.id.rtv_delivery_price)
        deliveryIconView = rootView.findViewById(R.id.gic_delivery_icon)
        deliveryDescContainer = rootView.findViewById(R.id.rtv_delivery_desc_container)
        originPriceContainer = rootView.findViewById(R.id.rtv_delivery_origin_price_container)
        deliveryPriceContainer = rootView.findViewById(R.id.rtv_delivery_price_container)
        memberIcon = rootView.findViewById(R.id.iv_member)
        deliveryDescView = rootView.findViewById(R.id.rtv_delivery_desc)
        originPriceView = rootView.findViewById(R.id.rtv_delivery_origin_price)
        originPriceIcon = rootView.findViewById(R.id.riv_origin_price)
        maskView = rootView.findViewById(R.id.vv_mask_business)
        // The empty listener makes the mask clickable, so while it is visible it consumes taps
        // before they reach the header views underneath.
        maskView.setOnClickListener { }
        onTimePromiseLayout = rootView.findViewById(R.id.customer_business_header_on_time_promise_layout)
        onTimePromiseIcon = rootView.findViewById(R.id.customer_business_header_delivery_time_promise_icon)
        onTimePromiseText = rootView.findViewById(R.id.customer_business_header_delivery_time_promise_text)
        // bindData is public, so the same instance can be bound again later; each call resets
        // visibility and constraints from the current model.
        bindData()
    }

    fun bindData() {
        // Any shop status other than 1 shows the mask over the header.
        if (headerModel.headerData.cShopStatus != 1) {
            maskView.visibility = View.VISIBLE
        } else {
            maskView.visibility = View.GONE
        }

        // Only the first fulfillment entry is read, so the list must not be empty; an empty list
        // throws IndexOutOfBoundsException here, during construction.
        val model = headerModel.headerData.fulfillmentV4[0]
        // A null title or content leaves the view's previous text unchanged instead of clearing
        // it.
        model.titleInfo?.content?.let {
            deliveryTimeView.text = it
        }
        model.contentInfo?.content?.let {
            deliveryPriceView.text = it
        }
        if (TextUtils.isEmpty(model.contentInfo?.icon)) {
            deliveryIconView?.visibility = View.GONE
        } else {
            deliveryIconView?.visibility = View.VISIBLE
            deliveryIconView?.text = ResourceUtils.getIconText(context, model.contentInfo?.icon)
        }
        if (headerModel.headerData.fulfillmentTipV2 == null || StringUtils.isEmpty(headerModel.headerData.fulfillmentTipV2?.content)) {
            deliveryDescContainer.visibility = View.GONE
            // With no tip, the description row is gone, so the time view is pinned to the parent
            // bottom to close the layout.
            constraintSet.clone(nosaverContainer)
            constraintSet.connect(deliveryTimeView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM)
            constraintSet.applyTo(nosaverContainer)
        } else {
            deliveryDescContainer.visibility = View.VISIBLE
            constraintSet.clone(nosaverContainer)
            // With a tip, the time view's bottom link to the parent is removed while the
            // description row is shown.
            constraintSet.clear(deliveryTimeView.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(nosaverContainer)
            deliveryDescView.text = headerModel.headerData.fulfillmentTipV2.content

            // The member badge is shown only when the tip's coupon has an icon URL; the same
            // drawable serves as placeholder and error image.
            headerModel.headerData?.fulfillmentTipV2?.couponInfo?.iconUrl?.let {
                memberIcon.visibility = View.VISIBLE
                FlyImageLoader.loadImage(context, it).placeholder(R.drawable.customer_skin_img_business_goods_item_x11).error(R.drawable.customer_skin_img_business_goods_item_x11).into(memberIcon)
            }
        }

        if (model.oriPriceInfo != null) {
            originPriceContainer.visibility = View.VISIBLE
            // Cloning again here picks up the time-view change already applied above, so both
            // edits build on each other. With an original price, the price container's bottom link
            // is cleared; without one, it is pinned to the parent bottom.
            constraintSet.clone(nosaverContainer)
            constraintSet.clear(deliveryPriceContainer.id, ConstraintSet.BOTTOM)
            model.oriPriceInfo?.content?.let {
                originPriceView.text = it
            }
            originPriceView.paintFlags = originPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            constraintSet.applyTo(nosaverContainer)
        } else {
            originPriceContainer.visibility = View.GONE
            constraintSet.clone(nosaverContainer)
            constraintSet.connect(deliveryPriceContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM)
            constraintSet.applyTo(nosaverContainer)
        }
        // The promise row is bound last, from the same first fulfillment entry.
        setSSLOnTimePromise(model)
    }

    /**
     * Returns early and hides the row when there is no promise info. Otherwise it sets the text,
     * loads the icon, registers a one-time exposure report and sets the tap handler.
     */
    private fun setSSLOnTimePromise(itemModel: BusinessHeaderComponentModel.FulfillmentV4Model?) {
        if (itemModel?.timePromiseInfo == null) {
            onTimePromiseLayout?.visibility = View.GONE
            return
        } else {
            onTimePromiseLayout?.visibility = View.VISIBLE
        }
        onTimePromiseText?.text = itemModel.timePromiseInfo?.content
        itemModel.timePromiseInfo?.iconUrl?.let {
            onTimePromiseIcon?.let { icon ->
                FlyImageLoader.loadImage(context, it)
                        .into(icon)
                // Report the exposure once, after the icon has been laid out
                icon.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Fires on the first global layout after registration and then unregisters
                    // itself, so each bind reports the exposure once. A later bind registers a new
                    // listener.
                    override fun onGlobalLayout() {
                        deliveryItemListener?.onDeliveryItemSw(icon)
                        BusinessOmegaHelper.trackDeliveryItemShow("", headerModel.headerData?.shopId)
                        icon.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        // The link is checked when the row is tapped, not when it is bound; an empty link only
        // logs an error.
        onTimePromiseLayout?.setOnClickListener {
            if (!TextUtils.isEmpty(itemModel.timePromiseInfo?.link)) {
                Router.build().path("webPage").putString("url", itemModel.timePromiseInfo?.link).open()
                BusinessOmegaHelper.trackDeliveryItemClick("", headerModel.headerData?.shopId)
            } else {
                AppLogger.e("OnTimePromise", "OnTimePromise link is empty !")
            }
        }
    }

    /**
     * Lets the host learn when the on-time promise icon is first laid out, receiving that icon
     * view.
     */
    interface OnDeliveryItemListener {
        fun onDeliveryItemSw(view: View)
    }

}
