/*
 * Starts a KYC task for the CPF flow and opens the KYC center with it. goKycCenter raises a
 * loading flag, sets KycPlatformStarter's shared source and resource id, and asks PixNetModel to
 * create a task. When the response has errno 0 and a task id, it stores the id in
 * KycPlatformStarter and launches KycServiceBase.goKycCenter with it. The center's result errno
 * goes to the caller's ValidCallback, and an errno of 0 also sends a task check request. Both the
 * entry and the result are logged through KycOmega.
 */
package com.didi.payment.kycservice.cpf

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.service.kyc.KycServiceBase
import com.didi.payment.base.service.kyc.KycSignListener
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.commonsdk.utils.KycOmega
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.net.PixNetModel
import com.didi.payment.kycservice.platform.KycPlatformStarter
import com.didi.payment.kycservice.platform.response.ResultEntryResp
import com.didi.payment.kycservice.platform.response.TaskResp
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class CpfValidateInfo {

    /**
     * Built from the application context. The later check builds a fresh PixNetModel from act
     * instead.
     */
    var netModel = PixNetModel(ApplicationContextProvider.context)

    fun goKycCenter(
        loading: MutableLiveData<Boolean>?,
        act: FragmentActivity?,
        releaseId: String?,
        callback: ValidCallback?
    ) {
        // Logs the entry with the value 999 before any request. The same event is logged again
        // with the real errno when the KYC center finishes.
        KycOmega.fin_wallet_cpf_go_kyc_center_en(999)
        //启动加载标志
        loading?.value = true
        // These shared fields are set before the request, so task creation and the bundle below
        // read the same resource id.
        KycPlatformStarter.kycSource = "9"
        KycPlatformStarter.kycResourceId = "73"
        netModel.createTask(
            "9",
            KycPlatformStarter.kycResourceId,
            releaseId, object : RpcService.Callback<TaskResp> {
                // On network failure the loading flag is cleared and a generic error toast is
                // shown. callback is never called.
                override fun onFailure(exception: IOException?) {
                    loading?.value = false
                    WalletToastNew.showFailedMsg(
                        ApplicationContextProvider.context,
                        ApplicationContextProvider.context.getString(R.string.Others_APP_exception)
                    )
                }

                override fun onSuccess(value: TaskResp?) {
                    //加载结束
                    loading?.value = false
                    // Only errno 0 goes on. A missing task id or a null activity ends the flow
                    // with nothing more than the loading flag cleared.
                    if (value != null && value.errno == 0) {
                        val taskId = value.data?.taskId
                        if (taskId != null) {
                            if (act != null) {
                                val bundle = Bundle()
                                KycPlatformStarter.omegaTaskId = taskId
                                bundle.putString("task_id", taskId)
                                bundle.putString(
                                    "kyc_resource_id",
                                    KycPlatformStarter.kycResourceId
                                )
                                KycServiceBase.goKycCenter(
                                    act,
                                    bundle,
                                    object : KycSignListener {
                                        override fun finish(params: Bundle) {
                                            // A bundle without this key yields -1, which is passed
                                            // to callback like any other non-zero code.
                                            val errno = params.getInt(
                                                "kyc_callback_errno",
                                                -1
                                            )
                                            callback?.finish(errno)
                                            if (errno == 0) {
                                                // Runs only on errno 0, and only after
                                                // callback.finish has returned.
                                                PixNetModel(act).checkTaskByCallback(
                                                    null,
                                                    releaseId,
                                                    taskId,
                                                    object : RpcService.Callback<ResultEntryResp> {
                                                        override fun onFailure(exception: IOException?) {
                                                        }

                                                        override fun onSuccess(value: ResultEntryResp?) {
                                                        }
                                                    })
                                            }
                                            KycOmega.fin_wallet_cpf_go_kyc_center_en(errno)
                                        }
                                    })
                            }
                        }
                    } else {
                        // A null response, or one with a non-zero errno, never reaches callback.
                        // Only a non-null response shows its errmsg.
                        if (value != null) {
                            WalletToastNew.showFailedMsg(
                                ApplicationContextProvider.context,
                                value.errmsg
                            )

                        }
                    }
                }
            }
        )
    }

    /**
     * code is nullable in the signature, but this class always passes an Int read from the result
     * bundle.
     */
    interface ValidCallback {
        fun finish(code: Int?)
    }
}
