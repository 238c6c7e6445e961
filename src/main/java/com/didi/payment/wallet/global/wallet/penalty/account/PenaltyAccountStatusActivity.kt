/*
 * Shows the penalty account status screen: it sets up the top bar, observes AccountStatusVM's
 * accountStatusData, and asks the view model to load data on each onResume. The observer switches
 * between a normal layout (icon and title) when there are no penalties and a penalty layout (icon,
 * title, subtitle and a vertical list). The list rows come from penaltyDetails, which is shared by
 * reference with AccountStatusAdapter, so the observer refills it in place and then notifies the
 * adapter.
 */
package com.didi.payment.wallet.global.wallet.penalty.account

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.penalty.resp.PenaltyDetailInfo
import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.payment.wallet_ui.configStatusBarHeight
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.visible

/**
 * Registered as a router target for any scheme on host one or wallet at this path, with
 * WalletRouterInterceptor attached to the route.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_penalty_accountstatus", interceptor = WalletRouterInterceptor::class)
class PenaltyAccountStatusActivity: WBaseActivity<AccountStatusVM>() {


    private lateinit var titleView: WalletTopNavigationBar
    /**
     * Backing list handed to the adapter below, so it must be changed in place and never
     * reassigned, or the adapter keeps showing the old list.
     */
    private val penaltyDetails: MutableList<PenaltyDetailInfo> = mutableListOf()
    private val adapter = AccountStatusAdapter(this, penaltyDetails)
    private lateinit var actionListView: RecyclerView
    private lateinit var pageTitleView: WalletText
    private lateinit var pageActionTitleView: WalletText
    private lateinit var pageTitleIcon: ImageView
    private lateinit var normalIcon: ImageView
    private lateinit var penaltyLayout: LinearLayout
    private lateinit var normalTitleView: WalletText
    private lateinit var normalLayout: LinearLayout
    override fun getTitleBarView(): View = titleView

    override fun initContentView() {
        // The view model is obtained before subscribeUi so the observer attaches to this
        // activity's instance.
        vm = ViewModelProvider(this)[AccountStatusVM::class.java]
        subscribeUi(vm)

        penaltyLayout = findViewById(R.id.layout_has_penalty)
        pageTitleIcon = findViewById(R.id.title_icon)
        pageTitleView = findViewById(R.id.page_title_view)
        pageActionTitleView = findViewById(R.id.page_action_title_view)
        normalIcon = findViewById(R.id.iv_normal_icon)
        normalTitleView = findViewById(R.id.tv_noraml_title)
        normalLayout = findViewById(R.id.layout_normal)


        actionListView = findViewById(R.id.action_list_view)
        actionListView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        actionListView.adapter = adapter

    }

    override fun initStatusBar() {
        setTheme(com.didi.commoninterfacelib.R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(
            this@PenaltyAccountStatusActivity,
            true,
            ContextCompat.getColor(this@PenaltyAccountStatusActivity, com.didi.payment.base.core.R.color.transparent)
        )
    }

    override fun initTitleBar() {
        titleView = findViewById(R.id.kyc_result_title_view)
        // Top padding equals the reported status bar height, which keeps the bar's content below
        // the transparent status bar set in initStatusBar.
        titleView.configStatusBarHeight {
            titleView.setPadding(0, it, 0, 0)
        }
       titleView.configBackBtn( clickListener = View.OnClickListener {
           onBackPressed()
       })
    }

    /**
     * Only finishes the activity; the title bar back button routes here too.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onInflateContentLayout(): Int {
        return R.layout.activity_account_status
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the status when the user returns from another
        // screen.
        vm.loadData()
    }

    override fun subscribeUi(vm: AccountStatusVM) {
        super.subscribeUi(vm)

        val accountStatusData = vm.accountStatusData
        accountStatusData.observe(this) {
            // A null emission is ignored, leaving whichever layout was shown last.
            if (it == null) return@observe
            val data = it.data
            // Null data and a null or empty penaltyList both count as no penalties; for example,
            // an empty list shows the normal layout.
            if (data?.penaltyList.isNullOrEmpty()) {
                penaltyLayout.gone()
                normalLayout.visible()

                GlideUtils.with2load2into(
                    this@PenaltyAccountStatusActivity,
                    data?.icon,
                    normalIcon
                )
                normalTitleView.text = data?.title

            } else {
                penaltyLayout.visible()
                normalLayout.gone()

                val icon = data?.icon
                GlideUtils.with2load2into(
                    this@PenaltyAccountStatusActivity,
                    icon,
                    pageTitleIcon
                )
                pageTitleView.text = data?.title
                pageActionTitleView.text = data?.subtitle
                // Replaces the rows in place: with two old items and three new ones, the adapter
                // sees exactly the three new ones after the full notify below.
                penaltyDetails.clear()
                data?.penaltyList?.let { items -> penaltyDetails.addAll(items) }
                adapter.notifyDataSetChanged()
            }
        }

    }


}
