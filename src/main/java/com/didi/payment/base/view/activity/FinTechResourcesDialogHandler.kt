package com.didi.payment.base.view.activity

import android.app.Dialog
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.utils.WalletUriParam
import com.didi.payment.base.widget.wrapClickListener
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletOperationV2Content
import java.lang.ref.WeakReference

/**
 * Shows a fintech resource (a marketing image, extras "image" and "link") as an image popup over
 * the calling page; tapping the image opens the link. A resource without an image shows nothing.
 * The last popup shown is kept (weakly) for the caller to track.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/fintech_resources_page", interceptor = WalletRouterInterceptor::class)
class FinTechResourcesDialogHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val context = request.context
        val image = request.getString("image")
        if (image.isNullOrEmpty()) {
            return
        }
        val link = WalletUriParam.decode(request.getString("link"))
        val dialog = WalletDialog.createOperation(context)
        val builder = WalletOperationV2Content.Builder().apply {
            imageUrl = image
            onCloseClick = wrapClickListener { dialog.dismiss() }
            imageClickListener = wrapClickListener {
                dialog.dismiss()
                if (!link.isNullOrEmpty()) {
                    DRouter.build(link).start(context)
                }
            }
        }
        dialog.setContentView(builder.build(context))
        dialog.show()
        dialogRef = WeakReference(dialog)
    }

    companion object {
        private var dialogRef: WeakReference<Dialog>? = null

        @JvmStatic
        fun getDialogRef(): WeakReference<Dialog>? = dialogRef
    }
}
