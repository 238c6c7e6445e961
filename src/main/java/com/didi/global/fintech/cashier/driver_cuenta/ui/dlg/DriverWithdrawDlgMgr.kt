/*
 * Builds and shows the withdrawal flow's bottom drawers: a fee explanation, an account picker, a
 * confirmation and a failure notice. Each show method keeps one WalletDialog per kind in a field.
 * It returns early if that dialog is already visible. Otherwise it creates a fresh drawer, builds
 * its content, sets it and shows it. Content comes either from an AppDrawerContent builder or from
 * a WalletDrawer with a close button, a title and an inserted view. Caller callbacks always run
 * before the dialog dismisses itself, and dismissAll closes whichever drawers have been created.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.dlg

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.resp.BindCardInfo
import com.didi.global.fintech.cashier.driver_cuenta.resp.TransferOutItem
import com.didi.global.fintech.cashier.driver_cuenta.ui.withdraw.WithdrawAccountAdapter
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.app.AppButton
import com.didi.payment.app.AppDrawerContent
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.creditcard.global.widget.NoDoubleClickListener
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 司机提现弹窗管理类
 * 负责管理提现相关的各种弹窗，包括费用说明弹窗、提现失败弹窗等
 */
class DriverWithdrawDlgMgr {
    
    // 费用说明弹窗
    private var feeInfoDrawer: WalletDialog? = null

    // 选择账户弹框
    internal var selectAccountDrawer: WalletDialog? = null
    // 提现确认弹窗
    internal var withdrawConfirmDrawer: WalletDialog? = null

    // 提现失败弹窗
    internal var withdrawFailedDrawer: WalletDialog? = null
    
    
    /**
     * 显示费用说明弹窗
     * @param context 上下文
     * @param ruleContents 费用说明内容列表
     */
    fun showFeeInfoDialog(context: Context, ruleContents: List<TransferOutItem>) {
        // A second call while this drawer is visible is ignored, so repeated taps cannot stack
        // dialogs. Once it has been dismissed, the next call builds a new instance that replaces
        // the old one in the field.
        if (feeInfoDrawer?.isShowing == true) return
        
        // A new dialog is made on every accepted call, so the content always reflects the
        // ruleContents passed this time.
        feeInfoDrawer = WalletDialog.createDrawer(context, false, false)
        
        val builder = AppDrawerContent.Builder().apply {
            setTitle(context.getString(R.string.Fintech_Payment_page_Esva_DxFk))
            setInsertView(createFeeInfoContentView(context, ruleContents))
            setFirstBtnText(context.getString(R.string.Fintech_Payment_page_nuuN_xknJ))
            // This button only dismisses the drawer; no caller callback is involved.
            setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    feeInfoDrawer?.dismiss()
                }
            })
        }
        
        // Content must be set before show so the drawer opens already filled.
        feeInfoDrawer?.setContentView(builder.build(context))
        feeInfoDrawer?.show()
    }


    /**
     * 显示选择提现账户弹窗
     * @param context 上下文
     * @param accountItems 账户列表
     * @param onCloseClick 关闭回调
     * @param onItemClick 点击账户回调
     * @param onActivateClick 点击激活回调
     */
    fun showSelectWithdrawAccountDialog(
        context: Context,
        accountItems: List<BindCardInfo>,
        onCloseClick: (() -> Unit)? = null,
        onItemClick: ((BindCardInfo) -> Unit)? = null,
        onActivateClick: ((BindCardInfo) -> Unit)? = null
    ) {
        // Same visibility guard as the other dialogs: the list is rebuilt only when no picker is
        // currently showing.
        if (selectAccountDrawer?.isShowing == true) return

        selectAccountDrawer = WalletDialog.createDrawer(context, false, false)

        val mWalletDrawerBuilder = WalletDrawer.Builder()
        val drawer = mWalletDrawerBuilder.build(context)


        // The caller's onCloseClick runs first, then the drawer dismisses, so the caller sees the
        // close before the dialog goes away.
        val mFAButton = drawer.addCloseBtn(false, false, object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onCloseClick?.invoke()
                selectAccountDrawer?.dismiss()
            }
        })

        mFAButton.setImageResource(R.drawable.cashier_dc_icon_close)


        val dp8 = dp2pxInt(8.0f)

        // Pads the close icon by 8dp on every side.
        mFAButton.setPadding(dp8, dp8, dp8, dp8)

        val textView: WalletText = drawer.addTitle(dp2pxInt(8.0f))
        textView.text = context.getString(R.string.Fintech_Payment_Withdrawal_uIsw_JLqW)

        // Tapping a row or its activate action fires the matching caller callback and then
        // dismisses this drawer, as wired in createSelectAccountView.
        drawer.addInsertView(createSelectAccountView(context, accountItems, onItemClick, onActivateClick) )

        selectAccountDrawer?.setContentView(drawer)
        selectAccountDrawer?.show()

    }

    
    /**
     * 显示提现确认弹窗
     * @param context 上下文
     * @param amount 提现金额
     * @param currencySymbol 货币符号
     * @param accountName 账户名称
     * @param serviceFee 服务费
     * @param receivedAmount 实际到账
     * @param onConfirmClick 确认回调
     * @param onCloseClick 关闭回调
     */
    fun showWithdrawConfirmDialog(
        context: Context,
        amount: String,
        currencySymbol: String,
        accountName: String,
        serviceFee: String,
        receivedAmount: String,
        onConfirmClick: (() -> Unit)? = null,
        onCloseClick: (() -> Unit)? = null
    ) {
        // Ignores the call while a confirmation is already visible, so a double trigger cannot
        // open two confirmations.
        if (withdrawConfirmDrawer?.isShowing == true) return

        withdrawConfirmDrawer = WalletDialog.createDrawer(context, false, false)
        val mWalletDrawerBuilder = WalletDrawer.Builder()
        val drawer = mWalletDrawerBuilder.build(context)

        // Closing runs onCloseClick and then dismisses; the confirm button below runs
        // onConfirmClick instead. A single tap therefore reports exactly one of the two outcomes.
        val mFAButton = drawer.addCloseBtn(false, false, object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onCloseClick?.invoke()
                withdrawConfirmDrawer?.dismiss()
            }
        })
        mFAButton.setImageResource(R.drawable.cashier_dc_icon_close)


        val dp8 = dp2pxInt(8.0f)

        mFAButton.setPadding(dp8, dp8, dp8, dp8)

        val textView: WalletText = drawer.addTitle(dp2pxInt(8.0f))
        textView.text = context.getString(R.string.Fintech_Payment_page_NdEY_BWJF)

        drawer.addInsertView(createWithdrawConfirmView(context, amount, currencySymbol, accountName, serviceFee, receivedAmount))

        // The confirm button is added to the drawer's vertical button area. Level 1 is passed to
        // AppButton unchanged.
        val buttonGroup  = drawer.addVerticalButtonLayout()
        val btn = AppButton(context);
        btn.setText(context.getString(R.string.Fintech_Payment_page_IqZU_gDLT));
        btn.setLevel(WalletButtonLevel.LEVEL_FIRST);
        // onConfirmClick is invoked before dismissal, so the caller can start the withdrawal while
        // the drawer is still attached.
        btn.click {
            onConfirmClick?.invoke()
            withdrawConfirmDrawer?.dismiss()
        }


        buttonGroup.addView(btn);

        withdrawConfirmDrawer?.setContentView(drawer)
        withdrawConfirmDrawer?.show()

    }

    
    /**
     * 显示提现失败弹窗
     * @param context 上下文
     * @param message 失败原因
     */
    fun showWithdrawFailedDialog(
        context: Context,
        message: String?,
        callback: (() -> Unit)? = null
    ) {
        // Only one failure notice is shown at a time. A new failure that arrives while one is
        // visible is dropped, along with its message and callback.
        if (withdrawFailedDrawer?.isShowing == true) return
        
        withdrawFailedDrawer = WalletDialog.createDrawer(context, false, false)
        
        val builder = AppDrawerContent.Builder().apply {
            setTitle(context.getString(R.string.Fintech_Payment_Withdrawal_RBIU_LWVG))
            // message may be null and is passed to setContent as is.
            setContent(message)
            setFirstBtnText(context.getString(R.string.Fintech_Payment_Withdrawal_bWaA_aNyH))
            // callback runs before dismiss, whatever the message was.
            setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    callback?.invoke()
                    withdrawFailedDrawer?.dismiss()
                }
            })
        }
        
        withdrawFailedDrawer?.setContentView(builder.build(context))
        withdrawFailedDrawer?.show()
    }
    
    /**
     * 创建费用说明内容视图
     * @param context 上下文
     * @param ruleContents 费用说明内容列表
     * @return 内容视图
     */
    private fun createFeeInfoContentView(context: Context, ruleContents: List<TransferOutItem>): LinearLayout {
        // Vertical container with 20dp side padding, 10dp top padding and no bottom padding. An
        // empty ruleContents list yields just this padded, empty container.
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(UIUtil.dp2px(20f), UIUtil.dp2px(10f), UIUtil.dp2px(20f), UIUtil.dp2px(0f))
        }
        
        // 添加费用说明内容
        ruleContents.forEach { item ->
            val textView = com.didi.payment.wallet_ui.text.WalletText(context).apply {
                // 设置高亮文本
                ViewUtils.setText2HighLight(
                    this,
                    item.i18nContent,
                    ContextCompat.getColor(context, R.color.cashier_color_0C0C0D),
                    ContextCompat.getColor(context, R.color.cashier_color_0C0C0D),
                    true,
                    -1
                )
                // Each row fills the width. The 12dp bottom margin spaces the rows, and the last
                // row keeps it too, which stands in for the container's missing bottom padding.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = UIUtil.dp2px(12f)
                }
            }

            container.addView(textView)
        }
        
        return container
    }


    /**
     * 创建提现确认弹窗内容视图
     * @param context 上下文
     * @param amount 提现金额
     * @param currencySymbol 货币符号
     * @param accountName 账户名称
     * @param serviceFee 服务费
     * @param receivedAmount 实际到账
     * @return 内容视图
     */
    @SuppressLint("SetTextI18n")
    private fun createWithdrawConfirmView(
        context: Context,
        amount: String,
        currencySymbol: String,
        accountName: String,
        serviceFee: String,
        receivedAmount: String
    ): View {
        // Inflated with a null parent, so the layout_* attributes on the XML root are not applied;
        // the drawer decides the size when it inserts the view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_withdraw_confirm, null)
        
        // 设置数据
        view.findViewById<WalletText>(R.id.tv_currency_symbol).text = currencySymbol
        view.findViewById<WalletText>(R.id.tv_amount).text = amount
        view.findViewById<WalletText>(R.id.tv_account_name).text = accountName
        view.findViewById<WalletText>(R.id.tv_service_fee).text = serviceFee
        // Only the received amount is prefixed here, with a space. For example, "$" and "95.00"
        // give "$ 95.00". The amount has its own symbol view, and the service fee is shown exactly
        // as given.
        view.findViewById<WalletText>(R.id.tv_received_amount).text = "$currencySymbol $receivedAmount"

        return view
    }


    /**
     * 创建选择提现账户视图
     * @param context 上下文
     * @return 内容视图
     */
    private fun createSelectAccountView(
        context: Context,
        accountItems: List<BindCardInfo>,
        onItemClick: ((BindCardInfo) -> Unit)?,
        onActivateClick: ((BindCardInfo) -> Unit)?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_select_withdraw_account, null)

        // The list must have the id rv_account_list in view_select_withdraw_account, otherwise the
        // lookup fails when this line runs.
        val recyclerView = view.findViewById<androidx.recyclerview.widget.RecyclerView>(
            R.id.rv_account_list)

        // 设置 RecyclerView
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            context
        )

        // Both adapter callbacks wrap the caller's optional lambdas and then dismiss
        // selectAccountDrawer. A null caller lambda still closes the drawer on tap.
        val accountAdapter =
            WithdrawAccountAdapter(
            onItemClick = { account ->
                onItemClick?.invoke(account)
                selectAccountDrawer?.dismiss()
            },
            onActivateClick = { account ->
                onActivateClick?.invoke(account)
                selectAccountDrawer?.dismiss()
            }
        )
        // The adapter is attached first and filled afterwards with the full accountItems list. An
        // empty list shows an empty picker that can only be closed.
        recyclerView.adapter = accountAdapter

        //设置数据
        accountAdapter.setData(accountItems)

        return view
    }


    /**
     * 关闭所有弹窗
     */
    fun dismissAll() {
        // Calls dismiss on each drawer that has been created; never-created ones are skipped by
        // the safe call. No caller callback runs here, and the fields keep their instances, so
        // later show calls still go through the isShowing checks.
        withdrawConfirmDrawer?.dismiss()
        selectAccountDrawer?.dismiss()
        feeInfoDrawer?.dismiss()
        withdrawFailedDrawer?.dismiss()
    }
}
