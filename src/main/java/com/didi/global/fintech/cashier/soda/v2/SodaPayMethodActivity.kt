/*
 * Hosts the soda cashier's pay-method selection screen: a tab bar bound to a ViewPager2 of pages,
 * a confirm button and a network-error module. Page data flows from SodaPayMethodVM's bizDataLD
 * into updateUI, which fills the pager adapter and picks the starting tab. Item clicks come back
 * as one-shot VM events and are routed here to sign, bind, verify, top-up or refresh calls on the
 * presenter, SignVM and MainVM. Results from other screens arrive through onActivityResult,
 * SignVM's signResult and the flags read in onResume. The page ends in closePage, which hands the
 * selection back to the caller as the activity result.
 */
package com.didi.global.fintech.cashier.soda.v2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.sign.REQ_CODE_ADD_CARD
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.core.base.BaseCashierActivity
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierRandomVerifyActionCallBack
import com.didi.global.fintech.cashier.core.utils.BizUtils
import com.didi.global.fintech.cashier.core.vm.ActionNameVM
import com.didi.global.fintech.cashier.core.vm.MainVM
import com.didi.global.fintech.cashier.core.vm.SignVM
import com.didi.global.fintech.cashier.core.vm.factory.VMFactory
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.response.BalanceActionType
import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.model.PageData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.getSelectedTabIndexFromApi
import com.didi.global.fintech.cashier.soda.v2.model.ext.isBindChannel
import com.didi.global.fintech.cashier.soda.v2.model.ext.transform
import com.didi.global.fintech.cashier.soda.v2.utils.SodaPayMethodUT
import com.didi.global.fintech.cashier.soda.v2.view.SodaButton
import com.didi.global.fintech.cashier.ui.base.NetErrModule
import com.didi.global.fintech.cashier.ui.view.CashierTitleBarView
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.consts.ChannelSignSourceID
import com.didi.payment.wallet_ui.text.WalletText
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import java.util.ArrayList

class SodaPayMethodActivity : BaseCashierActivity<SodaPayMethodPresenter, SodaPayMethodView>(),
    IGlobalCashierRandomVerifyActionCallBack, IChannelSignHost {

    private var titleBarView: CashierTitleBarView? = null
    /**
     * One adapter instance lives for the whole activity; updateUI pushes each new PageData into it
     * instead of replacing it.
     */
    private var myAdapter = SodaPayMethodPagerAdapter(this)
    private var pageContainer: LinearLayout? = null
    private var bottomContainer: LinearLayout? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var confirmBtn: SodaButton? = null
    /**
     * Resolved lazily from this activity's ViewModel store, so it is first created when onCreate
     * passes it to NetErrModule and subscribeUi.
     */
    private val vm: SodaPayMethodVM by viewModels()
    private var actionNameVM: ActionNameVM? = null

    /**
     * Created inside VMFactory's scope on first use; it carries the refresh flag that onClkArrow
     * and handle99BalanceClk set before leaving the page and onResume consumes.
     */
    private val mainVM by lazy {
        VMFactory.run {
            ViewModelProvider(this@SodaPayMethodActivity).get(MainVM::class.java)
        }
    }


    /**
     * Shared sign helper: it starts signing flows and publishes their outcome on signResult, which
     * subscribeUi observes.
     */
    private val signVM by lazy {
        VMFactory.run {
            ViewModelProvider(this@SodaPayMethodActivity).get(SignVM::class.java)
        }
    }

    /**
     * The presenter's only way shown here to end the page: it reports whether confirm was pressed,
     * whether the selection changed and the chosen items, and closePage turns these into the
     * result.
     */
    private val uiCallback = object : SodaPayMethodPresenter.IUICallback {
        override fun onCashierClose(
            isClickConfirmBtn: Boolean,
            isChanged: Boolean,
            selectedItemsV2: ArrayList<GPayMethodItemV2>?
        ) {
            closePage(isClickConfirmBtn, isChanged, selectedItemsV2)
        }
    }

    /**
     * Forwards the verify outcome to the presenter only when it implements the same callback;
     * otherwise the result is dropped.
     */
    override fun onRandomVerifyResult(resultCode: Int, failMsg: String?) {
        (mPresenter as? IGlobalCashierRandomVerifyActionCallBack)?.onRandomVerifyResult(
            resultCode,
            failMsg
        )
    }

    override fun getPresenter(): SodaPayMethodPresenter {
        // Passes the activity in three roles together with mUniqueId and uiCallback, through which
        // the presenter later asks to close the page.
        return SodaPayMethodPresenter(this, this, this, mUniqueId, uiCallback)
    }

    override fun getView(): SodaPayMethodView {
        return SodaPayMethodView(
            this,
            findViewById(R.id.soda_pay_method_root_container)
        )
    }

    override fun layoutRes(): Int {
        return R.layout.gc_soda_activity_pay_method
    }

    /**
     * Only RESULT_OK is handled. When the intent or its channel_id extra is missing, channel 150
     * is used, so request 2 with no data becomes onCardVerify(150, null).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6 -> {
                    onCardVerify(CashierPayChannel.CHANNEL_CREDIT_CARD, null)
                }
                2 -> {
                    val index = data?.getStringExtra("card_index")
                    onCardVerify(
                        data?.getIntExtra(
                            "channel_id",
                            CashierPayChannel.CHANNEL_CREDIT_CARD
                        ) ?: CashierPayChannel.CHANNEL_CREDIT_CARD, index
                    )
                }
                // Same extras as request 2, but the channel is bound rather than verified.
                REQ_CODE_ADD_CARD -> {
                    val index = data?.getStringExtra("card_index")
                    onCardBind(
                        data?.getIntExtra(
                            "channel_id",
                            CashierPayChannel.CHANNEL_CREDIT_CARD
                        ) ?: CashierPayChannel.CHANNEL_CREDIT_CARD, index
                    )
                }
            }
        }
    }

    /**
     * super is not called, so the activity does not finish here; the presenter decides what back
     * means, and the title-bar back arrow takes the same path.
     */
    override fun onBackPressed() {
        mPresenter?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is white while loading; updateUI later switches
        // it to grey when the page has no tabs.
        window.decorView.setBackgroundColor(Color.parseColor("#FFFFFF"))

        super.onCreate(savedInstanceState)
        // A recreated instance that has saved state is reported as an exception event and finished
        // instead of rebuilding its selection.
        if (savedInstanceState != null) {
            CashierOmegaSDK.trackExceptionEvent("scene_soda_paysel", "recreate")
            finish()
        }
        titleBarView = findViewById(R.id.gc_title_bar)
        titleBarView?.setTitle("")
        titleBarView?.setOnLeftBackClkListener {
            mPresenter?.onBackPressed()
        }

        pageContainer = findViewById(R.id.soda_pay_method_page_container)
        bottomContainer = findViewById(R.id.soda_pay_method_bottom_container)

        confirmBtn = findViewById(R.id.soda_pay_method_confirm_btn)
        confirmBtn?.click {
            mPresenter?.onConfirmBtnClk()
        }

        NetErrModule.create(
            this,
            findViewById(R.id.gc_cashier_net_err_vb),
            vm
        )

        tabLayout = findViewById(R.id.soda_pay_method_tabLayout)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                CashierLog.i("onTabReselected")
            }

            // Keeps the custom tab text bold for the selected tab and regular for the others. The
            // pager jumps without animation, and the bottom area is refreshed for the new index.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                CashierLog.i("onTabSelected tab_id=" + tab.position)
                val tb = tab.customView as? WalletText
                tb?.setBold()
                viewPager?.setCurrentItem(tab.position, false)
                updateBottomAreaView(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                CashierLog.i("onTabUnselected")
                val tb = tab?.customView as? WalletText
                tb?.setRegular()
            }
        })


        viewPager = findViewById(R.id.soda_pay_method_viewPager)
        // Swiping is off, so pages change only through tab selection or by setting currentItem in
        // code.
        viewPager?.isUserInputEnabled = false
        viewPager?.adapter = myAdapter
        bindTabLayoutWithViewPager()

        actionNameVM = VMFactory.run {
            ViewModelProvider(this@SodaPayMethodActivity).get(ActionNameVM::class.java)
        }
        subscribeUi(vm)
    }

    /**
     * Both views must already be found; if either is null no mediator is attached and tabs stay
     * unlinked.
     */
    private fun bindTabLayoutWithViewPager() {
        val mTabLayout = tabLayout ?: return
        val mViewPager = viewPager ?: return
        // The mediator calls this for every adapter position whenever the adapter's data changes,
        // so tab titles follow the current PageData through vm.getTabNameByIndex.
        TabLayoutMediator(mTabLayout, mViewPager) { tab, tabPosition ->
            CashierLog.i("TabLayoutMediator tab_id = $tabPosition")
            val tv = WalletText(this)
            tv.text = vm.getTabNameByIndex(tabPosition)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            tv.setTextColor(
                ContextCompat.getColor(
                    this@SodaPayMethodActivity,
                    com.didi.global.fintech.cashier.lib.ui.R.color.cashier_color_0B0B0D
                )
            )
            tv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tab.customView = tv
            tab.view.setOnClickListener {
                CashierLog.i("click tab: tab_id=$tabPosition")
                // The second argument tells the VM whether this click moves to a different page:
                // true when the pager currently shows another index.
                vm.onTabClick(tabPosition, mViewPager.currentItem != tabPosition)
            }
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // The flag is read and cleared in one call, so a page left via jumpUrl or DRouter triggers
        // exactly one reload on return.
        if (mainVM.getAndResetRefreshFlag()) {
            mPresenter?.refreshPayMethodInfo()
        }
        // Action names are likewise consumed once; any other name or null does nothing.
        when (actionNameVM?.getAndReset()) {
            "random_verify" -> {
                onCardVerify(CashierPayChannel.CHANNEL_CREDIT_CARD, null)
            }
            "top_up" -> {
                onTopUp()
            }
        }
    }

    private fun subscribeUi(vm: SodaPayMethodVM) {
        vm.refreshNetLD.observe(this, EventObserver { mPresenter?.reqPayMethodInfo() })
        vm.onClkArrowEvent.observe(this, EventObserver {
            onClkArrow(it)
        })
        vm.onClkSelectEvent.observe(this, EventObserver {
            onClkSelect(it)
        })

        vm.onClkTopUpEvent.observe(this, EventObserver {
            onClkTopUp(it)
        })

        vm.onClkGuideEvent.observe(this, EventObserver {
            handleChannelGuideClk(it)
        })

        // Null page data is ignored, so the previous UI stays until a real PageData arrives.
        vm.bizDataLD.observe(this, Observer { pageData -> pageData?.also { updateUI(it) } })


        signVM.signResult.observe(this, EventObserver { data ->
            when (data.type) {
                // Card and common signing both bind the returned channel, and only when a channel
                // id came back.
                CreditCardConstant.SIGN_TYPE_CARD -> {
                    data.channelId?.also { channelId ->
                        onCardBind(channelId.toInt(), data.cardIndex)
                    }
                }
                CreditCardConstant.SIGN_TYPE_COMMON -> {
                    data.channelId?.also { channelId ->
                        onCardBind(channelId.toInt(), data.cardIndex)
                    }
                }
                CreditCardConstant.SIGN_TYPE_MEAL_VOUCHER -> {
                    data.channelId?.also { channelId ->
                        val bizId = channelId.toInt()
                        // For meal vouchers, a re-sign result verifies the existing card and a
                        // first sign binds a new one.
                        if (!data.isReSignFlag) {
                            onCardBind(bizId, data.cardIndex)
                        } else {
                            onCardVerify(bizId, data.cardIndex)
                        }
                    }
                }
                CreditCardConstant.SIGN_TYPE_99PAY, CreditCardConstant.SIGN_TYPE_NUBANK -> {
                    // 签约完成后，记录待选中的 Item，并刷新支付方式
                    val item = PayMethodItemData().apply {
                        channelId = data.channelId
                        extraInfo = Payment.ExtraInfo().apply {
                            cardIndex = data.cardIndex
                            fundingSource = data.defaultFundingSource
                        }
                    }
                    vm.pendingClickedItemData = item
                    val list = arrayListOf<BasicPayment>().apply {
                        add(
                            BasicPayment(
                                data.channelId,
                                Payment.ExtraInfo().apply {
                                    fundingSource = data.defaultFundingSource
                                    defaultSignIndex = data.defaultSignIndex
                                },
                            )
                        )
                    }
                    mPresenter?.refreshPayMethodInfo(list)

                }
            }
        })

        // Only a true update confirms and closes; false is ignored.
        mainVM.updateCpfStatus.observe(this, EventObserver {
            if (it) {
                mPresenter?.confirmAndClose()
            }
        })
    }

    /**
     * Example: a PageData with isShowTab false gives a #F5F5F7 background and a hidden tab bar,
     * while the adapter still receives every page.
     */
    private fun updateUI(pageData: PageData) {
        val color = (if (pageData.isShowTab()) {
            "#FFFFFF"
        } else {
            "#F5F5F7"
        }).let {
            Color.parseColor(it)
        }
        window.decorView.setBackgroundColor(color)

        titleBarView?.setTitle(pageData.navTitle ?: "")
        confirmBtn?.text = pageData.bottomBtnTxt

        if (pageData.isShowTab()) {
            tabLayout?.isVisible = true
        } else {
            tabLayout?.isVisible = false
        }

        myAdapter.setData(pageData)
        // Setting currentItem makes the mediator select the matching tab, which runs onTabSelected
        // and so updates the bottom area; if the index is unchanged no selection event fires.
        viewPager?.currentItem = pageData.getSelectedTabIndexFromApi()

    }

    /**
     * Unbinds the presenter before finishing. The caller reads the three extras by key, and
     * selectedItemsV2 may be null.
     */
    private fun closePage(isClickConfirmBtn: Boolean, isChanged: Boolean, selectedItemsV2: ArrayList<GPayMethodItemV2>?) {
        SodaPayMethodUT.trackPageExitTime(isClickConfirmBtn, isChanged, selectedItemsV2)

        mPresenter?.unBind()
        val intent = Intent()
        val bundle = Bundle().apply {
            putBoolean("isClickConfirmBtn", isClickConfirmBtn)
            putBoolean("isChanged", isChanged)
            putSerializable("selectedItemsV2", selectedItemsV2)
        }
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    /**
     * Bind-type items always go to the add-channel flow first; the channel branches below apply
     * only to other items, and unlisted channels do nothing.
     */
    private fun onClkArrow(data: PayMethodItemData) {
        if (data.isBindChannel()) {
            handleAddChannelClk(data)
            return
        }
        when (data.channelId) {
            CashierPayChannel.CHANNEL_99_WALLET -> {
                handle99BalanceClk(data)
            }

            CashierPayChannel.CHANNEL_NU_BANK -> {
                // 已过期与未过期使用不同的签约来源
                val signSource = if (data.extraInfo?.isExpired == true) 25 else 24
                signVM.handleSignByCashierAction(this, data.selectAction, signSource)
            }

            // Channel 150 reacts only when its action is waiting for a card unlock; the refresh
            // flag makes onResume reload after the jump.
            CashierPayChannel.CHANNEL_CREDIT_CARD -> {
                if (BizUtils.isWaitingUnLockCard(data.selectAction)) {
                    mainVM.setRefreshFlag(true)
                    val url = data.selectAction?.actionData?.url
                    mainVM.jumpUrl(url)
                }
            }

            CashierPayChannel.CHANNEL_PIX_JSR -> {
                signVM.handleSignByCashierAction(
                    this, data.selectAction, ChannelSignSourceID.PAGE_SODA_PM_SELECT.value
                )
            }
        }
    }

    /**
     * In the button-less style a tap ends the page at once, with isChanged true and the
     * transformed item; otherwise the tap only refreshes the data with that selection, and closing
     * waits for confirm.
     */
    private fun onClkSelect(data: PayMethodItemData) {
        if (vm.isBtnLessPageStyle) {
            val list = arrayListOf(
                data.transform()
            )
            closePage(false, true, list)
            return
        }

        val list = arrayListOf(
            BasicPayment(data.channelId, data.extraInfo)
        )
        mPresenter?.refreshPayMethodInfo(list)
    }

    private fun onClkTopUp(data: PayMethodItemData) {
        // The item is stored as pending before the link is checked, so it is recorded even when no
        // top-up link exists and nothing opens.
        vm.pendingClickedItemData = data
        val topUpSchemaUrl = data.balanceInfo?.balanceAction?.link
        topUpSchemaUrl ?: return
        mPresenter?.go2TopUp(topUpSchemaUrl)
    }

    private fun handleChannelGuideClk(it: PayMethodItemData) {
        val action = it.guideInfo?.selectAction ?: return
        // Sign source by channel: 150 uses 22, 190 uses 29, and every other channel uses 0. Items
        // without a guide action return early.
        val signSource = when (it.channelId) {
            CashierPayChannel.CHANNEL_CREDIT_CARD -> {
                22
            }
            CashierPayChannel.CHANNEL_99_WALLET -> {
                29
            }
            else -> {
                0
            }
        }
        // ViewModelProvider returns the SignVM instance already kept in this activity's store, the
        // same one the signVM field uses.
        VMFactory.run {
            ViewModelProvider(this@SodaPayMethodActivity).get(SignVM::class.java)
        }.handleSignByCashierAction(
            this@SodaPayMethodActivity, action, signSource
        )
    }

    private fun handleAddChannelClk(data: PayMethodItemData) {
        mPresenter?.go2AddChannel(data)
    }

    private fun handle99BalanceClk(data: PayMethodItemData) {
        if (data.channelId != CashierPayChannel.CHANNEL_99_WALLET) return
        // AUTHORIZE signs with source 29, NOKYC opens the link through DRouter and marks the page
        // for a reload in onResume, and any other type opens the link through the presenter; a
        // missing link does nothing.
        when (data.balanceInfo?.balanceAction?.type) {
            BalanceActionType.AUTHORIZE.value -> {
                val it = data.selectAction
                signVM.handleSignByCashierAction(
                    this, it, 29
                )
            }
            BalanceActionType.NOKYC.value -> {
                data.balanceInfo?.balanceAction?.link?.also { url ->
                    mainVM.setRefreshFlag(true)
                    DRouter.build(url).start(this)
                }
            }
            else -> {
                data.balanceInfo?.balanceAction?.link?.also { url ->
                    mPresenter?.openUrl(url)
                }
            }
        }
    }

    /**
     * The button-less style always hides the bottom area. Otherwise the bottom area is hidden for
     * an empty tab, and confirm is enabled, with the VM's text, only when that tab holds a
     * selected item; else it is disabled and shows a fixed string.
     */
    private fun updateBottomAreaView(curSelectedTabIndex: Int) {
        if (vm.isBtnLessPageStyle) {
            bottomContainer?.isVisible = false
            return
        }
        if (vm.isEmptyTab(curSelectedTabIndex)) {
            bottomContainer?.isVisible = false
        } else {
            bottomContainer?.isVisible = true
        }

        if (vm.hasSelectedItemInSelectedTab(curSelectedTabIndex)) {
            confirmBtn?.isEnabled = true
            confirmBtn?.text = vm.confirmBtnText
        } else {
            confirmBtn?.isEnabled = false
            confirmBtn?.text = getString(com.didi.global.fintech.cashier.ui.R.string.Fintech_Payment_plugin__avtZ)
        }
    }
}
