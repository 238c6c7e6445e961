/*
 * Shows the driver's payout accounts in a list and lets the user open, add or activate them, or
 * switch to a setting mode where one account is picked and made primary. BankAccountManageVM holds
 * all state; the activity only reads its LiveData in subscribeUi and calls back into it from click
 * handlers. Clicks flow from AccountListAdapter into handleAccountClick or
 * handleAccountClickSetting, depending on which callback the adapter fires. Page mode 1 means
 * setting mode throughout: it drives the title bar, the primary-account views, the telemetry
 * subcode and back handling. Every return from another page and every successful action ends in
 * vm.loadData, which refreshes the list.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.accountmanage

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.handler.CuentaActivateEventManager
import com.didi.global.fintech.cashier.driver_cuenta.model.AccountState
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.CashierDCDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.utils.CashierDriverCuentaRouter
import com.didi.global.fintech.cashier.driver_cuenta.vm.BankAccountManageVM
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.base.module.CashierCommonNetErrModule
import com.didi.payment.app.AppButton
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText

/**
 * Bank Account Management Activity
 *
 * Binds views to [BankAccountManageVM] via [subscribeUi] and wires up
 * [AccountListAdapter] callbacks for user interaction.
 */
@Router(scheme = ".*", host = "one", path = "/bank_account_list")
class BankAccountManageActivity : CashierCommonActivity<BankAccountManageVM>() {

    // ─── View Fields ──────────────────────────────────────────────────────────

    private lateinit var accountRecyclerView: RecyclerView
    /**
     * Created in initRecyclerView; the observers in subscribeUi read it, so it must be assigned
     * before subscribeUi runs or the lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var accountAdapter: AccountListAdapter
    private lateinit var backBtn: ImageView
    private lateinit var closeBtn: ImageView
    private lateinit var settingBtn: ImageView
    private lateinit var whatIsPrimaryText: WalletText
    private lateinit var setPrimaryAccountBtn: AppButton
    private lateinit var netErrViewStub: ViewStub
    private lateinit var accountContainer: ConstraintLayout
    /**
     * Nullable so onDestroy can drop it; the ?. call in the tips click listener then turns a late
     * click into a no-op.
     */
    private var dlgMgr: CashierDCDlgMgr? = CashierDCDlgMgr()

    // ─── Click Handling ───────────────────────────────────────────────────────

    /**
     * Account click handler delegated from [AccountListAdapter].
     * Dispatches to different navigation flows based on [AccountState.channelId]:
     * - "8" (bank account): go to detail (activated) or add card (not activated)
     * - "42" (Cuenta account): go to detail (activated) or activation flow (not activated)
     * All click events are reported to [CashierDriverCuentaUT].
     */
    private fun handleAccountClick(account: AccountState) {
        // Telemetry is sent before dispatch, so clicks on unknown channel IDs are still reported
        // even though they are only logged afterwards.
        trackPaymentClick(account)
        when (account.channelId) {
            "8" -> navigateToBankDetailOrAddCard(account)
            "42" -> navigateToCuentaDetailOrActivate(account)
            else -> FinLogUT.logInfo(MODULE_NAME, "Unknown channelId: ${account.channelId}")
        }
    }

    /**
     * Account click handler used in setting mode.
     * Only updates [BankAccountManageVM.selectAccount],
     * does NOT trigger navigation.
     */
    private fun handleAccountClickSetting(account: AccountState) {
        // Selection goes through the view model rather than the adapter; the selectedChannelId
        // observer then redraws the list, and the set-primary button later reads this same value.
        vm.selectAccount(account.channelId)
        trackPaymentClick(account)
    }

    /**
     * Account container, RecyclerView and primary account views initialization.
     * Called from [initView] (part of CashierCommonActivity lifecycle).
     */
    private fun initAccountViews() {
        accountContainer = findViewById(R.id.cl_container)
        // Init RecyclerView
        initRecyclerView()

        // Init primary account views
        initPrimaryAccountViews()
    }

    // ─── Initialization Modules ───────────────────────────────────────────────

    /**
     * Init net error view with ViewStub + CashierCommonNetErrModule
     */
    private fun initNetErrView() {
        netErrViewStub = findViewById(R.id.net_err_vb)
        // The module is given the view model, so the net-error UI follows its state; the activity
        // itself only toggles accountContainer from isNetErrorLD.
        CashierCommonNetErrModule.create(this, netErrViewStub, vm)
    }

    /**
     * Init listeners for primary account button and tips text
     */
    private fun initPrimaryAccountListeners() {
        whatIsPrimaryText.setOnClickListener {
            CashierDriverCuentaUT.trackBankAccountManagementCk("primary_account_instructions", "set")
            dlgMgr?.showTipsDialog(this)
        }
        setPrimaryAccountBtn.setOnClickListener {
            val channelId = vm.selectedChannelId.value
            // A click before any account is selected does nothing, and no telemetry is sent for
            // it.
            if (channelId.isNullOrEmpty()) return@setOnClickListener
            CashierDriverCuentaUT.trackBankAccountManagementCk("set_primary_account", "set")
            vm.setPrimaryAccount(channelId)
        }
    }

    /**
     * Init primary account views in layout
     */
    private fun initPrimaryAccountViews() {
        whatIsPrimaryText = findViewById(R.id.what_is_primary_text)
        // Adding the underline bit to the existing paint flags makes the text look like a link.
        whatIsPrimaryText.paint.flags = whatIsPrimaryText.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        setPrimaryAccountBtn = findViewById(R.id.set_primary_account_btn)
    }

    // ─── RecyclerView ─────────────────────────────────────────────────────────

    /**
     * Init RecyclerView with LinearLayoutManager and AccountListAdapter
     */
    private fun initRecyclerView() {
        accountRecyclerView = findViewById(R.id.account_recycler_view)
        // The adapter gets both callbacks and chooses which one to invoke, so the activity never
        // checks the page mode itself before navigating.
        accountAdapter = AccountListAdapter(
            onItemClick = { account ->
                handleAccountClick(account)
            },
            onSettingSelect = { account ->
                handleAccountClickSetting(account)
            }
        )
        accountRecyclerView.layoutManager = LinearLayoutManager(this)
        accountRecyclerView.adapter = accountAdapter
    }

    // ─── Listeners ────────────────────────────────────────────────────────────

    /**
     * Init listeners for title bar buttons
     */
    private fun initTitleBarListeners() {
        // Back button → finish Activity
        backBtn.setOnClickListener {
            finish()
        }
        // Close button → exit setting mode
        closeBtn.setOnClickListener {
            CashierDriverCuentaUT.trackBankAccountManagementCk("close", "set")
            // Closing only leaves setting mode; the pageMode observer then restores the normal
            // title bar.
            vm.exitSettingMode()
        }
        // Setting button → enter setting mode
        settingBtn.setOnClickListener {
            CashierDriverCuentaUT.trackBankAccountManagementCk("set", "normal")
            vm.enterSettingMode()
        }
    }

    /**
     * Init title bar views
     */
    private fun initTitleBarViews() {
        backBtn = findViewById(R.id.title_bar_iv_back)
        closeBtn = findViewById(R.id.title_bar_iv_close)
        settingBtn = findViewById(R.id.title_bar_iv_setting)
        this.loadingView = findViewById<WalletLoadingProgressBar>(R.id.loading_view)
    }

    // ─── Navigation ───────────────────────────────────────────────────────────

    /**
     * Navigate to bank account detail page or add card page.
     * - [AccountState.isActivated] == true → open bank detail, reload data on callback
     * - [AccountState.isActivated] == false → open add bank account page, reload data on callback
     */
    private fun navigateToBankDetailOrAddCard(account: AccountState) {
        if (account.isActivated) {
            // Both detail pages and the add-card page take a completion callback, and each reloads
            // the list so changes made there show up on return.
            CashierDriverCuentaRouter.go2BankAccountDetail(context = this, resourceId = "bank_account") {
                vm.loadData()
            }
        } else {
            CashierDriverCuentaRouter.go2AddBankAccount(this, "", null, null, null) {
                vm.loadData()
            }
        }
    }

    /**
     * Navigate to Cuenta account detail page or activation flow.
     * - [AccountState.isActivated] == true → open Cuenta detail page
     * - [AccountState.isActivated] == false → open activation link and reload data on success
     */
    private fun navigateToCuentaDetailOrActivate(account: AccountState) {
        if (account.isActivated) {
            CashierDriverCuentaRouter.go2CuentaDetail(context = this, resourceId = "bank_account") {
                vm.loadData()
            }
        } else {
            // Open Cuenta activation flow with callback
            val link = account.link
            // An unactivated account without a link cannot start activation, so the click ends
            // here after its telemetry was already sent.
            if (link.isNullOrEmpty()) return
            DRouter
                .build(link)
                .start(this)
            // The observer is tied to this activity's lifecycle and reloads only when the event
            // carries true; false values, such as the one sent from onCreate, are ignored.
            CuentaActivateEventManager.activateEvent.removeObservers(this)
            CuentaActivateEventManager.activateEvent.observe(this, EventObserver {
                if (it) vm.loadData()
            })
        }
    }

    /**
     * Applies the system bar insets to the root view as padding, except the top one.
     */
    private fun setAppBarStyle() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content).rootView) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding is applied only when a top system-bar inset exists; for example left 0, top
            // 24, right 0, bottom 48 gives padding (0, 0, 0, 48), so content still draws under the
            // status bar while the bottom stays clear.
            if (statusBarInsets.top > 0) {
                v.setPadding(
                    statusBarInsets.left,
                    0,
                    statusBarInsets.right,
                    statusBarInsets.bottom
                )
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
    // ─── LifeCycle ────────────────────────────────────────────────────────────

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        // ViewModelProvider scopes the view model to this activity, so the same instance survives
        // a configuration change.
        vm = ViewModelProvider(this).get(BankAccountManageVM::class.java)
        // A non-null bundle means the activity is being recreated; this is only logged and does
        // not change the startup path.
        if (savedInstanceState != null) {
            FinLogUT.logInfo(MODULE_NAME, "Activity recreated")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bank_account_manage

    override fun initView() {
        initNetErrView()
        initTitleBarViews()
        initAccountViews()
    }

    /**
     * subscribeUi reads accountAdapter and the view fields, so it depends on initView having
     * assigned them first.
     */
    override fun initData() {
        subscribeUi(vm)
        vm.loadData()
    }

    /**
     * The listeners close over view fields set in initView, so they must be registered after it.
     */
    override fun initListener() {
        initTitleBarListeners()
        initPrimaryAccountListeners()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed and the manager released on destroy, so no dialog outlives this
        // window.
        dlgMgr?.dismissAll()
        dlgMgr = null
    }

    // ─── SubscribeUi ──────────────────────────────────────────────────────────

    override fun subscribeUi(vm: BankAccountManageVM) {
        super.subscribeUi(vm)
        // Observe account list changes → update RecyclerView via ListAdapter
        vm.accountList.observe(this) { accounts ->
            accountAdapter.submitList(accounts)
            // Every list emission, including reloads after returning from another page, sends a
            // new page-show event.
            trackBankAccountManagementSw()
        }

        // Observe page mode changes → update title bar UI + adapter state
        vm.pageMode.observe(this) { pageMode ->
            updatePageModeUI(pageMode)
            // Mode and selection are always pushed to the adapter as a pair, each observer reading
            // the other's current value, so the list redraws correctly whichever of the two
            // changes first.
            accountAdapter.updateState(pageMode, vm.selectedChannelId.value)
        }

        // Observe selected channel ID changes → update adapter selection state
        vm.selectedChannelId.observe(this) { selectedChannelId ->
            val currentMode = vm.pageMode.value ?: 0
            // A pageMode with no value yet counts as 0, normal mode.
            accountAdapter.updateState(currentMode, selectedChannelId)
        }

        // Observe primary button enabled state
        vm.isPrimaryButtonEnabled.observe(this) { shouldEnable ->
            setPrimaryAccountBtn.isEnabled = shouldEnable
        }

        // Observe set primary account result
        vm.setPrimaryAccount.observe(this, EventObserver {
            // The result is reported as 1 or 0 with the selected channel; setting mode is left
            // whatever the outcome, and the list reloads only on success.
            CashierDriverCuentaUT.trackSetPrimaryBt("bank_account", if (it) 1 else 0, vm.selectedChannelId.value)
            vm.exitSettingMode()
            if (it) vm.loadData()
        })

        // Observe isNetErrorLD: when true, hide main content (account container),
        // otherwise show main content.
        vm.isNetErrorLD.observe(this) { isNetError ->
            if (isNetError) {
                // GONE rather than INVISIBLE, so the container takes no space while the error view
                // is shown.
                accountContainer.visibility = View.GONE
            } else {
                accountContainer.visibility = View.VISIBLE
            }
        }

        vm.isSettingBtnVisible.observe(this) { shouldShow ->
            settingBtn.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
        // Any emission triggers a reload; the emitted value itself is not read.
        vm.refreshNetLD.observe(this) {
            vm.loadData()
        }
    }

    /**
     * Update title bar UI and primary account section visibility based on page mode
     * (1 = setting mode, otherwise normal mode)
     */
    private fun updatePageModeUI(pageMode: Int) {
        // Any value other than 1, including 0 and the default used when pageMode is unset, shows
        // the normal layout.
        if (pageMode == 1) {
            // Setting mode: show close button, hide back + setting buttons
            settingBtn.visibility = View.GONE
            backBtn.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            // Show primary account views
            whatIsPrimaryText.visibility = View.VISIBLE
            setPrimaryAccountBtn.visibility = View.VISIBLE
        } else {
            // Normal mode: hide close button, show back + setting buttons
            settingBtn.visibility = View.VISIBLE
            backBtn.visibility = View.VISIBLE
            closeBtn.visibility = View.GONE
            // Hide primary account views
            whatIsPrimaryText.visibility = View.GONE
            setPrimaryAccountBtn.visibility = View.GONE
        }
    }

    // ─── Telemetry ────────────────────────────────────────────────────────────

    /**
     * Track the page show event with the current account list.
     */
    private fun trackBankAccountManagementSw() {
        // Reads the view model's current value rather than the observer's argument; a null list is
        // tracked as empty.
        val accounts = vm.accountList.value ?: emptyList()
        CashierDriverCuentaUT.trackBankAccountManagementSw(accounts)
    }

    /**
     * Track payment method click event when user taps a payment method card.
     *
     * mainCode = "payment"
     * subCode = "normal" (default mode) / "set" (settings mode)
     */
    private fun trackPaymentClick(account: AccountState) {
        val pageMode = vm.pageMode.value
        // A null pageMode counts as normal; for example, setting mode with an activated account on
        // channel "42" sends ("payment", "set", 1, "42").
        val subCode = if (pageMode == 1) "set" else "normal"
        CashierDriverCuentaUT.trackBankAccountManagementCk("payment", subCode, if (account.isActivated) 1 else 0, account.channelId)
    }


    // ─── Back Press Handling ──────────────────────────────────────────────────

    /**
     * Handle back press: if the list is in settings mode,
     * exit that mode first and do not process the back event further.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In setting mode, back only leaves that mode, like the close button; a null mode falls
        // through to the default and finishes the activity.
        when (vm.pageMode.value) {
            1 -> {
                // Exit mode on back gesture, do not finish() here
                vm.exitSettingMode()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppBarStyle()
        // Sends false through the activation event manager on every creation; the activation
        // observer reloads only on true, so this never triggers loadData by itself.
        CuentaActivateEventManager.notifyActivateSuccess(false)
    }

    companion object {
        /**
         * Tag used for every FinLogUT message from this screen.
         */
        private const val MODULE_NAME = "BankAccountManage"
    }
}
