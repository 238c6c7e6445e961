/*
 * Shows the installment home page and refreshes it each time the activity resumes. initView binds
 * the views and wires the title link and the scroll fade. onResume calls vm.loadData and asks for
 * a popup consult. The pageResponse observer stores the result in pageData and redraws the page
 * through updateView. pageData is also read by the title-right click handler at tap time, so taps
 * only do something once a load has succeeded.
 */
package com.didi.payment.utilities.installment

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.dp2px
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.clip.PageType
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.marketing.args.MarketingSceneFactory
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse
import com.didi.payment.utilities.installment.view.BillCardView
import com.didi.payment.utilities.installment.view.ChooseFaqView
import com.didi.payment.utilities.installment.view.RecommendedView
import com.didi.payment.utilities.installment.view.TopCardView
import com.didi.payment.utilities.installment.vm.InstallmentMainVM
import com.didi.payment.commonsdk.utils.WalletPopupUtils
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.payment.wallet_ui.configStatusBarHeight
import com.didi.payment.wallet_ui.dp2pxInt

@Router(host = "one|wallet", scheme = ".*", path = "/ddw_installment_home")
class InstallmentMainActivity : WBaseActivity<InstallmentMainVM>() {
    /**
     * Returned by getTitleBarView; being lateinit, it throws if read before initView has assigned
     * it.
     */
    private lateinit var mTitle: WalletTopNavigationBar

    /**
     * Background strip behind the title bar whose alpha follows the scroll position, from
     * transparent at the top to opaque after 50dp.
     */
    private lateinit var mTitleBgView: View
    private lateinit var mTopBackgroundImg: ImageView
    private lateinit var mPageTitleView: TextView
    private lateinit var mTitleRightView: TextView
    private lateinit var mTopCardContainer: LinearLayout
    private lateinit var mBillCardView: BillCardView
    private lateinit var mRecommendCommonView: RecommendedView
    private lateinit var mWhyChooseFaqView: ChooseFaqView

    private lateinit var mPageMainView: NestedScrollView
    private lateinit var mCenterPageView: LinearLayout

    /**
     * Data of the last response with errno 0; null until then, and left unchanged when a later
     * load fails.
     */
    private var pageData: PageResponse.Data? = null

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_installment_main_layout
    }

    override fun getTitleBarView(): View {
        return mTitle
    }

    override fun initContentView() {
        super.initContentView()
        // The view model is assigned before subscribeUi so the observer attaches to this instance;
        // ViewModelProvider keeps the same instance across configuration changes.
        vm = ViewModelProvider(this).get(InstallmentMainVM::class.java)
        subscribeUi(vm)
        initView()
    }

    private fun initView() {
        mTitle = findViewById(R.id.title_bar)
        mTitle.configBackBtn { finish() }
        mTitle.setTitlePadding(left = dp2pxInt(62f), right = dp2pxInt(10f))
        // Pads the bar's top by the status bar height so its content sits below the transparent
        // status bar set in initStatusBar.
        mTitle.configStatusBarHeight {
            mTitle.setPadding(0, it, 0, 0)
        }

        mTitleBgView = findViewById(R.id.title_bg)

        mTopBackgroundImg = findViewById(R.id.top_background_img)

        mPageTitleView = findViewById(R.id.page_title_view)

        mTitleRightView = findViewById(R.id.title_right_view)
        // Assigning flags replaces every existing paint flag with underline alone, which is why
        // anti-aliasing is switched back on next.
        mTitleRightView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mTitleRightView.paint.isAntiAlias = true

        mTopCardContainer = findViewById(R.id.top_card_container)

        mBillCardView = findViewById(R.id.bill_card_view)

        mRecommendCommonView = findViewById(R.id.recommend_common_view)

        mWhyChooseFaqView = findViewById(R.id.why_choose_faq_view)
        mCenterPageView = findViewById(R.id.center_page_container)
        // Posted so it runs after the title bar is measured; the center container's top margin
        // then equals the bar's real height and it starts just below the bar.
        mTitle.post {
            val layoutParams = mCenterPageView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, mTitle.measuredHeight, 0, 0)
            mCenterPageView.layoutParams = layoutParams
        }

        // Does nothing unless pageData, its topTitle and that title's link are all non-null.
        mTitleRightView.click {
            pageData?.topTitle?.let {
                it.link?.let {
                    DRouter.build(it).start(this@InstallmentMainActivity, RouterKtx.WalletRouterCallBack())
                }
            }
        }


        mPageMainView = findViewById(R.id.page_main_view)

        // The fade ramp ends at 50dp; at density 2 that is 100px, so scrollY 40 gives alpha 0.4
        // and any scrollY of 100 or more gives 1.0.
        val limitScroll = dp2pxInt(50f)
        mPageMainView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY >= limitScroll) {
                mTitleBgView.alpha = 1.0f
            } else {
                mTitleBgView.alpha = scrollY / limitScroll.toFloat()
            }
        })
    }

    override fun initStatusBar() {
        setTheme(com.didi.commoninterfacelib.R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(this, true,
            ContextCompat.getColor(this, com.didi.payment.base.core.R.color.transparent))
    }


    /**
     * Runs on every return to the foreground, so the page reloads and the popup consult is
     * requested again, for example after coming back from a routed page.
     */
    override fun onResume() {
        super.onResume()
        vm.loadData()
        showPopupConsult()
    }

    private fun showPopupConsult() {
        WalletPopupUtils.getPopupConsult(this, lifecycle, PageType.PAGE_INSTALLMENT_HOME,
            mutableMapOf<String, Any>().apply {
                // When obtainSceneId returns null, the sceneId param falls back to an empty
                // string.
                put("sceneId", MarketingSceneFactory.obtainSceneId("wallet_installment_scene",
                    PayBaseParamUtil.getStringParam(this@InstallmentMainActivity, "country")) ?: "")
            })
    }

    override fun subscribeUi(vm: InstallmentMainVM) {
        super.subscribeUi(vm)
        vm.pageResponse.observe(this) {
            // A null response or a non-zero errno shows a failure toast with errmsg, or an empty
            // message. A success with null data sets pageData to null but leaves the shown views
            // as they were.
            if (it != null && it.errno == 0) {
                pageData = it.data
                pageData?.let { data ->
                    updateView(data)
                }
            } else {
                WalletToast.toastFail(this@InstallmentMainActivity, it?.errmsg ?: "")
            }
        }
    }


    private fun updateView(data: PageResponse.Data) {
        // The main scroll view stays at its layout visibility until the first successful update
        // reveals it.
        mPageMainView.visibility = View.VISIBLE

        data.topTitle?.let {
            GlideUtils.with2load2into(this@InstallmentMainActivity, it.backgroundIcon, mTopBackgroundImg)
            mPageTitleView.text = it.regionTitle
            mTitleRightView.text = it.subTitle
        }


        // 顶部几个卡片

        var containerVisible = View.VISIBLE
        // Old cards are cleared first so repeated loads from onResume don't stack duplicate cards.
        mTopCardContainer.removeAllViews()
        // The exposure event fires only when there is at least one card, with the entry's logData
        // or an empty map.
        if (!data.functionEntry?.componentList.isNullOrEmpty()) {
            val logdata = data.functionEntry?.logData ?: mutableMapOf()
            FinOmegaSDK.trackEventV2("fin_wallet_installment_integration_fixed_entrance_sw", logdata)
        } else {
            containerVisible = View.GONE
        }
        mTopCardContainer.visibility = containerVisible
        data.functionEntry?.componentList?.forEach {
            val item = TopCardView(this@InstallmentMainActivity)
            item.setData(it, object : TopCardView.ClickActionListener {
                override fun click(function: PageResponse.Function?) {
                    function?.run {
                        buttonLink?.let {
                            DRouter.build(it).start(this@InstallmentMainActivity,
                                RouterKtx.WalletRouterCallBack())
                        }
                    }
                    // Each click event carries a copy of the entry's logData plus button_name. It
                    // is tracked even when there is no link to route to, and button_name is null
                    // if function is null.
                    val params = mutableMapOf<String, Any?>()
                    data.functionEntry?.logData?.let { params.putAll(it) }
                    params["button_name"] = function?.componentName
                    FinOmegaSDK.trackEventV2("fin_wallet_installment_integration_fixed_entrance_ck", params)
                }
            })
            // Width 0 with weight 1 splits the row equally, so two cards each take half the
            // container width, both 266dp tall.
            item.layoutParams = LinearLayout.LayoutParams(0, dp2px(this, 266), 1f)
            mTopCardContainer.addView(item)
        }

        // 账单
        mBillCardView.setData(data.pendingBill)

        // 推荐度
        mRecommendCommonView.visibility = if (data.recommendation == null) View.GONE else View.VISIBLE
        // Called even when recommendation is null; the view is hidden in that case.
        mRecommendCommonView.setData(data.recommendation)

        // The section is hidden only when whyChooseUs, faq and footer are all null; if any one is
        // present it shows.
        if (data.whyChooseUs == null && data.faq == null && data.footer == null) {
            mWhyChooseFaqView.visibility = View.GONE
        } else {
            mWhyChooseFaqView.visibility = View.VISIBLE
        }
        // Receives the whole page data rather than a single section.
        mWhyChooseFaqView.setData(data)

        // 埋点
        FinOmegaSDK.trackEvent("fin_wallet_installment_integration_sw")
    }
}
