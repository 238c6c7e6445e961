package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.didi.drouter.api.DRouter
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.widget.wrapClickListener
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet.R
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.wallet.view.view.WalletDrawerTitleImgView
import com.didi.payment.wallet.global.wallet.view.view.WalletLuckyCouponContentView
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didiglobal.fintech.foundation.utils.FntServiceLoaderUtil
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.SetPwdResultListener
import java.lang.ref.WeakReference

/**
 * The wallet home's legacy popups (WalletPopUpWindowResp.Data by type): a drawer with the popup's
 * title, picture, close button and lines; the password guide adds a button that sets the payment
 * password (its result told in a toast), the KYC popup one that opens the identity check. Each popup shown is cached here
 * (weakly), replacing and dismissing the one before, so the home shows one popup at a time.
 */
object HomeDialogShowManager {

    private const val IDENTITY_CHECK = "99pay://one/kyc_common"

    private var cached: WeakReference<Any>? = null

    /** Caches a shown popup, a Dialog or a DialogFragment; anything else (or null) clears the cache. */
    @JvmStatic
    fun cacheDialog(dialog: Any?) {
        when (val previous = cached?.get()) {
            dialog -> {}
            is Dialog -> if (previous.isShowing) previous.dismiss()
            is DialogFragment -> if (previous.isAdded) previous.dismissAllowingStateLoss()
        }
        cached = dialog?.takeIf { it is Dialog || it is DialogFragment }?.let { WeakReference(it) }
    }

    fun showCommonDialog(context: Context, bizData: WalletPopUpWindowResp.Data): Dialog? =
        show(buildLegacyDrawer(context, bizData, null, null))

    fun showLuckyCouponDialog(context: Context, bizData: WalletPopUpWindowResp.Data): Dialog? =
        show(buildLegacyDrawer(context, bizData, null, null))

    fun showMarketingDialog(context: Context, bizData: WalletPopUpWindowResp.Data): Dialog? =
        show(buildLegacyDrawer(context, bizData, null, null))

    fun showBottomCheckDialog(context: Context, bizData: WalletPopUpWindowResp.Data): Dialog? =
        show(buildLegacyDrawer(context, bizData, null, null))

    fun showPwdGuideDialog(context: Context, bizData: WalletPopUpWindowResp.Data): Dialog? =
        show(buildLegacyDrawer(context, bizData, context.getString(R.string.wallet_home_set_password)) {
            val params = mutableMapOf<String, Any?>("pub_uid" to WalletCommonParamsUtil.getUID(context))
            PaySecure.createPayPassword("wallet_home", params,
                FntServiceLoaderUtil.getInstance().load(OpenCertificationListener::class.java),
                object : SetPwdResultListener {
                    override fun onSuccess(token: String?) {
                        WalletToast.toastSuccess(context, context.getString(R.string.wallet_home_password_set))
                    }

                    override fun onFailure(code: String?, message: String?) {
                        if (!message.isNullOrEmpty()) WalletToast.toastFail(context, message)
                    }
                })
        })

    fun popUpKycInfoDialog(context: Context, bizData: WalletPopUpWindowResp.Data): Dialog? =
        show(buildLegacyDrawer(context, bizData, context.getString(R.string.wallet_home_verify_identity)) {
            DRouter.build(IDENTITY_CHECK).start(context, RouterKtx.WalletRouterCallBack())
        })

    /** The drawer of a legacy popup; buttonText and action add its one button. */
    fun buildLegacyDrawer(
        context: Context,
        data: WalletPopUpWindowResp.Data?,
        buttonText: String?,
        action: (() -> Unit)?
    ): WalletDialog {
        val dialog = WalletDialog.createDrawer(context)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(WalletDrawerTitleImgView(context).apply {
            setData(data)
            setCloseClickListener(wrapClickListener { dialog.dismiss() })
        })
        content.addView(WalletLuckyCouponContentView(context).apply { setData(data) })
        val builder = WalletDrawer.Builder().setInsertView(content)
        if (buttonText != null && action != null) {
            builder.setFirstBtnText(buttonText).setFirstClickListener(wrapClickListener { _: View ->
                dialog.dismiss()
                action()
            })
        }
        dialog.setContentView(builder.build(context))
        return dialog
    }

    private fun show(dialog: WalletDialog): Dialog {
        dialog.show()
        return dialog
    }
}
