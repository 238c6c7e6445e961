/*
 * Shows a network-error page from a ViewStub while the view model reports a network error and
 * hides it otherwise. The stub is inflated only the first time an error arrives. On every error
 * the logo, retry button and root click handler are looked up and bound again. Tapping retry posts
 * a one-shot Event into refreshNetLD, which the view model or screen can observe to reload.
 */
package com.didi.global.fintech.cashier.ui.base

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.ui.module.LazyBizModule

class NetErrModule<T : CashierBaseVM>(
    activity: FragmentActivity,
    viewStub: ViewStub,
    val vm: T
) : LazyBizModule<Any>(activity, viewStub, activity, activity) {
    private var ivNetErrLogo: ImageView? = null
    private var btnTryAgain: View? = null

    override fun initView() {}
    override fun bindData(data: Any, type: Int) {}
    override fun onCreate(owner: LifecycleOwner) {
        // The observer uses the module's lifecycleOwner, which the constructor passes as the
        // activity.
        vm.isNetErrorLD().observe(lifecycleOwner) { isNetErr ->
            if (isNetErr) {
                if (!isInflatedViewStub) {
                    inflateViewStub()
                }
                rootView.visibility = View.VISIBLE
                ivNetErrLogo = rootView.findViewById(R.id.payment_paysel_iv)
                // The Brazil theme uses its own icon, and every other theme uses the global one.
                if (CashierFacade.getInstance().getTheme().brazil()) {
                    ivNetErrLogo?.setImageResource(R.drawable.gc_common_icon_net_err)
                } else {
                    ivNetErrLogo?.setImageResource(R.drawable.gc_common_icon_net_err_global)
                }
                btnTryAgain = rootView.findViewById(R.id.net_error_view_tv_retry)
                btnTryAgain?.click {
                    vm.refreshNetLD.value = Event(Unit)
                }
                // An empty handler takes the taps, so views under the error page do not react to
                // them.
                rootView.click {
                    //consume click
                }
            } else {
                // Before the first error the stub was never inflated, so there is nothing to hide.
                if (isInflatedViewStub) {
                    rootView.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Convenience factory that keeps the view model's type T on the returned module.
         */
        fun <T : CashierBaseVM> create(activity: FragmentActivity, viewStub: ViewStub, baseVM: T): NetErrModule<T> {
            return NetErrModule(activity, viewStub, baseVM)
        }
    }
}
