/*
 * Shows a list of meal-voucher sign channels loaded through MealVoucherVM and routes a tapped item
 * either back to the caller or into a signing flow. Launch extras are read in onCreate and
 * initParamData. showStyle picks the layout and theme, while virtualChannelId, sourceFrom and
 * tranExtraInfo feed every channel-list request, including retries. The view model's channel list
 * fills the adapter, and its empty-view state inflates and styles one shared error view. In drawer
 * style a tap returns the item at once; otherwise card channels open the add-card page, whose
 * result arrives in onActivityResult, and the ticket channel runs ChannelSignMgr with a callback
 * that returns the sign result.
 */
package com.didi.global.fintech.cashier.mealvoucher.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.sign.SignListShowStyle
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.mealvoucher.R
import com.didi.global.fintech.cashier.mealvoucher.utils.MealVoucherUT
import com.didi.global.fintech.cashier.mealvoucher.vm.EmptyViewState
import com.didi.global.fintech.cashier.mealvoucher.vm.MealVoucherVM
import com.didi.global.fintech.cashier.ui.base.CashierBaseActivity
import com.didi.global.fintech.cashier.ui.theme.CashierThemeManager
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.didi.payment.creditcard.open.DidiCreditCardFactory
import com.didi.payment.creditcard.open.DidiGlobalAddCardData.AddCardParam
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * Registered with DRouter under this path; the scheme pattern matches any scheme.
 */
@Router(path = "/cashier_meal_voucher_page", host = "one", scheme = ".*")
class MealVoucherListActivity :
    CashierBaseActivity<MealVoucherVM>(), IChannelSignHost {

    /**
     * Holds the inflated error layout once initEmptyView has run, and stays uninitialized until
     * then.
     */
    private lateinit var rootView: ViewGroup
    private lateinit var backBtn: ImageView
    /**
     * After inflate the stub's parent becomes null, which is how this class tells whether the
     * error layout already exists.
     */
    private lateinit var netErrViewStub: ViewStub
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnTryAgain: View
    private lateinit var emptyTitleTV: WalletText
    private lateinit var emptySubTV: WalletText
    private lateinit var emptyIV: ImageView

    /**
     * 需要动态参数
     */
    private var virtualChannelId: Int = CashierPayChannel.CHANNEL_MEAL_VOUCHER
    /**
     * Empty when the launcher sends no source. It is compared against FROM_CASHIER_ADD_NUBANK to
     * choose the scene value passed to ChannelSignMgr.
     */
    private var sourceFrom: String = ""
    /**
     * Optional template from the intent. When present, it is mutated in place on each card sign,
     * so the channelId from the last tap stays on the same object.
     */
    private var addCardParam: AddCardParam? = null
    private var tranExtraInfo: String? = null
    /**
     * Defaults to page style. getLayoutId and initTheme treat every other value as half-screen,
     * while only the exact drawer style short-circuits taps.
     */
    private var showStyle: String = SignListShowStyle.PAGE.style

    /**
     * Every tap is tracked first, then handled by show style and then by channel.
     */
    private val adapter = MealVoucherAdapter {
        MealVoucherUT.trackMealVoucherCK(it)
        // In drawer style the caller receives the tapped SignItemModel under param_out_item_data,
        // and the page closes without any signing.
        if (showStyle == SignListShowStyle.DRAWER.style) {
            val i = Intent()
            i.putExtra("param_out_item_data", it)
            setResult(Activity.RESULT_OK, i)
            finish()
            return@MealVoucherAdapter
        }

        // Channels not listed in this when get no action beyond the tracking call.
        when (it.channelId) {
            257,
            259,
            CashierPayChannel.CHANNEL_ALELO_CARD -> {
                // The loading view is started here and stopped when the add-card page returns.
                // The page closes only when a successful card result arrives.
                loadingView?.start()
                go2SignCreditCardPage(it)
            }

            CashierPayChannel.CHANNEL_TICKET_CARD -> {
                go2SignTicketPage(it)
            }
        }
    }

    private fun go2SignCreditCardPage(itemData: SignItemModel) {
        // resourceId is filled in only when the caller left it null; an existing value is kept.
        val p = addCardParam ?: AddCardParam()
        p.channelId = itemData.channelId
        p.resourceId = p.resourceId ?: "1"
        // The add-card page reports back under REQ_CODE_ADD_CARD, which onActivityResult handles.
        DidiCreditCardFactory.createGlobalCreditCardApi().startAddCreditCardActivity(
            this, CreditCardConstant.REQ_CODE_ADD_CARD, p
        )
    }

    private fun go2SignTicketPage(itemData: SignItemModel) {
        // The scene argument is 30 for the add-nubank source and 32 for any other source.
        ChannelSignMgr.doSign(
            this,
            itemData.channelId,
            if (sourceFrom == CreditCardConstant.FROM_CASHIER_ADD_NUBANK) 30 else 32,
            null,
            itemData.bizScope,
            null,
            object : ChannelSignMgr.OnChannelSignListener {
                override fun onResult(
                    action: String,
                    resultTipData: ResultTipDataFactory.ResultTipData
                ) {
                    // Only a successful sign action closes the page; other actions or statuses
                    // leave it open for another attempt.
                    if ("sign" == action && resultTipData.status == SignFlowHandler.STATUS_SUCCESS) {
                        // The result carries the meal-voucher sign type, the new card index and
                        // the signed channel id.
                        val i = Intent()
                        i.putExtra(
                            CreditCardConstant.KEY_SIGN_TYPE,
                            CreditCardConstant.SIGN_TYPE_MEAL_VOUCHER
                        )
                        i.putExtra("card_index", resultTipData.cardIndex)
                        i.putExtra("channel_id", itemData.channelId)
                        setResult(Activity.RESULT_OK, i)
                        finish()
                    }
                }
            }
        )
    }

    private fun initEmptyView() {
        if (netErrViewStub.parent != null) {
            //没有填充
            rootView = netErrViewStub.inflate() as ViewGroup
        }

        rootView.visibility = View.VISIBLE

        // Views are looked up again on each call, so repeated EMPTY and RETRY states reuse the one
        // inflated layout.
        btnTryAgain = rootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.net_error_view_tv_retry)
        // Retry repeats the initial request with the same launch parameters.
        btnTryAgain.click {
            vm.getActualChannelList(virtualChannelId, sourceFrom, tranExtraInfo)
        }
        //调整重试按钮的上边距
        btnTryAgain.apply {
            // The other three margins keep their values from the inflated layout.
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(
                lp.leftMargin,
                dp2pxInt(20f),
                lp.rightMargin,
                lp.bottomMargin
            )
            layoutParams = lp
        }

        emptyIV = rootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.payment_paysel_iv)
        emptyIV.apply {
            // Falls back to wrap-content params when none are set, then forces a 150dp square.
            val lp = layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.width = dp2pxInt(150f)
            lp.height = dp2pxInt(150f)
            layoutParams = lp
        }

        emptyTitleTV = rootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.payment_paysel_tv_title)
        emptySubTV = rootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.payment_paysel_tv_retry)
        emptySubTV.apply {
            setTextColor(Color.parseColor("#89898C"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
    }

    override fun getLayoutId(): Int {
        // Any non-page style, including drawer, uses the half-screen layout.
        return if (showStyle == SignListShowStyle.PAGE.style) {
            R.layout.activity_meal_voucher_list
        } else {
            R.layout.activity_meal_voucher_list_half_screen
        }
    }

    override fun initData() {
        // vm is assigned here, and the first channel-list request follows at once with the launch
        // parameters.
        vm = ViewModelProvider(this).get(MealVoucherVM::class.java)
        vm.getActualChannelList(virtualChannelId, sourceFrom, tranExtraInfo)
    }

    override fun initListener() {
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        intent?.apply {
            // A missing extra falls back to the meal-voucher channel; a missing source becomes an
            // empty string.
            virtualChannelId =
                getIntExtra(CreditCardConstant.PARAM_CHANNEL_ID, CashierPayChannel.CHANNEL_MEAL_VOUCHER)
            addCardParam =
                this@MealVoucherListActivity.intent.getSerializableExtra(CreditCardConstant.PARAM_DATA_ADD_CARD) as? AddCardParam
            sourceFrom =
                this.getStringExtra(CreditCardConstant.PARAM_DATA_SOURCE_FROM) ?: ""

            tranExtraInfo = this.getStringExtra("param_trans_extra_info")
        }
    }

    override fun initTheme() {
        if (showStyle == SignListShowStyle.PAGE.style) {
            super.initTheme()
        } else {
            // Non-page styles use the current transparent theme from CashierThemeManager.
            setTheme(CashierThemeManager.curTransparentThemeResId)
        }
    }

    override fun initView() {
        backBtn = findViewById(R.id.back_btn)
        recyclerView = findViewById(R.id.meal_card_list_recyclerview)

        // loadingView is also used by the adapter click, which starts it, and by onActivityResult,
        // which stops it.
        loadingView = findViewById(R.id.add_card_list_loading)
        netErrViewStub = findViewById(R.id.net_err_stub)

        backBtn.click {
            onBackPressed()
        }
        // The divider drawable is applied only if it resolves; otherwise the decoration keeps its
        // default.
        val did = DividerItemDecoration(this, RecyclerView.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.shape_card_item_divider)?.also {
            did.setDrawable(it)
        }

        recyclerView.addItemDecoration(did)
        recyclerView.adapter = adapter
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The loading view is stopped for any result code of the add-card request, so a cancelled
        // add-card also clears the loading started on tap.
        if (requestCode == CreditCardConstant.REQ_CODE_ADD_CARD) {
            loadingView?.stop()
        }

        // A successful add-card with data forwards that same Intent to this page's caller.
        if (requestCode == CreditCardConstant.REQ_CODE_ADD_CARD
            && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MealVoucherUT.trackMealVoucherBackCK()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // showStyle is read before super.onCreate because getLayoutId and initTheme both branch on
        // it.
        showStyle = intent.getStringExtra(CreditCardConstant.PARAM_PAGE_SHOW_STYLE) ?: SignListShowStyle.PAGE.style
        super.onCreate(savedInstanceState)
        // This local rootView shadows the field; it is the activity layout's root and receives the
        // edge-to-edge handling.
        val rootView = findViewById<View>(R.id.root_view)
        ViewUtils.applyEdgeToEdge(rootView)

        subscribeUi(vm)
    }

    override fun subscribeUi(vm: MealVoucherVM) {
        super.subscribeUi(vm)
        // Each list emission is tracked together with sourceFrom. The list is reset to
        // wrap-content height before the data is set.
        vm.actualChannelListLD.observe(this) {
            MealVoucherUT.trackMealVoucherPageSW(it, sourceFrom)

            recyclerView.apply {
                val lp = layoutParams
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = lp
            }

            adapter.setData(it)
        }

        // EMPTY hides the retry button with INVISIBLE, so its space is kept; RETRY shows it.
        vm.emptyViewLD.observe(this) {
            when (it) {
                EmptyViewState.EMPTY -> {
                    initEmptyView()
                    emptyIV.setImageResource(R.drawable.image_meal_not_support)
                    emptyTitleTV.text = getString(R.string.Fintech_Payment_sodexo_pnqN_dKqB)
                    emptySubTV.text = getString(R.string.Fintech_Payment_sodexo_uDqS_PlGr)
                    btnTryAgain.visibility = View.INVISIBLE
                }

                EmptyViewState.RETRY -> {
                    initEmptyView()
                    emptyIV.setImageResource(R.drawable.image_meal_net_error)
                    emptyTitleTV.text = getString(R.string.Fintech_Payment_Platform_INfs_ytvi)
                    emptySubTV.text = getString(R.string.Fintech_Payment_sodexo_QCUz_xPib)
                    btnTryAgain.visibility = View.VISIBLE
                }

                else -> {
                    // A null parent means the stub was inflated, so rootView is initialized and
                    // can be hidden; before inflation there is nothing to hide.
                    if (netErrViewStub.parent == null) {
                        rootView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
