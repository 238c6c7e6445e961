/*
 * Builds the home from one WalletHomeResp.Data: initContentView wires the view model and the
 * buttons, and subscribeUi redraws the balance, the card list and the entries each time homeData
 * emits, while the retry button follows the view model's network-error flag. onResume reloads the
 * data, marks the home visible and queues the pop-up API task on WHomePopChain; onPause clears
 * that flag and sends the cards a pause payload.
 */
package com.didi.payment.wallet.global.wallet.view.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.wallet.R
import com.didi.payment.wallet.global.wallet.view.view.home.WalletSideBaseActivity
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeScrollContentAdapter
import com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr.TaskFactory
import com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr.WHomePopChain
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.WalletHomeResp
import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.WalletHomeAmountStatus
import com.didi.payment.wallet.global.wallet.view.view.home.v3.content.ContentItemPayLoads
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeItemTypeConfig

/**
 * The wallet home: the balance (masked while the user hides amounts, the eye toggles it), the
 * server's cards (banners, messages; HomeItemTypeConfig) and the entries it lists, each opening its link. The data reloads, and the home's popup chain
 * asks for the page's popup, whenever the page comes back.
 */
class WalletMainListActivity : WalletSideBaseActivity() {

    /**
     * The same object as the inherited vm, kept with its concrete type so that homeData and
     * loadData can be reached.
     */
    private lateinit var homeVm: WalletMainListVM

    private var homeData: WalletHomeResp.Data? = null

    override fun onInflateContentLayout(): Int = R.layout.wallet_activity_main_list

    override fun initContentView() {
        homeVm = ViewModelProvider(this).get(WalletMainListVM::class.java)
        // vm must be set before subscribeUi, which observes vm.isNetError.
        vm = homeVm
        subscribeUi(vm)
        findViewById<View>(R.id.wallet_home_back).setOnClickListener { finish() }
        findViewById<View>(R.id.wallet_home_eye).setOnClickListener {
            // The flag lives in WalletHomeAmountStatus, not in this activity, so it outlasts the
            // page; only the balance is redrawn after the toggle.
            WalletHomeAmountStatus.setShowAmount(!WalletHomeAmountStatus.isShowAmount())
            bindBalance()
        }
        findViewById<View>(R.id.wallet_home_retry).setOnClickListener { homeVm.loadData() }
        // The layout manager is set once; the adapter is replaced on every data emission.
        findViewById<RecyclerView>(R.id.wallet_home_cards).layoutManager = LinearLayoutManager(this)
    }

    override fun subscribeUi(vm: WBaseViewModel) {
        super.subscribeUi(vm)
        homeVm.homeData.observe(this) {
            homeData = it
            bindBalance()
            // A new adapter is built for each emission instead of updating the old one.
            findViewById<RecyclerView>(R.id.wallet_home_cards).adapter = HomeScrollContentAdapter(HomeItemTypeConfig.cardsOf(it?.regionList))
            bindEntries()
        }
        vm.isNetError().observe(this) { error ->
            findViewById<View>(R.id.wallet_home_retry).visibility = if (error == true) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        homeVm.loadData()
        // Set before the task starts, so the chain already sees the home as visible.
        WHomePopChain.isHomeVisible = true
        WHomePopChain.addTask(TaskFactory.TASK_POP_UP_API).start(this, TaskFactory.TASK_POP_UP_API)
    }

    override fun onPause() {
        super.onPause()
        WHomePopChain.isHomeVisible = false
        // The adapter is null until the first data arrives, in which case nothing is notified; the
        // payload lets items react to the pause without a full rebind.
        findViewById<RecyclerView>(R.id.wallet_home_cards).adapter?.let {
            it.notifyItemRangeChanged(0, it.itemCount, ContentItemPayLoads.payLoadViewPause)
        }
    }

    private fun bindBalance() {
        val balance = homeData?.accountBalance
        // Empty text when there is no balance yet, so no stale value from an earlier bind remains.
        findViewById<TextView>(R.id.wallet_home_balance_title).text = balance?.title ?: ""
        findViewById<TextView>(R.id.wallet_home_balance).text = balance?.getLocalBalance() ?: ""
    }

    private fun bindEntries() {
        val container = findViewById<LinearLayout>(R.id.wallet_home_entries)
        // bindEntries runs on every emission, so old rows are cleared first to avoid duplicates.
        container.removeAllViews()
        for (entry in homeData?.entryList.orEmpty()) {
            // Inflated without attaching, then added below; the cast requires the row layout's
            // root to be a TextView.
            val item = LayoutInflater.from(this).inflate(R.layout.wallet_item_home_entry, container, false) as TextView
            item.text = entry.name
            item.setOnClickListener {
                val link = entry.linkUrl
                // A null or empty link makes the tap do nothing.
                if (!link.isNullOrEmpty()) {
                    DRouter.build(link).start(this, RouterKtx.WalletRouterCallBack())
                }
            }
            container.addView(item)
        }
    }
}
