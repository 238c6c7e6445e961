/*
 * Builds the order list container. Its presenter fetches order data and reports it through
 * CallBack as a Data value, whose tabType says whether orderAgainData or historyData was filled.
 * onCreatePresenter keeps the created presenter in a private field as well as returning it.
 */
package com.didi.soda.order.history2.container

import android.view.ViewGroup

import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity

class OrderListContainerComponent(viewGroup: ViewGroup, val callBack: CallBack) : MvpComponent<OrderListContainerView, OrderListContainerPresenter>(viewGroup) {

    override fun onCreatePresenter(): OrderListContainerPresenter {
        val presenter = OrderListContainerPresenter(callBack)
        this.presenter = presenter
        return presenter
    }

    override fun onCreateView(): OrderListContainerView {
        return OrderListContainerView()
    }

    private var presenter: OrderListContainerPresenter? = null

    /**
     * The presenter sets only the payload field that matches tabType, so the other one stays null.
     */
    class Data {
        var tabType: TabType = TabType.ORDER_AGAIN
        var orderAgainData: OftenBuyEntity? = null
        var historyData: OrderHistoryEntity? = null
        var serviceTime: Long? = null
        var traceId: String? = null
    }

    interface CallBack {
        fun onFetchDataSuccess(data: Data)
    }

    enum class TabType {
        ORDER_AGAIN, HISTORY, UNEVALUATED
    }
}
