/*
 * Shows or hides a network-error view, inflated from a view stub on demand, by following the view
 * model's isNetErrorLD flag. A tap on its retry button posts an Event to refreshNetLD for the view
 * model's observers. onCreate starts the observation with lifecycleOwner, so the stub is inflated
 * only the first time the flag turns true. bindData and initView do nothing.
 */
package com.didi.global.fintech.cashier.lib.ui.base.module

import android.view.View
import android.view.ViewStub
import androidx.annotation.RestrictTo
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.lib.ui.R
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.ui.module.LazyBizModule

/**
 * 通用网络连接错误
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class CashierCommonNetErrModule<T : CashierCommonVM>(
    activity: FragmentActivity,
    viewStub: ViewStub,
    val vm: T
) :
    LazyBizModule<Any>(activity, viewStub, activity, activity) {


    companion object {
        fun <T : CashierCommonVM> create(
            activity: FragmentActivity,
            viewStub: ViewStub,
            baseVM: T
        ): CashierCommonNetErrModule<T> {
            // Only forwards to the constructor; the module holds no state apart from the view
            // model and btnTryAgain.
            return CashierCommonNetErrModule<T>(activity, viewStub, baseVM)
        }
    }

    override fun bindData(data: Any, type: Int) {

    }


    override fun initView() {

    }

    override fun onCreate(owner: LifecycleOwner) {
        // Each true value looks the retry button up again and sets a new click handler, so
        // repeated errors do not depend on earlier bindings.
        vm.isNetErrorLD.observe(lifecycleOwner) {
            if (it) {
                if (!isInflatedViewStub()) {
                    inflateViewStub()
                }
                rootView.visibility = View.VISIBLE
                btnTryAgain = rootView.findViewById<View?>(R.id.sign_net_err_btn_retry)?.apply {
                    click {
                        // A new Event(Unit) is posted on every tap, so each retry sends a fresh
                        // value to refreshNetLD.
                        vm.refreshNetLD.value = Event(Unit)
                    }
                }
            } else {
                // A false value that arrives before any error does nothing, so the stub stays
                // uninflated until it is first needed.
                if (isInflatedViewStub()) {
                    rootView.visibility = View.GONE
                }
            }
        }
    }

    private var btnTryAgain: View? = null

}
