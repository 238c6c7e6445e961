/*
 * Shows the detail page for one payment method, named by a channel id and card index taken from
 * the launching intent, and lets the user go back, unsign the method, or act on buttons sent by
 * the server. The inner factory builds the view model with those ids. The view model then loads
 * the data, and its LiveData drives updateUI, which rebuilds the content area with a card-style or
 * default module and then regenerates the bottom buttons. Unsign results arrive through the
 * ChannelSignMgr listener, and results from other screens arrive through onActivityResult. Both
 * set needRefreshAfterClose, so that onClkBack, the single exit path, reports RESULT_OK to the
 * caller.
 */
package com.didi.global.fintech.cashier.sidebar.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.sign.REQ_CODE_ADD_CARD
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.detail.module.CardDetailModule
import com.didi.global.fintech.cashier.sidebar.detail.module.DefaultDetailModule
import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.didi.global.fintech.cashier.sidebar.utils.PayMethodMgrModuleUT
import com.didi.global.fintech.cashier.ui.base.CashierBaseActivity
import com.didi.global.fintech.cashier.ui.base.NetErrModule
import com.didi.global.fintech.cashier.ui.view.CashierAppButton
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText

@Router(host = "one", path = "/cashier_pm_detail_page", scheme = ".*")
class CashierPayMethodDetailActivity : CashierBaseActivity<CashierPayMethodDetailVM>(true),
    ChannelSignMgr.OnUnSignFragmentListener, IChannelSignHost {

    private var ivTitleBack: ImageView? = null
    private var ivTitleRemove: ImageView? = null
    private var scrollView: NestedScrollView? = null
    private var contentView: LinearLayout? = null
    private var bottomContainer: LinearLayout? = null

    /**
     * Holds the latest data passed to updateUI and stays null until the first emission. The remove
     * click reads bizScope and signExtraInfo from it, so an early click passes nulls to doUnSign.
     */
    private var detailData: PayMethodDetailData? = null
    /**
     * Holds the value from the intent, or -1 when the extra is absent. onActivityResult may
     * replace it with the id returned by another screen.
     */
    private var paramChannelId: Int? = null
    private var paramCardIndex: String? = null

    companion object {
        const val PARAM_CHANNEL_ID = "param_channel_id"
        const val PARAM_CARD_INDEX = "param_card_index"

        private const val UI_STYLE_DEFAULT = "static_style"
        private const val UI_STYLE_CARD = "card_style"
        /**
         * Returned by getIntExtra when no channel id was passed, and compared against the id read
         * back in onActivityResult.
         */
        private const val DEFAULT_CHANNEL_ID = -1
    }

    /**
     * The factory reads paramChannelId and paramCardIndex when it creates the view model, so
     * initParamData must already have run. The observers are registered before loading starts.
     */
    override fun initData() {
        val viewModelFactory = MyViewModelFactory()
        vm = ViewModelProvider(this, viewModelFactory).get(CashierPayMethodDetailVM::class.java)
        val netErrVb: ViewStub = findViewById(R.id.gc_trip_side_bar_net_err_vb)
        NetErrModule.create(this, netErrVb, vm)
        subscribeUi(vm)
        vm.loadData()
    }

    override fun initListener() {
        ivTitleBack?.click {
            onClkBack()
        }
        // The unsign result comes back asynchronously through onChannelUnSignResult, not from this
        // call.
        ivTitleRemove?.click {
            PayMethodMgrModuleUT.trackPayMethodDetailPageCK(
                "delete",
                paramChannelId)
            paramChannelId?.let {
                val srcType = detailData?.cardInfo?.bizScope
                ChannelSignMgr.doUnSign(this, it, srcType, paramCardIndex, detailData?.signExtraInfo)
            }
        }
        // System back goes through onClkBack, so it sets the same result code as the title back
        // icon.
        onBackPressedDispatcher.addCallback(this) {
            onClkBack()
        }
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        // A link gives the channel id as text.
        paramChannelId = intent?.getStringExtra(PARAM_CHANNEL_ID)?.toIntOrNull() ?: intent?.getIntExtra(PARAM_CHANNEL_ID, DEFAULT_CHANNEL_ID)
        paramCardIndex = intent?.getStringExtra(PARAM_CARD_INDEX)
    }

    override fun initView() {
        ivTitleBack = findViewById(R.id.gc_pm_detail_title_bar_iv_back)
        ivTitleRemove = findViewById(R.id.gc_pm_detail_title_bar_iv_remove)
        loadingView = findViewById<WalletLoadingProgressBar>(R.id.gc_pm_detail_loading)
        scrollView = findViewById(R.id.gc_pm_detail_scroll_view)
        contentView = findViewById(R.id.gc_pm_detail_content_view)
        bottomContainer = findViewById(R.id.gc_pm_detail_bottom_container)
    }

    override fun getLayoutId(): Int {
        return R.layout.gc_side_bar_activity_pm_detail
    }

    /**
     * The result code tells the caller whether something changed: RESULT_OK after a successful
     * unsign or an update result, otherwise RESULT_CANCELED.
     */
    private fun onClkBack() {
        PayMethodMgrModuleUT.trackPayMethodDetailPageCK(
            "back",
            paramChannelId)
        if (vm.needRefreshAfterClose) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Only status 0 is handled; any other status leaves the page open and unchanged. For channel
     * 229 the view model decides whether to leave the page or reload it in place, while every
     * other channel always leaves with a refresh flag.
     */
    override fun onChannelUnSignResult(resultData: ResultTipDataFactory.ResultTipData) {
        if (resultData.status == SignFlowHandler.STATUS_SUCCESS) {
            val channelId = resultData.channelId
            if (channelId == CashierPayChannel.CHANNEL_NU_BANK) { // Nubank
                if (vm.needExitAfterNuBankUnSignSuccess()) {
                    vm.needRefreshAfterClose = true
                    onClkBack()
                } else {
                    vm.refreshData()
                }
            } else {
                // 普通渠道的情况
                vm.needRefreshAfterClose = true
                onClkBack()
            }
        }
    }

    override fun subscribeUi(vm: CashierPayMethodDetailVM) {
        super.subscribeUi(vm)
        vm.dataLD.observe(this) {
            updateUI(it)
        }
        // Each event on refreshNetLD triggers a full reload of the detail data.
        vm.refreshNetLD.observe(this, EventObserver {
            vm.refreshData()
        })
    }

    /**
     * Null data is ignored, so the previous content stays on screen. The content is cleared before
     * binding so that modules never stack up. Only "card_style" shows the remove icon; any other
     * uiStyle, including null, uses the default module.
     */
    private fun updateUI(data: PayMethodDetailData?) {
        if (data == null) return
        val view = contentView ?: return
        detailData = data

        PayMethodMgrModuleUT.trackPayMethodDetailPageSW(data)
        view.removeAllViews()
        if (data.uiStyle == UI_STYLE_CARD) {
            ivTitleRemove?.visibility = View.VISIBLE
            CardDetailModule.create(this, view).bindData(data)
        } else {
            ivTitleRemove?.visibility = View.GONE
            DefaultDetailModule.create(this, view).bindData(data)
        }
        updateBottomBtnContainerArea(data)
    }

    /**
     * The buttons are rebuilt on every update, and the container is hidden when there is nothing
     * to show.
     */
    private fun updateBottomBtnContainerArea(data: PayMethodDetailData) {
        val btnContainer = bottomContainer ?: return
        btnContainer.removeAllViews()
        val bottomInfoList = getBottomInfoList(data)
        if (bottomInfoList.isNullOrEmpty()) {
            btnContainer.visibility = View.GONE
            return
        }
        btnContainer.visibility = View.VISIBLE
        // The first button gets no top margin. With three buttons the margins are 0, 12 and 12 dp.
        bottomInfoList.forEachIndexed { index, bottomInfo ->
            val btn = CashierAppButton(this)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index > 0) {
                params.topMargin = CashierUIUtils.dp2px(this, 12f)
            }
            btn.layoutParams = params
            btn.setText(bottomInfo.btnName)
            // "normal" gives a level-2 button with a white background; any other style, including
            // null, gives level 1.
            if (bottomInfo.style == "normal") {
                btn.setLevel(WalletButtonLevel.LEVEL_SECOND)
                btn.setCustomBackgroundColor(
                    UiUtils.getColor(com.didi.global.fintech.cashier.lib.ui.R.color.cashier_color_FFFFFF)
                )
            } else {
                btn.setLevel(WalletButtonLevel.LEVEL_FIRST)
            }
            btn.setType(WalletButtonType.TYPE_BIG)
            btn.setTypeface(WalletText.getWalletTypeface(WalletText.BOLD))
            btn.setOnClickListener {
                onClkBottomBtn(data, bottomInfo)
            }
            btnContainer.addView(btn)
        }
    }

    /**
     * The list is preferred, with the single bottomInfo as a fallback. For example, an empty list
     * plus a non-null bottomInfo yields a one-element list, and null is returned when neither is
     * present.
     */
    private fun getBottomInfoList(data: PayMethodDetailData): List<PayMethodDetailData.BottomInfo>? {
        val infoList = data.bottomInfoList
        if (!infoList.isNullOrEmpty()) return data.bottomInfoList
        val bottomInfo = data.bottomInfo
        if (bottomInfo != null) {
            return listOf(bottomInfo)
        }
        return null
    }

    /**
     * Nothing happens without a selectAction or a channel id. Tracking uses "update" when the
     * action name is null. Unknown actions are only tracked, and "in_app_redirect" without a url
     * stops after tracking.
     */
    private fun onClkBottomBtn(data: PayMethodDetailData, bottomInfo: PayMethodDetailData.BottomInfo) {
        val action = bottomInfo.selectAction ?: return
        val channelId = this.paramChannelId ?: return
        PayMethodMgrModuleUT.trackPayMethodDetailPageCK(
            action.action ?: "update",
            paramChannelId)
        when (action.action) {
            "update_card" -> {
                vm.updateCreditCardPage(this, channelId, action, data)
            }
            "update_cpf" -> {
                vm.updateSodexoCPF(this, action)
            }
            "expire_resign" -> {
                vm.resignTicket(this, channelId, action, data.signExtraInfo)
            }
            "in_app_redirect" -> {
                val url = action.actionData?.url ?: return
                DRouter.build(url).start(this)
            }
        }
    }

    /**
     * Only this request code with RESULT_OK is handled. An id of -1 or an empty card index keeps
     * the current value, and the reload then uses whichever ids are now current.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_ADD_CARD && resultCode == RESULT_OK) {
            vm.needRefreshAfterClose = true
            val newChannelId = data?.getIntExtra("channel_id", -1) ?: DEFAULT_CHANNEL_ID
            val newCardIndex = data?.getStringExtra("card_index") ?: ""
            // 重新拿新发出来的 channel_id card_index
            if (newChannelId  != DEFAULT_CHANNEL_ID) {
                paramChannelId = newChannelId
            }
            if (!TextUtils.isEmpty(newCardIndex)) {
                paramCardIndex = newCardIndex
            }
            vm.refreshData(paramChannelId, paramCardIndex)
        }
    }

    /**
     * Being an inner class lets the factory read the activity's current ids and application when
     * create runs. It refuses any class that CashierPayMethodDetailVM cannot be assigned to.
     */
    inner class MyViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(CashierPayMethodDetailVM::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return CashierPayMethodDetailVM(paramChannelId, paramCardIndex, application) as T
        }

    }
}
