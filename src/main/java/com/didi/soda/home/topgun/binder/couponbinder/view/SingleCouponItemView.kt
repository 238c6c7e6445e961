/*
 * The card of a coupon claim row that holds one coupon: it spans the row between the outer
 * spacings, with the largest title.
 */
package com.didi.soda.home.topgun.binder.couponbinder.view

import android.content.Context
import android.util.AttributeSet
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.CardModel

internal class SingleCouponItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseCouponItemView(context, attrs, defStyle) {

    override fun getLayoutId(): Int = com.didi.soda.customer.R.layout.customer_binder_home_coupon_item_single

    override fun getTitleTextSize(couponType: Int, itemCount: Int): Float = DimenUtil.getDimension(R.dimen.go_dimen_36)

    override fun getSubtitleTextSize(couponType: Int): Float = DimenUtil.getDimension(R.dimen.go_dimen_20)

    override fun onBindCard(cardModel: CardModel, itemCount: Int) {
        setItemSize(CustomerSystemUtil.getScreenWidth(context) - VIEW_SPACING_OUTER * 2, VIEW_HEIGHT)
    }
}
