/*
 * Handles a router request for installment entry: it shows a loading indicator, asks the server
 * which page to open, then routes to the returned link or shows a failure toast. The loading
 * indicator is dismissed from both the success and failure callbacks.
 */
package com.didi.payment.utilities.installment

import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.utilities.installment.net.InstallmentNetModel
import com.didi.payment.utilities.installment.net.resp.EnterSelectResponse
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * Matches any scheme, with host "one" or "wallet".
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_installment_enter")
class InstallmentEnterHandler: IRouterHandler {
    override fun handle(request: Request, result: Result) {
        val loading = RouterKtx.RouterLoading(request.context).apply {
            showLoading()
        }
        request.context?.let { context ->
            InstallmentNetModel(context).getInstallmentSelect(object : RpcService.Callback<EnterSelectResponse> {
                override fun onSuccess(value: EnterSelectResponse?) {
                    // An errno of 0 counts as success, but a success without a jump link opens
                    // nothing.
                    if (value != null && value.errno == 0) {
                        value.data?.jumpLink?.let {
                            DRouter.build(it)
                                .start(context, RouterKtx.WalletRouterCallBack())
                        }
                    } else {
                        // Also reached for a null response, which passes a null message.
                        WalletToast.toastFail(context, value?.errmsg)
                    }
                    loading.dismissLoading()
                }

                // A network failure only closes the loader and shows no toast.
                override fun onFailure(exception: IOException) {
                    loading.dismissLoading()
                }

            })
        }
    }

}
