package com.didi.global.fintech.cashier.soda.spi

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.core.GlobalCashierPayFragment
import com.didi.global.fintech.cashier.core.base.BaseCashierActivity
import com.didi.global.fintech.cashier.soda.v2.SodaPayMethodActivity
import com.didi.global.fintech.cashier.user.facade.CashierResultListener
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.global.fintech.cashier.user.model.CashierPayScene
import com.didi.global.fintech.cashier.user.model.CashierResult
import com.didi.global.fintech.cashier.user.spi.ISodaCashierProcessor
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * The soda app's cashier: the pay-method picker (SodaPayMethodActivity, its result in the extras
 * "isClickConfirmBtn", "isChanged" and "selectedItemsV2") and the payment without the cashier page.
 */
@ServiceProvider(ISodaCashierProcessor::class)
class SodaCashierProcessor : ISodaCashierProcessor {

    private fun pickerIntent(context: Context, param: CashierParam): Intent =
        Intent(context, SodaPayMethodActivity::class.java)
            .putExtra(BaseCashierActivity.PARAM_UNIQUE_ID, UUID.randomUUID().toString())
            .putExtra(BaseCashierActivity.PARAM_CASHIER_PARAM, param)

    override fun go2PayMethodSelPage(activity: Activity, requestCode: Int, param: CashierParam) {
        activity.startActivityForResult(pickerIntent(activity, param), requestCode)
    }

    override fun go2PayMethodSelPage(fragment: Fragment, requestCode: Int, param: CashierParam) {
        fragment.startActivityForResult(pickerIntent(fragment.requireContext(), param), requestCode)
    }

    override fun go2PayMethodSelPage(activity: Activity, param: CashierParam, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(pickerIntent(activity, param))
    }

    /**
     * The listener hears status 1 when the picker closed with its confirm button, 2 otherwise.
     */
    override fun go2PayMethodSelPage(activity: Activity, param: CashierParam, listener: CashierResultListener?) {
        val host = activity as? ComponentActivity ?: return go2PayMethodSelPage(activity, REQUEST_CODE, param)
        val launcher = AtomicReference<ActivityResultLauncher<Intent>>()
        launcher.set(host.activityResultRegistry.register(
            "soda_pay_method_" + UUID.randomUUID(), ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher.get().unregister()
            val confirmed = result.data?.getBooleanExtra("isClickConfirmBtn", false) == true
            listener?.onCashierResult(CashierResult().apply { status = if (confirmed) 1 else 2 })
        })
        launcher.get().launch(pickerIntent(activity, param))
    }

    override fun pay(activity: FragmentActivity, param: CashierParam) {
        GlobalCashierPayFragment.injectIn(
            activity, param, param.payScene ?: CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT, null
        )
    }

    companion object {
        private const val REQUEST_CODE = 103
    }
}
