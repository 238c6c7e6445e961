/*
 * Shows a screen with a retry button and a back-to-cashier link. Both taps are forwarded to the
 * activity-scoped PlansInfoVM as one-shot Events and tracked together with source and
 * installmentPlanSw. An exposure event is sent on every view creation, using the source and
 * installmentPlanSw values held at that moment, so the owner should set them before the view is
 * created.
 */
package com.didi.global.fintech.cashier.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.cashier.core.omega.PixCreditOmegaUtil
import com.didi.global.fintech.cashier.core.vm.PlansInfoVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.wallet_ui.WalletButton

class EmptyInstallmentFragment : Fragment(R.layout.fragment_empty_installment) {

    private lateinit var tvBack: View
    private lateinit var retryBtn: WalletButton
    private var vm: PlansInfoVM? = null
    var source = ""
    var installmentPlanSw = ""
    var periodList: List<Int> = ArrayList()  //分期展示档位

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoping to the activity gives this fragment the same PlansInfoVM instance that the
        // activity and sibling fragments observe.
        vm = ViewModelProvider(requireActivity()).get(PlansInfoVM::class.java)
        retryBtn = view.findViewById(R.id.btn_retry)
        tvBack = view.findViewById(R.id.tv_back_cashier)
        tvBack.click {
            // Wrapping the payload in an Event lets the observer handle each tap once.
            vm?.onBackClick?.value = Event(false)
            PixCreditOmegaUtil.trackInstallmentPlanCk(
                source,
                installmentPlanSw = installmentPlanSw,
                name = "back_to_cashier"
            )
        }
        retryBtn.click {
            vm?.onRetryClick?.value = Event(Unit)
            PixCreditOmegaUtil.trackInstallmentPlanCk(
                source,
                installmentPlanSw = installmentPlanSw,
                name = "try_again"
            )
        }
        // This runs on each onViewCreated, so a recreated view reports the exposure again.
        PixCreditOmegaUtil.trackInstallmentPlanSw(source, installmentPlanSw = installmentPlanSw)
    }
}
