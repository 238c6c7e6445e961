/*
 * The shop header's delivery and pick-up part (BusinessDyHeaderDeliveryAndPickUp, its Brazil
 * style BusinessDyHeaderDeliveryAndPickUpBr): the delivery's summary, a cell for each other way
 * to get the order and the shop's status line. It hands what its cells report to the header.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessHeaderComponentModel

abstract class BusinessDyHeaderDeliveryBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    protected var mSelfItemListener: SelfItemListener? = null
    protected var mDeliveryItemListener: BusinessDyHeaderDeliveryNoSaver.OnDeliveryItemListener? = null
    protected var mSaverListener: BusinessDyHomeHeaderView.OnSaverListener? = null

    /** The shop's status line. */
    protected abstract val statusView: TextView

    abstract fun setContentData(scopeContext: ScopeContext, dataModel: BusinessHeaderComponentModel)

    fun setOnSelfItemListener(listener: SelfItemListener?) {
        mSelfItemListener = listener
    }

    fun setDeliveryItemListener(listener: BusinessDyHeaderDeliveryNoSaver.OnDeliveryItemListener?) {
        mDeliveryItemListener = listener
    }

    fun setSaverListener(listener: BusinessDyHomeHeaderView.OnSaverListener?) {
        mSaverListener = listener
    }

    /** The status line's text, formatText with the time left (time) put in. */
    fun setStatusCountDownTextAndBg(formatText: String, time: Long, countdownId: String) {
        statusView.text = String.format(formatText, time)
        statusView.visibility = View.VISIBLE
    }

    fun setStatusText(text: String) {
        statusView.text = text
    }

    fun setStatusViewVisibility(visibility: Int) {
        statusView.visibility = visibility
    }
}
