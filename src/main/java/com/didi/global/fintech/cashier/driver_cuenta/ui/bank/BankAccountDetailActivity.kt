/*
 * Shows a driver's bank account details and lets the driver edit them or make this account the
 * primary payout channel. initParamData creates the view model and reads resourceId. initView
 * binds the views. initListener wires the clicks. initData registers the observers and then calls
 * loadData. Each DriverInfoData that arrives goes to onDriverInfo, which fills the screen and
 * keeps the shown account values in btnEdit's tag for the edit click. Setting the account as
 * primary, or coming back from the edit flow, sets RESULT_OK for the calling screen.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.bank

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.cashier.base.utils.CashierGsonUtils
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.resp.DriverInfoData
import com.didi.global.fintech.cashier.driver_cuenta.resp.UserInfo
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.CashierDCDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.utils.CashierDriverCuentaRouter
import com.didi.global.fintech.cashier.driver_cuenta.vm.BankAccountDetailVM
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.base.module.CashierCommonNetErrModule
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.payment.app.AppButton
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText

/**
 * The router maps this path to the activity, and the scheme pattern ".*" accepts any scheme.
 */
@Router(host = "one", path = "/driver_bank_detail", scheme = ".*")
class BankAccountDetailActivity : CashierCommonActivity<BankAccountDetailVM>() {

    private val MODULE_NAME = "BankAccountDetail"

    private lateinit var ivBack: ImageView
    private lateinit var ivHeaderBg: ImageView
    private lateinit var tvTitle: WalletText
    private lateinit var tvTitleLabel: WalletText
    private lateinit var tvSubTitle: WalletText
    private lateinit var tvHeadTip: WalletText
    private lateinit var tvUserName: WalletText
    private lateinit var tvUserAddress: WalletText
    private lateinit var tvUserClabe: WalletText
    private lateinit var btnEdit: WalletText
    private lateinit var tvBottomTip: WalletText
    private lateinit var btnSubmit: AppButton
    private lateinit var netErrViewStub: ViewStub

    private val dlgMgr = CashierDCDlgMgr()
    /**
     * Read from the "resourceId" intent extra and passed to every tracking call, so it is null
     * when the extra is missing.
     */
    private var resourceId: String? = null

    /**
     * When the top system-bar inset is positive, top padding is set to zero while the side and
     * bottom insets stay, so content draws under the status bar. The insets are returned without
     * being consumed.
     */
    private fun setAppBarStyle() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content).rootView) { v, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            if (statusBar.top > 0) {
                v.setPadding(statusBar.left, 0, statusBar.right, statusBar.bottom)
            }
            insets
        }
    }

    private fun onDriverInfo(data: DriverInfoData) {
        // userInfo is a JSON string parsed into UserInfo. If parsing gives null, the name, address
        // and CLABE values below are all null.
        val userInfo = CashierGsonUtils.fromJson(data.userInfo, UserInfo::class.java)
        // The same isAbnormal flag picks the button label here and the "update" or "edit" tracking
        // value in the edit click handler.
        btnEdit.text = getString(
            if (data.isAbnormal) {
                R.string.Fintech_Payment_Withdrawal_FgUc_tGWH
            } else {
                R.string.Fintech_Payment_Withdrawal_Jian_mMgz
            }
        )
        btnEdit.visibility = View.VISIBLE
        // For an abnormal account the header tip shows the message from the last withdrawal;
        // otherwise it is hidden.
        if (data.isAbnormal) {
            ViewUtils.setText(tvHeadTip, data.lastWithdrawRetMsg)
        } else {
            tvHeadTip.visibility = View.GONE
        }
        GlideUtils.with2load2into(this, data.backgroundUrl, ivHeaderBg)

        val address = userInfo?.citiPara?.holderAddress
        val userName = userInfo?.citiPara?.holderName
        val clabe = userInfo?.externalAccount?.accountNumber

        tvUserName.text = userName
        tvUserAddress.text = address
        tvUserClabe.text = clabe
        // isDefaultChannel is nullable and only true counts as default, so null shows the same
        // state as false: label hidden, bottom tip and submit button shown.
        tvTitleLabel.visibility = if (data.isDefaultChannel == true) View.VISIBLE else View.GONE
        // Current account details, passed on to the edit screen
        btnEdit.tag = Triple(userName, address, clabe)

        tvBottomTip.visibility = if (data.isDefaultChannel == true) View.GONE else View.VISIBLE
        btnSubmit.visibility = if (data.isDefaultChannel == true) View.GONE else View.VISIBLE
        // A non-default abnormal account still shows the submit button but it cannot be pressed.
        btnSubmit.isEnabled = !data.isAbnormal

        trackAccountDetailSw(data)
    }

    /**
     * On success the views switch to the default-channel state that onDriverInfo would show,
     * without reloading the data.
     */
    private fun onSetPrimaryAccount(success: Boolean) {
        CashierDriverCuentaUT.trackSetPrimaryBt("bank_detail", if (success) 1 else 0, "8")
        if (success) {
            tvBottomTip.visibility = View.GONE
            btnSubmit.visibility = View.GONE
            tvTitleLabel.visibility = View.VISIBLE
            setResult(Activity.RESULT_OK)
        }
    }

    private fun trackAccountDetailSw(data: DriverInfoData) {
        CashierDriverCuentaUT.trackAccountDetailSw(
            if (data.isDefaultChannel == true) 1 else 0,
            if (data.isAbnormal) 1 else 0,
            "citi",
            resourceId,
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_account_detail
    }

    override fun initData() {
        // The observers are registered before the first load is requested.
        subscribeUi(vm)
        vm.loadData()
    }

    override fun initListener() {
        ivBack.click {
            onBackPressed()
        }

        tvBottomTip.click {
            CashierDriverCuentaUT.trackAccountDetailCk(
                "primary_account_instructions",
                "citi",
                resourceId,
            )
            dlgMgr.showTipsDialog(this)
        }

        btnSubmit.click {
            CashierDriverCuentaUT.trackAccountDetailCk(
                "set_primary_account",
                "citi",
                resourceId,
            )
            vm.setPrimaryAccount()
        }

        btnEdit.click {
            // Before any data has arrived the tag is unset, so all three values are null and the
            // edit screen opens with nothing filled in.
            val triple = btnEdit.tag as? Triple<*, *, *>
            val userName = triple?.first as String?
            val address = triple?.second as String?
            val clabe = triple?.third as String?
            val infoData = vm.driverInfoLiveData.value
            CashierDriverCuentaUT.trackAccountDetailCk(
                if (infoData != null && infoData.isAbnormal) "update" else "edit",
                "citi",
                resourceId,
            )
            CashierDriverCuentaRouter.go2AddBankAccount(
                this,
                "1",
                userName,
                address,
                clabe,
            ) {
                // Runs after the edit flow. It reloads the details and marks the result OK so the
                // caller can refresh too.
                vm.loadData()
                setResult(Activity.RESULT_OK)
            }
        }
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        // vm is assigned here and is used later by the net-error module, subscribeUi and the click
        // handlers.
        vm = ViewModelProvider(this).get(BankAccountDetailVM::class.java)
        resourceId = intent?.getStringExtra("resourceId")
    }

    override fun initView() {
        loadingView = findViewById<WalletLoadingProgressBar>(R.id.loading_view)
        ivBack = findViewById(R.id.title_bar_iv_back)
        ivHeaderBg = findViewById(R.id.iv_header_bg)
        tvTitle = findViewById(R.id.title_tv)
        tvTitleLabel = findViewById(R.id.title_label_tv)
        tvSubTitle = findViewById(R.id.sub_title_tv)
        tvHeadTip = findViewById(R.id.head_tip_view)
        tvUserName = findViewById(R.id.user_name_tv)
        tvUserAddress = findViewById(R.id.address_tv)
        tvUserClabe = findViewById(R.id.clabe_tv)
        btnEdit = findViewById(R.id.edit_btn)
        tvBottomTip = findViewById(R.id.bottom_tip_view)
        // The underline bit is added to the existing paint flags.
        tvBottomTip.paintFlags = tvBottomTip.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btnSubmit = findViewById(R.id.submit_btn)
        netErrViewStub = findViewById(R.id.net_err_view_stub)

        CashierCommonNetErrModule.create(this, netErrViewStub, vm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppBarStyle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any tips dialog still open so it does not outlive the activity.
        dlgMgr.dismissAll()
    }

    override fun subscribeUi(vm: BankAccountDetailVM) {
        super.subscribeUi(vm)
        vm.driverInfoLiveData.observe(this) { this.onDriverInfo(it) }

        // The handler receives the success flag of each set-primary request.
        vm.setPrimaryAccountLiveData.observe(this, EventObserver { onSetPrimaryAccount(it) })

        // Any value on refreshNetLD triggers a full reload; the value itself is ignored.
        vm.refreshNetLD.observe(this, Observer { vm.loadData() })
    }
}
