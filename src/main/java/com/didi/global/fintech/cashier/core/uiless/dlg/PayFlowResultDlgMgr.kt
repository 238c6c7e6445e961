/*
 * Shows a single payment-failure drawer dialog at a time and sends exposure and click events to
 * tracking. showDlg takes the title and body from the polling response's failedInfo when present,
 * otherwise from errMsg or string resources. It then builds a FintechDrawer with a close button,
 * the body view, and either one default button or up to two suggestion buttons. The dlg field is
 * shared state: while it is showing, later calls only track exposure and return. Each button
 * dismisses the dialog and passes a PaymentSuggest or null to the optional callback.
 */
package com.didi.global.fintech.cashier.core.uiless.dlg

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.didi.global.fintech.cashier.base.module.result.CPayResult
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse
import com.didi.global.fintech.cashier.model.net.response.PaymentSuggest
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didiglobal.pay.utils.isNotEmptyAndBlank
import global.didi.pay.threeds.R

/**
 * 支付结果弹窗的统一展示管理类
 */
internal object PayFlowResultDlgMgr {
    /**
     * Most recently created dialog. It is checked by isShowing to prevent stacking and is replaced
     * on every new show.
     */
    private var dlg: WalletDialog? = null
    /**
     * Body text priority: failedInfo.message if isNotEmptyAndBlank accepts it, else a non-empty
     * errMsg, else a generic resource string. Example: when failedInfo is null and errMsg is "",
     * the resource string is shown.
     */
    private fun getDlgContent(ctx: Context, result: CPayResult, pollingData: PayStatusResponse?): String? {
        var dlgContent: String? = null
        if (isNotEmptyAndBlank(pollingData?.failedInfo?.message)) {
            dlgContent = pollingData?.failedInfo?.message
        } else {
            // TextUtils.isEmpty treats both null and "" as empty, so an errMsg made only of spaces
            // is still used as the body.
            if (!TextUtils.isEmpty(result.errMsg)) dlgContent = result.errMsg else {
                dlgContent = ctx.getString(R.string.Fintech_Payment_prompts__EysB)
            }
        }
        return dlgContent
    }

    /**
     * Title comes from failedInfo.title when accepted, else a fixed resource title. Unlike the
     * body, there is no errMsg step.
     */
    private fun getDlgTitle(ctx: Context, pollingData: PayStatusResponse?): String? {
        var dlgTitle: String? = null
        if (isNotEmptyAndBlank(pollingData?.failedInfo?.title)) {
            dlgTitle = pollingData?.failedInfo?.title
        } else {
            dlgTitle =
                ctx.getString(com.didi.global.fintech.cashier.core.R.string.Fintech_Payment_transportation_eekV_EyvN)
        }
        return dlgTitle
    }

    fun showDlg(
        context: Context?,
        result: CPayResult,
        pollingData: PayStatusResponse?,
        onBtnClk: ((item: PaymentSuggest?) -> Unit)? = null
    ) {
        // A null context returns before anything happens, so no exposure is tracked either.
        context ?: return
        // Exposure is tracked before the duplicate check, so a call made while a dialog is already
        // showing still records an exposure event.
        trackDlgSW(result)
        if (dlg?.isShowing == true) {
            return
        }
        val dlgTitle = getDlgTitle(context, pollingData)
        val dlgContent = getDlgContent(context, result, pollingData)
        val wallet = FintechDrawer(context)
        // Closing reports "close" as the button name and gives the callback null.
        wallet.addCloseBtn().click {
            trackDlgCK(result, "close")
            dlg?.dismiss()
            onBtnClk?.invoke(null)
        }
        wallet.addTitle().apply { setBold() }.setText(dlgTitle)
        val customView = LayoutInflater.from(context)
            .inflate(com.didi.global.fintech.cashier.core.R.layout.gc_pay_flow_dlg_pay_result, null)
        val tvPayResultDlgContent = customView.findViewById<TextView>(com.didi.global.fintech.cashier.core.R.id.gc_pay_flow_dlg_tv_content);
        tvPayResultDlgContent.setText(dlgContent)
        wallet.addInsertView(customView)

        val suggest: List<PaymentSuggest>? = pollingData?.suggest
        // A null or empty suggestion list gives one "got it" button, tracked as "got_it", whose
        // callback also receives null.
        if (suggest == null || suggest.isNotEmpty() == false) {
            val title = context.getString(com.didi.global.fintech.cashier.ui.R.string.Fintech_Payment_plugin__kexD)
            wallet.addVerticalButtonLayout(context.dp2px(24)).addWalletButton(title,
                btnClick = object : DoubleCheckOnClickListener() {
                    override fun doClick(v: View) {
                        trackDlgCK(result, "got_it")
                        dlg?.dismiss()
                        onBtnClk?.invoke(null)
                    }
                })
        } else {
            // Only the first two suggestions become buttons, and extra items are ignored.
            // getOrNull makes a one-item list show a single button.
            val item1: PaymentSuggest? = suggest.getOrNull(0)
            val item2: PaymentSuggest? = suggest.getOrNull(1)
            //第一个建议按钮
            item1?.let { first ->
                wallet.addVerticalButtonLayout(context.dp2px(24)).addWalletButton(first.message,
                    btnClick = object : DoubleCheckOnClickListener() {
                        override fun doClick(v: View) {
                            trackDlgCK(result, first.type ?: "")
                            dlg?.dismiss()
                            onBtnClk?.invoke(first)
                        }
                    })
            }
            //第二个建议按钮
            item2?.let {
                // The second button gets 12dp of spacing instead of 24dp and is tracked with its
                // own type.
                wallet.addVerticalButtonLayout(context.dp2px(12)).addWalletButton(it.message,
                    btnClick = object : DoubleCheckOnClickListener() {
                        override fun doClick(v: View) {
                            trackDlgCK(result, it.type ?: "")
                            dlg?.dismiss()
                            onBtnClk?.invoke(item1)//这里的点击参数一直传第一项
                        }
                    })
            }
        }

        // The drawer cannot be cancelled by an outside touch or the back key. It closes only
        // through its buttons, which also fire the callback, or through dismissAll.
        dlg = WalletDialog.createDrawer(context, cancelOutside = false, cancelable = false)
        dlg?.setContentView(wallet)
        dlg?.show()
    }

    /**
     * Dismisses the current dialog without tracking or invoking any callback.
     */
    fun dismissAll() {
        dlg?.dismiss()
    }

    /**
     * 支付失败弹窗的曝光埋点
     */
    private fun trackDlgSW(result: CPayResult) {
        CashierOmegaSDK.trackEvent("fin_gppay_payment_fail_popup_sw", mutableMapOf(
            "error_code" to result.errCode
        ))
    }

    /**
     * The button name is "close", "got_it", or a suggestion's type, with an empty string when the
     * type is null. It is sent together with the result's errCode.
     */
    fun trackDlgCK(result: CPayResult, btnName: String) {
        val map = mutableMapOf<String, Any?>()
        map["button_name"] = btnName
        map["error_code"] = result.errCode
        CashierOmegaSDK.trackEvent("fin_gppay_payment_fail_popup_ck", map)
    }
}
