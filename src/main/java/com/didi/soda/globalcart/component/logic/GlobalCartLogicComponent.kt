/*
 * Forwards the customer lifecycle events, page results and plugin calls from its host straight to
 * the GlobalCartLogicPresenter it creates, paired with a GlobalCartLogicView. It adds no logic of
 * its own.
 */
package com.didi.soda.globalcart.component.logic

import android.os.Bundle
import android.view.ViewGroup
import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener

class GlobalCartLogicComponent(viewGroup: ViewGroup) : MvpComponent<Contract.AbstractGlobalCartLogicView, Contract.AbstractGlobalCartLogicPresenter>(viewGroup) {
    override fun onCreatePresenter(): Contract.AbstractGlobalCartLogicPresenter {
        return GlobalCartLogicPresenter()
    }

    override fun onCreateView(): Contract.AbstractGlobalCartLogicView {
        return GlobalCartLogicView()
    }

    fun destroyCustomer() {
        presenter.onCustomerDestory()
    }

    fun pauseCustomer() {
        presenter.onCustomerPause()
    }

    fun resumeCustomer() {
        presenter.onCustomerResume()
    }

    fun deliverPageResult(data: Bundle?) {
        presenter.onPageResult(data)
    }

    /**
     * GlobalCartFlutterPage calls this from its plugin callback, so Flutter plugin actions reach
     * the presenter through here together with the optional listener for the result.
     */
    fun callPlugin(action: String, params: Map<String, Any>?, resultListener: OnPluginResultListener?) {
        presenter.callPlugin(action, params, resultListener)
    }
}
