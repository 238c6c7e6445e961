/*
 * Builds the coupon card shown beside a shop's dishes: a top icon and text, a center body, and a
 * bottom text. setData hides the card when the model is null. Otherwise it sets the texts with
 * empty-string fallbacks and passes the body to HomeBusinessWithDishCouponContentView.setData.
 * That view hides itself when the body is null, so a card without a body still shows its top and
 * bottom texts.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.binder.model.ShopDishLeftCouponModel
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 带商品的商家 item 卡片中的优惠券布局
 */
class HomeBusinessWithDishCouponViewBR @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /* 顶部图标和文案 */
    var topIcon: ImageView? = null
    var topText: GOTextView? = null

    /* 底部文案 */
    var bottomText: GOTextView? = null

    /* 中间的优惠内容 */
    var centerBody: HomeBusinessWithDishCouponContentView? = null

    init {
        inflate(context, R.layout.home_business_with_dish_coupon_view_br, this)

        topIcon = findViewById(R.id.customer_business_dish_coupon_top_icon)
        topText = findViewById(R.id.customer_business_dish_coupon_top_text)
        bottomText = findViewById(R.id.customer_business_dish_coupon_bottom_text)
        centerBody = findViewById(R.id.customer_business_dish_coupon_center_body)
    }

    fun setData(couponCard: ShopDishLeftCouponModel? = null) {
        if (couponCard == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        val top = couponCard.top
        // TextUtils.isEmpty is true for both null and "", so the icon is hidden in either case. It
        // is hidden explicitly so that an icon set earlier on this view does not stay visible.
        if (!TextUtils.isEmpty(top?.icon)) {
            topIcon?.visibility = View.VISIBLE
            topIcon?.let {
                FlyImageLoader.loadImage(context, couponCard.top?.icon).into(it)
            }
        } else {
            topIcon?.visibility = View.GONE
        }

        topText?.text = couponCard.top?.text ?: ""
        bottomText?.text = couponCard.bottomText ?: ""

        // The card forwards only its body here. Choosing the style and hiding on null are both
        // left to the content view.
        centerBody?.setData(couponCard.body)
    }
}
