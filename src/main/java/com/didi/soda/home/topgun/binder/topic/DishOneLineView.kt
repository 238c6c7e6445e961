/*
 * A dish card of the category dish topic (212) shown in one line of tall cards: the dish's
 * picture, name, price (and the price struck through), its fulfilment line and, when the dish has
 * a button, the add button. A tap on the card, or on the button, goes to the listener with
 * whether the button was tapped.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader

/**
 * imageSize sets both the square picture and the width of the text column: go_dimen_208 by
 * default, and DishTwoLinesView passes go_dimen_128.
 */
open class DishOneLineView(context: Context, imageSize: Int = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_208)) : LinearLayout(context) {

    val image = ImageView(context)
    /**
     * The views are public so a subclass can lay them out again, as DishTwoLinesView does with
     * texts.
     */
    val texts = LinearLayout(context)
    val name = TextView(context)
    val price = TextView(context)
    val originalPrice = TextView(context)
    val fulfillment = TextView(context)
    val buyButton = TextView(context)

    init {
        orientation = VERTICAL
        // The right padding is the gap between cards in the horizontal list.
        setPadding(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24), 0)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(image, LayoutParams(imageSize, imageSize))
        texts.orientation = VERTICAL
        name.maxLines = 2
        name.textSize = 14f
        price.textSize = 14f
        // The strike-through flag is OR-ed in, so the paint flags already set are kept.
        originalPrice.paintFlags = originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        buyButton.text = "+"
        buyButton.gravity = Gravity.CENTER
        buyButton.setBackgroundResource(CustomerR.drawable.customer_special_topic_tag_bg)
        // The order of adding sets the column from top to bottom: name, price, original price,
        // fulfilment line, button.
        listOf(name, price, originalPrice, fulfillment, buyButton).forEach { texts.addView(it) }
        addView(texts, LayoutParams(imageSize, LayoutParams.WRAP_CONTENT))
    }

    fun setData(dish: BusinessGoodsItemRvModel, onClick: (BusinessGoodsItemRvModel, Boolean) -> Unit) {
        FlyImageLoader.loadImage(context, dish.mItemImg)
            .placeholder(CustomerR.drawable.customer_skin_img_topgun_placeholder_business_item)
            .transform(RoundedCornersTransformation(context, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24), 0,
                RoundedCornersTransformation.CornerType.ALL, true))
            .into(image)
        name.text = dish.mGoodsName
        // mPriceDisplay is used only when mPriceDesc is null; an empty mPriceDesc is still shown
        // as it is.
        price.text = dish.mPriceDesc ?: dish.mPriceDisplay
        originalPrice.text = dish.mOriginalPriceDesc
        originalPrice.visibility = if (dish.mOriginalPriceDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Joins the non-null contents with " · ", so the contents "20 min" and null give "20 min".
        // A null list gives null, and a list of only null contents gives "", and either one hides
        // the line.
        val fulfillmentText = dish.mFulfillment?.mapNotNull { it.content }?.joinToString(" · ")
        fulfillment.text = fulfillmentText
        fulfillment.visibility = if (fulfillmentText.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The button is hidden when mBtnInfo is null, but its listener is still set below.
        buyButton.visibility = if (dish.mBtnInfo != null) View.VISIBLE else View.GONE
        // Both listeners are set again on every setData, so a reused card reports its latest dish.
        // Taps on the button go to the button's own listener, so the card's listener gets false
        // only for taps elsewhere on the card.
        buyButton.setOnClickListener { onClick(dish, true) }
        setOnClickListener { onClick(dish, false) }
    }
}
