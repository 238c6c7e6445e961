/*
 * The view of the order list container while it fetches the list that picks the first tab: the
 * global loading, and over the page an empty, sign-in or error state (HistoryAbnormalView) whose
 * button fetches again or opens the sign-in.
 */
package com.didi.soda.order.history2.container

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalBuilder
import com.didi.soda.order.history.HistoryAbnormalView

/**
 * Everything draws on one HistoryAbnormalView made in inflateView: the show methods make it
 * visible and swap the state bound to it, hideAbnormalView hides it, and the global loading runs
 * apart from it in the scope. Since abnormalView is lateinit, inflateView must run before any show
 * or hide call.
 */
class OrderListContainerView : Contract.IOrderListContainerView() {

    private lateinit var abnormalView: HistoryAbnormalView

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        abnormalView = HistoryAbnormalView(container.context)
        abnormalView.visibility = View.GONE
        // The view fills the whole container and stays hidden until a state is shown.
        container.addView(abnormalView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return abnormalView
    }

    /**
     * The clicked view is taken only so refresh fits the builders' callback; with no scopeContext
     * the presenter gets a null bundle.
     */
    private fun refresh(view: View) {
        presenter.doRefresh(scopeContext?.bundle)
    }

    override fun showNoData() {
        abnormalView.visibility = View.VISIBLE
        abnormalView.bindAbnormalState(TopGunAbnormalBuilder.buildHistoryOrderNoData(::refresh))
    }

    override fun showNoLogin() {
        abnormalView.visibility = View.VISIBLE
        // The sign-in opens from the clicked view's context.
        abnormalView.bindAbnormalState(TopGunAbnormalBuilder.buildHistoryNoLogin { LoginUtil.goLogin(it.context, 25) })
    }

    override fun showNetError() {
        abnormalView.visibility = View.VISIBLE
        abnormalView.bindAbnormalState(TopGunAbnormalBuilder.buildNoNetwork(::refresh))
    }

    override fun showServerError(showMsg: String?) {
        abnormalView.visibility = View.VISIBLE
        // showMsg may be null and is passed on unchanged.
        abnormalView.bindAbnormalState(TopGunAbnormalBuilder.buildHomeNoService(showMsg, ::refresh))
    }

    override fun showGlobalLoading() {
        GlobalLoadingUtil.showLoading(scopeContext, false)
    }

    override fun hideGlobalLoading() {
        GlobalLoadingUtil.hideLoading()
    }

    override fun hideAbnormalView() {
        abnormalView.visibility = View.GONE
    }
}
