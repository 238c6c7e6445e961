/*
 * A cell of the shop header's delivery and pick-up options (BusinessDyHeaderDeliverySelfItem),
 * bound from one option, which tells mOnSelfItemListener when its icon shows.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessHeaderComponentModel

abstract class BaseDeliveryItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var mOnSelfItemListener: OnSelfItemListener? = null

    abstract fun setData(scopeContext: ScopeContext,
                         model: BusinessHeaderComponentModel.FulfillmentV5Model?,
                         shopId: String?,
                         centerHorizontal: Boolean,
                         hasDivider: Boolean,
                         leftMargin: Int,
                         rightMargin: Int)

    interface OnSelfItemListener {
        fun onSelfItemShow(view: View)
    }
}
