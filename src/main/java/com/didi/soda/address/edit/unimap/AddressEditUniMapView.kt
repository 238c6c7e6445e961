/*
 * Shows the edit page's fixed pin over the map center and reports each best-view move. The pin
 * layout is inflated once and then reattached as the map's top view on each update.
 */
package com.didi.soda.address.edit.unimap

import android.view.View
import android.widget.ImageView
import com.didi.common.map.BestViewer
import com.didi.soda.address.omega.AddressOmegaHelper
import com.didi.soda.customer.R
import bestview.BestViewModel
import color.ColorHelper

class AddressEditUniMapView : Contract.AbstractAddressEditUniMapView() {

    companion object {
        const val TAG = "AddressEditUniMapView"
    }

    private var rootView: View? = null

    private var barView: View? = null

    private var pinImage: ImageView? = null

    /**
     * The 1 tags this event as coming from the edit view. A missing center or map view is reported
     * as 0.
     */
    override fun centerBestView(model: BestViewModel?, bestViewListener: BestViewer.IBestViewListener?) {
        super.centerBestView(model, bestViewListener)
        AddressOmegaHelper.trackCenterBestView(
            model?.center?.latitude ?: 0.0,
            model?.center?.longitude ?: 0.0,
            1,
            mSodaMapView?.getMapType() ?: 0
        )
    }

    override fun drawOrUpdateBarView() {
        // The layout is inflated again if any of the three references is missing, and the pin is
        // tinted only at inflation.
        if (rootView == null || barView == null || pinImage == null) {
            rootView = View.inflate(context, R.layout.customer_view_address_pinview_v4, null)
            barView = rootView?.findViewById(R.id.ll_bar)
            pinImage = rootView?.findViewById(R.id.iv_sm_pin)
            pinImage?.setColorFilter(ColorHelper.getColor())
        }
        // INVISIBLE hides the bar but keeps its space, so the pin keeps the same offset inside the
        // layout.
        barView?.visibility = View.INVISIBLE
        pinImage?.visibility = View.VISIBLE
        mSodaMapView?.removeTopView()
        mSodaMapView?.setTopViewToCenter(rootView)
    }

}
