/*
 * The base of the shop cards inside a home row's horizontal list (brand, brand-zone, good-price
 * and good-shops cards): a frame that its card inflates its layout into, told by the row's adapter
 * when it appears (onItemAppear) so that the card can track its exposure.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.didi.soda.customer.blocks.ItemOperationListener

abstract class BaseBrandItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ItemOperationListener
