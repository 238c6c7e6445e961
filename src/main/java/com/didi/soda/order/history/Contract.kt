/*
 * Pairs an abstract order-history presenter with an abstract view, each typed on the other through
 * the customer recycler base classes. A presenter subclass handles refresh, item exposure,
 * navigation and button clicks, and a view subclass renders loading, empty, login and error
 * states, a ribbon and scrolling.
 */
package com.didi.soda.order.history

import android.os.Bundle
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.rpc.entity.order.ExtConfigEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity
import com.didi.soda.customer.foundation.util.CustomeRvExposeUtil
import com.didi.soda.customer.widget.ribbon.RibbonEntity

interface Contract {

    abstract class IOrderHistoryPresenter : AbstractCustomerRecyclerPresenter<IOrderHistoryView>() {
        /**
         * The bundle is nullable, so implementations must handle a refresh that carries no
         * arguments.
         */
        abstract fun doRefresh(bundle: Bundle?, isPageBack: Boolean)
        abstract fun onItemShow(index: Int, orderHistoryEntity: OrderHistoryEntity?)
        abstract fun goOrderPage(itemEntity: OrderHistoryItemEntity)
        abstract fun goBusinessHomePage(itemEntity: OrderHistoryItemEntity, wineConfirm: Int, url: String?)
        /**
         * Only the button may be null here; the item is always supplied along with its index.
         */
        abstract fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int)
        abstract fun getTestConfig(): ExtConfigEntity?
        abstract fun isInPage(): Boolean
    }

    abstract class IOrderHistoryView : AbstractCustomerRecyclerView<IOrderHistoryPresenter>() {
        abstract fun setRibbonLayout(list: List<RibbonEntity>?)
        abstract fun showNetError()
        abstract fun showNoData()
        abstract fun showNoLogin()
        abstract fun showGlobalLoading()
        abstract fun hideGlobalLoading()
        abstract fun scrollToTop()
        /**
         * The message is nullable, so implementations need a display for a server error without
         * text.
         */
        abstract fun showServerError(msg: String?)
        abstract fun hideAbnormalView()
        /**
         * The view builds the exposure tracker around a listener the caller supplies and returns
         * it.
         */
        abstract fun createExposeUtils(listener: CustomeRvExposeUtil.OnItemExposeListener): CustomeRvExposeUtil
    }
}
