/*
 * Turns a Google Pay payment-data request result into one of three cashier callbacks. An observer
 * added at construction waits for the owner's onCreate, registers a result launcher on the owner
 * when it is a Fragment or ComponentActivity, and hands that launcher and the callback to
 * GooglePayVM. Each result is classified by status code and tracked. Because
 * registerForActivityResult throws once the owner is started, build this processor while the owner
 * is still being created.
 */
package com.didi.global.fintech.cashier.core.processor

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.core.api.ICashierBaseProcessor
import com.didi.global.fintech.cashier.core.vm.GooglePayVM
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.contract.ApiTaskResult
import com.google.android.gms.wallet.contract.TaskResultContracts

class GooglePayProcessor(lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner,
                         private val callback: IGooglePayCallback): ICashierBaseProcessor {

    var paymentDataLauncher: ActivityResultLauncher<Task<PaymentData>>? = null // launcher必须在注册回调之前初始化，即onStart之前，在create里初始化

    init{
        // If the owner is already created, addObserver delivers onCreate at once, so registration
        // still runs during construction.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)

                fun dealResult(taskResult: ApiTaskResult<PaymentData>) {
                    // Only SUCCESS with a non-null PaymentData counts as success; any other code,
                    // say 8, calls onFail and tracks the reason status_code_8.
                    when (taskResult.status.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            if (taskResult.result == null) {
                                callback.onFail()
                                CashierUT.trackGpayEx("fail", "result_null")
                                return
                            }
                            callback.onSuccess(taskResult.result?.toJson())
                            CashierUT.trackGpayEx("success")
                        }
                        CommonStatusCodes.CANCELED -> {
                            callback.onCancel()
                            CashierUT.trackGpayEx("cancel")
                        }
                        else -> {
                            callback.onFail()
                            CashierUT.trackGpayEx("fail", "status_code_${taskResult.status.statusCode}")
                        }
                    }
                }

                // For any other owner type the launcher stays null, and GooglePayVM is still given
                // that null launcher.
                if (lifecycleOwner is Fragment) {
                    paymentDataLauncher = lifecycleOwner.registerForActivityResult(TaskResultContracts.GetPaymentDataResult()) {
                        dealResult(it)
                    }
                } else if (lifecycleOwner is ComponentActivity) {
                    paymentDataLauncher = lifecycleOwner.registerForActivityResult(TaskResultContracts.GetPaymentDataResult()) {
                        dealResult(it)
                    }
                }
                // The view model comes from viewModelStoreOwner, which may differ from
                // lifecycleOwner; only its launcher and callback are overwritten, on each
                // onCreate.
                ViewModelProvider(viewModelStoreOwner).get(GooglePayVM::class.java).apply {
                    this.paymentDataLauncher = this@GooglePayProcessor.paymentDataLauncher
                    this.callback = this@GooglePayProcessor.callback
                }
            }
        })

    }



    /**
     * onSuccess receives the PaymentData serialized by toJson; exactly one method fires per
     * result.
     */
    interface IGooglePayCallback {
        fun onSuccess(googlePaymentSdkData: String?)
        fun onCancel()
        fun onFail()
    }
}
