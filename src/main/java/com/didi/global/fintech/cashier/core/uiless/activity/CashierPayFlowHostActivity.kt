/*
 * Runs a payment flow inside a transparent host activity and hands its outcome back to the caller.
 * initParamData reads a unique id and a CashierParam from the launching intent. initData then
 * injects the pay fragment only when that param carries a pay scene, so it relies on the param
 * already being read. Back presses are swallowed, so the flow ends only when resultDataVM emits a
 * result. A recreated instance finishes at once, and a repeated launch is only tracked.
 */
package com.didi.global.fintech.cashier.core.uiless.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.core.GlobalCashierPayFragment
import com.didi.global.fintech.cashier.core.R
import com.didi.global.fintech.cashier.core.vm.PayFlowResultDataVM
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.ui.base.CashierBaseActivity
import com.didi.global.fintech.cashier.ui.base.vm.CashierBaseVM
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.model.CashierParam
import global.didi.pay.threeds.method.cybs.CybsInjector
import global.didi.pay.threeds.method.cybs.ICybs3DSInjectProvider

/**
 * 支付流程的宿主Activity
 *  1.使用透明主题
 *  2.异常态（页面重建、重复拉起）的兜底逻辑也写在这里
 */
class CashierPayFlowHostActivity : CashierBaseActivity<CashierBaseVM>(), ICybs3DSInjectProvider {
    private var mUniqueId: String? = null;
    /**
     * One injector per activity instance: getInjector hands it out and initData binds it to this
     * activity.
     */
    private val mCybsInjector = CybsInjector()
    /**
     * Activity-scoped view model; its resultLD event is the only path that closes this activity
     * normally (see initListener).
     */
    private val resultDataVM: PayFlowResultDataVM by viewModels()

    override fun getInjector(): CybsInjector {
        return mCybsInjector
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_global_cashier_trans
    }

    override fun initData() {
        mCybsInjector.onCreate(this)
        // Both the param and its pay scene must be non-null before the fragment is injected.
        // Otherwise nothing is added and the transparent activity stays open with no content.
        if (mCashierParam?.payScene != null) {
            val cashierParam = mCashierParam ?: return
            val payScene = cashierParam.payScene
            if (payScene != null) {
                GlobalCashierPayFragment.injectIn(this, cashierParam, payScene, null)
            }
        }
    }

    private var mCashierParam: CashierParam? = null

    override fun initListener() {
        // The callback is enabled from the start, so every back press is caught and only logged.
        // The user cannot leave the flow with the back key.
        onBackPressedDispatcher.addCallback(this,object:OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                CashierLog.i("intercept back key")
            }
        })
        // Each emitted result is put into an Intent under "param_out_item_data" and returned with
        // RESULT_OK before the activity finishes.
        resultDataVM.resultLD.observe(this, EventObserver{
            val intent = Intent()
            intent.putExtra("param_out_item_data", it)
            setResult(RESULT_OK, intent)
            finish()
        })
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        mUniqueId = intent.getStringExtra("param_unique_id");
        // API 33 and higher use the typed getSerializableExtra overload. Older levels use the
        // deprecated untyped call with a nullable cast, so a missing extra leaves mCashierParam
        // null.
        mCashierParam = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("param_cashier_param",
                CashierParam::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("param_cashier_param") as CashierParam?
        }
    }

    override fun initTheme() {
        // Only the global theme gets its own style. Both the brazil case and the fallback use the
        // same 99 transparent style.
        if(CashierFacade.getInstance().theme.global()){
            setTheme(com.didi.global.fintech.cashier.ui.R.style.GlobalCashierActivityTheme_for_global_transparent)
        }else if(CashierFacade.getInstance().theme.brazil()){
            setTheme(com.didi.global.fintech.cashier.ui.R.style.GlobalCashierActivityTheme_for_99_transparent)
        }else{
            setTheme(com.didi.global.fintech.cashier.ui.R.style.GlobalCashierActivityTheme_for_99_transparent)
        }
    }

    override fun initView() {
        /** do nothing **/
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null savedInstanceState means the system is recreating the activity. That case is
        // tracked as an exception, and the activity is marked finishing. It then calls
        // super.onCreate with null, so no saved state, including fragments, is restored into a
        // half-dead flow.
        if(savedInstanceState != null){
            CashierOmegaSDK.trackExceptionEvent("scene_pay_flow", "recreate")
            finish()
            super.onCreate(null)
        }else {
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * A second launch delivered to this running instance is only tracked. The new intent is never
     * read, so the current flow keeps its original param.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        CashierOmegaSDK.trackExceptionEvent("scene_pay_flow", "repeat payment")
    }
}
