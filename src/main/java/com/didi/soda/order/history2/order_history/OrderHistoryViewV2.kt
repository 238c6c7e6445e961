/*
 * Builds the order history screen: it inflates a header view holding a ribbon and, when
 * GlobalContext.isBrazil() is false, an unevaluated-order card, then inflates the main
 * pull-to-refresh list and an abnormal-state view. The presenter drives it through the contract
 * overrides, which switch between the list and abnormal states for errors, empty data and
 * logged-out users. Item binders forward order clicks back to the presenter. Whenever the ribbon
 * or the card changes, the header's visibility is recomputed from both. inflateView must run
 * before any other member, because the lateinit views are only assigned there.
 */
package com.didi.soda.order.history2.order_history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.support.view.pullToRefresh.IRefreshView
import com.didi.app.nova.support.view.pullToRefresh.NovaPullRefreshLayout
import com.didi.app.nova.support.view.recyclerview.view.INovaRecyclerView
import com.didi.app.nova.support.view.recyclerview.view.NovaRecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.binder.CustomerDividerLineBinder
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.component.feed.base.FooterViewIView
import com.didi.soda.customer.component.feed.base.HeaderViewIView
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity
import com.didi.soda.customer.foundation.rpc.entity.order.PersonalCenterEvaluationEntity
import com.didi.soda.customer.foundation.util.CustomeRvExposeUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.widget.abnormal.topgun.TopGunAbnormalBuilder
import com.didi.soda.customer.widget.headerview.CustomerHeaderView
import com.didi.soda.customer.widget.ribbon.RibbonEntity
import com.didi.soda.customer.widget.ribbon.RibbonLayoutV2
import com.didi.soda.customer.widget.ribbon.RibbonLayoutTemp
import com.didi.soda.order.history.HistoryAbnormalView
import com.didi.soda.order.history.binder.OrderHistoryBoughtShopsBinder
import com.didi.soda.order.history.binder.OrderHistoryItemBinder
import com.didi.soda.order.history.binder.OrderHistoryItemBinderBrGrocery
import com.didi.soda.order.history.binder.OrderHistoryItemBinderNew
import com.didi.soda.order.history.binder.EvaluateCenterBinder
import com.didi.soda.order.history.binder.EvaluateCardHolder
import com.didi.soda.order.history2.FromType
import com.didi.soda.order.history.binder.EvaluateCardModel

/**
 * fromType changes how the abnormal view is laid out, isUnevaluated changes the header mode, and
 * tabIndex goes to the non-isBrazil item binder; the class also answers the OrderHistoryItemBinder
 * style question itself.
 */
class OrderHistoryViewV2(
    val fromType: FromType,
    val isUnevaluated: Boolean = false,
    val tabIndex: Int = 1
) : Contract.IOrderHistoryViewV2(), OrderHistoryItemBinder.BrNewStyleTest {

    private lateinit var pullToRefreshView: NovaPullRefreshLayout
    private lateinit var recyclerView: NovaRecyclerView
    /**
     * Set only when isBrazil() is false; otherwise it stays null and every ?. call on it does
     * nothing.
     */
    private var ribbonLayoutTemp: RibbonLayoutTemp? = null
    private lateinit var abnormalViewV2: HistoryAbnormalView
    /**
     * Set only when isBrazil() is true, so at most one of ribbonLayout and ribbonLayoutTemp is
     * ever non-null.
     */
    private var ribbonLayout: RibbonLayoutV2? = null
    private lateinit var headerView: View
    /**
     * Exists only in the non-isBrazil header; its tag caches the EvaluateCardHolder so the card is
     * built once.
     */
    private var unevaluatedLayout: ViewGroup? = null

    /**
     * Every caller in this class passes true, so the header keeps whatever visibility
     * updateHeaderVisibility last gave it.
     */
    fun showAbnormalView(isHideRibbon: Boolean) {
        abnormalViewV2.visibility = View.VISIBLE
        if (!isHideRibbon) {
            headerView.visibility = View.VISIBLE
        }
    }

    override fun createExposeUtils(listener: CustomeRvExposeUtil.OnItemExposeListener): CustomeRvExposeUtil {
        val customeRvExposeUtil = CustomeRvExposeUtil()
        // Attaching needs recyclerView, so this only works after inflateView has run.
        customeRvExposeUtil.attach(recyclerView, listener)
        return customeRvExposeUtil
    }

    override fun footerViewMode(): FooterViewIView.Mode {
        return FooterViewIView.Mode.MULTI_COLOR
    }

    override fun footerViewNoMoreTxt(): String {
        return ResourceUtils.getString(R.string.FoodC_rebuild_No_more_RDdi)
    }

    override fun generateHeaderView(): IRefreshView {
        // This depends on the base class returning a CustomerHeaderView; a null or a different
        // type throws here.
        val headerView = super.generateHeaderView()!! as CustomerHeaderView
        headerView.setHeaderStyle(CustomerHeaderView.HeaderStyle.HISTORY)
        return headerView
    }

    /**
     * The list and the refresh layout come from inflateView, so the base class must ask for them
     * only after inflation.
     */
    override fun generateNovaRecyclerView(): INovaRecyclerView {
        return recyclerView
    }

    override fun generatePullToRefreshView(): NovaPullRefreshLayout {
        return pullToRefreshView
    }

    override fun getRootView(): View {
        return super.getView()
    }

    override fun getTabHeaderView(): View? {
        return headerView
    }

    override fun headerViewMode(): HeaderViewIView.Mode {
        // The unevaluated list turns this mode off, while the full history keeps it on.
        return if (isUnevaluated) {
            HeaderViewIView.Mode.DISABLED
        } else {
            HeaderViewIView.Mode.ENABLED
        }
    }

    override fun hideAbnormalView() {
        abnormalViewV2.visibility = View.GONE
    }

    override fun hideGlobalLoading() {
        GlobalLoadingUtil.hideLoading()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        if (!GlobalContext.isBrazil()) {
            // The header is inflated with attachToRoot false, so it is not added to container; it
            // is only held in headerView and handed out through getTabHeaderView.
            LayoutInflater.from(container.context).inflate(R.layout.customer_component_order_history_header_new, container, false).apply {
                ribbonLayoutTemp = findViewById(R.id.customer_abnormal_ribbon_layout)
                unevaluatedLayout = findViewById(R.id.customer_abnormal_unevaluated_layout)
                this@OrderHistoryViewV2.headerView = this
            }
        } else {
            LayoutInflater.from(container.context).inflate(R.layout.customer_component_order_history_header, container, false).apply {
                ribbonLayout = findViewById(R.id.customer_abnormal_ribbon_layout)
                this@OrderHistoryViewV2.headerView = this
            }
        }
        // With attachToRoot true, inflate returns container itself, so the lookups below search
        // the container, and the container is what gets returned.
        LayoutInflater.from(container.context).inflate(R.layout.customer_component_order_history_v2, container, true).apply {
            pullToRefreshView = findViewById(R.id.customer_history_prl)
            recyclerView = findViewById(R.id.customer_order_history_recycler)
            abnormalViewV2 = findViewById(R.id.customer_history_abnormal_v2)
            // Tapping anywhere on the abnormal view reloads the data, and the individual abnormal
            // states add their own actions as well.
            abnormalViewV2.setOnClickListener {
                presenter.doRefresh(false)
            }
            if (fromType == FromType.MAIN_PAGE) {

                // The bottom margin is changed only when the params are MarginLayoutParams; any
                // other params type is left as it is.
                abnormalViewV2.layoutParams?.let { origin ->
                    val layoutParams = if (origin is ViewGroup.MarginLayoutParams) {
                        origin
                    } else {
                        null
                    }
                    layoutParams?.bottomMargin = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_120)
                    layoutParams?.let {
                        // Assigning the params again is what makes the view lay itself out with
                        // the new margin.
                        abnormalViewV2.layoutParams = it
                    }
                }
            }else{
                // On other pages the abnormal view fills its parent, and the existing params
                // object is changed in place and then reassigned.
                abnormalViewV2.layoutParams?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    abnormalViewV2.layoutParams = this
                }
            }
            return this
        }
    }

    /**
     * The binder set depends on isBrazil(). Either way the order binders send goOrderPage and
     * buttonGroupClick to the presenter, and the evaluation, bought-shops and divider binders are
     * always added.
     */
    override fun initItemBinders() {
        if (GlobalContext.isBrazil()) {
            this.let {
                // Here it is this view, passed as the BrNewStyleTest that the binder checks
                // through isBrNewStyle.
                registerBinder(object : OrderHistoryItemBinder(scopeContext, it) {
                    override fun goOrderPage(itemEntity: OrderHistoryItemEntity) {
                        presenter.goOrderPage(itemEntity)
                    }

                    override fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int) {
                        presenter.buttonGroupClick(buttonEntity, itemEntity, index)
                    }
                })
            }

            this.let {
                registerBinder(object : OrderHistoryItemBinderBrGrocery(scopeContext) {
                    override fun goOrderPage(itemEntity: OrderHistoryItemEntity) {
                        presenter.goOrderPage(itemEntity)
                    }

                    override fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int) {
                        presenter.buttonGroupClick(buttonEntity, itemEntity, index)
                    }
                })
            }
        } else {
            this.let {
                registerBinder(object : OrderHistoryItemBinderNew(scopeContext, isUnevaluated, tabIndex) {
                    override fun goOrderPage(itemEntity: OrderHistoryItemEntity) {
                        presenter.goOrderPage(itemEntity)
                    }

                    override fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, index: Int) {
                        presenter.buttonGroupClick(buttonEntity, itemEntity, index)
                    }
                })
            }
        }
        this.let {
            registerBinder(object : EvaluateCenterBinder() {
                override fun onItemClick(item: EvaluateCardModel?) {
                    // Opens the personal evaluation center (Flutter page)
                    AppRouter.build(this@OrderHistoryViewV2.scopeContext)
                        .setFromPage(this@OrderHistoryViewV2.scopeContext).path("flutterCommonPage")
                        .putString("path", "/personal_evaluate_center_page").putInt("from", 1).open()
                }
            })
        }
        this.let {
            registerBinder(OrderHistoryBoughtShopsBinder(scopeContext))
        }
        this.let {
            registerBinder(CustomerDividerLineBinder())
        }

        // The background colour follows the same isBrazil() split as the binders.
        pullToRefreshView.setBackgroundColor(
            ResourceUtils.getColor(
                if (GlobalContext.isBrazil()){
                    com.didi.rfusion.R.color.rf_color_v2_grey2_10_a100
                }else{
                    R.color.white
                }
            )
        )
    }

    override fun isBrNewStyle(): Boolean {
        // This is false when testConfig or its brNewFeedStyleABTest value is null; otherwise the
        // number is converted with toInt and checked by Const.HomeExtConfig.
        return presenter.getTestConfig()?.brNewFeedStyleABTest?.let {
            Const.HomeExtConfig.isBrNewFeedStyle(it.toInt())
        } ?: false
    }

    override fun scrollToTop() {
        // scrollToPosition jumps without animation.
        recyclerView.scrollToPosition(0)
    }

    override fun setNoDataUnevaluatedCard(isShow: Boolean, entity: PersonalCenterEvaluationEntity?) {
        // The card appears only when it is requested and an entity is supplied; any other call
        // hides it.
        if (isShow && entity != null) {
            unevaluatedLayout?.visibility = View.VISIBLE
            var evaluateCardHolder: EvaluateCardHolder?
            if (unevaluatedLayout?.tag == null) {
                evaluateCardHolder = EvaluateCardHolder(
                    unevaluatedLayout!!
                )
                unevaluatedLayout?.addView(evaluateCardHolder.itemView)
            } else {
                // If the tag holds something else, as? gives null and the bind below is skipped.
                evaluateCardHolder = unevaluatedLayout?.tag as? EvaluateCardHolder
            }
            unevaluatedLayout?.tag = evaluateCardHolder
            val evaluateCardModel = EvaluateCardModel(entity)

            // Each bind makes a new model from the entity, and the click opens that model's link.
            evaluateCardHolder?.bind(evaluateCardModel) {
                openEvaluateLink(evaluateCardModel)
            }
        } else {
            unevaluatedLayout?.visibility = View.GONE
        }
        // This runs on both paths so the header follows the card's new visibility.
        updateHeaderVisibility()
    }

    override fun setRibbonLayout(list: List<RibbonEntity>?) {
        // A null or empty list hides both ribbon variants.
        if (list.isNullOrEmpty()) {
            ribbonLayout?.visibility = View.GONE
            ribbonLayoutTemp?.visibility = View.GONE
        } else {
            ribbonLayout?.visibility = View.VISIBLE
            ribbonLayoutTemp?.visibility = View.VISIBLE
            // marginPx is 0 when isBrazil() is true and go_dimen_32 otherwise. ribbonLayout only
            // exists when isBrazil() is true, so it always gets setData(list, dimen32, 0), and
            // ribbonLayoutTemp gets setData(list, dimen32).
            var marginPx = 0
            if (!GlobalContext.isBrazil()){
                marginPx = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
            }
            ribbonLayout?.setData(list, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32), marginPx)
            ribbonLayoutTemp?.setData(list, marginPx)
        }
        updateHeaderVisibility()
    }

    override fun showGlobalLoading(withBox: Boolean) {
        GlobalLoadingUtil.showLoading(scopeContext, withBox)
    }

    override fun showNetError() {
        // Every abnormal state hides the list area behind abnormalViewV2 and leaves the header
        // alone.
        showAbnormalView(true)
        abnormalViewV2.bindAbnormalState(TopGunAbnormalBuilder.buildNoNetwork {
            presenter.doRefresh(false)
        })
    }

    override fun showNoData() {
        showAbnormalView(true)
        abnormalViewV2.bindAbnormalState(TopGunAbnormalBuilder.buildHistoryOrderNoData {
            presenter.doRefresh(false)
        })
    }

    override fun showNoLogin() {
        showAbnormalView(true)
        abnormalViewV2.bindAbnormalState(TopGunAbnormalBuilder.buildHistoryNoLogin {
            // The login flow is started from the context of the view that was tapped.
            LoginUtil.goLogin(it.context, 25)
        })
    }

    override fun showServerError(msg: String?) {
        showAbnormalView(true)
        // The server message is passed to the builder for display.
        abnormalViewV2.bindAbnormalState(TopGunAbnormalBuilder.buildHomeNoService(msg) {
            presenter.doRefresh(false)
        })
    }

    private fun openEvaluateLink(card: EvaluateCardModel) {
        // When the card has no link, an empty string is dispatched.
        SchemeHelper.dispatch(card.entity.link ?: "")
    }

    /**
     * The header is visible when either ribbon or the unevaluated card is visible. For example, an
     * empty ribbon list with no card gives GONE, and a card shown with no ribbon gives VISIBLE.
     */
    fun updateHeaderVisibility() {
        val isRibbonShow = ribbonLayoutTemp?.visibility == View.VISIBLE || ribbonLayout?.visibility == View.VISIBLE
        val isUnevaluatedShow = unevaluatedLayout?.visibility == View.VISIBLE
        if (isRibbonShow || isUnevaluatedShow) {
            headerView.visibility = View.VISIBLE
        } else {
            headerView.visibility = View.GONE
        }
    }
}
