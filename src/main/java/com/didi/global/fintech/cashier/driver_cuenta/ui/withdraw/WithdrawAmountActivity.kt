/*
 * Lets a driver pick a payout account, enter an amount, check it against the selected account's
 * limits, confirm it in a dialog and submit it, then opens the withdrawal progress screen.
 * WithdrawAmountVM holds the state: the activity observes its withdraw info, selected card,
 * calculation, fee rule and submit results, and redraws views or opens dialogs from
 * DriverWithdrawDlgMgr. Each submit goes through three round trips: the confirm button asks for a
 * fee calculation, its result opens the confirm dialog, and that dialog's confirm sends the
 * submit. The amount field's watcher revalidates on every edit, and the selected card's limits are
 * copied into fields that the confirm button checks.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.withdraw

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.consts.CARD_STATUS_UNBIND
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_NO_SUCCESS
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_UNKNOWN
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_WITHDRAW_ACCOUNT_ABNORMAL
import com.didi.global.fintech.cashier.driver_cuenta.consts.ERROR_WITHDRAW_LIMIT_EXCEEDED
import com.didi.global.fintech.cashier.driver_cuenta.handler.CuentaActivateEventManager
import com.didi.global.fintech.cashier.driver_cuenta.resp.BindCardInfo
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawManualCalculateData
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.DriverWithdrawDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.utils.AmountInputFilter
import com.didi.global.fintech.cashier.driver_cuenta.utils.CashierDCAmountUtils
import com.didi.global.fintech.cashier.driver_cuenta.utils.CashierDCSPUtils
import com.didi.global.fintech.cashier.driver_cuenta.utils.CashierDriverCuentaRouter
import com.didi.global.fintech.cashier.driver_cuenta.vm.WithdrawAmountVM
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.app.AppButton
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.edit.WalletEdit
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText

/**
 * DRouter routes any scheme with host "one" and path "/withdraw" to this screen.
 */
@Router(scheme = ".*", host = "one", path = "/withdraw")
class WithdrawAmountActivity : CashierCommonActivity<WithdrawAmountVM>() {

    private lateinit var ivBack: ImageView
    private lateinit var llAccountSelector: LinearLayout
    private lateinit var ivAccountIcon: ImageView
    private lateinit var tvAccountName: WalletText
    private lateinit var llInvalidView: LinearLayout
    private lateinit var ivBubbleView: ImageView
    private lateinit var tvInvalidText: WalletText
    private lateinit var btnInvalidAction: WalletText
    private lateinit var ivRedDot: ImageView
    private lateinit var tvAccountPrompt: WalletText
    private lateinit var tvInputError: WalletText
    private lateinit var etAmount: WalletEdit
    private lateinit var ivClear: ImageView
    private lateinit var tvAll: WalletText
    private lateinit var tvAvailableBalance: WalletText
    private lateinit var tvServiceFee: WalletText
    private lateinit var ivFeeTips: ImageView
    private lateinit var tvArrivalTime: WalletText
    private lateinit var tvFeeUnderLine: WalletText
    private lateinit var tvAvailableAmountLabel: WalletText
    private lateinit var btnConfirm: AppButton
    private lateinit var tvCurrencySymbol: WalletText

    /**
     * One instance shows every dialog on this screen, so onDestroy can dismiss them all together.
     */
    private val dlgMgr = DriverWithdrawDlgMgr()

    /**
     * Mirrors the amount field's text. The text watcher, the "all" button and cleanInputAmount
     * keep it in step, and submitWithdraw sends this exact string.
     */
    private var currentAmount: String = ""
    /**
     * Display text of the selected card's maximum, put into the field by the "all" button; empty
     * until a card is selected.
     */
    private var withdrawMaxDisplayStr: String = ""
    //币种符号
    private var currencySymbolStr: String = ""

    //真实可提金额
    private var realWithdrawMax = 0L
    //最小提现金额
    private var withdrawMin = 0L

    override fun getLayoutId(): Int = R.layout.activity_withdraw_amount

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        val source = intent?.getStringExtra("from")
        // The view model is created here, before initData subscribes to it; fromSource is the
        // "from" intent extra and may be null.
        vm = ViewModelProvider(this)[WithdrawAmountVM::class.java]
        vm.setFromSource(source)
    }

    override fun initView() {
        setAppBarStyle()
        this.loadingView = findViewById<WalletLoadingProgressBar>(R.id.withdraw_loading)

        ivBack = findViewById(R.id.iv_back)

        llAccountSelector = findViewById(R.id.ll_account_selector)
        ivAccountIcon = findViewById(R.id.iv_account_icon)
        tvAccountName = findViewById(R.id.tv_account_name)

        llInvalidView = findViewById(R.id.invalid_account_layout)
        ivBubbleView = findViewById(R.id.bubble_arrow_iv)
        tvInvalidText = findViewById(R.id.tv_invalid_tips)
        btnInvalidAction = findViewById(R.id.invalid_action_btn)

        ivRedDot = findViewById(R.id.red_dot_iv)

        tvAccountPrompt = findViewById(R.id.tv_withdraw_to_label)

        tvInputError = findViewById(R.id.tv_amount_input_error)

        tvCurrencySymbol = findViewById(R.id.tv_currency_symbol)

        etAmount = findViewById(R.id.et_amount)

        // The length filter caps the text at 13 characters, and AmountInputFilter applies its own
        // format limits on top of that.
        etAmount.filters = arrayOf(
            InputFilter.LengthFilter(13),
            AmountInputFilter(10, 2)
        )

        ivClear = findViewById(R.id.iv_clear)

        tvAll = findViewById(R.id.tv_all)

        tvAvailableBalance = findViewById(R.id.tv_available_balance)

        ivFeeTips = findViewById(R.id.service_fee_tips)

        tvServiceFee = findViewById(R.id.tv_service_fee)

        tvArrivalTime = findViewById(R.id.tv_arrival_time)

        tvFeeUnderLine = findViewById(R.id.tv_service_fee_under_line)

        tvAvailableAmountLabel = findViewById(R.id.tv_available_balance_label)
        // The label string is formatted with an empty argument, so no value goes into its
        // placeholder.
        tvAvailableAmountLabel.text = getString(R.string.Fintech_Payment_page_GmkO_fYkQ, "")

        btnConfirm = findViewById(R.id.btn_confirm)
    }


    override fun initData() {
        // Observers are registered before loadData starts, so the screen reacts to the first
        // result.
        subscribeUi(vm)
        vm.loadData()
    }

    override fun initListener() {
        //通知刷新
        CuentaActivateEventManager.notifyActivateSuccess(false)

        ivBack.click { onBackPressed() }

        // Tapping the selector clears the multi-account red dot for good by writing false to the
        // preference that the withdraw-info observer reads.
        llAccountSelector.click {
            CashierDriverCuentaUT.trackWithdrawConfirmCk("switch_wtihdraw_methoed")
            //记录已点击
            CashierDCSPUtils.writeMultiAccountRedDot(false)
            ivRedDot.visibility = View.GONE
            showSelectAccountDialog()
        }

        ivClear.click { cleanInputAmount() }

        // setText fires the text watcher, which revalidates the maximum amount; the cursor is then
        // moved to the end of the text.
        tvAll.click {
            CashierDriverCuentaUT.trackWithdrawConfirmCk("all")
            currentAmount = withdrawMaxDisplayStr
            etAmount.setText(currentAmount)
            etAmount.setSelection(currentAmount.length)
        }

        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit, including the programmatic ones from the "all" button and
            // cleanInputAmount, ends up in checkWithdrawAmount.
            override fun afterTextChanged(s: Editable?) {
                currentAmount = s?.toString() ?: ""
                ivClear.visibility = if (currentAmount.isEmpty()) View.GONE else View.VISIBLE
                checkWithdrawAmount()
            }
        })

        ivFeeTips.click { vm.queryPaymentRule() }

        // The amount is checked again against the copied limits before the fee calculation is
        // requested. A disabled button gives no second path to submit.
        btnConfirm.click {
            val canWithdraw = CashierDCAmountUtils.validateAmount(currentAmount, withdrawMin, realWithdrawMax)
            if (canWithdraw) {
                CashierDriverCuentaUT.trackWithdrawConfirmCk("withdraw_submit")
                showWithdrawConfirmDialog()
            }
        }
    }


    /**
     * When the status-bar inset is above zero, the root keeps only the side insets as padding and
     * drops the top and bottom padding. The insets are returned unconsumed, so child views still
     * receive them.
     */
    private fun setAppBarStyle() {
        val rootView = findViewById<View>(android.R.id.content).rootView
        // 为根视图添加 WindowInsets 监听器
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { root, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 当系统状态栏高度大于0时，将根视图的顶部和底部padding设置为0
            if (systemBars.top > 0) {
                root.setPadding(systemBars.left, 0, systemBars.right, 0)
            }
            insets
        }
    }

    /**
     * Shows an error and disables the button when the amount is outside the selected card's range.
     * For example, if the converted amount is 1250 and realWithdrawMax is 1000, the maximum error
     * appears. Only an amount inside the range passes the final button decision to
     * updateConfirmButtonState.
     */
    private fun checkWithdrawAmount() {
        //输入金额判断
        if (TextUtils.isEmpty(currentAmount)) {
            btnConfirm.isEnabled = false
            tvInputError.visibility = View.GONE
            return
        }

        //分单位输入金额
        val currentAmountCent = CashierDCAmountUtils.convertAmountToCent(currentAmount)

        // With no selected card yet, the method returns and leaves the button and error state as
        // they are.
        val cardInfo = vm.selectedBindCard.value ?: return

        if (currentAmountCent > cardInfo.realWithdrawMax) {
            //输入金额超过真实可提金额
            tvInputError.text = getString(R.string.Fintech_Payment_page_Dgwg_eHax, cardInfo.withdrawMaxDisplayStr.toString())
            tvInputError.visibility = View.VISIBLE
            btnConfirm.isEnabled = false
            return
        }

        if (currentAmountCent < cardInfo.withdrawMin) {
            //输入金额小于最小提现金额
            tvInputError.text = getString(R.string.Fintech_Payment_page_cqWL_kaUy, cardInfo.withdrawMinDisplayStr.toString())
            tvInputError.visibility = View.VISIBLE
            btnConfirm.isEnabled = false
            return
        }

        tvInputError.visibility = View.GONE
        updateConfirmButtonState()
    }

    /**
     * Setting empty text also triggers the watcher, which takes the empty branch of
     * checkWithdrawAmount. The state is still reset directly here as well.
     */
    private fun cleanInputAmount() {
        etAmount.setText("")
        currentAmount = ""
        btnConfirm.isEnabled = false
        tvInputError.visibility = View.GONE
    }

    /**
     * Error numbers 30030 and 30031 open the failure dialog, whose action reopens account
     * selection; any other error, including the -1 used for a missing response, only shows a
     * toast.
     */
    private fun handleWithdrawError(errNo: Int, errMsg: String?) {
        if (errNo in listOf(ERROR_WITHDRAW_ACCOUNT_ABNORMAL, ERROR_WITHDRAW_LIMIT_EXCEEDED)) {
            dlgMgr.showWithdrawFailedDialog(this, errMsg) {
                showSelectAccountDialog()
            }
        } else {
            WalletToast.toastFail(this, errMsg)
        }
    }

    /**
     * Opens a routed link for a result. A RESULT_OK return reloads the withdraw info, so account
     * changes made on the linked page show up here.
     */
    private fun openLink(link: String) {
        DRouter.build(link).start(
            this,
            object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == RESULT_OK) {
                        //结果成功时刷新
                        vm.loadData()
                    }
                }
            })
    }

    /**
     * 选择提现提现账户弹框
     */
    private fun showSelectAccountDialog() {
        // With no bound cards the dialog is not shown and nothing is tracked.
        val bindCardList = vm.driverWithdrawInfo.value?.bindCard
        if (bindCardList.isNullOrEmpty()) return

        CashierDriverCuentaUT.trackSwitchWithdrawAccountPopupSw(bindCardList)
        // The first lambda only tracks a close. The second tracks the pick and makes that card the
        // selected one through resetAccountSelect. The third tracks a status of 0 when cardStatus
        // is 0 and 1 otherwise, then opens the card's comment link if it has one.
        dlgMgr.showSelectWithdrawAccountDialog(this, bindCardList, {
            CashierDriverCuentaUT.trackSwitchWithdrawAccountPopupCk("close", null, null)
        }, { item: BindCardInfo ->
            CashierDriverCuentaUT.trackSwitchWithdrawAccountPopupCk("payment", 1, item.bankCode)
            vm.resetAccountSelect(bindCardList, item)
        }, { item: BindCardInfo ->
            CashierDriverCuentaUT.trackSwitchWithdrawAccountPopupCk(
                "payment", if (item.cardStatus == CARD_STATUS_UNBIND) 0 else 1, item.bankCode
            )
            item.withdrawMethodComment?.link?.let { openLink(it) }
        })
    }

    /**
     * 显示提现确认弹框
     */
    private fun showWithdrawConfirmDialog() {
        val cardInfo = vm.selectedBindCard.value ?: return
        vm.queryWithdrawCalculate(currentAmount, cardInfo.commissionFee)
    }

    /**
     * Indexes into the split arrays: inputAmount[1] is the shown amount, falling back to the typed
     * text, and inputAmount[3] and commissionAmount[3] feed tracking and the fee line. Missing
     * entries give null, or an empty fee string.
     */
    private fun showWithdrawConfirmDialogWithData(data: WithdrawManualCalculateData) {
        val actualAmtStr = data.inputAmount?.getOrNull(1) ?: currentAmount
        val actualCashedStr = data.inputAmount?.getOrNull(3)
        val feeAmountStr = data.commissionAmount?.getOrNull(3) ?: ""
        val orderAmountStr = data.inputAmount?.getOrNull(3)
        CashierDriverCuentaUT.trackWithdrawConfirmPopupSw(
            feeAmountStr,
            actualCashedStr,
            orderAmountStr,
            vm.selectedBindCard.value?.bankCode
        )

        // The account name prefers the server's channelName and falls back to the name on screen.
        val cardInfo = data.channelName ?: tvAccountName.text.toString()
        // Both the amount and the actual amount get actualAmtStr, while confirm submits
        // currentAmount, the typed text.
        dlgMgr.showWithdrawConfirmDialog(
            context = this,
            amount = actualAmtStr,
            currencySymbol = currencySymbolStr,
            accountName = cardInfo,
            serviceFee = feeAmountStr,
            receivedAmount = actualAmtStr,
            onConfirmClick = {
                CashierDriverCuentaUT.trackWithdrawConfirmPopupCk("confirm")
                vm.submitWithdraw(currentAmount)
            },
            onCloseClick = {
                CashierDriverCuentaUT.trackWithdrawConfirmPopupCk("close")
            })
    }


    /**
     * Sends the page exposure event. The fee-discount flag is 1 only when the original fee is
     * positive and the current fee is lower: original 500 with current 300 gives 1. The bubble
     * flag is 1 when the selected card has a guide bubble.
     */
    private fun trackWithdrawConfirmSw() {
        val withdrawInfo = vm.driverWithdrawInfo.value ?: return
        val bindCardList = withdrawInfo.bindCard ?: emptyList()
        val selectedBindCard = vm.selectedBindCard.value
        val isValid = selectedBindCard != null
        val isFeeDiscount =
            if (isValid && selectedBindCard!!.originCommissionFee > 0L && selectedBindCard.commissionFee < selectedBindCard.originCommissionFee) {
                1
            } else {
                0
            }
        val canShowGuideBubble = if (selectedBindCard?.guideBubble != null) 1 else 0
        CashierDriverCuentaUT.trackWithdrawConfirmSw(
            bindCardList, isFeeDiscount, canShowGuideBubble
        )
    }

    /**
     * The button is enabled only when four things hold: the server allows withdrawal (a missing
     * value counts as false), the amount fits the copied limits, a card is selected, and that card
     * has no last-withdraw failure message.
     */
    private fun updateConfirmButtonState() {
        val withdrawInfo = vm.driverWithdrawInfo.value
        val canWithdraw = withdrawInfo?.canWithdraw ?: false

        val selectedBindCard = vm.selectedBindCard.value
        val validAmount = CashierDCAmountUtils.validateAmount(
            currentAmount, withdrawMin, realWithdrawMax
        )
        btnConfirm.isEnabled = canWithdraw && validAmount && selectedBindCard != null
                && TextUtils.isEmpty(selectedBindCard.lastWithdrawRetMsg)
    }


    override fun subscribeUi(vm: WithdrawAmountVM) {
        super.subscribeUi(vm)

        // Runs on each withdraw-info load and ends with the exposure event, which itself returns
        // early while the info is missing.
        vm.driverWithdrawInfo.observe(this) { info ->
            if (info != null) {
                //可提金额
                if (info.availableBalanceSplit != null && info.availableBalanceSplit.isNotEmpty()) {
                    // The balance text is taken from index 3 and is only updated when the split
                    // has at least four parts; index 0 is used as the currency symbol.
                    if (info.availableBalanceSplit.size >= 4) {
                        tvAvailableBalance.text = info.availableBalanceSplit[3]
                    }
                }
                //币种符号
                currencySymbolStr = if (info.availableBalanceSplit == null) "" else {
                    info.availableBalanceSplit.getOrNull(0) ?: ""
                }
                tvCurrencySymbol.text = currencySymbolStr

                // This must be set before resetAccountSelect, because updateSelectedAccountUI
                // reads it to choose the account name and its color.
                vm.hasBindAccount = info.hasBindAccount

                //判断是否有多个账户，记录红点显示状态
                val bindCardList = info.bindCard ?: emptyList()
                // The first card is auto-selected only when the driver has a bound account;
                // otherwise no card is selected from here.
                val selectedBindCard = bindCardList.firstOrNull()
                if (selectedBindCard != null) {
                    if (vm.hasBindAccount) {
                        vm.resetAccountSelect(bindCardList, selectedBindCard)
                    }
                }

                // The red dot needs more than one card and the preference flag to still be set.
                ivRedDot.visibility =
                    if (bindCardList.size > 1 && CashierDCSPUtils.readMultiAccountRedDot()) View.VISIBLE else View.GONE
            }
            trackWithdrawConfirmSw()
        }

        // Switching accounts clears the input first, while the copied limits are still the old
        // ones. The empty text skips validation, and the new limits are copied afterwards.
        vm.selectedBindCard.observe(this) { info ->
            if (info != null) {
                //当账户切换时，清空用户输入框
                cleanInputAmount()
                //更新提现账号
                updateSelectedAccountUI(info)
            }
        }

        // Each calculation result opens the confirmation dialog.
        vm.withdrawCalculateResult.observe(this) {
            showWithdrawConfirmDialogWithData(it!!)
        }

        vm.paymentRuleLD.observe(this) { paymentRuleInfoList ->
            if (!paymentRuleInfoList.isNullOrEmpty()) {
                dlgMgr.showFeeInfoDialog(this, paymentRuleInfoList)
            }
        }

        // Success needs errNo 0 and non-null data. The progress screen opens only when a
        // withdrawId is present, but the activity finishes on every success.
        vm.withdrawResult.observe(this) { resp ->
            if (resp != null && resp.errNo == ERROR_NO_SUCCESS && resp.data != null) {
                //埋点 点击弹框按钮
                val withdrawData = resp.data
                CashierDriverCuentaUT.trackWithdrawConfirmPopupBt(1, withdrawId = withdrawData?.withdrawId)
                //跳转页面
                resp.data?.withdrawId?.let {
                    // The polling interval and count go to the progress screen unchanged.
                    val interval = resp.data!!.pollingInterval
                    val pollingCount = resp.data!!.pollingCount
                    CashierDriverCuentaRouter.go2WithdrawalProgress(
                        this, it, resourceId = "withdraw_page",
                        pollingInterval = interval, pollingCount = pollingCount
                    )
                }
                finish()
            } else {
                //埋点 点击弹框按钮
                CashierDriverCuentaUT.trackWithdrawConfirmPopupBt(0, resp?.errNo?.toString())
                handleWithdrawError(resp?.errNo ?: ERROR_UNKNOWN, resp?.errMsg)
            }

        }

        // Only a true activation event reloads, now with the source set to "cuenta". The false
        // sent from initListener does not reach this branch.
        CuentaActivateEventManager.activateEvent.observe(this, EventObserver {
            if (it) {
                vm.setFromSource("cuenta")
                vm.loadData()
            }
        })

    }

    /**
     * 使用选中账户数据刷新UI
     */
    @SuppressLint("SetTextI18n")
    private fun updateSelectedAccountUI(bindCard: BindCardInfo) {
        // Fills in the account row, the fee, the arrival hint and the bubble for the chosen card,
        // and copies its limits into the fields that the confirm button and "all" use.
        GlideUtils.with2load2into(this, bindCard.icon, ivAccountIcon)

        val promptTxt = bindCard.titlePrompt
            ?: getString(R.string.Fintech_Payment_Withdrawal_wCDp_ZnAe)
        tvAccountPrompt.text = promptTxt

        // With no bound account, a placeholder string in cashier_color_8A8A91 is shown. A bound
        // card with a failure message uses cashier_color_F2183D, otherwise cashier_color_0C0C0D.
        tvAccountName.text =
            if (vm.hasBindAccount) bindCard.title else getString(R.string.Fintech_Payment_Withdrawal_GPOt_crht)
        val accountNameColor = if (vm.hasBindAccount) {
            if (!TextUtils.isEmpty(bindCard.lastWithdrawRetMsg)) R.color.cashier_color_F2183D else R.color.cashier_color_0C0C0D
        } else {
            R.color.cashier_color_8A8A91
        }
        tvAccountName.setTextColor(ContextCompat.getColor(this, accountNameColor))

        updateGuideBubbleView(bindCard)

        //最大可提金额
        withdrawMaxDisplayStr = bindCard.withdrawMaxDisplayStr ?: ""
        //真实可提金额
        realWithdrawMax = bindCard.realWithdrawMax
        //最小提现金额
        withdrawMin = bindCard.withdrawMin
        //提现手续费折扣
        val isFeeDiscount =
            (bindCard.commissionFee < bindCard.originCommissionFee && bindCard.originCommissionFee != 0L)
        // Only the last element of each fee split array is shown.
        tvServiceFee.text = bindCard.commissionFeeSplit?.lastOrNull()
        tvServiceFee.setTextColor(
            ContextCompat.getColor(this, if (isFeeDiscount) R.color.cashier_color_13BF86 else R.color.cashier_color_0C0C0D)
        )
        // The original fee is shown crossed out only on a discount, for example original 500 and
        // current 300. The strike-through flag is added to the view's existing paint flags.
        tvFeeUnderLine.visibility = if (isFeeDiscount) View.VISIBLE else View.GONE
        tvFeeUnderLine.text = bindCard.originCommissionFeeSplit?.lastOrNull()
        tvFeeUnderLine.paintFlags = tvFeeUnderLine.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Channel card type 1 gets one arrival hint, types 2, 3 and 11 get another, and any other
        // type shows no hint.
        val hint = when (bindCard.channelCardType) {
            1 -> getString(R.string.Wallet_App_99_Archive_within_ypSd)
            2, 3, 11 -> getString(R.string.GDriver_2_Archives_working_SukH)
            else -> ""
        }
        tvArrivalTime.text = hint

        // The fee-rule tip icon, which asks the view model for payment rules, appears only when
        // originCommissionFeeDiscount is positive.
        val isShow = (bindCard.originCommissionFeeDiscount > 0L)
        ivFeeTips.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the guide bubble under the account row. A non-blank failure message switches
     * the text, background, arrow and link to the failure style; without a bubble, both the arrow
     * and the container are hidden.
     */
    private fun updateGuideBubbleView(bindCard: BindCardInfo) {
        val bubble = bindCard.guideBubble
        if (bubble != null) {
            //有失败原因时
            val bgResId: Int
            val colorRes: Int
            val linkColor: Int
            val arrowBgResId: Int
            if (!bindCard.lastWithdrawRetMsg.isNullOrBlank()) {
                colorRes = R.color.cashier_color_F2183D
                bgResId = R.drawable.cashier_dc_withdraw_bubble_ffefe8
                arrowBgResId = R.drawable.cashier_dc_triangle_up_ffefe8
                linkColor = R.color.cashier_color_FF5F14
            } else {
                colorRes = R.color.cashier_color_8A8A91
                bgResId = R.drawable.cashier_dc_withdraw_bubble_e8faf4
                arrowBgResId = R.drawable.cashier_dc_triangle_up_e8faf4
                linkColor = R.color.cashier_color_0C0C0D
            }
            val contrastColor = ContextCompat.getColor(this, R.color.cashier_color_13BF86)
            // The bubble text is drawn in the chosen color, with highlighted parts in
            // cashier_color_13BF86.
            ViewUtils.setText2HighLight(
                tvInvalidText,
                bubble.display,
                ContextCompat.getColor(this, colorRes),
                contrastColor,
                true
            )

            btnInvalidAction.setTextColor(ContextCompat.getColor(this, linkColor))
            // The action link appears only when the bubble has non-blank link text.
            btnInvalidAction.visibility = if (!bubble.linkText.isNullOrBlank()) View.VISIBLE else View.GONE
            btnInvalidAction.text = bubble.linkText
            ivBubbleView.visibility = View.VISIBLE
            ivBubbleView.setBackgroundResource(arrowBgResId)

            llInvalidView.visibility = View.VISIBLE
            llInvalidView.setBackgroundResource(bgResId)

            // Maps bubble type 1 to "update", 2 to "active" and anything else to an empty string,
            // only for the click event.
            val queryCurrentType = {
                //1:更新 2:激活
                val type = when (bubble.type) {
                    1 -> "update"
                    2 -> "active"
                    else -> ""
                }
                CashierDriverCuentaUT.trackWithdrawConfirmBubbleCk(type)
            }
            // A click tracks the bubble type first, then opens the bubble's link if it has one; a
            // RESULT_OK from that page reloads this screen.
            btnInvalidAction.click {
                queryCurrentType()
                bubble.link?.let(::openLink)
            }
        } else {
            ivBubbleView.visibility = View.GONE
            llInvalidView.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Dialogs are dismissed when the activity is destroyed, so none stays attached to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        dlgMgr.dismissAll()
    }
}
