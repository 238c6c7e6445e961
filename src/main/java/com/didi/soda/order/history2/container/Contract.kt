/*
 * Pairs an abstract view and presenter for an order list container: the presenter refreshes from
 * an optional Bundle, and the view switches among loading, empty, not-logged-in and error states.
 */
package com.didi.soda.order.history2.container

import android.os.Bundle

import com.didi.app.nova.skeleton.mvp.IPresenter
import com.didi.app.nova.skeleton.mvp.IView

interface Contract {

    abstract class IOrderListContainerView : IView<IOrderListContainerPresenter>() {
        abstract fun showNoData()

        abstract fun showNoLogin()

        abstract fun showNetError()

        /**
         * showMsg is nullable, so implementations must handle a missing message.
         */
        abstract fun showServerError(showMsg: String?)

        abstract fun showGlobalLoading()

        abstract fun hideGlobalLoading()

        abstract fun hideAbnormalView()
    }

    abstract class IOrderListContainerPresenter : IPresenter<IOrderListContainerView>() {
        abstract fun doRefresh(bundle: Bundle?)
    }
}
