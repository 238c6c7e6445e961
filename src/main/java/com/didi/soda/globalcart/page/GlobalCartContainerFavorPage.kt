/*
 * Hosts the tab controllers that TabInGlobalCartManager supplies, one under each tab of a GOTab
 * bar. Every controller's view is stacked into one content container and its components are added
 * to the page. After that, tab selection only swaps which view is visible and tells the
 * controllers about it. Page lifecycle events reach all tabs through the manager's event object
 * until isExiting is set; destroy always does. The last selected index lives in the companion, so
 * a new instance reopens on the same tab.
 */
package com.didi.soda.globalcart.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import callback.GlobalCartPageCallback
import com.didi.go_design.R
import com.didi.go_design.widget.tab.GOTab
import com.didi.go_design.widget.tab.GOTabData
import com.didi.go_design.widget.tab.GOTabFontSize
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.base.pages.AbstractCustomerPage
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.widget.tabbar.CustomerComponentController
import com.didi.soda.globalcart.controller.GlobalCartComponentController
import com.didi.soda.home.tab.TabInGlobalCartManager
import logging.AppLogger
import com.didi.soda.router.Route

@Route("globalCartFlutterPageInTab")
class GlobalCartContainerFavorPage : AbstractCustomerPage(), GlobalCartPageCallback {
    /**
     * Set once the user leaves the page; lifecycle events but destroy are then no longer forwarded
     * to the tabs.
     */
    var isExiting = false

    private lateinit var backBtn: View
    lateinit var tabView: GOTab<CustomerComponentController>
    private lateinit var contentView: FrameLayout

    /**
     * init in setupComponents must run before getControllers is read. Both addAllTabViews and
     * setupTabs depend on it.
     */
    private val tabManager = TabInGlobalCartManager()
    /**
     * This is null until the first selection. It holds the controller whose view is currently
     * shown.
     */
    var currentTab: CustomerComponentController? = null


    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(com.didi.soda.customer.R.layout.customer_page_global_cart_and_favor, container, false)
        backBtn = view.findViewById(com.didi.soda.customer.R.id.customer_iv_page_back)

        contentView = view.findViewById(com.didi.soda.customer.R.id.customer_global_cart_container)
        tabView = view.findViewById(com.didi.soda.customer.R.id.customer_cart_favor_tab)
        tabView.setTabType(2)
        // Every selection, including the initial selectTab in setupTabs, goes through switchTab.
        tabView.setOnTabSelectionListener(object : GOTab.TabSelectionListener<CustomerComponentController> {
            override fun onTabSelected(index: Int, tabData: CustomerComponentController?) {
                switchTab(index, tabData)
            }

        })

        backBtn.setOnClickListener(onBackButtonClicked())
        return view
    }

    private fun onBackButtonClicked() = View.OnClickListener {
        // Ignore rapid repeated clicks.
        if (ClickUtils.isFastDoubleClick()) {
            AppLogger.e(TAG, "backBtn quick click blocked")
            return@OnClickListener
        }
        // The flag is set before finishing, so lifecycle callbacks that arrive while the page
        // closes are not relayed to the tabs. The embedded cart page is finished explicitly first.
        isExiting = true
        (currentTab as? GlobalCartComponentController)?.let { it.finishTabPage() }
        finish()
    }

    override fun getContext(): Context {
        return this
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        tabManager.getEvent().onCreate()
    }

    override fun setupComponents(container: View) {
        super.setupComponents(container)
        scopeContext?.attach("isInPage", true)

        // This must precede addAllTabViews and setupTabs, since both read the manager's
        // controllers.
        tabManager.init(this, this)
        // The page's create event went out (onCreate) before the tabs existed: bring them up to it.
        tabManager.getControllers().forEach { tabManager.getEvent().dispatchPageEventWhenAdd(it) }

        addAllTabViews()
        setupTabs(tabManager.getControllers())
    }

    private fun addAllTabViews() {
        if (tabManager.getControllers().isNotEmpty()) {
            // All tab views are added up front and stay in contentView. Only their visibility
            // changes when tabs switch.
            for (controller in tabManager.getControllers()) {
                addTabContentView(controller)
                addTabComponents(controller)
            }
        }
    }

    private fun addTabComponents(controller: CustomerComponentController) {
        val components = controller.getComponents()

        components?.let {
            it.forEach {
                // The added flag keeps a component from being added to the page twice if its
                // controller's list is processed again.
                if (!it.isAdded()) {
                    addComponent(it.getComponent())
                    it.setAdded(true)
                }
            }
        }
    }

    private fun addTabContentView(controller: CustomerComponentController?) {
        controller?.let {
            contentView.addView(it.getView())
        }
    }

    private fun setupTabs(tabs: List<CustomerComponentController>) {
        // With no controllers, the bar is hidden and no tab is selected, so currentTab stays null.
        if (tabs.isEmpty()) {
            tabView.visibility = View.GONE
            return
        }

        tabView.visibility = View.VISIBLE

        val tabsData = mutableListOf<GOTabData<CustomerComponentController>>()

        tabs.forEach {
            // indexOf returns the first match, so a controller listed twice would get the first
            // index in both click handlers.
            val index = tabs.indexOf(it)
            tabsData.add(
                GOTabData(
                    it.getTitle(),
                    it,
                    onTabSelected = {
                        onTabSelectedIndex(index)
                    }
                )
            )
        }

        if (GlobalContext.isNewUi()) {
            tabView.setTabFontSize(GOTabFontSize(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat()))
        } else {
            tabView.setTabFontSize(GOTabFontSize(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat(), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat()))
        }
        tabView.setTabs(tabsData)

        val tabContainerLayout = tabView.findViewById<View?>(R.id.go_tabs_container)
        // The new UI takes its top and bottom padding from go_dimen_30 and go_dimen_20. Otherwise
        // only the top changes, to go_dimen_28.
        if (GlobalContext.isNewUi()) {
            if (tabContainerLayout != null) {
                tabContainerLayout.setPadding(tabContainerLayout.paddingLeft, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_30), tabContainerLayout.paddingRight, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20))
            }
        } else {
            if (tabContainerLayout != null) {
                tabContainerLayout.setPadding(tabContainerLayout.paddingLeft, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_28), tabContainerLayout.paddingRight, tabContainerLayout.paddingBottom)
            }
        }

        // This is 0 on the first open. If the user last picked tab 1, a reopened page selects tab
        // 1 again.
        val initialIndex = getLastSelectedIndex()
        tabView.selectTab(initialIndex)
    }

    fun onTabSelectedIndex(position: Int) {
    }

    private fun switchTab(tabIndex: Int, tabController: CustomerComponentController?) {
        // The previous tab is hidden and told it is invisible before the new one is shown.
        // Reselecting the same tab therefore hides it and then shows it again.
        currentTab?.let {
            it.getView()?.let {
                it.visibility = View.GONE
            }
            it.onVisibleChanged(false, false, false)
        }
        
        tabController?.let {
            it.onVisibleChanged(true, false, false)
        }

        tabController?.getView()?.let {
            it.visibility = View.VISIBLE
        }

        // 缓存选中的项
        cacheSelectedIndex(tabIndex)

        // 记录当前选中的Tab
        currentTab = tabController
    }

    override fun onHandleBack(): Boolean {
        // Unlike the back button, this path does not call finishTabPage on the current tab.
        // Returning true marks the back press as handled.
        isExiting = true
        finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Once the page is exiting, resume and the other lifecycle events below, but destroy, are
        // no longer relayed to the tabs.
        if (!isExiting) {
            tabManager.getEvent().onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if(!isExiting){
            tabManager.getEvent().onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tabManager.getEvent().onDestroy()
    }

    override fun onStop() {
        super.onStop()
        if (!isExiting) {
            tabManager.getEvent().onStop()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!isExiting) {
            tabManager.getEvent().onStart()
        }
    }

    override fun onPageResult(bundle: Bundle?) {
        super.onPageResult(bundle)
        if (!isExiting) {
            tabManager.getEvent().onPageResult(bundle)
        }
    }

    companion object {
        const val TAG = "GlobalCartContainerFavorPage"

        /**
         * This value is shared by all instances for the life of the process. -1 means nothing has
         * been cached yet.
         */
        private var lastSelectedIndex = -1

        fun cacheSelectedIndex(index: Int) {
            this.lastSelectedIndex = index
        }

        fun getLastSelectedIndex(): Int {
            return if (lastSelectedIndex >= 0) lastSelectedIndex else 0
        }
    }

    override fun getCustomerPage(): AbstractCustomerPage {
        return this
    }

    fun recoverTabState() {
        // The reset is skipped once the page is exiting.
        if (!isExiting) {
            // 重置Tab状态
            tabManager.getEvent().recoverToStartState()
        }
    }
}
