/*
 * Hosts the tabbed order-history screen by inflating a subclass-supplied layout, building up to
 * three tabs from component presenters, and swapping each tab's header and content view as the
 * selection changes. setComponent defers tab setup to the view's message queue; setupTabs then
 * builds the tab list, restores the saved index from HistoryTabState and selects it, which routes
 * through updateSelectedTab. The tab state object and lastItemPresenter are shared across these
 * calls. A one-time guide tip is positioned under the tabs, marked as shown in
 * HistoryGuideStorage, and hidden again by a delayed task.
 */
package com.didi.soda.order.history2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.go_design.widget.tab.GOTab
import com.didi.go_design.widget.tab.GOTabData
import com.didi.go_design.widget.tab.GOTabFontSize
import com.didi.go_design.widget.tab.GOTabItem
import com.didi.go_design.widget.tip.GOTip
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.entity.HistoryGuideStorageEntity
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.order.history.omega.HistoryOmegaHelper
import com.didi.soda.order.history.order_again.Contract
import com.didi.soda.order.history.order_again.OrderAgainComponentV2
import com.didi.soda.order.history2.order_evaluate.OrderUnevaluatedComponent
import com.didi.soda.order.history2.order_history.HistoryComponentV2
import com.didi.soda.order.history2.storage.HistoryGuideStorage

abstract class BaseOrderHistoryContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    lateinit var tabView: GOTab<TabItemContract.PresenterContract>
    private lateinit var tabItemHeaderContainer: FrameLayout
    lateinit var guideTip: GOTip

    val historyContainer: ViewGroup
        get() = findViewById(R.id.customer_order_history_container)

    val orderAgainContainer: ViewGroup
        get() = findViewById(R.id.customer_order_again_container)

    val orderEvaluateContainer: ViewGroup
        get() = findViewById(R.id.customer_order_evaluate_container)


    /**
     * Read by initView during construction, so overrides must return a constant layout rather than
     * depend on subclass fields.
     */
    abstract val layoutId: Int

    /**
     * Runs before the initializers of lastItemPresenter and hideGuideTipTask below, so initView
     * and its overrides must not touch those properties.
     */
    init {
        initView()
    }

    var lastItemPresenter: TabItemContract.PresenterContract? = null

    /**
     * Checks attachment so that a delayed run after the view leaves the window does nothing.
     */
    private val hideGuideTipTask = Runnable {
        if (isAttachedToWindow) {
            guideTip.visibility = View.GONE
        }
    }

    open fun initView() {
        LayoutInflater.from(context).inflate(layoutId, this)
        tabItemHeaderContainer = findViewById(R.id.customer_tab_item_header_container)
        tabView = findViewById(R.id.customer_order_history_tab)
        tabView.setOnTabSelectionListener(object : GOTab.TabSelectionListener<TabItemContract.PresenterContract> {
            override fun onTabSelected(selectIndex: Int, presenter: TabItemContract.PresenterContract?) {
                updateSelectedTab(selectIndex, presenter)
            }
        })
        guideTip = findViewById(R.id.customer_history_tab_guide_tip)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing focus cancels the pending hide, so a tip shown earlier stays visible until a tab
        // switch or a later hide.
        if (!hasWindowFocus) {
            removeCallbacks(hideGuideTipTask)
        }
    }

    fun selectTab(index: Int) {
        tabView.selectTab(index)
    }

    /**
     * The previous presenter's view is made INVISIBLE rather than GONE, so it keeps its layout
     * space, and it is told it is hidden before the new presenter is shown. Every header view is
     * removed first, so only the selected tab's header is ever present. A null presenter still
     * records the index and clears lastItemPresenter.
     */
    open fun updateSelectedTab(index: Int, presenter: TabItemContract.PresenterContract?) {
        tabItemHeaderContainer.removeAllViews()
        lastItemPresenter?.logicParentView?.visibility = View.INVISIBLE
        lastItemPresenter?.onTabVisibleChanged(false)

        presenter?.tabItemHeaderView?.let { tabItemHeaderContainer.addView(it) }
        presenter?.logicParentView?.visibility = View.VISIBLE
        presenter?.onTabVisibleChanged(true)
        HistoryTabState.setCurrentTab(index)
        lastItemPresenter = presenter

        // 切换到再来一单tab时隐藏引导提示
        if (presenter is Contract.IOrderAgainPresenterV2) {
            guideTip.visibility = View.GONE
        }
    }

    fun setComponent(historyComponent: HistoryComponentV2?, orderAgainComponent: OrderAgainComponentV2?, orderEvaluateComponent: OrderUnevaluatedComponent?, readyForData: Boolean) {
        post {
            setupTabs(readyForData, orderAgainComponent, historyComponent, orderEvaluateComponent)
        }
    }

    /**
     * Tab order is fixed: order-again at 0, history at 1, and evaluation at 2 only when its
     * component is non-null. The click-tracking indexes in the lambdas match these positions.
     * Presenters may be null when components are absent.
     */
    private fun setupTabs(readyForData: Boolean, orderAgainComponent: OrderAgainComponentV2?, historyComponent: HistoryComponentV2?, orderEvaluateComponent: OrderUnevaluatedComponent?) {
        val items = mutableListOf<GOTabData<TabItemContract.PresenterContract>>()
        items.add(GOTabData(context.getString(R.string.FoodC_SSL_mmeo_TClu),  orderAgainComponent?.presenter, onTabSelected = { trackTabClick(0) }))
        items.add(GOTabData(context.getString(R.string.GRider_product_History_ojsX), historyComponent?.presenter, onTabSelected = { trackTabClick(1) }))
        if (orderEvaluateComponent != null) {
            items.add(GOTabData(context.getString(R.string.FoodC_I_wRQy_Fwql), orderEvaluateComponent.presenter, onTabSelected = { trackTabClick(2) }))
        }

        // The new style uses the same size for both font values; the old style uses a larger and a
        // smaller one.
        if (GlobalContext.isNewStyle()) {
            tabView.setTabFontSize(
                GOTabFontSize(DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32).toFloat(), DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32).toFloat()))
        } else {
            tabView.setTabFontSize(
                GOTabFontSize(DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_40).toFloat(), DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_28).toFloat()))
        }

        tabView.setTabs(items)


        // Only the top padding changes in both styles, and the new style also replaces the bottom
        // padding; the left and right padding are kept.
        val layout = tabView.findViewById<View>(com.didi.go_design.R.id.go_tabs_container)
        if (GlobalContext.isNewStyle()) {
            layout?.apply {
                setPadding(layout.paddingLeft, DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_30), paddingRight, DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20))
            }
        } else {
            layout?.apply {
                setPadding(layout.paddingLeft, DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_28), paddingRight, layout.paddingBottom)
            }
        }

        // Restores the last selected tab, which fires the selection listener and so also runs
        // updateSelectedTab.
        val currentIndex = HistoryTabState.currentTab()
        tabView.selectTab(currentIndex)

        if (readyForData) {
            showGuideTipIfNeeded(currentIndex)
        }
        HistoryOmegaHelper.trackInnerTabSw(toTrackIndex(currentIndex))

        // When hidden, the tab strip keeps a small fixed height instead of collapsing, so the
        // content below does not move to the top.
        if (HistoryTabState.isTabHidden()) {
            tabView.visibility = View.INVISIBLE
            tabView.layoutParams = tabView.layoutParams.also {
                it.height = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
            }
        }
    }

    /**
     * Maps a tab position to the tracking index, for example 0 to 2, 2 to 3, and 1 or any other
     * value to 1.
     */
    fun toTrackIndex(currentIndex: Int) = when (currentIndex) {
        0 -> 2
        2 -> 3
        else -> 1
    }

    /**
     * The tip applies only to tab 1 in the new style and tab 0 in the old style. A missing stored
     * entity counts as never shown. The flag is saved before the tip is displayed, so it appears
     * at most once per stored state. The hide task runs 5000 ms later.
     */
    fun showGuideTipIfNeeded(currentIndex: Int) {
        if (currentIndex == (if (GlobalContext.isNewStyle()) 1 else 0)) {
            val storage = ServiceLocator.getService(HistoryGuideStorage::class.java)
            val entity = storage.getGuideEntity() ?: HistoryGuideStorageEntity()
            val newAndNeedShow = GlobalContext.isNewStyle() && !entity.isShowedTabGuide && CustomerApolloUtil.getTabGuideType() == 1
            val oldAndNeedShow = !GlobalContext.isNewStyle() && !entity.isShowedTabGuideForHistory


            if (newAndNeedShow || oldAndNeedShow) {

                if (GlobalContext.isNewStyle()) {
                    entity.isShowedTabGuide = true
                } else {
                    entity.isShowedTabGuideForHistory = true
                }

                storage.setGuideEntity(entity)


                guideTip.visibility = View.VISIBLE
                positionGuideTip()

                postDelayed(hideGuideTipTask, 5000L)
            }
        }
    }

    /**
     * Converts the tab's screen position into the tip parent's coordinates. For example, with the
     * tab at y 300 and the parent at y 100, the top margin is 200 plus the go_dimen_88 pixel size.
     * The result is only correct after both views have been laid out.
     */
    fun positionGuideTip() {
        val tabCoords = intArrayOf(0, 0)
        tabView.getLocationOnScreen(tabCoords)
        val parentCoords = intArrayOf(0, 0)
        (guideTip.parent as View).getLocationOnScreen(parentCoords)
        val layoutParams = guideTip.layoutParams as MarginLayoutParams
        layoutParams.topMargin = (tabCoords.get(1) - parentCoords.get(1) + DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_88))
        guideTip.layoutParams = layoutParams
    }

    fun trackTabClick(newTabIndex: Int) {
        HistoryOmegaHelper.trackInnerTabCK(toTrackIndex(newTabIndex))
    }

    /** Lays the selected tab's indicator out again under the tab at index. */
    fun updateIndicator(index: Int) {
        val tabs = tabView.findViewById<ViewGroup>(com.didi.go_design.R.id.go_tabs_container)
        (tabs?.getChildAt(index) as? GOTabItem)?.layoutTabIndicator()
    }

    fun setTabViewsVisibility(visibility: Int) {
        tabView.visibility = visibility
        tabItemHeaderContainer.visibility = visibility
    }

    /**
     * Only the currently selected presenter is notified.
     */
    fun notifyTabVisibilityChanged(visible: Boolean, fromUser: Boolean) {
        lastItemPresenter?.onTabVisibleChanged(visible)
    }
}
