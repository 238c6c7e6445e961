/*
 * Setup runs in initData: it fetches the view model, attaches the net-error module and LiveData
 * observers, then load reads the intent extras and starts the view model. After that the page only
 * reacts to one-shot events from the view model, drawing groups through groupModuleMgr and turning
 * clicks into navigation or a close. Coming back to the page asks the server again for a pending
 * item, after open, or after an OK activity result.
 */
package com.didi.global.fintech.cashier.estimate

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.base.sign.REQ_CODE_ADD_CARD
import com.didi.global.fintech.cashier.base.utils.CashierGsonUtils
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getExtraInfoItemByKey
import com.didi.global.fintech.cashier.estimate.model.ext.isCreditCard
import com.didi.global.fintech.cashier.estimate.model.ext.isNuBank
import com.didi.global.fintech.cashier.estimate.utils.PayMethodCloseHelper
import com.didi.global.fintech.cashier.ui.base.CashierBaseActivity
import com.didi.global.fintech.cashier.ui.base.NetErrModule
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.base.web.WebBrowserUtil
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.sdk.global.DidiGlobalPayMethodListData.Entrance
import com.didi.sdk.global.sign.presenter.PayMethodSelectAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The ride estimate's pay-method page: the groups and methods CashierPayMethodVM loads for the
 * estimates it was opened with (extra estimate_payment_method_list, else the page data extras
 * user_pay_config, user_pay_group, user_pay_info). Selecting a method closes the page with the
 * selected methods (RESULT_OK, extra pay_method_list_result); arrows sign, bind or open a card,
 * top-up and guide links open their pages, and the list is asked again when one comes back.
 */
@Router(scheme = ".*", host = "one", path = "/cashier_pay_method_page")
class CashierPayMethodActivity : CashierBaseActivity<CashierPayMethodVM>() {

    /**
     * Builds the group views into container, and later redraws them or replays a click on one item
     * when the view model asks.
     */
    private val groupModuleMgr = PayMethodGroupModuleMgr()
    private var container: LinearLayout? = null
    /** Asks the list again when the page comes back from a top-up or sign page. */
    private var refreshOnResume = false

    override fun getLayoutId() = R.layout.gc_pay_method_activity

    override fun initView() {
        container = findViewById(R.id.gc_pay_method_group_container)
        loadingView = findViewById<WalletLoadingProgressBar>(R.id.gc_pay_method_loading)
        findViewById<WalletText>(R.id.gc_title_bar_tv_title).setText(R.string.Fintech_Payment_plugin__avtZ)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.gc_title_bar_iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // vm must be set first, since NetErrModule and subscribeUi both take it and load calls
        // into it.
        vm = ViewModelProvider(this)[CashierPayMethodVM::class.java]
        NetErrModule.create(this, findViewById(R.id.gc_pay_method_net_err_vb), vm)
        subscribeUi(vm)
        load()
    }

    private fun load() {
        val estimates = intent.getStringExtra(KEY_ESTIMATE_LIST)
        // src_from is matched exactly against Entrance names, and a missing or unknown value falls
        // back to FROM_PAY_ESTIMATION.
        val entrance = Entrance.values().firstOrNull { it.name == intent.getStringExtra(KEY_SRC_FROM) } ?: Entrance.FROM_PAY_ESTIMATION
        // When fromJson gives null, the data-refresh adapter is set to null, while the raw
        // estimates string still goes to initData.
        val estimateList = CashierGsonUtils.fromJson(estimates, JsonArray::class.java)?.map { it.asJsonObject }
        vm.setDataRefreshAdapter(estimateList?.let { PayMethodSelectAdapter(this, lifecycleScope, it) })
        vm.initData(intent.getStringExtra(KEY_USER_PAY_CONFIG), intent.getStringExtra(KEY_USER_PAY_GROUP),
            intent.getStringExtra(KEY_USER_PAY_INFO), intent.getStringExtra(KEY_RESOURCE_ID), entrance, estimates)
    }

    override fun subscribeUi(vm: CashierPayMethodVM) {
        super.subscribeUi(vm)
        // A net-retry event runs load again with the same intent extras, building a new adapter
        // and initialising the view model again.
        vm.refreshNetLD.observe(this, EventObserver { load() })
        // Every bizDataLD value goes to addModule, but while container is null the data is
        // dropped.
        vm.bizDataLD.observe(this) { container?.let { parent -> groupModuleMgr.addModule(this, parent, it) } }
        vm.updatePaySelItemLD.observe(this, EventObserver { groupModuleMgr.updateUI() })
        vm.mockClkEvent.observe(this, EventObserver { groupModuleMgr.performClick(it) })
        // Tapping a method and a close request from the view model end the page the same way, with
        // the view model's current selection.
        vm.onClkSelectEvent.observe(this, EventObserver { closeWithSelection() })
        vm.closePageEvent.observe(this, EventObserver { closeWithSelection() })
        vm.onClkArrowEvent.observe(this, EventObserver { onClkArrow(it) })
        vm.onClkTopUpEvent.observe(this, EventObserver { open(it.commonCfg?.selectAction?.actionData?.url) })
        vm.onClkNuBankGuideEvent.observe(this, EventObserver {
            vm.go2SignNuBankPage(this, sourceId = 6, bizScope = it.commonCfg?.bizScope)
        })
        vm.openH5Event.observe(this, EventObserver {
            WebBrowserUtil.startInternalWebActivity(this, it.getExtraInfoItemByKey<String>("guide_page_h5"), "")
        })
    }

    private fun onClkArrow(item: PayMethodItemData) {
        val url = item.commonCfg?.selectAction?.actionData?.url
        // Branch order matters: a credit card goes to the card page even if it has a url. NuBank
        // comes next, then any url, and only an item with none of these opens the sign page.
        when {
            item.isCreditCard() -> vm.jumpToCreditCardPage(this, item, vm.extOmegaAttrs)
            item.isNuBank() -> vm.go2SignNuBankPage(this, sourceId = 6, bizScope = item.commonCfg?.bizScope)
            !url.isNullOrEmpty() -> open(url)
            else -> vm.go2SignPage(this, item, vm.extOmegaAttrs)
        }
    }

    /**
     * refreshOnResume is set only when something is actually opened, so the next onResume
     * refreshes once.
     */
    private fun open(url: String?) {
        if (url.isNullOrEmpty()) return
        refreshOnResume = true
        DRouter.build(url).start(this)
    }

    private fun closeWithSelection() {
        val result = PayMethodCloseHelper.prepareSelectedPayMethodResult(vm.selectedPayMethod)
        setResult(RESULT_OK, Intent().putExtra(KEY_RESULT, result))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // A pending item takes priority over refreshOnResume and leaves that flag set, so a later
        // resume still does a plain refresh. A null card index is sent as an empty string.
        val pending = vm.pendingItemWhenOnResume
        if (pending != null) {
            vm.pendingItemWhenOnResume = null
            vm.refreshDataFromServer(pending.channelId, pending.cardIndex ?: "")
        } else if (refreshOnResume) {
            refreshOnResume = false
            vm.refreshDataFromServer()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A card-bind result goes to handleBindCardSignResult, any other OK result refreshes the
        // list, and a result other than OK changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_ADD_CARD) {
            vm.handleBindCardSignResult(data)
        } else if (resultCode == RESULT_OK) {
            vm.refreshDataFromServer()
        }
    }

    companion object {
        /**
         * These are the intent extra names that load reads; KEY_RESULT is the one that
         * closeWithSelection writes.
         */
        const val KEY_ESTIMATE_LIST = "estimate_payment_method_list"
        const val KEY_USER_PAY_CONFIG = "user_pay_config"
        const val KEY_USER_PAY_GROUP = "user_pay_group"
        const val KEY_USER_PAY_INFO = "user_pay_info"
        const val KEY_RESOURCE_ID = "resource_id"
        const val KEY_SRC_FROM = "src_from"
        const val KEY_RESULT = "pay_method_list_result"
    }
}
