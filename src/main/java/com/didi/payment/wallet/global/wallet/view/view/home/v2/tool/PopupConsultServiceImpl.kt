/*
 * Builds a request body from the caller's arguments plus the page type and sends it through
 * WalletPageModel; only a successful reply can show anything. The shown field links the two public
 * paths: a common popup or red packet recorded there makes isSkuDialogShowing true. While it is
 * true, later consults show nothing.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.didi.payment.base.clip.PageType
import com.didi.payment.base.service.IPopupConsultService
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet.global.model.WalletPageModel
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * The popup consult of the wallet pages: asks the gateway for the page's popup (its arguments and
 * the page type) and, while the page is still started, shows a new-style popup through
 * HomeDialogShowManagerV2, then reports its type to the page. The red packet is a drawer whose
 * button opens the popup's link. At most one popup of this service is kept at a time.
 */
@Service(function = [IPopupConsultService::class])
class PopupConsultServiceImpl : IPopupConsultService {

    /**
     * Set only by the common dialog and the red packet; MARKET_IMAGE popups are not recorded here.
     */
    private var shown: Dialog? = null

    override fun getPopupConsult(
        context: Context,
        lifecycle: Lifecycle,
        pageType: PageType,
        argument: Map<String, Any?>,
        event: ((String) -> Unit)?
    ) {
        val body = HashMap<String, Any>()
        // Null values are dropped because the body holds non-null values: {"a" to 1, "b" to null}
        // sends only "a".
        argument.forEach { (key, value) -> if (value != null) body[key] = value }
        // Set after the arguments, so it replaces any argument named pageType.
        body["pageType"] = pageType.name
        WalletPageModel(context).getPopUpWindowInfo(body, object : RpcService.Callback<WalletPopUpWindowResp> {
            override fun onSuccess(value: WalletPopUpWindowResp?) {
                val data = value?.data ?: return
                val popUp = data.newPopUpData ?: return
                // newPopUp must be exactly true, since null or false skips. The check against the
                // page's lifecycle happens when the reply arrives.
                if (data.newPopUp != true || isSkuDialogShowing()
                    || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return
                }
                if (popUp.type == "MARKET_IMAGE") {
                    HomeDialogShowManagerV2.showFinSysPopDailog(context, popUp)
                } else {
                    HomeDialogShowManagerV2.showCommonDialog(context, data)?.let { shown = it }
                }
                // Called even when showCommonDialog returned null; a missing type is reported as
                // "".
                event?.invoke(popUp.type ?: "")
            }

            // On failure there is no popup and no event.
            override fun onFailure(exception: IOException?) {}
        })
    }

    override fun showWalletHomeRedPacketDialog(context: Context, bizData: WalletPopUpWindowResp.Data) {
        val popUp = bizData.newPopUpData?.data ?: return
        val dialog = WalletDialog.createDrawer(context, false, false)
        val button = popUp.confirmButton
        // A missing title shows empty text; the content falls back from content to subtitle to "".
        val builder = WalletDrawer.Builder()
            .setTitle(popUp.title?.text ?: "")
            .setContent(popUp.content?.text ?: popUp.subtitle?.text ?: "")
            .setFirstBtnText(button?.text ?: "")
            .setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    dialog.dismiss()
                    // The button's link wins over linkUrl; with neither, the click only closes the
                    // drawer.
                    val link = button?.link ?: popUp.linkUrl
                    if (!link.isNullOrEmpty()) {
                        DRouter.build(link).start(context, RouterKtx.WalletRouterCallBack())
                    }
                }
            })
        dialog.setContentView(builder.build(context))
        dialog.show()
        shown = dialog
    }

    /**
     * False before anything is shown and after the recorded dialog is dismissed.
     */
    override fun isSkuDialogShowing(): Boolean = shown?.isShowing == true
}
