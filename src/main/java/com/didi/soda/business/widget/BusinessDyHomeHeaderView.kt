/*
 * The shop page's header: the shop's header (BusinessDyHeaderViewSaver) made from the header
 * model, which tells the page through OnSaverListener what the user taps and sees.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessHeaderComponentModel

class BusinessDyHomeHeaderView(context: Context, dataModel: BusinessHeaderComponentModel, listener: OnSaverListener?,
                               scopeContext: ScopeContext) : FrameLayout(context) {

    val saver = BusinessDyHeaderViewSaver(context, null, 0, dataModel, listener, scopeContext)

    init {
        addView(saver)
    }

    interface OnSaverListener {
        /** A top label shown: the left (true) or right one, with its tag type. */
        fun onTopLabelSW(isLeft: Boolean, value: String)

        fun onHeaderShopExposure(entranceType: BusinessHeaderComponentModel.BusinessDetailEntranceType)

        fun onHeaderShopClick(tab: BusinessHeaderComponentModel.BusinessDetailTab,
                              entranceType: BusinessHeaderComponentModel.BusinessDetailEntranceType?,
                              params: MutableMap<String, Any>?)

        fun onHeaderReviewsExposure(params: MutableMap<String, Any>)

        /** The reviews entry tapped: its reviews' link. */
        fun onHeaderReviewsClick(url: String, params: MutableMap<String, Any>)

        fun onShopPickUpMapSW()

        fun onShopPickUpMapCK()
    }
}
