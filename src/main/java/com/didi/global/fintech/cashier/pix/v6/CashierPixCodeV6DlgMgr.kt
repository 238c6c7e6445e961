/*
 * Shows three drawer dialogs for a Pix payment: a one-button guide, a QR code view whose bitmap is
 * drawn off the main thread, and a bank list whose confirm button copies the Pix code and opens
 * the chosen bank's app. Each dialog is kept in its own field, so a show call made while that
 * dialog is visible returns early, and dismissAll closes all three. The bank list and its button
 * share selectBankItem: picking or preselecting a row fills it and enables the button, and the
 * button's click reads it. The org id of the bank last opened is saved and preselected next time
 * if its app is still installed.
 */
package com.didi.global.fintech.cashier.pix.v6

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.base.utils.CashierAppUtils
import com.didi.global.fintech.cashier.base.zxing.QRCodeUtils
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.request.PixBankItem
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.pix.utils.PixSPUtils
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.app.AppDrawerContent
import com.didi.payment.creditcard.global.widget.NoDoubleClickListener
import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CashierPixCodeV6DlgMgr {

    private var guideDlg: WalletDialog? = null
    internal var pixQrCodeDlg: WalletDialog? = null
    private var pixBankListDlg: WalletDialog? = null
    /**
     * Null until a row is chosen or preselected, and reset by dismissAll; the confirm button reads
     * it for tracking, saving and launching.
     */
    private var selectBankItem: PixBankItem? = null

    fun dismissAll() {
        selectBankItem = null
        guideDlg?.dismiss()
        pixQrCodeDlg?.dismiss()
        pixBankListDlg?.dismiss()
    }

    // Show guide dlg.
    fun showPayGuideDlg(context: Context?) {
        if (context == null) {
            return
        }
        // The field is overwritten below, so without this check a second call would replace the
        // visible dialog's reference and leave that dialog out of reach of dismissAll.
        if (guideDlg?.isShowing == true) {
            return
        }

        CashierPixUT.trackPixCodeGuideDlgSW()

        // A new dialog is built on each call, and the button dismisses whatever the field holds
        // when it is clicked.
        guideDlg = WalletDialog.createDrawer(context)
        val drawer = AppDrawerContent.Builder()
        drawer.setTitle(context.getString(R.string.Fintech_Payment_payment_ctcm_Wfvp))
        drawer.setInsertView(LayoutInflater.from(context).inflate(R.layout.gc_dlg_pix_code_v3_guide_content_view, null))
        drawer.setFirstBtnText(context.getString(R.string.Fintech_Payment_payment_NkJX_QsFi))
        drawer.setFirstClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                CashierPixUT.trackPixCodeGuideDlgCK()
                guideDlg?.dismiss()
            }
        })

        guideDlg?.setContentView(drawer.build(context))
        guideDlg?.show()
    }

    //region QR Code
    fun showPixCodeV6Dlg(activity: FragmentActivity?, cashierAction: CashierAction?) {
        // Showing a dialog on a destroyed or finishing activity fails, so nothing is shown in that
        // state.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (pixQrCodeDlg?.isShowing == true) {
            return
        }

        val qrCodeData = cashierAction?.actionData?.qrCodeData

        // A null action or empty QR data gives a failure toast and no dialog. This check is also
        // what the non-null assertion in createQrCodeView relies on.
        if (cashierAction == null || qrCodeData.isNullOrEmpty()) {
            WalletToast.toastFail(
                activity,
                activity.getString(R.string.Fintech_Payment_payment_htzu_JEXP)
            )
            return
        }

        pixQrCodeDlg = WalletDialog.createDrawer(activity, false, false)
        val drawer = WalletDrawer.Builder().build(activity)

        val closeBtnContainer = drawer.addCloseBtn(false, false, object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                CashierPixUT.trackPixCodeQrCodeDlgCloseCK()
                pixQrCodeDlg?.dismiss()
            }
        })
        closeBtnContainer.setImageResource(R.drawable.gc_pix_code_v3_close)
        // The 8dp padding is applied on all four sides of the close icon.
        val padding = 8f.dp2pxInt()
        closeBtnContainer.setPadding(padding, padding, padding, padding)

        drawer.addInsertView(createQrCodeView(activity, cashierAction))

        pixQrCodeDlg?.setContentView(drawer)
        CashierPixUT.trackPixCodeQrCodeDlgSW()

        pixQrCodeDlg?.show()
    }

    /**
     * Returns the view at once with an empty QR image, which is filled in later by the coroutine
     * below. Title, prompt and logo are set straight away.
     */
    private fun createQrCodeView(activity: FragmentActivity, cashierAction: CashierAction?): View {
        val rootView: View? = LayoutInflater.from(activity).inflate(R.layout.gc_dlg_pix_qr_code_v6, null)
        val ivQr = rootView?.findViewById<ImageView>(R.id.iv_qr_code)
        val ivLogo = rootView?.findViewById<ImageView>(R.id.iv_logo)
        val ivLogoBg = rootView?.findViewById<ImageView>(R.id.iv_logo_bg)
        val tvQrUsagePrompt = rootView?.findViewById<WalletText>(R.id.tv_qr_usage_prompt)
        val tvQrUsageTitle = rootView?.findViewById<WalletText>(R.id.tv_qr_usage_title)

        // The coroutine runs in the activity's lifecycleScope, so it is cancelled when the
        // activity is destroyed. Only the encoding step runs on Dispatchers.Default, and the image
        // is set back on the main thread.
        activity.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.Default) {
                val qrCodeData = cashierAction?.actionData?.qrCodeData!!
                QRCodeUtils.createQRCode(qrCodeData, UiUtils.intSize(510))
            }
            // By this point the dialog is already showing, so a failed encoding shows the toast
            // and then closes the empty dialog.
            if (bitmap == null) {
                WalletToast.toastFail(
                    activity,
                    activity.getString(R.string.Fintech_Payment_payment_htzu_JEXP)
                )
                pixQrCodeDlg?.dismiss()
                return@launch
            }

            ivQr?.setImageBitmap(bitmap)
        }

        tvQrUsageTitle?.text = cashierAction?.actionData?.qrCodeInfo?.qrUsageTitle
        tvQrUsagePrompt?.text = cashierAction?.actionData?.qrCodeInfo?.qrUsagePrompt
        ivLogo?.load(cashierAction?.actionData?.qrCodeInfo?.logoUrl)


        ivLogoBg?.let {
            ivLogoBg.setBackgroundColor(Color.WHITE)

            ivLogoBg.scaleType = ImageView.ScaleType.CENTER_CROP
            ivLogoBg.clipToOutline = true
            // Clips the logo background to a centered rounded square.
            ivLogoBg.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Example: for a view 200 pixels wide with a size of 104, x is (200 - 104) / 2
                    // = 48, so the square spans 48 to 152. The radius uses 52, which is half of
                    // the 104 passed for the size.
                    val size = UiUtils.intSize(104)
                    val rx = UiUtils.intSize(52).toFloat()
                    val x = (view.width - size) / 2
                    val y = (view.height - size) / 2
                    outline.setRoundRect(x, y, x + size, y + size, rx)
                }
            }
        }
        // This throws if inflation returns null.
        return rootView!!
    }
    //endregion

    //region Bank List
    fun showPixBankListDlg(activity: FragmentActivity?, cashierAction: CashierAction?) {
        if (activity == null) {
            return
        }

        if (pixBankListDlg?.isShowing == true) {
            return
        }

        val bankList = cashierAction?.actionData?.bankList

        // A null list returns without a toast, unlike the QR dialog. An empty list still shows the
        // dialog with no rows and a disabled button.
        if (bankList == null) {
            return
        }

        pixBankListDlg = WalletDialog.createDrawer(activity, false, false)
        val drawer = WalletDrawer.Builder().build(activity)

        val closeBtnContainer = drawer.addCloseBtn(false, false, object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                CashierPixUT.trackPixBankPopCK("close", null)
                pixBankListDlg?.dismiss()
            }
        })
        closeBtnContainer.setImageResource(R.drawable.gc_pix_code_v3_close)
        val padding = 8f.dp2pxInt()
        closeBtnContainer.setPadding(padding, padding, padding, padding)

        drawer.addTitle(8f.dp2pxInt()).text =
            activity.getString(R.string.Fintech_Payment_bank_LmQJ_sPPp)
        drawer.addContent().text =
            activity.getString(R.string.Fintech_Payment_bank_PTJf_TSum)



        // Missing QR data becomes an empty string, and that empty string is what gets copied when
        // the button is clicked.
        val qrCodeData = cashierAction?.actionData?.qrCodeData ?: ""
        val button = createDlgButton(activity, qrCodeData)
        // The callback can run during binding, when a saved bank is preselected, so the button is
        // created first to let that preselection enable it.
        drawer.addInsertView(createBankListInsertView(activity, bankList) {
            selectBankItem = it
            button.isEnabled = true
        })

        drawer.addVerticalButtonLayout().addView(button)

        CashierPixUT.trackPixBankPopSW(bankList)

        pixBankListDlg?.setContentView(drawer)
        pixBankListDlg?.show()
    }

    private fun createBankListInsertView(
        context: Context,
        bankList: List<PixBankItem>,
        onItemSelectedChanged: (PixBankItem) -> Unit
    ): View {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_pix_bank_list_view, null)
        val rv = rootView.findViewById<RecyclerView>(R.id.rv_bank_list)

        bindBankListData(rv, bankList, onItemSelectedChanged)

        return rootView
    }

    /**
     * Refreshes each item's installed flag and selection, wires up row taps, and hands the adapter
     * a sorted copy of the list.
     */
    private fun bindBankListData(
        rcv: RecyclerView,
        bankList: List<PixBankItem>,
        onItemSelectedChanged: (PixBankItem) -> Unit
    ) {
        val adapter = PixBankAdapter()

        // A row is preselected only when its orgId equals the saved id and its app is installed
        // right now. Every other row is cleared, so flags left over from an earlier show do not
        // survive.
        val skipBankId = PixSPUtils.readLastSkipBankId()
        for (item in bankList) {
            item.isAppInstalled =
                CashierAppUtils.checkAppInstalled(item.packageName.orEmpty())
            if (skipBankId == item.orgId && item.isAppInstalled) {
                onItemSelectedChanged(item)
                item.isSelected = true
            } else {
                item.isSelected = false
            }
        }

        // The callback fires on every tap, including a tap on the row that is already selected, so
        // the button stays enabled.
        adapter.setOnItemClick { item ->
            onItemSelectedChanged(item)

            // show in UI list.
            if (!item.isSelected) {
                var oldSelectIndex = -1
                var newSelectIndex = -1
                // Example: with rows 0 to 2 and row 0 selected, tapping row 2 gives old = 0 and
                // new = 2. Only row 2 keeps the flag, and both rows are redrawn.
                adapter.list.forEachIndexed { index, it ->
                    if (it.isSelected) {
                        oldSelectIndex = index
                    }
                    if (item == it) {
                        newSelectIndex = index
                    }
                    it.isSelected = (it == item)
                }
                if (oldSelectIndex != newSelectIndex) {
                    adapter.notifyItemChanged(oldSelectIndex)
                    adapter.notifyItemChanged(newSelectIndex)
                }
            }
        }
        // The stable descending sort puts installed banks first and keeps the given order within
        // each group. The items themselves are the same objects, so the flags set above still
        // apply to them.
        adapter.updateData(bankList.sortedByDescending { it.isAppInstalled }
            .toMutableList()) // can't mutated 'bankList' directly!

        rcv.adapter = adapter
    }

    /**
     * The button starts disabled and is enabled only by the selection callback.
     */
    private fun createDlgButton(ctx: Context, pixCode: String): FintechButton {
        val btn = FintechButton(ctx).apply {
            setText(ctx.getString(R.string.Fintech_Payment_bank_AyAf_rdEK))
            setLevel(WalletButtonLevel.LEVEL_FIRST)

            isEnabled = false
        }

        // The order is: track the click with the chosen org id, set the skip flag, dismiss the
        // list, show a toast, copy the Pix code to the clipboard, save the org id for preselection
        // next time, then open the bank app by its package name. A null selection falls back to
        // empty strings.
        btn.click {
            CashierPixUT.trackPixBankPopCK("open_bank", selectBankItem?.orgId)
            CashierPixUT.setSkipClicked(true)
            pixBankListDlg?.dismiss()
            WalletToast.toastSuccess(
                ctx,
                ctx.getString(R.string.Fintech_Payment_payment_fmkP_hGnB)
            )

            CashierAppUtils.doClip(btn.context, pixCode)

            PixSPUtils.saveSkipBankId(selectBankItem?.orgId.orEmpty())
            CashierAppUtils.skipToAppByPkg(btn.context, selectBankItem?.packageName.orEmpty())
        }

        return btn
    }
    //endregion

}
