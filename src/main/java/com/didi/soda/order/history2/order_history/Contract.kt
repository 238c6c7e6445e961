/*
 * Declares the view and presenter pair for the order history list as one contract, each typed by
 * the other. The view extends a recycler base that is bound to the presenter type, and the
 * presenter extends a binder base bound to the view type while also meeting the tab item presenter
 * contract. The presenter calls the view's loading, error, empty and login states and reads its
 * root and header views.
 */
package com.didi.soda.order.history2.order_history

import android.view.View

import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.rpc.entity.order.ExtConfigEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity
import com.didi.soda.customer.foundation.rpc.entity.order.PersonalCenterEvaluationEntity
import com.didi.soda.customer.foundation.util.CustomeRvExposeUtil
import com.didi.soda.customer.widget.ribbon.RibbonEntity
import com.didi.soda.order.history2.TabItemContract

interface Contract {
    /**
     * 订单列表页面
     */
    abstract class IOrderHistoryViewV2 : AbstractCustomerRecyclerView<IOrderHistoryPresenterV2>() {
        abstract fun getRootView(): View

        abstract fun getTabHeaderView(): View?

        abstract fun showGlobalLoading(withBox: Boolean = false)

        abstract fun hideGlobalLoading()

        /**
         * When isShow is true, the entity can be left out because it defaults to null.
         */
        abstract fun setNoDataUnevaluatedCard(isShow: Boolean, entity: PersonalCenterEvaluationEntity? = null)

        abstract fun showNetError()

        abstract fun showServerError(msg: String?)

        abstract fun hideAbnormalView()

        abstract fun showNoData()

        abstract fun showNoLogin()

        abstract fun scrollToTop()

        /**
         * The view builds the exposure tracker, and the caller supplies the listener that it
         * reports to.
         */
        abstract fun createExposeUtils(listener: CustomeRvExposeUtil.OnItemExposeListener): CustomeRvExposeUtil

        abstract fun setRibbonLayout(list: List<RibbonEntity>?)
    }


    /**
     * Implementations must meet both AbstractCustomerRecyclerPresenter and TabItemContract.PresenterContract, so they
     * also carry that tab contract's members.
     */
    abstract class IOrderHistoryPresenterV2 : AbstractCustomerRecyclerPresenter<IOrderHistoryViewV2>(), TabItemContract.PresenterContract {

        abstract fun doRefresh(isPullDown: Boolean)

        abstract fun goOrderPage(itemEntity: OrderHistoryItemEntity)
        /**
         * buttonEntity may be null, and index gives the button's place within the item's button
         * group.
         */
        abstract fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int)
        abstract fun goBusinessHomePage(itemEntity: OrderHistoryItemEntity, wineConfirm: Int, url: String?)
        abstract fun isInPage(): Boolean
        abstract fun getTestConfig(): ExtConfigEntity?

        abstract fun onItemShow(index: Int, orderHistoryEntity: OrderHistoryEntity?)

    }
}
