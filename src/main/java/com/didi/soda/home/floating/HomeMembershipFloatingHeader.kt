/*
 * A top bar for the membership panel, holding a back icon, a title image, a title, a selling price
 * and an original price. Views are looked up once in init. The back icon forwards clicks to the
 * single BackClickListener, if one is set. setData binds the model, and shows the original price
 * struck through only when the selected option's display price differs from its price and is not
 * zero.
 */
package com.didi.soda.home.floating

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.floating.model.HomeMembershipModel

class HomeMembershipFloatingHeader @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var headerContainer: ConstraintLayout? = null

    private var backIcon: GOIconView? = null

    private var titleImage: ImageView? = null

    private var titleText: GOTextView? = null

    private var sellPriceText: GOTextView? = null

    private var originPriceText: GOTextView? = null

    private var backClickListener: BackClickListener? = null

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_member_floating_header, this)
        headerContainer = findViewById(R.id.home_member_header_container)
        backIcon = findViewById(R.id.goiv_home_member_header_back)
        titleImage = findViewById(R.id.iv_home_member_header_title)
        titleText = findViewById(R.id.gotv_home_member_header_title)
        sellPriceText = findViewById(R.id.gotv_home_member_header_subtitle_sell_price)
        originPriceText = findViewById(R.id.gotv_home_member_header_subtitle_origin_price)
        backIcon?.setOnClickListener { view -> handleBackClick(view) }
    }

    init {
        initViews()
    }

    private fun handleBackClick(view: View) {
        backClickListener?.onBackClick()
    }

    fun setOnBackClickListener(listener: BackClickListener) {
        this.backClickListener = listener
    }

    fun setData(model: HomeMembershipModel) {
        titleImage?.apply {
            // The image loads using this header's context into the title ImageView. If
            // model.iconUrl is empty or null, the outcome is left to FlyImageLoader.
            FlyImageLoader.loadImage(this@HomeMembershipFloatingHeader.context, model.iconUrl).into(this)
        }
        titleText?.apply {
            text = model.title
        }
        originPriceText?.apply {
            // Assigning flags replaces any earlier paint flags with strike-through plus
            // anti-aliasing. This is repeated on every setData.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        sellPriceText?.text = ResourceUtils.getString(R.string.FoodC_words_MBwE_Wmhg, model.sellPrice)
        // For example, price 100 and displayPrice 150 make the view VISIBLE, while displayPrice 0
        // makes it GONE. If purchasableOption is null, both sides are null and compare equal, so the
        // view is GONE.
        val originPrice = if (model.purchasableOption?.price == model.purchasableOption?.displayPrice || model.purchasableOption?.displayPrice == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        originPriceText?.visibility = originPrice
        // Text is written only when the view is visible, so a hidden original price keeps whatever
        // text it had before.
        if (originPrice == View.VISIBLE) {
            originPriceText?.text = ResourceUtils.getString(R.string.FoodC_membership_mteQ_ejcJ, model.originPrice)
        }
    }
}
