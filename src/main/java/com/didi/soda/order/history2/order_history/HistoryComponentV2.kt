/*
 * Builds an order history list from a fixed FromType by creating the view and presenter and
 * keeping a reference to the presenter. Page results and container data reach the list only
 * through that reference.
 */
package com.didi.soda.order.history2.order_history

import android.os.Bundle
import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.history2.container.OrderListContainerComponent

class HistoryComponentV2(viewGroup: ViewGroup, private val fromType: FromType, private var isReadyForData: Boolean = true) : MvpComponent<OrderHistoryViewV2, OrderHistoryPresenterV2>(viewGroup) {
    var presenter: OrderHistoryPresenterV2? = null
    /**
     * This only changes the field that onCreatePresenter reads, so calling it after the presenter
     * exists does not reach the presenter.
     */
    fun setReadyForData(isReady:Boolean){
        isReadyForData = isReady
    }
    fun handlePageResult(bundle: Bundle) {
        presenter?.onPageResult(bundle)
    }

    fun getFromType(): FromType {
        return fromType
    }

    fun isReadyForData(): Boolean {
        return isReadyForData
    }

    override fun onCreatePresenter(): OrderHistoryPresenterV2 {
        // Storing the presenter lets the other methods forward to it, and the !! cannot fail
        // because the field was just assigned.
        presenter =  OrderHistoryPresenterV2(isReadyForData)
        return presenter!!
    }

    override fun onCreateView(): OrderHistoryViewV2 {
        return OrderHistoryViewV2(fromType)
    }

    /**
     * Marks the presenter ready before passing the data, which may be null, and does nothing
     * before the presenter is created.
     */
    fun setOrderListData(data: OrderListContainerComponent.Data?) {
        presenter?.setReadyForData(true)
        presenter?.setContainerData(data)
    }
}
