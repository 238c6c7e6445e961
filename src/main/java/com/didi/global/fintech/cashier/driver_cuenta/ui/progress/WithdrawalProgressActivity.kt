/*
 * Shows the progress of one withdrawal: an amount header with a status label, a timeline, and a
 * fee breakdown, all filled from the view model's withdrawalData. Intent extras pick the
 * withdrawal and the polling limits, initData starts the first load and optional polling, and
 * every non-null withdrawalData emission re-renders the screen and sends an exposure event. Fee
 * help is requested on tap and shown by the dialog manager once serviceFeeContentList emits. The
 * view model is assigned in initParamData and the views are bound in initView, and the observers
 * write to those lateinit views. onDestroy stops polling and dismisses dialogs.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.progress

import android.os.Bundle
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.resp.WithdrawalProgressData
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.DriverWithdrawDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.vm.WithdrawalProgressVM
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.base.module.CashierCommonNetErrModule
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText

/**
 * DRouter reaches this screen at host "one" and path "/withdraw_progress", and the scheme regex
 * accepts any scheme.
 */
@Router(host = "one", path = "/withdraw_progress", scheme = ".*")
class WithdrawalProgressActivity : CashierCommonActivity<WithdrawalProgressVM>() {

    companion object {
        private const val MODULE_NAME = "WithdrawalProgress"
    }

    private lateinit var netErrViewStub: ViewStub
    private lateinit var contentContainer: ConstraintLayout
    private lateinit var ivBack: ImageView
    private lateinit var ivBankIcon: ImageView
    private lateinit var tvAccountName: WalletText
    private lateinit var tvCurrency: WalletText
    private lateinit var tvAmount: WalletText
    private lateinit var tvStatus: WalletText

    private lateinit var timelineView: WithdrawalTimelineView

    private lateinit var ivFeeInfo: ImageView

    /**
     * This is nullable so onDestroy can release it, and after that every dlgMgr?. call in
     * observers does nothing.
     */
    private var dlgMgr: DriverWithdrawDlgMgr? = DriverWithdrawDlgMgr()

    private lateinit var tvInitialAmount: WalletText
    private lateinit var tvServiceFee: WalletText
    private lateinit var tvArriveAmount: WalletText
    private lateinit var llServiceFee: LinearLayout

    /**
     * This is set in initData and read only by trackWithdrawResultSw, so an exposure event sent
     * before initData would throw UninitializedPropertyAccessException.
     */
    private lateinit var resourceId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal_progress
    }

    override fun initData() {
        subscribeUi(vm)
        // A missing extra becomes an empty string, which takes the error branch below and sends no
        // request.
        val withdrawId = intent.getStringExtra("withdrawId") ?: ""
        // The -1 defaults mean polling is set up only when both extras are present and positive.
        val pollingInterval = intent.getIntExtra("pollingInterval", -1)
        val pollingCount = intent.getIntExtra("pollingCount", -1)
        resourceId = intent.getStringExtra("resourceId") ?: ""

        if (withdrawId.isNotBlank()) {
            vm.loadWithdrawalDetail(withdrawId)
            if (pollingInterval > 0 && pollingCount > 0) {
                // The count passed is one less than the extra, so pollingCount 3 gives 2, and
                // loadWithdrawalDetail has already been called just above.
                vm.initPollingParam(withdrawId, pollingInterval, pollingCount - 1)
            }
        } else {
            // Posting true hides contentContainer through the isNetErrorLD observer.
            vm.isNetErrorLD.postValue(true)
        }
    }


    override fun initListener() {
        ivBack.click { finish() }
        llServiceFee.click {
            CashierDriverCuentaUT.trackWithdrawResultCk(
                "fee_explain",
                vm.withdrawalData.value?.withdrawId
            )
            queryAndShowFeeInfoDialog()
        }
        // The timeline view supplies the URI of the tapped error card, and the click is tracked as
        // "reject" before routing there.
        timelineView.setOnErrorCardClickListener { uri ->
            val data = vm.withdrawalData.value
            CashierDriverCuentaUT.trackWithdrawResultCk("reject", data?.withdrawId)
            DRouter.build(uri).start(this)
        }
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        // ViewModelProvider keeps the same view model across configuration changes, so a recreated
        // activity reuses its existing state.
        vm = ViewModelProvider(this).get(WithdrawalProgressVM::class.java)
        if (savedInstanceState != null) {
            FinLogUT.logInfo(MODULE_NAME, "Activity recreated")
        }
    }

    override fun initView() {
        val netErrorVb = findViewById<ViewStub>(R.id.net_err_vb)
        this.netErrViewStub = netErrorVb

        // The error module is built from the stub and shares this vm's error and refresh state.
        CashierCommonNetErrModule.create(this, netErrViewStub, vm)

        val loadingView = findViewById<WalletLoadingProgressBar>(R.id.loading_view)
        this.loadingView = loadingView

        contentContainer = findViewById(R.id.content_container)
        ivBack = findViewById(R.id.iv_back)
        ivBankIcon = findViewById(R.id.iv_bank_icon)
        tvAccountName = findViewById(R.id.tv_account_name)
        tvCurrency = findViewById(R.id.tv_currency)
        tvAmount = findViewById(R.id.tv_amount)

        tvStatus = findViewById(R.id.tv_status)
        timelineView = findViewById(R.id.timeline_view)

        tvInitialAmount = findViewById(R.id.tv_initial_amount)
        tvServiceFee = findViewById(R.id.tv_service_fee)
        tvArriveAmount = findViewById(R.id.tv_arrive_amount)
        llServiceFee = findViewById(R.id.ll_service_fee)
        ivFeeInfo = findViewById(R.id.iv_fee_info)
    }

    private fun queryAndShowFeeInfoDialog() {
        // Only the request is made here, and the dialog itself appears later when the
        // serviceFeeContentList observer fires.
        vm.queryPaymentRule()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppBarStyle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping polling here keeps the view model from loading again after the screen is gone.
        vm.stopPolling()
        dlgMgr?.dismissAll()
        dlgMgr = null
    }

    private fun setAppBarStyle() {
        val rootView = findViewById<android.view.View>(android.R.id.content).rootView
        // The listener is placed on the root view so the padding applies to the whole window
        // content.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // When the system bars report a top inset, pad the sides and bottom but leave the top at 0
            if (systemBars.top > 0) {
                // For example, insets of left 0, top 40, right 0 and bottom 24 give padding (0, 0,
                // 0, 24). When the top inset is 0, the padding is left untouched.
                view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            }
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
    }


    override fun subscribeUi(vm: WithdrawalProgressVM) {
        super.subscribeUi(vm)
        vm.isNetErrorLD.observe(this) {
            contentContainer.visibility = if (it) android.view.View.GONE else android.view.View.VISIBLE
        }
        // Each refresh emission calls loadData, for example a retry from the error module.
        vm.refreshNetLD.observe(this) {
            vm.loadData()
        }
        // Null values are skipped, and every polling result that emits data triggers another
        // render and another exposure event.
        vm.withdrawalData.observe(this) { data ->
            data?.let {
                updateUI(it)
                trackWithdrawResultSw(it)
            }
        }
        vm.serviceFeeContentList.observe(this) { feeList ->
            feeList?.let {
                // A dialog is shown on every non-null emission of the fee list.
                dlgMgr?.showFeeInfoDialog(this, it)
            }
        }
    }

    private fun updateUI(data: WithdrawalProgressData) {
        updateAmountHeader(data)
        updateTimeline(data)
        updateAmountDetails(data)
    }

    private fun updateAmountHeader(data: WithdrawalProgressData) {
        data.withdrawMethodIcon?.let {
            GlideUtils.with2load2into(this, it, ivBankIcon)
        }
        tvAccountName.text = data.withdrawMethodName
        // amountSplit gives the currency at index 0 and the amount at index 1, and getOrNull
        // leaves the text null instead of throwing when the list is short or null.
        tvCurrency.text = data.amountSplit?.getOrNull(0)
        tvAmount.text = data.amountSplit?.getOrNull(1)

        // Statuses 1 and 2, 3, and 4 and 5 each get their own string and color, and any other
        // value leaves the previous status text and color in place.
        when (data.withdrawalStatus) {
            1, 2 -> {
                tvStatus.text = getString(R.string.Fintech_Payment_Withdrawal_hNMd_Kvhv)
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.cashier_color_FF5F14))
            }
            3 -> {
                tvStatus.text = getString(R.string.Fintech_Payment_Withdrawal_HpqU_YVvj)
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.cashier_color_13BF86))
            }
            4, 5 -> {
                tvStatus.text = getString(R.string.Fintech_Payment_Withdrawal_fazL_xCUe)
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.cashier_color_F2183D))
            }
        }
    }

    private fun updateTimeline(data: WithdrawalProgressData) {
        timelineView.setData(data)
    }

    private fun updateAmountDetails(data: WithdrawalProgressData) {
        tvInitialAmount.text = data.originalAmount
        tvServiceFee.text = data.commissionFee
        tvArriveAmount.text = data.amount
        // Only an explicit true shows the info icon, while null or false hides it, and
        // llServiceFee stays clickable either way.
        ivFeeInfo.visibility = if (data.isDisplayRule == true) android.view.View.VISIBLE else android.view.View.GONE
    }

    private fun trackWithdrawResultSw(data: WithdrawalProgressData) {
        // The when passes statuses 1 to 5 through unchanged and reports any other value, null
        // included, as 1.
        CashierDriverCuentaUT.trackWithdrawResultSw(
            resourceId,
            data.commissionFee,
            data.originalAmount,
            data.amount,
            data.bankName,
            when (data.withdrawalStatus) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> 1
            },
            data.withdrawId
        )
    }
}
