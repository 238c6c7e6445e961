package com.didi.global.fintech.cashier.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.core.presenter.sync.GlobalCashierPaySyncPresenter
import com.didi.global.fintech.cashier.core.vm.PayFlowResultDataVM
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.global.fintech.cashier.user.model.CashierPayScene
import com.didi.payment.base.ui.event.Event
import java.util.UUID

/**
 * A pay flow without a page of its own, put into an activity (injectIn): for its pay scene it
 * pays at once through the sync presenter and hands the one result to the activity's
 * PayFlowResultDataVM. Back cancels the flow.
 */
class GlobalCashierPayFragment : Fragment() {

    private var presenter: GlobalCashierPaySyncPresenter? = null
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val param = args.getSerializable(ARG_PARAM) as CashierParam?
        val uniqueId = args.getString(ARG_UNIQUE_ID)
        val resultVM = ViewModelProvider(activity)[PayFlowResultDataVM::class.java]
        presenter = GlobalCashierPaySyncPresenter(activity, this, activity, uniqueId, object : IPaySyncUICallbackV2 {
            override fun onResult(result: CPayResult) {
                // The first result ends the flow; later ones (e.g. a late poll) are dropped.
                if (finished) return
                finished = true
                CashierLog.i("pay flow $uniqueId result: ${result.payStatus} ${result.errCode}")
                presenter?.dismissLoading()
                resultVM.resultLD.value = Event(result)
                parentFragmentManager.beginTransaction().remove(this@GlobalCashierPayFragment).commitAllowingStateLoss()
            }
        }).also { p ->
            p.init(param)
            @Suppress("DEPRECATION")
            (args.getSerializable(ARG_EXTRAS) as HashMap<*, *>?)?.forEach { (k, v) -> p.putParam(k.toString(), v) }
            p.onBind()
            if (savedInstanceState == null) {
                p.doPay(null)
            }
        }
    }

    override fun onDestroy() {
        presenter?.cancel()
        presenter = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "com.didi.global.fintech.cashier.pay_flow_fragment_tag"
        private const val ARG_PARAM = "args_cashier_param"
        private const val ARG_UNIQUE_ID = "args_unique_id"
        private const val ARG_EXTRAS = "args_extras"

        /**
         * Starts the flow of scene (DEFAULT_UI_LESS_PREPAY_RESULT is the only one) for param in activity (once: a flow already there is kept).
         * extras are named values the presenter reads (e.g. "default_payment").
         */
        @JvmStatic
        fun injectIn(
            activity: FragmentActivity,
            param: CashierParam,
            @Suppress("UNUSED_PARAMETER") scene: CashierPayScene,
            extras: HashMap<String, java.io.Serializable?>?
        ) {
            val fm = activity.supportFragmentManager
            if (fm.findFragmentByTag(TAG) != null) return
            val fragment = GlobalCashierPayFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM, param)
                    putString(ARG_UNIQUE_ID, UUID.randomUUID().toString())
                    extras?.let { putSerializable(ARG_EXTRAS, it) }
                }
            }
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }
}
