/*
 * Shows a bottom drawer built from a PixKeyPopUpInfo, logs its exposure and button clicks through
 * the view model, and turns each button's claimType into a view-model action. show stores
 * keyStatus and pageType before building the view, so the click listeners read them later when
 * building trace parameters. Each click runs in a fixed order: trace, then the toast and action,
 * then dismissal through the weakly held dialog. When an action succeeds, the activity is either
 * finished or the view model reloads its data.
 */
package com.didi.payment.wallet.global.pix.dialog

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.wallet.global.exts.startRouter
import com.didi.payment.wallet.global.pix.PixKeyViewModel
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import java.lang.ref.WeakReference

/**
 * Pix拉起通用弹窗
 */
class PixCommonDialog(val activity: Activity, private val viewModel: PixKeyViewModel) {

    private var popInfo: PixKeyPopUpInfo? = null
    /**
     * Overwritten on every show call and read only at click time, so a later show changes what
     * earlier listeners report.
     */
    private var keyStatus: String? = null
    private var pageType: String? = null
    /**
     * Held weakly so listeners can dismiss the dialog without keeping it alive; once get() returns
     * null, the dismiss calls do nothing.
     */
    private var dialogRef: WeakReference<WalletDialog>? = null

    fun show(popInfo: PixKeyPopUpInfo, keyStatus: String?) {
        // Returns before touching any state, because a dialog cannot be attached to a finishing or
        // destroyed activity.
        if (activity.isFinishing || activity.isDestroyed) return
        this.popInfo = popInfo
        this.keyStatus = keyStatus
        this.pageType = popInfo.pageType
        val dialog = WalletDialog.createDrawer(activity)
        dialog.setContentView(buildDialogView(popInfo))
        dialog.show()
        // Assigned right after show; listeners only read it on a click, which happens after this
        // point.
        dialogRef = WeakReference(dialog)
        // An absent pageType is logged as an empty string, and pixkey_status is added only when
        // keyStatus is non-null.
        viewModel.pixTrace("fin_pixkey_manage_popup_sw", hashMapOf<String, Any>("page_type" to (pageType
            ?: ""))
            .apply {
                keyStatus?.let { put("pixkey_status", it) }
                put("pixkey_type", viewModel.pixType)
            })
    }

    private fun buildDialogView(info: PixKeyPopUpInfo): View {
        val builder = WalletDrawer.Builder().apply {
            // Title and content use black base text with orange highlights; null text becomes an
            // empty string.
            setTitle(TextHighlightUtil.highlight(info.title ?: "", Color.parseColor("#000000"), Color.parseColor("#FF8040")))
            setContent(TextHighlightUtil.highlight(info.text ?: "", Color.parseColor("#000000"), Color.parseColor("#FF8040")))
            // Only the first two buttons are used and any further ones are dropped; with a single
            // button, only the first slot is filled.
            info.buttons?.take(2)?.forEachIndexed { index, btn ->
                when (index) {
                    0 -> {
                        setFirstBtnText(btn.text)
                        setFirstClickListener(createButtonClickListener(btn))
                    }

                    1 -> {
                        setSecondBtnText(btn.text)
                        setSecondClickListener(createButtonClickListener(btn))
                    }
                }
            }
        }
        return builder.build(activity)
    }

    private fun createButtonClickListener(buttonInfo: PixKeyPopUpInfo.PopUpButtonInfo): View.OnClickListener {
        return object : DoubleCheckOnClickListener() {
            override fun doClick(v: View) {
                // A null claimType is passed as the string "null", because Kotlin's toString on a
                // nullable Int gives that.
                viewModel.pixTrace("fin_pixkey_manage_popup_ck", viewModel.getButtonMap(buttonInfo.claimType.toString()).apply {
                    keyStatus?.let { put("pixkey_status", it) }
                    put("page_type", pageType ?: "")
                    put("pixkey_type", viewModel.pixType)
                })
                handleButtonClick(buttonInfo)
                // This dismissal runs after every action, which covers the branches that never
                // dismiss on their own.
                dialogRef?.get()?.dismiss()
            }
        }
    }

    private fun handleButtonClick(buttonInfo: PixKeyPopUpInfo.PopUpButtonInfo) {
        // A flag of exactly 1 shows a success toast; any other value, null included, shows a
        // failure toast.
        buttonInfo.toast?.let {
            if(it.flag ==1) {
                WalletToast.toastSuccess(it.text)
            }else{
                WalletToast.toastFail(it.text)
            }
        }
        // A null claimType, or any value outside 0 to 7, matches no branch, so only the toast and
        // the dismissal take effect.
        when (buttonInfo.claimType) {
            0 -> {// 跳转URL
                (buttonInfo.linkUrl?.takeIf { it.isNotEmpty() })?.apply {
                    activity.startRouter(this)
                    dialogRef?.get()?.dismiss()
                } ?: run {
                    dialogRef?.get()?.dismiss()
                }
            }

            1 -> {//发起便携
                // The message is ignored here; on success the activity closes unless it is already
                // finishing.
                viewModel.createPortability { isSuccess, msg, _ ->
                    if (isSuccess && !activity.isFinishing) {
                        activity.finish()
                    }
                }
            }

            2 -> {//代理所有权声明
                viewModel.createOwnership { isSuccess, msg, _ ->
                    if (isSuccess && !activity.isFinishing) {
                        activity.finish()
                    }
                }
            }

            3 -> {//取消便携
                // A successful cancel reloads the view model's data instead of closing the page.
                viewModel.cancelPortability { isSuccess, msg, _ ->
                    if (isSuccess) {
                        viewModel.loadData()
                    }
                }
            }

            4 -> {//取消所有声明
                viewModel.cancelOwnership { isSuccess, msg, _ ->
                    if (isSuccess) {
                        viewModel.loadData()
                    }
                }
            }

            5 -> {//让渡
                viewModel.reqPixKeyMigrateOut { isSuccess, msg, _ ->
                    if (isSuccess && !activity.isFinishing) {
                        activity.finish()
                    }
                }
            }

            6 -> {//确认所有权
                viewModel.confirmOwnership { isSuccess, msg, _ ->
                    if (isSuccess) {
                        // The msg from the first call is fed into the second confirmOwnership
                        // overload, and the activity finishes only if that second call also
                        // succeeds.
                        viewModel.confirmOwnership(msg) { isConfirmed, _, _ ->
                            if (isConfirmed && !activity.isFinishing) {
                                activity.finish()
                            }
                        }
                    }
                }
            }

            7 -> { //解除绑定
                // No result is awaited, so the activity finishes at once, whatever the outcome of
                // the unbinding.
                viewModel.cancelBinding()
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }
}
