/*
 * The brand zone's wide shop card of show version 1: the shop's picture over its logo, name,
 * fulfilment and tags, its tags with round corners in a medium font.
 */
package com.didi.soda.home.topgun.widget.brandzone

import android.content.Context
import android.util.AttributeSet
import com.didi.soda.customer.R
import com.didi.soda.customer.service.IToolsService

class HomeBrandZoneLArgeCardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HomeBrandZoneBaseItemView(context, attrs, defStyleAttr) {

    override fun getResId(): Int = R.layout.customer_home_item_brand_zone_large_card

    override fun getCornerRadii(): FloatArray = FloatArray(8) { bigRadius }

    override fun getTagFontType(): IToolsService.FontType = IToolsService.FontType.MEDIUM
}
