/*
 * Lets the user pick an installment plan, either from plans the caller passed in or from
 * Pix-credit plans fetched from the cashier server, and returns the pick as the activity result.
 * onCreate wires the title bar and the shared PlansInfoVM. The fragments in plans_container read
 * plans from vm.onGetPlansData and send confirm, back and retry events back through the same view
 * model. loadPixCreditPlans queries the server off the main thread and swaps the container between
 * the empty page and the Pix-credit fragment.
 */
package com.didi.global.fintech.cashier.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.core.vm.PlansInfoData
import com.didi.global.fintech.cashier.core.vm.PlansInfoOmega
import com.didi.global.fintech.cashier.core.vm.PlansInfoVM
import com.didi.global.fintech.cashier.model.net.request.PixCreditDetailRequest
import com.didi.global.fintech.cashier.network.CashierPayRpcService
import com.didi.global.fintech.cashier.ui.view.CashierTitleBarView
import com.didi.payment.base.ui.event.EventObserver
import com.didichuxing.foundation.rpc.RpcServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The installment plan picker (GlobalCashier://core/installment). Type "pix_credit_installment"
 * loads the Pix-credit plans of the "token" extra from the cashier server (none: the empty page
 * with its retry); another type shows the card plans of the "data" extra (PlansInfoData). A
 * confirmed plan comes back as the result's extras; back leaves with no result.
 */
class GlobalCashierPlansInfoActivity : FragmentActivity() {

    private lateinit var vm: PlansInfoVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_cashier_plans_info)
        findViewById<CashierTitleBarView>(R.id.gc_title_bar).apply {
            setTitle(getString(R.string.cashier_installment_title))
            setOnLeftBackClkListener { finish() }
        }
        vm = ViewModelProvider(this)[PlansInfoVM::class.java]
        // A missing extra, or one of another type, leaves this null.
        vm.onGetPlansOmega = intent.getSerializableExtra("omega") as? PlansInfoOmega
        // The confirm event's Intent becomes the result data unchanged.
        vm.onConfirmClick.observe(this, EventObserver {
            setResult(Activity.RESULT_OK, it)
            finish()
        })
        vm.onBackClick.observe(this, EventObserver {
            // The view model's back event still returns RESULT_OK, with its value under the
            // "refresh" extra.
            setResult(Activity.RESULT_OK, Intent().putExtra("refresh", it))
            finish()
        })
        vm.onRetryClick.observe(this, EventObserver { loadPixCreditPlans(PixCreditDetailRequest.SCENE_RETRY) })
        // After recreation the FragmentManager restores the shown fragment and the view model
        // keeps its data, so nothing is loaded again. The observers above run before this return,
        // so the new activity still receives the events.
        if (savedInstanceState != null && supportFragmentManager.findFragmentById(R.id.plans_container) != null) return
        if (intent.getStringExtra("type") == "pix_credit_installment") {
            loadPixCreditPlans(PixCreditDetailRequest.SCENE_DEFAULT)
        } else {
            vm.onGetPlansData.value = intent.getSerializableExtra("data") as? PlansInfoData
            show(CardInstallmentFragment())
        }
    }

    private fun loadPixCreditPlans(scene: String) {
        val rpc = RpcServiceFactory(this).newRpcService(CashierPayRpcService::class.java, GlobalCashierPayPresenter.CASHIER_HOST)
        val body = PixCreditDetailRequest(query_detail_token = intent.getStringExtra("token"), biz_scene = scene)
        lifecycleScope.launch {
            // A thrown call is logged and becomes null, and an errno other than 0 also gives null,
            // so both lead to the empty page.
            val detail = withContext(Dispatchers.IO) {
                runCatching { rpc.queryPixCreditDetail(body) }.onFailure { CashierLog.e("queryPixCreditDetail", it) }.getOrNull()
            }?.takeIf { it.errno == 0 }?.data
            // A null detail, a null installment, or null or empty plans all show
            // EmptyInstallmentFragment.
            if (detail?.installment?.plans.isNullOrEmpty()) {
                show(EmptyInstallmentFragment())
            } else {
                // On a retry that succeeds after the Pix page is already shown, that fragment is
                // kept and only gets the new data.
                if (supportFragmentManager.findFragmentById(R.id.plans_container) !is PixCreditInstallmentFragment) {
                    show(PixCreditInstallmentFragment())
                }
                // This runs after the synchronous commit, so the fragment already exists when the
                // plans arrive.
                vm.onGetPlansData.value = PlansInfoData(plans = detail?.installment)
            }
        }
    }

    private fun show(fragment: Fragment) {
        // The commit runs at once, so findFragmentById sees the new fragment straight away.
        // Allowing state loss keeps a coroutine that resumes after the state is saved from
        // throwing.
        supportFragmentManager.beginTransaction().replace(R.id.plans_container, fragment).commitNowAllowingStateLoss()
    }
}
