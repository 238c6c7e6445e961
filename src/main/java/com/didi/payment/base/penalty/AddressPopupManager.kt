/*
 * Shows one address-collection drawer dialog at a time and tracks it through a weak reference.
 * showDialog reads the popup info from the request, either as a Serializable extra or as parsed
 * JSON. It returns early when the title or subtitle is missing or a dialog is still referenced.
 * Otherwise it builds a FintechDrawer, shows it and logs an exposure event. The button dismisses
 * through hideDialog, opens buttonLink when present, and logs a click event.
 */
package com.didi.payment.base.penalty

import android.view.View
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Request
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.wallet_ui.dialog.WalletDialog
import java.lang.ref.WeakReference

object AddressPopupManager {

    const val topImageUrl = "https://img.example/silver-bullet-img/2025-08-25/6F-2vn/_______1.5x.png"

    /**
     * Weak, so it does not keep the dialog alive; a collected dialog reads as no dialog showing.
     */
    private var dialogRef : WeakReference<WalletDialog>? = null

    fun hideDialog() {
        dialogRef?.get()?.dismiss()
        // Clearing the field after dismissal lets the next showDialog pass its single-popup check.
        dialogRef = null
    }

    fun showDialog(request: Request) {

        // From the service, the info itself; from a link (a penalty flow's step), its JSON.
        val popupInfo = request.getSerializable("addressPopupInfo") as? AddressPopupInfo
            ?: runCatching { GsonKtx.gson.fromJson(request.getString("addressPopupInfo"), AddressPopupInfo::class.java) }.getOrNull()
        // Built before the checks and shared by the exposure and click events; both values may be
        // null.
        val eventParams = hashMapOf<String, Any?>(
            "request_id" to popupInfo?.externalId,
            "ddr" to popupInfo?.governanceId
        )
        // A null popupInfo also returns here, because its null title counts as empty.
        if (popupInfo?.title.isNullOrEmpty() || popupInfo?.subTitle.isNullOrEmpty()) {
            return
        }

        // only one popup at a time
        if (dialogRef?.get() != null) {
            return
        }
        val context = request.getContext()
        WalletDialog.createDrawer(context, false, false).also { dialog ->
            val content = FintechDrawer.Builder().apply {
                setTopImageUrl(topImageUrl)
                setTitle(popupInfo?.title)
                setContent(popupInfo?.subTitle)
                setFirstBtnText(popupInfo?.button)
                setFirstClickListener(object : DoubleCheckOnClickListener() {
                    override fun doClick(v: View) {
                        // Dismiss and clear the reference before routing, so a later showDialog is
                        // not blocked.
                        hideDialog()
                        popupInfo?.buttonLink?.let {
                            DRouter.build(it).start(request.getContext())
                        }
                        FinOmegaSDK.trackEventV2("fin_penalty_center_address_collect_popup_ck", eventParams)
                    }
                })
            }.build(request.getContext())
            dialog.setContentView(content)

            dialog.show()
            // Stored only after show, so an exception while building leaves the slot empty.
            dialogRef = WeakReference(dialog)
            FinOmegaSDK.trackEventV2("fin_penalty_center_address_collect_popup_sw", eventParams)
        }

    }

    fun getDialog() : WeakReference<WalletDialog>? {
        return dialogRef
    }

    fun setDialog(dialog : WeakReference<WalletDialog>?) {
        this.dialogRef = dialog
    }

}
