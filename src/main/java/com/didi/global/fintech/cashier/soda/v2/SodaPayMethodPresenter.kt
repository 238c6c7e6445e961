/*
 * Runs a payment-method picking page on top of the shared cashier pay presenter. onBind registers
 * the processors and sends the first pay-info request. Its results and errors come back through
 * the processor overrides, which either feed SodaPayMethodVM or open a one-button dialog. User
 * actions and card or top-up callbacks either send a change-pay-info request with a new target
 * selection, or go through actionInterceptor and then close. Closing compares the final selection
 * with the one passed to init and reports the result through IUICallback. init must run before
 * onBind, because the first request reads mUserSelect and all results go to the view model fetched
 * there.
 */
package com.didi.global.fintech.cashier.soda.v2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.sign.CashierSignRouter
import com.didi.global.fintech.cashier.base.sign.SignListShowStyle
import com.didi.global.fintech.cashier.core.api.ICashierDialogProcessor
import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor
import com.didi.global.fintech.cashier.core.api.ICashierPayInfoProcessor
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierCardActionCallback
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierRandomVerifyActionCallBack
import com.didi.global.fintech.cashier.core.datapraser.ViewBinderDataParser
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.core.processor.PaySyncLoadingProcessor
import com.didi.global.fintech.cashier.core.utils.DataTransformer
import com.didi.global.fintech.cashier.core.vm.SignVM
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.request.ChangePayInfoRequest
import com.didi.global.fintech.cashier.model.net.request.GetPayInfoRequest
import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.model.strategy.PayInfoStrategy
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isBindCard
import com.didi.global.fintech.cashier.soda.v2.utils.SodaPayMethodUT
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.dialog.GlobalCashierDialogCommonConfig
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.fintech.FintechSystemContent
import com.didi.payment.wallet_ui.dialog.WalletDialog

class SodaPayMethodPresenter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner,
    uniqueId: String?,
    private val uiCallback: IUICallback
) : GlobalCashierPayPresenter(context, lifecycleOwner, viewModelStoreOwner, uniqueId, null),
    ICashierPayInfoProcessor, ICashierDialogProcessor, IGlobalCashierCardActionCallback, IGlobalCashierRandomVerifyActionCallBack {

    /**
     * Selection handed in through init; it is the user_select of the first request and the
     * baseline that doClose compares against.
     */
    private var mUserSelect: List<GPayMethodItemV2>? = null

    /**
     * Set only in init; every use goes through ?., so results arriving before init are dropped.
     */
    private var bizVM: SodaPayMethodVM? = null

    /**
     * Kept so that a second error arriving while a dialog is still visible does not stack another
     * dialog.
     */
    private var dialog: WalletDialog? = null

    /**
     * Title is always set, even when null, but content only when non-empty; the single button just
     * dismisses.
     */
    private fun showCenterDialog(title: String? = null, content: String? = null) {
        val context = this.context
        dialog?.let {
            if (it.isShowing) return
        }

        dialog = WalletDialog.createSystem(context, false, false).apply {
            val c = FintechSystemContent.Builder()
            c.setTitle(title)
            if (!content.isNullOrEmpty()) {
                c.setContent(content)
            }
            c.setFirstBtnText(context.getString(R.string.Wallet_App_V2_OK_gKoz))
            c.setFirstClickListener { dismiss() }
            setContentView(c.build(context))
            show()
        }
    }

    /**
     * A null parse result counts as an empty list, so extra payments alone can still be reported.
     */
    fun confirmAndClose() {
        val actions = mutableListOf<BasicPayment>()
        actions.addAll(ViewBinderDataParser.parseDataList<BasicPayment>(mSelectPayments) ?: listOf())
        actions.addAll(mExtraPayments)

        doClose(true, actions)
    }

    //关闭收银台
    private fun doClose(
        isClickConfirmBtn: Boolean,
        selectPayments: List<BasicPayment>?
    ) {
        //获取当前选中的支付方式来一一比对是否发生了改变
        val currentSelectInfo = arrayListOf<GPayMethodItemV2>()

        //支付方式是否发生了改变
        var isChanged = false

        // Confirm path: compares membership only, ignoring order. For example, a baseline of [A,B]
        // and a current list of [B,A] gives equal sizes and no item outside the baseline, so it is
        // unchanged; [A,C] is changed because C is not in the baseline.
        if (isClickConfirmBtn) {
            selectPayments?.forEach {
                currentSelectInfo.add(DataTransformer.transform(it))
            }

            // A missing baseline always counts as a change.
            isChanged = mUserSelect == null
                    || currentSelectInfo.size != mUserSelect!!.size

            if (!isChanged) {
                val diffItems = currentSelectInfo.filter { mUserSelect?.contains(it) != true }
                isChanged = diffItems.isNotEmpty()
            }
        } else {
            // Non-confirm path reports the initial selection back, with isChanged left false.
            mUserSelect?.forEach {
                currentSelectInfo.add(it)
            }
        }

        uiCallback.onCashierClose(isClickConfirmBtn, isChanged, currentSelectInfo)
    }

    override fun init(param: CashierParam?) {
        super.init(param)
        mUserSelect = param?.selectedItemsV2

        // The view model is scoped to viewModelStoreOwner, so other holders of the same owner get
        // this same instance.
        bizVM = ViewModelProvider(viewModelStoreOwner).get(SodaPayMethodVM::class.java)
    }

    fun onConfirmBtnClk() {
        SodaPayMethodUT.trackPageCK("confirm")
        // Takes the first selected payment that carries an action; when that action asks for a CPF
        // update, its display name and icon are copied into the action data first. The action may
        // be null.
        val action = mSelectPayments.find { it.selectAction != null }
            ?.let { payment ->
                if (payment.selectAction?.updateCpf() == true) {
                    payment.selectAction?.actionData?.run {
                        paymentName = payment.display
                        paymentIcon = payment.icon
                    }
                }

                payment.selectAction
            }

        onConfirmBtnClkImpl(action)
    }

    private fun onConfirmBtnClkImpl(action: CashierAction?) {
        // The interceptor receives a fresh CashierParam built from this presenter's state before
        // every intercept; with no interceptor, nothing runs and the page stays open.
        actionInterceptor?.run {
            val param = CashierParam().apply {
                outTradeId = mOutTradeId
                useSodaRandomVerify = mCashierParam?.useSodaRandomVerify ?: false
                productId = mCashierParam?.productId ?: ""
                omegaAttrs.putAll(mOmegaAttrs)
                appId = mAppId
            }

            this.cashierParam = param
        }

        actionInterceptor?.intercept(
            context,
            lifecycleOwner,
            viewModelStoreOwner,
            action, {
            },
            {
                // The second callback stops loading and closes with the merged selection; the
                // first callback does nothing.
                loadingProcessor.loading(false)

                confirmAndClose()
            }
        )
    }

    /**
     * Sends the current selection, including extras, as both source and target of a change
     * request.
     */
    fun refreshPayMethodInfo() {
        val data = mutableListOf<BasicPayment>()

        data.addAll(ViewBinderDataParser.parseDataList<BasicPayment>(mSelectPayments) ?: listOf())

        data.addAll(mExtraPayments)

        this.refreshPayMethodInfo(data)
    }

    fun refreshPayMethodInfo(afterSelectPayment: List<BasicPayment>) {
        // The source list keeps only channelId and extraInfo of each selected payment, plus the
        // extra payments unchanged.
        val fromSelect = mutableListOf<BasicPayment>()
        mSelectPayments.forEach {
            fromSelect.add(BasicPayment(it.channelId, it.extraInfo))
        }
        fromSelect.addAll(mExtraPayments)

        val request = ChangePayInfoRequest().apply {
            // A missing trade id is sent as an empty string here, while the get request sends it
            // as is.
            out_trade_id = mOutTradeId ?: ""
            sign = mCashierParam?.sign
            sign_type = mCashierParam?.signType
            biz_content = mCashierParam?.bizContent
            biz_device_info = mCashierParam?.bizDeviceInfo
            from_select.addAll(fromSelect)
            to_select.addAll(afterSelectPayment)
        }

        changePayMethodInfo(request)
        loadingProcessor.loading(false)
    }

    /**
     * First load: normal strategy, seeded with the selection from init.
     */
    fun reqPayMethodInfo() {
        this.reqPayMethodInfo(PayInfoStrategy(type = PayInfoStrategy.normal), mUserSelect)
    }

    private fun reqPayMethodInfo(strategy: PayInfoStrategy, payMethodItem: List<GPayMethodItemV2>?) {
        // Stored before the request so the shared presenter can see which strategy is in flight.
        mPayInfoStrategy = strategy

        val userSelect = arrayListOf<BasicPayment>()
        payMethodItem?.forEach {
            userSelect.add(DataTransformer.transform2BasicPayment(it))
        }

        val request = GetPayInfoRequest().apply {
            out_trade_id = mOutTradeId
            sign = mCashierParam?.sign
            sign_type = mCashierParam?.signType
            biz_content = mCashierParam?.bizContent
            user_select = userSelect
            biz_device_info = mCashierParam?.bizDeviceInfo
        }

        getPayMethodInfo(request)
        loadingProcessor.loading(false)
    }

    fun go2TopUp(routerUrl: String?) {
        // An empty or null router URL is ignored; only the pub_source analytics attribute is
        // forwarded.
        if (routerUrl.isNullOrEmpty()) return

        val omegaAttrs = mutableMapOf<String, String?>()
        omegaAttrs["pub_source"] = getOmegaAttr("pub_source")
        val action = CashierAction.insTopUp(mProductId, omegaAttrs, routerUrl)

        actionInterceptor?.intercept(context, lifecycleOwner, viewModelStoreOwner, action, {
            // Loading is switched off through the 3000-millisecond variant of the call.
            loadingProcessor.loading(false, 3000L)
        })
    }

    fun go2AddChannel(data: PayMethodItemData) {
        // Falls back to an empty AddPaymentInfo when the item carries none.
        val info = data.addPaymentInfo ?: AddPaymentInfo()
        if (CashierSignRouter.needGotoSignNuBankPage(info)) {
            info.signSourceId = 36
        }

        // Card-binding items also get the list-page source and an add-card parameter built from
        // product, app, market extras and analytics attributes.
        if (data.isBindCard()) {
            info.paramSignListPageSrcFrom = CreditCardConstant.FROM_CASHIER_ADD_NUBANK
            info.addCardParam = AddPaymentInfo.AddCardParamData(
                mProductId, mAppId, data.marketExt, mCashierParam?.omegaAttrs
            )
        }

        info.paramSignListPageStyle = SignListShowStyle.DRAWER.style
        // Requires context to be a FragmentActivity, since it is cast without a check.
        ViewModelProvider(viewModelStoreOwner).get(SignVM::class.java)
            .handleSignByAddPaymentInfo(context as FragmentActivity, info)
    }

    /**
     * Wraps the URL in an open-url action and hands it to the interceptor, stopping loading in the
     * callback.
     */
    fun openUrl(routerUrl: String?) {
        CashierAction.insOpenUrl(routerUrl)
            .run {
                actionInterceptor?.intercept(context, lifecycleOwner, viewModelStoreOwner, this, {
                    loadingProcessor.loading(false)
                })
            }
    }

    override fun onPayInfoSuccess(
        strategy: PayInfoStrategy,
        response: PayInfoResponse,
        api: IGlobalCashierNetPresenter.API
    ) {
        // Any success clears the error flag first.
        bizVM?.isNetErrorLD?.setValue(false)

        // The get request updates the view model with 0; every other API, in practice the change
        // request, updates it with 1.
        if (api == IGlobalCashierNetPresenter.API.GET_PAY_INFO) {
            bizVM?.updateData(response, 0)
        } else {
            bizVM?.updateData(response, 1)
        }
    }

    override fun customError(
        config: GlobalCashierDialogCommonConfig,
        api: IGlobalCashierNetPresenter.API
    ) {
        // Get failures only raise the error flag; change failures show a dialog; other APIs are
        // ignored here.
        if (api == IGlobalCashierNetPresenter.API.GET_PAY_INFO) {
            bizVM?.isNetErrorLD?.value = true
        } else if (api == IGlobalCashierNetPresenter.API.CHANGE_PAY_INFO) {
            showCenterDialog(config.title, config.subTitle)
        }
    }

    override fun netError(error: CashierError, api: IGlobalCashierNetPresenter.API) {
        // Unlike customError, any API other than get shows the dialog.
        if (api == IGlobalCashierNetPresenter.API.GET_PAY_INFO) {
            bizVM?.isNetErrorLD?.value = true
        } else {
            showCenterDialog(error.title, error.message)
        }
    }

    override fun onCardBind(channelId: Int, cardIndex: String?) {
        // Remembers the newly bound card as the pending item in the view model, then asks the
        // server to switch to that card alone.
        bizVM?.pendingClickedItemData = PayMethodItemData().apply {
            this.channelId = channelId
            this.extraInfo = Payment.ExtraInfo()
            this.extraInfo?.cardIndex = cardIndex
        }

        val builder = mutableListOf<BasicPayment>()

        builder.add(BasicPayment(channelId, Payment.ExtraInfo().apply {
            this.cardIndex = cardIndex
        }))

        this.refreshPayMethodInfo(builder)
    }

    override fun onTopUp() {
        val builder = mutableListOf<BasicPayment>()

        // The target channel is chosen from the cashier theme and sent as the only target of a
        // change request.
        if (CashierFacade.getInstance().theme.global()) {
            builder.add(BasicPayment(CashierPayChannel.CHANNEL_GLOBAL_BALANCE))
        } else if (CashierFacade.getInstance().theme.brazil()) {
            builder.add(BasicPayment(CashierPayChannel.CHANNEL_99_WALLET))
        } else {
            builder.add(BasicPayment(CashierPayChannel.CHANNEL_99_WALLET))
        }

        this.refreshPayMethodInfo(builder)
    }

    override fun onCardVerify(channelId: Int, cardIndex: String?) {
        // With a card index, patches the first selected payment whose action asks for a card-info
        // update; if none matches, nothing is patched. The page closes via confirm in either case.
        if (cardIndex != null) {
            mSelectPayments.firstOrNull { it.selectAction?.updateCardInfo() ?: false }.apply {
                this?.channelId = channelId
                this?.extraInfo?.cardIndex = cardIndex
            }
        }

        confirmAndClose()
    }

    override fun onRandomVerifyResult(code: Int, msg: String?) {
        // Only code 0 closes the page; any other code leaves it open.
        if (code == 0) {
            confirmAndClose()
        }
    }

    fun onBackPressed() {
        SodaPayMethodUT.trackPageCK("back")

        // The button-less style reports the cashier param's original items, not mUserSelect, with
        // both flags false.
        if (bizVM?.isBtnLessPageStyle == true) {
            uiCallback.onCashierClose(false, false, getInitSelectedItems())
        } else {
            doClose(false, null)
        }
    }

    fun getInitSelectedItems(): ArrayList<GPayMethodItemV2>? {
        // Returns a new list copy, or null when the param or its list is null.
        return mCashierParam?.selectedItemsV2?.run {
            val result = arrayListOf<GPayMethodItemV2>()
            forEach { result.add(it) }
            return result
        }
    }

    override fun appUpgrade() {
        // An upgrade prompt is shown through the same error flag as a failed load.
        bizVM?.isNetErrorLD?.value = true
    }

    /**
     * Implemented by the host page, which decides what to do with the final selection.
     */
    interface IUICallback {

        /**
         * @param isClickConfirmBtn 是否点击确认按钮引起的关闭收银台
         * @param isChanged 切卡后支付方式信息是否发生了改变
         */
        fun onCashierClose(
            isClickConfirmBtn: Boolean,
            isChanged: Boolean,
            selectedItems: ArrayList<GPayMethodItemV2>?
        )
    }

    override fun onBind() {
        super.onBind()
        // Processors are registered before the first request so its results and errors are routed
        // to this presenter.
        registerProcessor(this.loadingProcessor, ICashierOperateProcessor::class.java)
        registerProcessor(this, ICashierPayInfoProcessor::class.java)
        registerProcessor(this, ICashierDialogProcessor::class.java)
        reqPayMethodInfo()
    }

    /**
     * Loading indicator tied to the same context and lifecycle owner as the presenter.
     */
    private val loadingProcessor = PaySyncLoadingProcessor(context, lifecycleOwner)
}
