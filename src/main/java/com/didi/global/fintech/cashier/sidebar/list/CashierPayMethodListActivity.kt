/*
 * Shows a side-bar page that lists the user's payment methods in two sections, bound or primary
 * entries and entries still to sign, and routes each tap to a sign, top-up or detail flow. Loading
 * starts in initData; every emission of the view model's list LiveData rebuilds both sections, the
 * footer hint animation and the help button with its one-time bubble. Every flow that can change
 * the list ends by calling vm.loadData(), either directly or through the refresh flag checked in
 * onResume. A NestedScrollView listener drives the title's slide animation and shows or hides the
 * footer hint as the second section's title scrolls in and out of view.
 */
package com.didi.global.fintech.cashier.sidebar.list

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.core.util.Consumer
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.global.fintech.cashier.base.sign.REQ_CODE_ADD_CARD
import com.didi.global.fintech.cashier.base.sign.SignListShowStyle
import com.didi.global.fintech.cashier.core.vm.SignVM
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.CashierUIUtils
import com.didi.sdk.util.UiThreadHandler
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.sidebar.R
import com.didi.global.fintech.cashier.sidebar.list.biz.AnimBiz
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData
import com.didi.global.fintech.cashier.sidebar.list.module.PayMethodItemModule
import com.didi.global.fintech.cashier.sidebar.list.resp.CashierPayMethodListResp
import com.didi.global.fintech.cashier.sidebar.utils.PayMethodMgrModuleUT
import com.didi.global.fintech.cashier.ui.base.CashierBaseActivity
import com.didi.global.fintech.cashier.ui.base.NetErrModule
import com.didi.global.fintech.cashier.ui.util.GlobalCashierSPUtil
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.creditcard.nubank.utils.NubankRouterLoading
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.consts.ChannelSignSourceID
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.didi.payment.creditcard.open.DidiGlobalAddCardData
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText

/**
 * DRouter entry for host "one" and path "/cashier_pm_list_page"; the ".*" scheme pattern accepts
 * any scheme. It also acts as IChannelSignHost for the channel sign flows it starts.
 */
@Router(host = "one", path = "/cashier_pm_list_page", scheme = ".*")
class CashierPayMethodListActivity : CashierBaseActivity<CashierPayMethodListVM>(true), IChannelSignHost {
    /**
     * Owns the footer hint animation; it is only started after a layout pass has decided the
     * footer should be visible.
     */
    private var animBiz: AnimBiz = AnimBiz()
    /**
     * Makes sure the page-show event is tracked only for the first list emission, not for every
     * reload.
     */
    private var isFirstEnter4UT: Boolean = true

    private val signVM: SignVM by viewModels()
    /**
     * Starts as true, so the help button and bubble exposure events are tracked on the first
     * response that carries a help section.
     */
    private var lastTimeHelpSectionIsNull: Boolean = true
    /**
     * The pending auto-hide task for the help bubble; kept so it can be cancelled when the bubble
     * is hidden early or the activity is destroyed.
     */
    private var bubbleCountdownRunnable: Runnable? = null

    private var scrollView: NestedScrollView? = null
    private var contentPart1View: LinearLayout? = null
    private var tvPart2Title: WalletText? = null
    private var contentPart2View: LinearLayout? = null

    private var ivBack: ImageView? = null
    private var tvPart1Title: WalletText? = null
    private var headerLayout: ViewGroup? = null
    private var footerAnimContainer: ViewGroup? = null
    private var tvHelp: WalletText? = null
    private var bubbleContainer: LinearLayout? = null
    private var tvBubbleText: WalletText? = null
    private var ivBubbleClose: ImageView? = null

    // footer animation
    private var ivFooterAnimIcon: LottieAnimationView? = null
    private var tvFooterAnimTitle: WalletText? = null

    override fun getLayoutId() = R.layout.gc_side_bar_activity_pm_list

    override fun initView() {
        ivBack = findViewById(R.id.gc_title_bar_iv_back)
        tvPart1Title = findViewById(R.id.gc_title_bar_tv_title)
        headerLayout = findViewById(R.id.gc_title_bar_container)

        loadingView = findViewById<WalletLoadingProgressBar>(R.id.gc_pm_detail_loading)

        scrollView = findViewById(R.id.gc_pm_detail_scroll_view)
        contentPart1View = findViewById(R.id.gc_trip_side_bar_content_part1_view)
        tvPart2Title = findViewById(R.id.gc_trip_side_bar_content_part2_title_view)
        contentPart2View = findViewById(R.id.gc_trip_side_bar_content_part2_view)

        footerAnimContainer = findViewById(R.id.gc_pm_mgr_anim_container)
        ivFooterAnimIcon = findViewById(R.id.gc_pm_mgr_anim_iv_arrow)
        tvFooterAnimTitle = findViewById(R.id.gc_pm_mgr_anim_tv_title)
        // The theme only picks which Lottie arrow resource the footer hint plays.
        val isBrazilTheme = CashierFacade.getInstance().theme.brazil()
        ivFooterAnimIcon?.setAnimation(
            if (isBrazilTheme) {
                R.raw.gc_side_bar_pm_lottie_arrow_down_99
            } else {
                R.raw.gc_side_bar_pm_lottie_arrow_down_global
            }
        )

        tvHelp = findViewById(R.id.gc_title_bar_tv_help)
        bubbleContainer = findViewById(R.id.gc_help_bubble_container)
        tvBubbleText = findViewById(R.id.gc_help_bubble_text)
        ivBubbleClose = findViewById(R.id.gc_help_bubble_close)
    }

    override fun initData() {
        // vm must be assigned before NetErrModule and subscribeUi use it, and the observers are
        // registered before loadData starts the first request.
        vm = ViewModelProvider(this)[CashierPayMethodListVM::class.java]
        NetErrModule.create(
            this, findViewById(
                R.id.gc_trip_side_bar_net_err_vb
            ), vm
        )
        subscribeUi(vm)
        // 启动加载
        vm.loadData()
    }

    override fun initListener() {
        ivBack?.click {
            PayMethodMgrModuleUT.trackPayMethodListPageBackCK()
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.BACK)
            finish()
        }
        footerAnimContainer?.click {
            onClkSmoothToBottom()
        }

        setupScrollListener()
        tvHelp?.click {
            // The help action only navigates when a non-empty link exists, but the click is
            // tracked and the bubble dismissed in either case.
            val jumpLink = vm.dataLstLD.value?.helpSection?.getHelpEntry?.jumpLink
            if (!jumpLink.isNullOrEmpty()) {
                DRouter.build(jumpLink).start(this)
            }
            PayMethodMgrModuleUT.trackPayMethodListPageGetHelpCK()
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.CK_GET_HELP)
        }
        ivBubbleClose?.click {
            PayMethodMgrModuleUT.trackPayMethodListPageBubbleCloseCK()
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.CK_BUBBLE_CLOSE)
        }
    }

    private fun setupScrollListener() {
        // Runs on every scroll change. The footer is only toggled while it is VISIBLE, so a footer
        // that updateUI set to GONE stays hidden.
        scrollView?.viewTreeObserver?.addOnScrollChangedListener {
            scrollView?.let { scroll ->
                updateHeaderAnim(scroll.scrollY)
            }
            // update Anim
            scrollView?.let { scroll ->
                tvPart2Title?.let { part2Header ->
                    footerAnimContainer?.let { footerAnimContainer ->
                        if (footerAnimContainer.visibility == View.VISIBLE) {
                            if (isViewFullyVisibleInScrollView(scroll, part2Header)) {
                                animBiz.hideFooterAnim(footerAnimContainer)
                            } else {
                                animBiz.showFooterAnim(footerAnimContainer)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the section-one title up and right as the page scrolls, clamped at 41dp up and 40dp
     * right. At density 3 a scrollY of 20 gives translation (20, -20); a scrollY of 200 clamps to
     * (120, -123).
     */
    private fun updateHeaderAnim(scrollY: Int) {
        val h = tvPart1Title ?: return
        val scrollY1 = scrollY.toFloat()

        val animMaxY = CashierUIUtils.dp2px(this, 41f).toFloat()
        if (scrollY1 < animMaxY) {
            h.translationY = -scrollY1
        } else {
            h.translationY = -animMaxY
        }

        val animMaxX = CashierUIUtils.dp2px(this, 40f).toFloat()
        if (scrollY1 <= animMaxX) {
            h.translationX = scrollY1
        } else {
            h.translationX = animMaxX
        }
    }

    /**
     * Hides the bubble without tracking, and cancels any pending auto-hide so an old timer cannot
     * fire later.
     */
    private fun hideBubble() {
        bubbleContainer?.visibility = View.GONE
        bubbleCountdownRunnable?.let {
            UiThreadHandler.removeCallbacks(it)
        }
        bubbleCountdownRunnable = null
    }

    /**
     * Replaces any earlier timer, so repeated calls restart the 5000 ms countdown instead of
     * stacking several hide tasks.
     */
    private fun showBubble(text: String?) {
        bubbleContainer?.visibility = View.VISIBLE
        tvBubbleText?.text = text
        bubbleCountdownRunnable?.let {
            UiThreadHandler.removeCallbacks(it)
        }
        bubbleCountdownRunnable = Runnable {
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.AUTO_DISAPPEAR)
        }
        UiThreadHandler.postDelayed(bubbleCountdownRunnable!!, 5000)
    }

    /**
     * Tracks only when the bubble is actually showing, so a second dismissal (for example, back
     * after close) is not reported twice.
     */
    private fun hideBubbleAndTrack(reason: PayMethodMgrModuleUT.BubbleDisappearReason) {
        if (bubbleContainer?.visibility == View.VISIBLE) {
            hideBubble()
            PayMethodMgrModuleUT.trackPayMethodListPageBubbleDisappear(reason)
        }
    }

    /**
     * The stored flag defaults to false, so this returns true until markBubbleShown has written
     * true through the uid-keyed preference helper.
     */
    private fun isFirstShowBubble(): Boolean {
        return !GlobalCashierSPUtil.getBooleanWithUid(
            ApplicationContextProvider.getContext(), FIRST_SHOW_BUBBLE, false
        )
    }

    private fun markBubbleShown() {
        GlobalCashierSPUtil.putBooleanWithUid(
            ApplicationContextProvider.getContext(), FIRST_SHOW_BUBBLE, true
        )
    }

    /**
     * List emissions rebuild the UI every time. refreshNetLD, signVM results and the click events
     * are single-shot events wrapped in EventObserver, and each of them ends in a reload or a
     * navigation.
     */
    override fun subscribeUi(vm: CashierPayMethodListVM) {
        super.subscribeUi(vm)
        vm.dataLstLD.observe(this) { data ->
            updateUI(data)
            if (isFirstEnter4UT) {
                isFirstEnter4UT = false
                PayMethodMgrModuleUT.trackPayMethodListPageSW(data)
            }
        }
        vm.refreshNetLD.observe(this, EventObserver {
            vm.loadData()
        })
        vm.onClkArrowEvent.observe(this, EventObserver {
            onClkArrow(it)
            // 业务定制，跳转二级页时，无论是否真实跳转，都主动关闭气泡
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.ENTER_NEXT_PAGE)
        })
        vm.onClkTopUpEvent.observe(this, EventObserver {
            onClkTopUp(it)
            // 业务定制，跳转二级页时，无论是否真实跳转，都主动关闭气泡
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.ENTER_NEXT_PAGE)
        })
        vm.onClkGuideEvent.observe(this, EventObserver {
            onClkNuBankGuide(it)
            // 业务定制，跳转二级页时，无论是否真实跳转，都主动关闭气泡
            hideBubbleAndTrack(PayMethodMgrModuleUT.BubbleDisappearReason.ENTER_NEXT_PAGE)
        })
        // Any sign result from signVM, such as one started from onClkArrow's default branch,
        // triggers a full reload.
        signVM.signResult.observe(this, EventObserver {
            vm.loadData()
        })
    }

    /**
     * 更新UI
     */
    private fun updateUI(respData: CashierPayMethodListResp.RespData?) {
        // The title text is set even when the section is hidden below, so it always matches the
        // latest response.
        tvPart1Title?.let {
            it.text = respData?.paymentMethodSection?.title.orEmpty()
        }
        // Rows are cleared before rebuilding because this runs on every reload; without the clear,
        // each load would append duplicate rows.
        contentPart1View?.removeAllViews()
        val entryList = respData?.paymentMethodSection?.entryList
        if (entryList.isNullOrEmpty()) {
            tvPart1Title?.visibility = View.GONE
            contentPart1View?.visibility = View.GONE
        } else {
            tvPart1Title?.visibility = View.VISIBLE
            contentPart1View?.visibility = View.VISIBLE
            // Each entry gets its own PayMethodItemModule inflated into the section container, in
            // response order.
            for (item in entryList) {
                contentPart1View?.let { PayMethodItemModule.create(this, it).bindData(item) }
            }
        }

        contentPart2View?.removeAllViews()
        val signList = respData?.signEntrySection?.entryList
        if (signList.isNullOrEmpty()) {
            tvPart2Title?.visibility = View.GONE
            contentPart2View?.visibility = View.GONE
        } else {
            tvPart2Title?.visibility = View.VISIBLE
            tvPart2Title?.text = respData?.signEntrySection?.title.orEmpty()
            contentPart2View?.visibility = View.VISIBLE
            for (item in signList) {
                contentPart2View?.let { PayMethodItemModule.create(this, it).bindData(item) }
            }
        }
        // The footer hint reuses the second section's title, so an empty title leaves the hint
        // text empty.
        ViewUtils.setText(tvFooterAnimTitle, respData?.signEntrySection?.title.orEmpty())

        contentPart1View?.apply {
            // The check has to wait for a layout pass, because visibility and position are only
            // valid after the new rows are measured. The listener removes itself, so each updateUI
            // call runs it exactly once.
            viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    if (isNeedShowFootContainer()) {
                        PayMethodMgrModuleUT.trackPayMethodListPageBottomAnimSW(respData)
                        footerAnimContainer?.visibility = View.VISIBLE
                        // The footer is made visible at once, but its animation starts 200 ms
                        // later, after that visibility change has been laid out.
                        contentPart1View?.postDelayed({
                            animBiz.initFooterAnim(footerAnimContainer)
                        }, 200)
                    } else {
                        footerAnimContainer?.visibility = View.GONE
                    }

                    // The first-screen count is taken after layout, so it reflects the rows just
                    // bound.
                    PayMethodMgrModuleUT.trackPayMethodListPageFirstScreenSW(respData, findVisibleItemCountUsingScreenCoordinates())
                }
            })
        }

        updateHelpSection(respData)
    }

    /**
     * 第二部分标题已完整可见时不显示底部动画，否则显示
     * */
    private fun isNeedShowFootContainer(): Boolean {
        // When tvPart2Title or scrollView is missing, this falls through to true and the footer is
        // shown.
        if (tvPart2Title != null) {
            scrollView?.let { scrollView ->
                if (isViewFullyVisibleInScrollView(scrollView, tvPart2Title!!)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Converts both views' window coordinates into a top offset inside the scroll view's viewport.
     * Example: viewport at window y 200 with height 1000 and target at window y 1150 with height
     * 80 gives top 950 and bottom 1030, which exceeds 1000, so the result is false and the footer
     * hint stays visible. scrollY is only logged.
     */
    private fun isViewFullyVisibleInScrollView(scrollView: NestedScrollView, targetView: View): Boolean {
        // 计算可视区域的范围
        val scrollY = scrollView.scrollY
        val scrollViewHeight = scrollView.height

        val location = IntArray(2)
        targetView.getLocationInWindow(location)

        // 计算 targetView 在 ScrollView 内的位置
        val scrollViewLocation = IntArray(2)
        scrollView.getLocationInWindow(scrollViewLocation)

        val top = location[1] - scrollViewLocation[1]
        val bottom = top + targetView.height
        CashierLog.e("scrollY =$scrollY, scrollViewHeight = $scrollViewHeight, targetView =[${location[0]} ${location[1]}]," +
                " scrollView = [${scrollViewLocation[0]} ${scrollViewLocation[1]}]   targetTop = $top  targetBottom = $bottom")

        // 判断 targetView 是否完全在可视区域内
        return top >= 0 && bottom <= scrollViewHeight
    }

    /**
     * Signed items go straight to handleSignedChannelClkAction. Unsigned items are routed by
     * channelId: 229 to the CashierSignRouter bank sign page, 150 to the credit-card sign page,
     * 30001 to the meal voucher list, and any other id to signVM with the view model's add-payment
     * info.
     */
    private fun onClkArrow(itemData: PayMethodListItemData) {
        PayMethodMgrModuleUT.trackPayMethodListPageItemCK(itemData)
        if (itemData.isSigned) {
            handleSignedChannelClkAction(itemData)
            return
        }
        when (itemData.channelId) {
            CashierPayChannel.CHANNEL_NU_BANK -> {
                CashierSignRouter.go2SignNuBankPage(
                    this,
                    ChannelSignSourceID.PM_LIST_NUBANK_SIGN.value,
                    bizScope = itemData.extraInfo?.bizScope,
                    signExtraInfo = itemData.extraInfo?.signExtraInfo,
                    callback = Consumer<Intent> { data ->
                        if (data == null) return@Consumer
                        // A null result intent means no reload. Any non-null intent reloads the
                        // list.
                        vm.loadData()
                    }
                )
            }
            CashierPayChannel.CHANNEL_CREDIT_CARD -> {
                go2SignCreditCardPage(itemData.channelId, itemData.bankCardType)
            }
            CashierPayChannel.CHANNEL_MEAL_VOUCHER -> {
                go2MealVoucherListPage(itemData)
            }
            else -> {
                signVM.handleSignByAddPaymentInfo(this, vm.getAddPaymentInfo(itemData))
            }
        }
    }

    /**
     * Only items with a target URL navigate. The refresh flag makes onResume reload the list when
     * the user returns.
     */
    private fun onClkTopUp(itemData: PayMethodListItemData) {
        PayMethodMgrModuleUT.trackPayMethodListPageTopUpCK(itemData)
        itemData.selectAction?.actionData?.targetUrl?.let {
            vm.setRefreshFlag(true)
            DRouter.build(it).start(this)
        }
    }

    /**
     * Proceeds only when the guide action converts to a non-empty sign item list. The list reloads
     * through the callback once the drawer-style sign list page reports back.
     */
    private fun onClkNuBankGuide(item: PayMethodListItemData) {
        val signScene: String = CreditCardConstant.FROM_PASSENGER_SIDE_BAR
        val showStyle: String = SignListShowStyle.DRAWER.style
        item.guideInfo?.selectAction?.actionData?.toSignItemModel()?.let {
            if (it.isNotEmpty()) {
                PayMethodMgrModuleUT.trackPayMethodListPageGuideCK()
                CashierSignRouter.go2SignListPage(this, signScene, it, "", null, showStyle = showStyle) { _, _ ->
                    vm.loadData()
                }
            }
        }
    }

    /**
     * The scroll is posted so it runs after pending layout, when the last child's bottom is final.
     * The target is that bottom plus the bottom padding.
     */
    private fun onClkSmoothToBottom() {
        // 平滑滑动到底部
        val nestedScrollView = scrollView ?: return
        PayMethodMgrModuleUT.trackPayMethodListPageBottomAnimCK(vm.dataLstLD.value)
        nestedScrollView.post {
            val lastChild = nestedScrollView.getChildAt(nestedScrollView.childCount - 1)
            val targetY = lastChild.bottom + nestedScrollView.paddingBottom
            nestedScrollView.smoothScrollTo(0, targetY)
        }
    }

    /**
     * 已签约渠道，点击条目跳转
     * */
    private fun handleSignedChannelClkAction(itemData: PayMethodListItemData) {
        // Priority order: a target URL first (reload on resume through the refresh flag), then
        // redirectUrl (reload on any result), then the detail page with channel id and card index
        // (reload only on RESULT_OK).
        itemData.selectAction?.actionData?.targetUrl?.let {
            vm.setRefreshFlag(true)
            DRouter.build(it).start(this)
            return
        }
        if (!itemData.redirectUrl.isNullOrEmpty()) {
            DRouter.build(itemData.redirectUrl)
                .start(this, object : RouterCallback.ActivityCallback() {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        vm.loadData()
                    }
                })
            return
        }
        DRouter.build("GlobalCashier://one/cashier_pm_detail_page")
            .putExtra("param_channel_id", itemData.channelId)
            .putExtra("param_card_index", itemData.cardIndex)
            .start(
                this,
                object : RouterCallback.ActivityCallback() {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK) {
                            vm.loadData()
                        }
                    }
                }
            )
    }

    /**
     * Only request code 99900001 is handled here: success reloads the list, and any other result
     * just clears the loading view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_ADD_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                vm.loadData()
            } else {
                hideLoading()
            }
        }
    }

    /**
     * bankCardType is copied only when non-null, so otherwise AddCardParam keeps its own default.
     */
    private fun go2SignCreditCardPage(channelId: Int, bankCardType: String? = null) {
        val addCardParam = DidiGlobalAddCardData.AddCardParam()
        addCardParam.resourceId = "37"
        addCardParam.channelId = channelId
        bankCardType?.let {
            addCardParam.bankCardType = it
        }
        CashierSignRouter.go2SignCreditCardPage(this, addCardParam)
    }

    /**
     * Cancels the pending bubble timer so it cannot run hideBubbleAndTrack after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        bubbleCountdownRunnable?.let { runnable ->
            UiThreadHandler.removeCallbacks(runnable)
        }
        bubbleCountdownRunnable = null
    }

    /**
     * getAndResetRefreshFlag consumes the flag set before top-up or target-URL navigation, so
     * returning triggers exactly one reload.
     */
    override fun onResume() {
        super.onResume()
        if (vm.getAndResetRefreshFlag()) {
            vm.loadData()
        }
    }

    /**
     * Reloads only when the result's actionType is "sign" and its status is 0. Other action types
     * or statuses leave the list unchanged.
     */
    private fun go2SignTicketPage(item: SignItemModel) {
        ChannelSignMgr.doSign(
            this,
            item.channelId,
            ChannelSignSourceID.PM_LIST_TICKET_SIGN.value,
            item.signExtraInfo,
            item.bizScope,
            listener = object : ChannelSignMgr.OnChannelSignListener {
                override fun onResult(actionType: String, resultData: ResultTipDataFactory.ResultTipData) {
                    if ("sign" == actionType && resultData.status == SignFlowHandler.STATUS_SUCCESS) {
                        vm.loadData()
                    }
                }
            }
        )
    }

    /**
     * Opens the meal voucher page in drawer style with the side-bar source and the item's meal
     * extra info, then acts on the item it returns.
     */
    private fun go2MealVoucherListPage(itemData: PayMethodListItemData) {
        val addCardParam = DidiGlobalAddCardData.AddCardParam()
        addCardParam.resourceId = "37"
        DRouter.build("GlobalCashier://one/cashier_meal_voucher_page")
            .putExtra(CreditCardConstant.PARAM_CHANNEL_ID, itemData.channelId)
            .putExtra(CreditCardConstant.PARAM_DATA_ADD_CARD, addCardParam)
            .putExtra(CreditCardConstant.PARAM_PAGE_SHOW_STYLE, SignListShowStyle.DRAWER.style)
            .putExtra(CreditCardConstant.PARAM_DATA_SOURCE_FROM, CreditCardConstant.FROM_PASSENGER_SIDE_BAR)
            .putExtra("param_trans_extra_info", itemData.extraInfo?.mealExt)
            .start(this, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        // API 33 and later use the typed getSerializableExtra overload; older
                        // versions cast the untyped result. Either way, a missing item ends the
                        // callback.
                        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data?.getSerializableExtra("param_out_item_data", SignItemModel::class.java)
                        } else {
                            data?.getSerializableExtra("param_out_item_data") as SignItemModel?
                        } ?: return

                        when (item.channelId) {
                            // Channels 257, 259 and 260 go to the credit-card sign page after a
                            // 300 ms delay, with a router loading proxy installed just before.
                            // Channel 258 uses the ticket sign flow. Any other returned channel is
                            // ignored.
                            257, CashierPayChannel.CHANNEL_VR_CARD, CashierPayChannel.CHANNEL_ALELO_CARD -> {
                                UiThreadHandler.postDelayed({
                                    LoadingProxyHolder.setProxy(NubankRouterLoading(this@CashierPayMethodListActivity))
                                    go2SignCreditCardPage(item.channelId)
                                }, 300)
                            }
                            CashierPayChannel.CHANNEL_TICKET_CARD -> {
                                go2SignTicketPage(item)
                            }
                        }
                    }
                }
            })
    }

    /**
     * 在 super.onCreate 之前设置窗口背景色
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window background color is applied before super.onCreate, as the existing comment
        // above requires.
        window.decorView.setBackgroundColor(Color.parseColor("#F5F5F7"))
        super.onCreate(savedInstanceState)
    }

    /**
     * count visible items
     */
    private fun findVisibleItemCountUsingScreenCoordinates(): Int {
        var visibleCount = 0
        val scrollRect = Rect()
        scrollView?.getGlobalVisibleRect(scrollRect)

        contentPart1View?.let { layoutPart ->
            for (i in 0 until layoutPart.childCount) {
                val child = layoutPart.getChildAt(i)
                val childRect = Rect()
                child.getGlobalVisibleRect(childRect)
                if (scrollRect.contains(childRect) && childRect.height() >= child.height) {
                    visibleCount++
                }
            }
        }
        contentPart2View?.let { layoutPart ->
            for (i in 0 until layoutPart.childCount) {
                val child = layoutPart.getChildAt(i)
                val childRect = Rect()
                child.getGlobalVisibleRect(childRect)
                if (scrollRect.contains(childRect) && childRect.height() >= child.height) {
                    visibleCount++
                }
            }
        }

        return visibleCount
    }

    /**
     * The help button appears only when both text and link are non-empty; otherwise the button and
     * any bubble are hidden without tracking. The bubble also needs non-empty text and a
     * first-show flag that is still unset, and it is marked shown right away, so it appears once.
     * Exposure events fire only when the previous response had a null help section. That state is
     * tracked per helpSection, not per helpEntry.
     */
    private fun updateHelpSection(respData: CashierPayMethodListResp.RespData?) {
        val helpSection = respData?.helpSection
        val helpEntry = helpSection?.getHelpEntry
        val helpText = helpEntry?.text
        val helpJumpLink = helpEntry?.jumpLink
        if (!helpText.isNullOrEmpty() && !helpJumpLink.isNullOrEmpty()) {
            tvHelp?.text = helpText
            tvHelp?.visibility = View.VISIBLE

            if (lastTimeHelpSectionIsNull) {
                PayMethodMgrModuleUT.trackPayMethodListPageModuleSW(PayMethodMgrModuleUT.ModuleType.GET_HELP_BTN)
            }

            // 检查气泡数据
            val bubbleText = helpSection?.bubbleText
            if (!bubbleText.isNullOrEmpty() && isFirstShowBubble()) {
                showBubble(bubbleText)
                markBubbleShown()

                if (lastTimeHelpSectionIsNull) {
                    PayMethodMgrModuleUT.trackPayMethodListPageModuleSW(PayMethodMgrModuleUT.ModuleType.BUBBLE)
                }
            }
        } else {
            tvHelp?.visibility = View.GONE
            hideBubble()
        }
        lastTimeHelpSectionIsNull = helpSection == null
    }

    /**
     * FIRST_SHOW_BUBBLE is the preference key shared by isFirstShowBubble and markBubbleShown.
     */
    companion object {
        // 气泡相关常量
        private const val FIRST_SHOW_BUBBLE = "faq_bubble_shown"
    }
}
