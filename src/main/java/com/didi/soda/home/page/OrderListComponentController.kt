/*
 * Builds the order list tab, which holds a history list and an order-again list inside an
 * OrderHistoryPageContainer view. onViewCreated chooses the starting tab from HistoryTabState, adds
 * HistoryComponentV2 and OrderAgainComponentV2 as child components, and hands both to the
 * container. When the stored tab state is 2, an OrderListContainerComponent fetches the data once
 * and passes it to both components, which are then built without a fetch of their own; the tab is
 * picked only after that data arrives. Page results go to the history component, and visibility
 * changes go to the container.
 */
package com.didi.soda.home.page

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.widget.tabbar.ComponentController
import com.didi.soda.order.history.order_again.OrderAgainComponentV2
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.history2.HistoryTabState
import com.didi.soda.order.history2.OrderHistoryPageContainer
import com.didi.soda.order.history2.container.OrderListContainerComponent
import com.didi.soda.order.history2.order_history.HistoryComponentV2

class OrderListComponentController : ComponentController() {

    /**
     * Created in onCreateView; onViewCreated and the fetch callback act only while it is non-null.
     */
    private var historyContainer: OrderHistoryPageContainer? = null
    /**
     * Kept so onPageResult and the fetch callback can reach the history list after onViewCreated.
     */
    private var historyComponent: HistoryComponentV2? = null
    private var orderAgainComponent: OrderAgainComponentV2? = null

    override fun onCreateView(context: Context): View {
        return OrderHistoryPageContainer(context).also {
            historyContainer = it
        }
    }

    /**
     * A null result is dropped; otherwise only the history component receives it, never the
     * order-again component.
     */
    override fun onPageResult(data: Bundle?) {
        super.onPageResult(data)
        data?.let {
            historyComponent?.handlePageResult(it)
        }
    }

    /**
     * super is not called here, and clickSelf is dropped: the container gets only visible and
     * fromUser.
     */
    override fun onTabVisibilityChanged(visible: Boolean, fromUser: Boolean, clickSelf: Boolean) {
        historyContainer?.notifyTabVisibilityChanged(visible, fromUser)
    }

    override fun onViewCreated(container: View) {
        super.onViewCreated(container)
        historyContainer?.let { historyContainer ->

            // Tab state 2: the initial tab is chosen once the order list data has been fetched
            val tabType = HistoryTabState.getTabState()
            // tabType holds the value read before this write. Outside embedded mode, and unless
            // switching is disabled, a state other than 2 is replaced: 1 when history should show
            // first, 0 otherwise. For example, state 0 with shouldShowHistoryFirst true becomes 1.
            if (tabType != 2 && !GlobalContext.isLiteMode() && !HistoryTabState.isTabLocked()) {
                HistoryTabState.setTabState(if (HistoryTabState.isOrderAgainFirst()) 1 else 0)
            }
            var needFetchData = true
            val container = historyContainer.parent
            // The fetching component needs a ViewGroup parent to attach to. Without one,
            // needFetchData stays true and each child component is built with true instead.
            if (tabType == 2 && !GlobalContext.isLiteMode() && container is ViewGroup && !HistoryTabState.isTabLocked()) {
                addComponent(OrderListContainerComponent(container as ViewGroup, object : OrderListContainerComponent.CallBack {
                    override fun onFetchDataSuccess(data: OrderListContainerComponent.Data) {
                        orderAgainComponent?.loadOrderList(data)
                        historyComponent?.setOrderListData(data)
                        // ORDER_AGAIN selects tab 0, notifies the order-again component and
                        // refreshes that tab; any other type selects tab 1. Both components
                        // receive the data before the tab is chosen.
                        if(data.tabType == OrderListContainerComponent.TabType.ORDER_AGAIN){
                            HistoryTabState.setTabState(0)
                            this@OrderListComponentController.historyContainer?.selectTab(0)
                            this@OrderListComponentController.orderAgainComponent?.refreshData()
                            this@OrderListComponentController.historyContainer?.updateIndicator(0)
                        }else{
                            HistoryTabState.setTabState(1)
                            this@OrderListComponentController.historyContainer?.selectTab(1)
                        }
                        this@OrderListComponentController.historyContainer?.setTabViewsVisibility(View.VISIBLE)
                    }
                }))
                // Tab views stay hidden until onFetchDataSuccess makes them visible again.
                this.historyContainer?.setTabViewsVisibility(View.GONE)
                needFetchData = false
            }
            var comp: HistoryComponentV2
            // Both branches differ only in the third argument, which equals needFetchData; false
            // is used when data arrives through setOrderListData from the callback above.
            if (needFetchData) {
                comp = HistoryComponentV2(historyContainer.historyContainer, FromType.HISTORY_PAGE, true)
            }else{
                comp = HistoryComponentV2(historyContainer.historyContainer, FromType.HISTORY_PAGE, false)
            }
            addComponent(comp)
            historyComponent = comp

            val againComp = OrderAgainComponentV2(historyContainer.orderAgainContainer, FromType.HISTORY_PAGE,needFetchData)
            addComponent(againComp)
            orderAgainComponent = againComp
            // The container receives both components and the same needFetchData flag; the third
            // argument is always null here.
            historyContainer.setComponent(historyComponent, orderAgainComponent, null, needFetchData)
        }
    }
}
