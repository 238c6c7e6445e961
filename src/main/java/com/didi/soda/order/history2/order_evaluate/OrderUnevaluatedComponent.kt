/*
 * Shows the unevaluated orders tab by reusing the order history presenter and view, each with its
 * second argument set to true. refreshWithData marks the presenter ready and passes it the
 * container data, and dispatchPageResult forwards page results. Both do nothing until
 * onCreatePresenter has stored the presenter.
 */
package com.didi.soda.order.history2.order_evaluate

import android.os.Bundle
import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.history2.container.OrderListContainerComponent
import com.didi.soda.order.history2.order_history.OrderHistoryPresenterV2
import com.didi.soda.order.history2.order_history.OrderHistoryViewV2

class OrderUnevaluatedComponent(viewGroup: ViewGroup, val fromType: FromType, var readyForData: Boolean = true) : MvpComponent<OrderHistoryViewV2, OrderHistoryPresenterV2>(viewGroup) {

    fun dispatchPageResult(bundle: Bundle) {
        presenter?.onPageResult(bundle)
    }

    override fun onCreatePresenter(): OrderHistoryPresenterV2 {
        // The readyForData value given at construction is passed here, and refreshWithData later
        // forces it to true.
        val presenter = OrderHistoryPresenterV2(readyForData, true)
        this.presenter = presenter
        return presenter
    }

    override fun onCreateView(): OrderHistoryViewV2 {
        return OrderHistoryViewV2(fromType, true, 3)
    }

    fun refreshWithData(data: OrderListContainerComponent.Data?) {
        presenter?.setReadyForData(true)
        presenter?.setContainerData(data)
    }

    private var presenter: OrderHistoryPresenterV2? = null

}
