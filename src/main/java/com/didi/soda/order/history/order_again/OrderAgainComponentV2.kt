/*
 * Builds the order-again MvpComponent from OrderAgainViewV2 and OrderAgainPresenterV2, keeping the
 * created presenter so callers can refresh it or push prefetched order-list data.
 */
package com.didi.soda.order.history.order_again

import android.view.ViewGroup
import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.history2.container.OrderListContainerComponent

class OrderAgainComponentV2(viewGroup: ViewGroup, val fromType: FromType, var readyForData: Boolean = true) : MvpComponent<OrderAgainViewV2, OrderAgainPresenterV2>(viewGroup) {
    /**
     * Stays null until onCreatePresenter runs; until then refreshData and loadOrderList do
     * nothing.
     */
    private var presenter: OrderAgainPresenterV2? = null

    override fun onCreatePresenter(): OrderAgainPresenterV2 {
        val tmpPresenter = OrderAgainPresenterV2(readyForData)
        presenter = tmpPresenter
        return tmpPresenter
    }

    override fun onCreateView(): OrderAgainViewV2 {
        return OrderAgainViewV2(fromType)
    }

    fun refreshData() {
        presenter?.refreshData()
    }

    fun loadOrderList(data: OrderListContainerComponent.Data?) {
        // Marks the presenter ready before passing data, so readyForData is true when
        // updatePrefetchData runs.
        presenter?.readyForData = true
        presenter?.updatePrefetchData(data)
    }
}
