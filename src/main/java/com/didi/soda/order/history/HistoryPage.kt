/*
 * A routed page that shows order history, order-again and, when enabled, unevaluated-order
 * components inside one tabbed container. onInflateView must run before setupComponents, because
 * the components are built into containers exposed by pageContainer, and nothing is built if it is
 * null. Tab selection is kept in HistoryTabState. When the stored state is 2 outside lite mode and
 * tabs are not locked, an OrderListContainerComponent fetches data first. The child components
 * then get needDirectRequest false and receive their data through its callback, and the tabs stay
 * hidden until that fetch succeeds.
 */
package com.didi.soda.order.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.base.pages.AbstractCustomerPage
import com.didi.soda.order.history.omega.HistoryOmegaHelper
import com.didi.soda.order.history.order_again.OrderAgainComponentV2
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.history2.HistoryTabState
import com.didi.soda.order.history2.OrderHistoryPageContainer
import com.didi.soda.order.history2.container.OrderListContainerComponent
import com.didi.soda.order.history2.order_evaluate.OrderUnevaluatedComponent
import com.didi.soda.order.history2.order_history.HistoryComponentV2
import com.didi.soda.router.Route

@Route("orderListPage")
class HistoryPage : AbstractCustomerPage() {

    private lateinit var pageRootView: View
    private var pageContainer: OrderHistoryPageContainer? = null
    private var historyComponent: HistoryComponentV2? = null
    private var orderAgainComponent: OrderAgainComponentV2? = null
    private var unevaluatedComponent: OrderUnevaluatedComponent? = null

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        pageRootView =
            inflater.inflate(R.layout.customer_page_order_history_v2, container, false)

        pageContainer =
            pageRootView.findViewById(R.id.customer_fl_order_list_contain)
        // The container receives the page scope before any component is added to it.
        pageContainer?.setData(scopeContext)

        return pageRootView
    }

    override fun onHandleBack(): Boolean {
        HistoryOmegaHelper.getInstance().trackPageBack()
        return super.onHandleBack()
    }

    /**
     * Null results are ignored. A result is forwarded only to the history and unevaluated
     * components, and each is skipped if it was never created.
     */
    override fun onPageResult(data: Bundle?) {
        super.onPageResult(data)
        data?.apply {
            this@HistoryPage.historyComponent?.handlePageResult(this)
            this@HistoryPage.unevaluatedComponent?.dispatchPageResult(this)
        }
    }

    override fun setupComponents(container: View) {
        super.setupComponents(container)
        // Marks the scope as being inside this page before any component is attached.
        scopeContext?.attach("isInPage", true)

        pageContainer?.let {
            var needDirectRequest = true
            // The state is read once, before any reset below, so the later check against 2 sees
            // the value from before this call.
            val curTabState = HistoryTabState.getTabState()
            if (curTabState != 2
                && !GlobalContext.isLiteMode()
                && !HistoryTabState.isTabLocked()
            ) {
                // For example, a stored 0 with isOrderAgainFirst true becomes 1, while a stored 2
                // is left untouched.
                HistoryTabState.setTabState(if (HistoryTabState.isOrderAgainFirst()) 1 else 0)
            }
            if (curTabState == 2 && !GlobalContext.isLiteMode()) {
                // The cast below needs the root to be a ViewGroup. If it is not, or tabs are
                // locked, needDirectRequest stays true and no container component is added.
                if (this@HistoryPage.pageRootView is ViewGroup && !HistoryTabState.isTabLocked()) {
                    addComponent(
                        OrderListContainerComponent(
                            this@HistoryPage.pageRootView as ViewGroup,
                            object : OrderListContainerComponent.CallBack {
                                override fun onFetchDataSuccess(data: OrderListContainerComponent.Data) {
                                    // The fetched data goes to the components before a tab is
                                    // chosen, so the tab that becomes visible already has its
                                    // list (the to-review tab fetches its own once ready).
                                    orderAgainComponent?.loadOrderList(data)
                                    historyComponent?.setOrderListData(data)
                                    unevaluatedComponent?.refreshWithData(data)
                                    if (data.tabType == OrderListContainerComponent.TabType.ORDER_AGAIN) {
                                        HistoryTabState.setTabState(0)
                                        pageContainer?.selectTab(
                                            0
                                        )
                                        orderAgainComponent?.refreshData()
                                        // The indicator update is queued on the root view's
                                        // message queue, so it runs after the current tab
                                        // selection work instead of during it.
                                        pageRootView.post {
                                            pageContainer?.updateIndicator(0)
                                        }
                                    } else {
                                        HistoryTabState.setTabState(1)
                                        pageContainer?.selectTab(
                                            1
                                        )
                                    }
                                    pageContainer?.setTabViewsVisibility(View.VISIBLE)
                                }
                            }))
                    // Tabs stay hidden until onFetchDataSuccess makes them visible. The false flag
                    // is passed to every component and to setComponent below.
                    pageContainer?.setTabViewsVisibility(View.GONE)
                    needDirectRequest = false
                }
            }

            historyComponent = HistoryComponentV2(
                it.historyContainer,
                FromType.HISTORY_PAGE,
                needDirectRequest
            )
            historyComponent?.let(::addComponent)

            orderAgainComponent = OrderAgainComponentV2(
                it.orderAgainContainer,
                FromType.HISTORY_PAGE,
                needDirectRequest
            )
            orderAgainComponent?.let(::addComponent)

            // The unevaluated component is created only outside lite mode, for logged-in users
            // with the AB switch on. Otherwise it stays null, and setComponent receives null for
            // it.
            if (!GlobalContext.isLiteMode() && GlobalContext.isLoggedIn() && Const.ABConfigName.ABTEST_ORDER_EVALUATED.isSwitchOn) {
                unevaluatedComponent = OrderUnevaluatedComponent(
                    it.orderEvaluateContainer,
                    FromType.HISTORY_PAGE,
                    needDirectRequest
                )
                unevaluatedComponent?.let(::addComponent)
            }

            // Runs after all addComponent calls, handing the possibly null components and the
            // request flag to the container.
            it.setComponent(
                historyComponent,
                orderAgainComponent,
                unevaluatedComponent,
                needDirectRequest
            )
        }
    }
}
