/*
 * What the header's delivery and pick-up view tells the header: a self-service cell was shown
 * (its view, to place the tip over), and the pick-up map was shown or tapped.
 */
package com.didi.soda.business.widget

import android.view.View

interface SelfItemListener {
    fun onSelfItemSwitch(seftView: View)

    fun onPickUpMapSwitch()

    fun onPickUpMapClick()
}
