/*
 * Router interceptor that fetches boleto details for the request's barcode before letting
 * navigation go on. It shows a loading indicator and queries with the fixed code "606". On a
 * usable result it attaches the model as the "data" extra and continues. Otherwise it shows a
 * failure toast and interrupts the route. When the route came from "boleto_scan", the current
 * activity is finished after continuing.
 */
package com.didi.payment.utilities.v2.order

import com.didi.drouter.router.IRouterInterceptor
import com.didi.drouter.router.Request
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.utilities.R
import com.didi.payment.utilities.v2.net.BoletoV2NetModel
import com.didi.payment.utilities.v2.resp.BoletoDetailModel
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getCurActivity
import com.didi.payment.wallet_ui.getString

import java.io.IOException

class BoletoDetailInterceptor : IRouterInterceptor {
    override fun handle(request: Request) {
        val modelV2NetModel: BoletoV2NetModel =
            BoletoV2NetModel(request.context.applicationContext)

        val loading = RouterKtx.RouterLoading(request.context)
        val barcode = request.getString("barcode")
        val from = request.getString("from")
        loading.showLoading()
        modelV2NetModel.getBoletoDetailInfoWithCallback(
            "606",
            barcode,
            object :
                MemberLoginCallback<BoletoDetailModel?>() {
                override fun onSuccess(boletoDetailModel: BoletoDetailModel?) {
                    loading.dismissLoading()
                    // A null model, or an invalid one with no server message, gets the generic
                    // failure text because there is no specific message to show.
                    if (boletoDetailModel == null || (!boletoDetailModel.isValid && boletoDetailModel.errmsg.isNullOrEmpty())
                    ) {
                        WalletToast.toastFail(
                            request.context,
                            getString(R.string.Fintech_Payment_dda_CDLL_cTXq)
                        )
                        request.interceptor.onInterrupt()
                        return
                    }
                    // Here the model is invalid but has a message, so the server's errmsg is shown
                    // instead of the generic text.
                    if (!boletoDetailModel.isValid) {
                        WalletToast.toastFail(request.context, boletoDetailModel.errmsg)
                        request.interceptor.onInterrupt()
                        return
                    }
                    // The model must be attached before onContinue so the destination receives it
                    // in its extras.
                    request.putExtra("data", boletoDetailModel)

                    request.interceptor.onContinue()
                    if (from == "boleto_scan") {
                        //从扫码进入时关闭当前页面
                        request.context.getCurActivity()?.finish()
                    }

                }

                override fun onFailure(exception: IOException) {
                    // A network failure is handled like an unusable result: the loading indicator
                    // is dismissed, a toast is shown and the route is interrupted.
                    loading.dismissLoading()
                    WalletToast.toastFail(
                        request.context,
                        getString(R.string.Fintech_Payment_dda_CDLL_cTXq)
                    )
                    request.interceptor.onInterrupt()
                }
            })
    }
}
