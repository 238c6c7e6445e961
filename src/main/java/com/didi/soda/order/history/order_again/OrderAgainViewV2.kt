/*
 * Builds the order-again screen's view. It inflates a layout holding a pull-to-refresh container,
 * a recycler and an abnormal-state panel, and hands the first two to the base class through the
 * generate overrides. Actions from the single registered BoughtItemBinder go to presenter and are
 * also sent as tracking events through OrderAgainOmegaHelper. Error, no-login and no-data states
 * show the panel and bind a model whose button either asks presenter to refresh or opens login.
 * inflateView must run before the generate overrides, because they return lateinit fields assigned
 * there.
 */
package com.didi.soda.order.history.order_again

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.support.view.pullToRefresh.IRefreshView
import com.didi.app.nova.support.view.pullToRefresh.NovaPullRefreshLayout
import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.component.feed.base.HeaderViewIView
import com.didi.soda.customer.foundation.util.ClickUtils
import com.didi.soda.customer.foundation.util.CustomerUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalBuilder
import com.didi.soda.customer.widget.headerview.CustomerHeaderView
import com.didi.soda.order.history.HistoryAbnormalView
import com.didi.soda.order.history.omega.OrderAgainOmegaHelper
import com.didi.soda.order.history.order_again.binder.BoughtItemActionListener
import com.didi.soda.order.history.order_again.binder.BoughtItemBinder
import com.didi.soda.order.history.order_again.binder.BoughtItemModel
import com.didi.soda.order.history.order_again.binder.PurchaseType
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.model.BoughtDishRvModel
import com.didi.soda.order.model.BoughtDishType

import logging.AppLogger

/**
 * 历史下单用户视图
 */
class OrderAgainViewV2(val fromType: FromType) : Contract.IOrderAgainViewV2() {

    /**
     * Assigned only in inflateView, as are the two fields below; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pullToRefreshView: NovaPullRefreshLayout

    private lateinit var recyclerView: NovaRecyclerView

    /**
     * One panel is shared by all four show* states; each call rebinds its model, and
     * hideAbnormalView hides it with GONE.
     */
    private lateinit var abnormalViewV2: HistoryAbnormalView

    override fun onCreate() {
        super.onCreate()
    }

    override fun generateHeaderView(): IRefreshView {
        // The !! and the cast throw if the base header is null or is not a CustomerHeaderView.
        return (super.generateHeaderView()!! as CustomerHeaderView).apply {
            setHeaderStyle(CustomerHeaderView.HeaderStyle.WHITE)
        }
    }

    override fun headerViewMode(): HeaderViewIView.Mode {
        return HeaderViewIView.Mode.ENABLED
    }

    override fun generatePullToRefreshView(): NovaPullRefreshLayout {
        return pullToRefreshView
    }

    override fun generateNovaRecyclerView(): INovaRecyclerView {
        return recyclerView
    }

    override fun getRootView(): View {
        return view
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // With attachToRoot set to true, inflate returns container itself, so the findViewById
        // lookups below search the whole container.
        val view = LayoutInflater.from(container.context).inflate(R.layout.customer_component_order_again_v2, container, true)
        pullToRefreshView = view.findViewById(R.id.customer_history_prl)
        recyclerView = view.findViewById(R.id.customer_order_history_recycler)
        abnormalViewV2 = view.findViewById(R.id.customer_history_abnormal_v2)
        // Tapping the panel itself refreshes with scopeContext.bundle, while the buttons bound by
        // the show* methods retry with a null bundle.
        abnormalViewV2.setOnClickListener { refreshWithBundle(it) }
        if (fromType == FromType.MAIN_PAGE) {
            (abnormalViewV2.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_120)
                abnormalViewV2.layoutParams = this
            }
        } else {
            // Elsewhere the panel fills its parent; nothing changes if it has no layout params
            // yet.
            abnormalViewV2.layoutParams?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                // Assigning the edited params back makes the view apply them and request a new
                // layout.
                abnormalViewV2.layoutParams = this
            }
        }
        return view
    }

    fun showAbnormalView() {
        abnormalViewV2.visibility = View.VISIBLE
    }

    override fun hideAbnormalView() {
        abnormalViewV2.visibility = View.GONE
    }

    override fun showGlobalLoading(withBox: Boolean) {
        CustomerUtils.showLoading(scopeContext, withBox)
    }

    override fun hideGlobalLoading() {
        CustomerUtils.hideLoading()
    }

    override fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun setupNovaRecyclerView(novaRecyclerView: INovaRecyclerView?) {
        super.setupNovaRecyclerView(novaRecyclerView)
        // The footer load-more is turned off; item-level loading goes through onLoadMore in the
        // binder's listener.
        novaRecyclerView?.setFootLoadMoreEnable(false)
        novaRecyclerView?.setItemDecorationEnable(true)
    }

    override fun initItemBinders() {
        val binder = BoughtItemBinder(BoughtDishBinderProvider()).apply {
            setActionListener(object : BoughtItemActionListener {
                override fun onLoadMore(item: BoughtItemModel) {
                    presenter.onLoadMore(item)
                }

                override fun onPurchaseAction(type: PurchaseType, item: BoughtItemModel, dishModel: BoughtDishRvModel) {
                    presenter.onPurchaseAction(type, item, dishModel)
                    // Passes 2 here and 1 in onItemClick, so tracking can tell a purchase action
                    // from a plain item click.
                    OrderAgainOmegaHelper.getInstance().trackItemClick(2, item, dishModel)
                }

                override fun onOrderAgain(item: BoughtItemModel, model: BoughtDishRvModel) {
                    // A fast repeat tap is logged and dropped before either presenter or tracking
                    // runs.
                    if (ClickUtils.isFastClick()) {
                        AppLogger.e("OrderTab", "click of order again is too quick")
                        return
                    }
                    presenter.onOrderAgain(item, model)
                    OrderAgainOmegaHelper.getInstance().trackOrderAgainClick(item, model)
                }

                override fun onDishShow(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
                    // Dishes of type lastOrder report a separate show event; all other types use
                    // trackItemShow.
                    if (dishModel.type == BoughtDishType.lastOrder) {
                        OrderAgainOmegaHelper.getInstance().trackBoughtOrderDishShow(item, dishModel)
                    } else {
                        OrderAgainOmegaHelper.getInstance().trackItemShow(item, dishModel)
                    }
                }

                override fun onItemClick(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
                    presenter.onItemClick(item, dishModel)
                    OrderAgainOmegaHelper.getInstance().trackItemClick(1, item, dishModel)
                }

                override fun onClickViewCart(model: BoughtItemModel) {
                    presenter.onClickViewCart(model)
                    OrderAgainOmegaHelper.getInstance().trackViewCartClick(model)
                }

                override fun onViewCartBtnShow(model: BoughtItemModel) {
                    OrderAgainOmegaHelper.getInstance().trackViewCartShow(model)
                }

                override fun onShopShow(model: BoughtItemModel) {
                    OrderAgainOmegaHelper.getInstance().trackBusinessShow(model.toHomeBusinessInfo())
                }

                override fun openBusinessByClickShop(model: BoughtItemModel) {
                    presenter.openBusinessByClickShop(model)
                    OrderAgainOmegaHelper.getInstance().trackShopClickIndexed(model.toHomeBusinessInfo())
                }
            })
        }
        // This is the only binder registered, so every row in the recycler is drawn by
        // BoughtItemBinder.
        registerBinder(binder)
    }

    override fun showServerError(msg: String?) {
        showAbnormalView()
        // Each builder gets a callback that receives the clicked View; the server message is
        // passed through to the builder.
        val model = TopGunAbnormalBuilder.buildHomeNoService(msg) { retryOnServerError(it) }
        abnormalViewV2.bindAbnormalState(model)
    }

    override fun showNetError() {
        showAbnormalView()
        val model = TopGunAbnormalBuilder.buildNoNetwork { retryOnNoNetwork(it) }
        abnormalViewV2.bindAbnormalState(model)
    }

    override fun showNoLogin() {
        showAbnormalView()
        val model = TopGunAbnormalBuilder.buildHistoryNoLogin { openLoginPage(it) }
        abnormalViewV2.bindAbnormalState(model)
    }

    override fun showNoData() {
        showAbnormalView()
        val model = TopGunAbnormalBuilder.buildOrderAgainNoData { retryOnNoData(it) }
        abnormalViewV2.bindAbnormalState(model)
    }

    private fun refreshWithBundle(view: View) {
        // This is the only path that passes the screen's bundle; the second argument is false in
        // every refresh call in this class.
        presenter.doRefresh(scopeContext.bundle, false)
    }

    private fun retryOnServerError(view: View) {
        presenter.doRefresh(null, false)
    }

    private fun retryOnNoNetwork(view: View) {
        presenter.doRefresh(null, false)
    }

    private fun openLoginPage(view: View) {
        // Uses the clicked view's context to start login.
        LoginUtil.goLogin(view.context, 25)
    }

    private fun retryOnNoData(view: View) {
        presenter.doRefresh(null, false)
    }
}
