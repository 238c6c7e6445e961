/*
 * Declares the view and presenter contracts for the order-again list. The view side exposes only
 * page-state switches: loading, net error, server error, no login, no data, and scrolling to top.
 * The presenter side receives refresh, load-more and click events from the view. Item actions
 * carry both the BoughtItemModel group and the tapped BoughtDishRvModel, while shop and cart
 * clicks carry only the group. The presenter also implements TabItemContract.PresenterContract.
 */
package com.didi.soda.order.history.order_again

import android.os.Bundle
import android.view.View
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerPresenter
import com.didi.soda.customer.base.recycler.AbstractCustomerRecyclerView
import com.didi.soda.order.history.order_again.binder.BoughtItemModel
import com.didi.soda.order.history.order_again.binder.PurchaseType
import com.didi.soda.order.history2.TabItemContract
import com.didi.soda.order.model.BoughtDishRvModel

interface Contract {
    abstract class IOrderAgainViewV2 : AbstractCustomerRecyclerView<IOrderAgainPresenterV2>() {

        abstract fun getRootView(): View

        abstract fun scrollToTop()

        abstract fun hideAbnormalView()

        abstract fun hideGlobalLoading()

        /**
         * withBox defaults to false, so callers may omit it.
         */
        abstract fun showGlobalLoading(withBox: Boolean = false)

        abstract fun showNetError()

        abstract fun showNoLogin()

        abstract fun showNoData()

        /**
         * msg is nullable, so implementations must handle a missing message.
         */
        abstract fun showServerError(msg: String?)

    }

    /**
     * Events from list rows reach the presenter through these abstract hooks.
     */
    abstract class IOrderAgainPresenterV2 : AbstractCustomerRecyclerPresenter<IOrderAgainViewV2>(), TabItemContract.PresenterContract {

        /**
         * 刷新数据
         *
         */
        abstract fun doRefresh(bundle: Bundle?, isPageBack: Boolean, isShowLoading: Boolean = true)

        abstract fun onLoadMore(model: BoughtItemModel)

        /**
         * 商品点击事件
         * @param dishModel
         */
        abstract fun onItemClick(item: BoughtItemModel, dishModel: BoughtDishRvModel)

        /**
         * 商品 再点一份 点击事件
         */
        abstract fun onOrderAgain(item: BoughtItemModel, dishModel: BoughtDishRvModel)

        /**
         * PurchaseType selects which purchase action applies to the given item and dish.
         */
        abstract fun onPurchaseAction(type: PurchaseType, item: BoughtItemModel, dishModel: BoughtDishRvModel)

        abstract fun openBusinessByClickShop(model: BoughtItemModel)

        abstract fun onClickViewCart(model: BoughtItemModel)
    }
}
