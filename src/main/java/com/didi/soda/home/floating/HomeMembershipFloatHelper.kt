/*
 * Where the home membership float lives: the main page's overlay container (attachContainer,
 * detach on destroy) and the pop-up delivered last to the main page, which the float hides once
 * the membership is paid. showFloatView puts the float over the container (one at a time, taken
 * out once it hides) with the scope's loading indicator while it works.
 */
package com.didi.soda.home.floating

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.biz.popdialog.natived.PopDialogComponent
import com.didi.soda.customer.foundation.rpc.entity.membership.MembershipDetailEntity
import com.didi.soda.customer.foundation.rpc.entity.membership.RecommendPaymentMethodEntity
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.home.floating.model.HomeMembershipModel

object HomeMembershipFloatHelper {

    private var container: FrameLayout? = null
    private var popDialogComponent: PopDialogComponent? = null
    private var floatView: HomeMembershipFloatView? = null

    fun attachContainer(container: FrameLayout?) {
        this.container = container
    }

    fun attachPopDialogComponent(component: PopDialogComponent?) {
        popDialogComponent = component
    }

    fun hideMembershipPopDialog() {
        popDialogComponent?.logicView?.view?.visibility = View.GONE
    }

    fun showFloatView(
        scopeContext: ScopeContext,
        membershipData: MembershipDetailEntity?,
        paymentData: RecommendPaymentMethodEntity?,
        salesChannel: String?,
        skydomeResourceId: String?
    ) {
        val parent = container ?: return
        val view = floatView ?: HomeMembershipFloatView(parent.context).also { created ->
            floatView = created
            parent.addView(created, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            created.setCallback(object : FloatViewCallback {
                override fun onShowLoading() = GlobalLoadingUtil.showLoading(scopeContext, true)
                override fun onHideLoading() = GlobalLoadingUtil.hideLoading()
                override fun onFloatHidden() {
                    (created.parent as? ViewGroup)?.removeView(created)
                    if (floatView === created) floatView = null
                }
            })
        }
        view.show(scopeContext, HomeMembershipModel.convert(membershipData, paymentData, skydomeResourceId), salesChannel, skydomeResourceId)
    }

    fun detach() {
        floatView = null
        container = null
        popDialogComponent = null
    }
}
