/*
 * Presents the order history list: an OrderHistoryDataSource fetches orders, its list callback
 * builds the recycler rows, and its resource callback drives the loading, error, empty and footer
 * states, an evaluation popup and a one-time order-id sync. doRefresh is the single fetch entry
 * and is gated by readyForData and login. Tab visibility, resume, login, order-status and binder
 * events either call it or mark the source as needing a refresh. Taps on row buttons are
 * dispatched by button type to evaluate, confirm-receive, reorder, scheme or order-detail
 * navigation. onPageResult and onResume share hasEvaluate, needRefreshOnResume and isDialogShowing
 * to decide whether coming back to this page reloads the list.
 */
package com.didi.soda.order.history2.order_history

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.skeleton.internal.page.PageFactory
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.LoginListeners
import com.didi.rfusion.widget.dialog.RFDialogInterface
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.R
import com.didi.soda.customer.app.AppDependencies
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.component.usercenterv2.model.UnevaluatedPopupModel
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.rpc.entity.order.ExtConfigEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity
import com.didi.soda.customer.foundation.storage.AppConfigStorage
import com.didi.soda.customer.foundation.storage.model.AppConfig
import com.didi.soda.customer.foundation.util.CustomeRvExposeUtil
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.StringUtils
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.home.topgun.binder.orderlist.OrderCardActionRepo
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.order.flutterpage.OrderPage
import com.didi.soda.order.history.data.OrderHistoryDataSource
import com.didi.soda.order.history.omega.HistoryOmegaHelper
import com.didi.soda.order.history2.container.OrderListContainerComponent
import com.didi.soda.order.manager.OrderStatusHandleRepo
import com.didi.soda.order.manager.PermissionHandler
import com.didi.soda.order.manager.OrderStatusChangeRepo

import com.didi.soda.order.history.binder.EvaluateCardModel
import com.didi.soda.order.history.binder.OrderHistoryItem
import com.didi.soda.customer.binder.DividerModel
import com.didi.soda.order.manager.OrderService

/**
 * readyForData gates every fetch in doRefresh. isUnevaluated is handed to OrderHistoryDataSource
 * only when subscribeData runs, so calling setUnevaluated after onCreate does not change the
 * source that already exists.
 */
class OrderHistoryPresenterV2(private var readyForData: Boolean, private var isUnevaluated: Boolean = false) : Contract.IOrderHistoryPresenterV2() {

    /**
     * Set by onPageResult when a returning bundle carries hasEvaluate. onResume consumes it to
     * trigger one refresh, then clears it.
     */
    private var hasEvaluate: Boolean = false
    private var dataManager: ChildDataListManager<RecyclerModel>? = null
    private var dataSource: OrderHistoryDataSource? = null
    /**
     * Order id of the last row button tapped or the last evaluation popup shown.
     * updateUnevaluatedButton uses it to find the row, and the notification guide uses it for
     * tracking.
     */
    private var unevaluatedOrderId: String? = null
    private val omegaHelper = HistoryOmegaHelper.getInstance()
    /**
     * Created lazily on the first resource update and never rebuilt afterwards.
     */
    private var exposeUtil: CustomeRvExposeUtil? = null
    // 最近一次资源返回的数据，供曝光回调使用
    private var latestOrderHistoryEntity: OrderHistoryEntity? = null
    // 当前确认收货的订单及是否已订阅结果
    private var confirmReceiveItem: OrderHistoryItemEntity? = null
    private var isConfirmReceiveSubscribed = false
    /**
     * Gates the evaluation popup, the refresh on login success and the refresh in onResume.
     */
    private var isTabVisible: Boolean = false
    /**
     * Becomes true only after syncOrderIds has been called with a non-empty id list. Nothing in
     * this class resets it.
     */
    private var isOrderIdsReported: Boolean = false
    /**
     * Holds the result of showing the notification guide dialog. While true, refreshes from
     * onResume and from OrderCardActionRepo are suppressed; the dialog's own buttons clear it and
     * refresh.
     */
    private var isDialogShowing = false

    // 是否有订单数据（用于判断是否需要重新拉取）
    private var hasOrderList = false

    // 容器层数据
    private var containerData: OrderListContainerComponent.Data? = null

    // 标记页面结果返回时是否需要刷新列表
    private var needRefreshOnResume = false

    /** 登录/登出监听，onDestroy 时移除 */
    // Any logout switches the view to the no-login state.
    private val loginOutListener = LoginListeners.LoginOutListener {
        logicView.showNoLogin()
    }

    // When the tab is visible, login success refreshes at once. Otherwise it marks the source,
    // so the refresh happens on the next resume or tab show.
    private val loginListener = object : LoginListeners.LoginListener {
        override fun onSuccess(activity: Activity?, phoneNum: String?) {
            if (isTabVisible) {
                doRefresh(false)
            } else {
                dataSource?.setNeedRefresh(true)
            }
        }

        override fun onCancel() {}
    }

    /**
     * 评价完成返回后，更新对应订单的按钮为「查看评价」
     * type: 4-查看评价
     */
    private fun updateUnevaluatedButton() {
        // Scans the rows in order and stops at the first row whose order id matches. Only buttons
        // of type 3 are relabelled and switched to type 4, so a row with button types [2, 3] ends
        // up as [2, 4], while types 9 and 37 are left unchanged.
        for (i in 0 until dataManager!!.size()) {
            if (dataManager?.get(i) is OrderHistoryItem) {
                val item = dataManager?.get(i) as OrderHistoryItem
                if (unevaluatedOrderId == item.getItemEntity().orderInfo?.orderId) {
                    item.getItemEntity().buttons?.forEach {
                        if (it.type == 3) {
                            it.name = ResourceUtils.getString(R.string.FoodC_didifood_View_Evaluation_OLTq) // 查看评价
                            it.type = 4
                        }
                    }
                    // The entity was changed in place; writing the same item back at index i is
                    // what hands that change to the data manager.
                    dataManager?.set(i, item)
                    return
                }
            }
        }
    }

    val isReadyForData: Boolean
        get() = readyForData

    val isUnevaluatedPage: Boolean
        get() = isUnevaluated

    private fun subscribeData() {
        // A new data source is built on every call, using the current value of isUnevaluated.
        dataSource = OrderHistoryDataSource(isUnevaluated)

        // Rebuilds the whole row list on every update and replaces the manager's contents. The row
        // order is: bought-shops header, evaluation card, divider, then the order rows.
        dataSource?.setOnListUpdated { data ->
            logicView.setRibbonLayout(dataSource?.getRibbonLayout())
            val dataList: ArrayList<RecyclerModel> = ArrayList()
            if (data != null && data.isNotEmpty()) {
                hasOrderList = true
                val headerModel = dataSource?.getBoughtShopsModel()
                if (headerModel != null) {
                    dataList.add(headerModel)
                }
                // A null page index counts as 0, so the evaluation card is added only for page 0.
                if ((dataSource?.getPageIndex() ?: 0) == 0) {
                    val evaluationEntityList = dataSource?.getEvaluationEntity()
                    if (evaluationEntityList != null) {
                        dataList.add(EvaluateCardModel(evaluationEntityList))
                    }
                }

                // If dataManager is still null, the rows are not written, but hasOrderList is
                // already set and the abnormal view is still hidden.
                dataManager?.let {
                    // OrderHistoryViewV2 outside embedded mode gets a zero-size white divider.
                    // Every other case gets a spaced grey divider built from the rf_dimen_20 and
                    // rf_dimen_22 sizes.
                    if (logicView is OrderHistoryViewV2 && !GlobalContext.isEmbedded()) {
                        dataList.add(DividerModel(0, 0, 0, DimenUtil.getColor(R.color.white)))
                    } else {
                        dataList.add(DividerModel(
                                DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_20),
                                DimenUtil.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_22),
                                0,
                                DimenUtil.getColor(com.didi.rfusion.R.color.rf_color_v2_grey2_10_a100)
                        ))
                    }
                    dataList.addAll(data)
                    it.set(dataList)
                }

                logicView.hideAbnormalView();
            } else {
                // Empty or null data shows the no-data state and leaves hasOrderList unchanged.
                logicView.showNoData()
            }
        }
        // Every resource first clears the loading, pull-to-refresh, abnormal-view and
        // unevaluated-card states, then derives the state again from this result.
        dataSource?.setOnResourceUpdated { resource ->
            logicView.hideGlobalLoading()
            logicView.dismissPullToRefresh()
            logicView.hideAbnormalView()
            logicView.setNoDataUnevaluatedCard(false)
            resource?.data?.let { latestOrderHistoryEntity = it }
            if (exposeUtil == null) {
                exposeUtil = logicView.createExposeUtils { position ->
                    onItemShow(position, latestOrderHistoryEntity)
                }
            }
            // On a non-error result, only an empty orderList shows no-data. The unevaluated card
            // is added when the source has evaluation entities. A null list or null data leaves
            // the view cleared.
            if (resource != null && resource.status != Resource.Status.ERROR) {
                resource.data?.let { entity ->
                    entity.orderList?.let { orderList ->
                        if (orderList.isEmpty()) {
                            logicView.showNoData()
                            dataSource?.getEvaluationEntity()?.let { evaluationEntityList ->
                                logicView.setNoDataUnevaluatedCard(true, evaluationEntityList)
                            }
                        }
                    }
                }
            } else {
                // A null resource or ERROR status lands here. With no network, the net-error view
                // is shown; otherwise the server-error view is shown.
                if (!CustomerSystemUtil.isNetworkAvailable(context)) {
                    logicView.showNetError()
                } else {
                    var errorMsg = context.resources.getString(R.string.customer_service_not_connected)
                    if (resource != null) {
                        resource.message?.let { message ->
                            if (!TextUtils.isEmpty(message) && !message.contains("java")) {
                                errorMsg = message
                            }
                        }
                    }
                    logicView.showServerError(errorMsg)
                }
            }

            // 检查是否需要弹出评价弹窗
            val unevaluatedPopUp = resource?.data?.unEvaluatedPopUp
            // The popup needs a visible tab and a popup with a non-empty orderId. The popup time
            // is persisted to app config before routing, and that order becomes
            // unevaluatedOrderId.
            if (isTabVisible && unevaluatedPopUp != null && !unevaluatedPopUp.orderId.isNullOrEmpty()) {
                val item = UnevaluatedPopupModel.convert(unevaluatedPopUp)
                item.sailingCXEvaluationPopSwCurrentPage = "1"
                // 保存订单id
                unevaluatedOrderId = unevaluatedPopUp.orderId
                val configStorage = ServiceLocator.getService(AppConfigStorage::class.java)
                val appConfig: AppConfig? = configStorage.data
                appConfig!!.lastEvaluatePromptTime = System.currentTimeMillis()
                configStorage.data = appConfig

                // The popup model travels to the transfer page as JSON under "params", with "path"
                // naming the evaluate dialog route.
                AppRouter.build(scopeContext).setFromPage(scopeContext)
                        .path("flutterTransferCommonPage")
                        .putString("changehandler", "CustomerVerticalChangeHandler")
                        .putBoolean("removesFromViewOnPush", false)
                        .putString("params", GsonUtil.toJson(item))
                        .putInt("from", 2)
                        .putString("path", "/evaluate_dialog_page")
                        .open()
            }

            // Scrolls to the top only for page index 0. A null data source compares unequal to 0,
            // so it does not scroll.
            if (dataSource?.getPageIndex() == 0) {
                logicView.scrollToTop()
            }

            // 首次数据加载完成后，上报订单id
            if (!isOrderIdsReported) {
                // Keeps orders whose status, converted by DimenUtil.safeInt, is below 600, then
                // joins their ids with commas. For example, statuses 300 and 700 with ids A and B
                // give "A". An empty result leaves the flag false, so a later resource tries
                // again.
                val activeOrderIds = resource?.data?.orderList
                        ?.filter { DimenUtil.safeInt(it.orderInfo?.status) < 600 }
                        ?.mapNotNull { it.orderInfo?.orderId }
                        ?.joinToString(",")
                activeOrderIds?.let { ids ->
                    if (ids.isNotEmpty()) {
                        isOrderIdsReported = true
                        CustomerManagerLoader.getManager(OrderService::class.java).syncOrderIds(ids)
                    }
                }
            }

            // 有订单数据时更新底部视图
            if (dataSource?.getOrderModels()?.isNotEmpty() == true) {
                // The footer is updated only when the source holds order models.
                updateFooter()
            }

        }

        LoginUtil.addLoginOutListener(loginOutListener)
        LoginUtil.addLoginListener(loginListener)

        // Order status changes only mark the source. onResume or onTabVisibleChanged later
        // performs the actual refresh.
        RepoFactory.getRepo(OrderStatusChangeRepo::class.java)
                .subscribe(scopeContext, Action1 {
                    dataSource?.setNeedRefresh(true)
                })

        // A success from OrderCardActionRepo refreshes the list unless the notification guide
        // dialog is open; the dialog's own handlers refresh when it closes.
        RepoFactory.getRepo(OrderCardActionRepo::class.java).subscribe(scopeContext, Action1 { success: Boolean? ->
            if (success == true && !isDialogShowing) {
                doRefresh(false)
            }
        })
    }

    // 设置容器层数据
    fun setContainerData(data: OrderListContainerComponent.Data?) {
        // The data is pushed into the data source only if that source exists. A call made before
        // subscribeData stores the field but reaches no source.
        containerData = data
        // 同步更新 dataSource 中的容器层数据
        dataSource?.setContainerData(data)
    }

    /**
     * Only updates the gate; it does not start a fetch, so the caller must still call doRefresh.
     */
    fun setReadyForData(readyForData: Boolean) {
        this.readyForData = readyForData
    }

    fun setUnevaluated(unevaluated: Boolean) {
        isUnevaluated = unevaluated
    }

    override fun buttonGroupClick(buttonEntity: ButtonEntity?, itemEntity: OrderHistoryItemEntity, position: Int) {
        // Every tap records the row's order id, so a later onPageResult and
        // updateUnevaluatedButton act on this order.
        unevaluatedOrderId = itemEntity.orderInfo?.orderId
        HistoryOmegaHelper.getInstance().trackButtonClick(unevaluatedOrderId, itemEntity.shopInfo?.shopId, buttonEntity?.type
                ?: -1, !StringUtils.isEmpty(buttonEntity?.externalIcon))
        when (buttonEntity?.type) {
            // Per the comment below, these types open the evaluate page. Type 3 uses scene 0, and
            // types 9 and 37 use scene 1.
            3, 9, 37 -> {
                // 去评价
                val scene = if (buttonEntity.type != 3) 1 else 0
                AppRouter.build(scopeContext).setFromPage(scopeContext)
                        .path("flutterCommonPage")
                        .putString("path", "/evaluate_page")
                        .putString("orderId", itemEntity.orderInfo?.orderId)
                        .putInt("scene", scene)
                        .putInt("from", 1)
                        .open()

                HistoryOmegaHelper.getInstance().trackEvaluateClick(unevaluatedOrderId, itemEntity.orderInfo?.status, 1, 2, if (isUnevaluated) 1 else 2, itemEntity.contributionPoints, !StringUtils.isEmpty(buttonEntity.externalIcon))
                // Buttons with an external icon set needRefreshOnResume, so onPageResult refreshes
                // the list and skips its other handling.
                if (!StringUtils.isEmpty(buttonEntity.externalIcon)) {
                    // 标记页面结果返回时需要刷新列表
                    needRefreshOnResume = true
                }
            }
            4 -> {
                // 查看评价
                if (CustomerApolloUtil.getEvaluateDetailPageType() == 1) {
                    AppRouter.build(scopeContext)
                            .path("orderEvaluateDetailPage")
                            .putString("orderid", itemEntity.orderInfo?.orderId)
                            .putString("from", "0")
                            .open()
                } else {
                    AppRouter.build(scopeContext)
                            .path("flutterCommonPage")
                            .putString("path", "/order_evaluate_page")
                            .putString("orderId", itemEntity.orderInfo?.orderId)
                            .putString("from", "0")
                            .open()
                }
                HistoryOmegaHelper.getInstance().trackEvaluateClick(unevaluatedOrderId, itemEntity.orderInfo?.status, 2, 2, 1, itemEntity.contributionPoints, !StringUtils.isEmpty(buttonEntity.externalIcon))
            }
            6 -> {
                // 确认收货
                HistoryOmegaHelper.getInstance().trackConfirmReceiveClick(itemEntity.orderInfo?.orderId,itemEntity.orderInfo?.status )

                // Shows a blocking loader, subscribes to the repo once, then calls confirmReceive so
                // the result reaches the subscriber. Success requires SUCCESS status and non-null
                // data and then opens the order page; any other result shows an error toast.
                GlobalLoadingUtil.showLoading(scopeContext, true)

                confirmReceiveItem = itemEntity
                val repo = RepoFactory.getRepo(OrderStatusHandleRepo::class.java)
                if (!isConfirmReceiveSubscribed) {
                    isConfirmReceiveSubscribed = true
                    repo.from().shutViscidityNotice().subscribe(scopeContext,
                            Action1 {
                                GlobalLoadingUtil.hideLoading()
                                val confirmItem = confirmReceiveItem
                                if (it != null && it.status == Resource.Status.SUCCESS && it.data != null && confirmItem != null) {
                                    goOrderPage(confirmItem)
                                } else {
                                    ToastUtil.showErrorToast(scopeContext, ResourceUtils.getString(R.string.send_failed))
                                }
                            }
                    )
                }
                repo.confirmReceive(itemEntity.orderInfo?.orderId)
            }
            2 -> {
                // 再来一单
                HistoryOmegaHelper.getInstance().trackOrderAgainClick(itemEntity.shopInfo?.cShopStatus, itemEntity.orderInfo?.orderId, itemEntity.orderInfo?.status, itemEntity.shopInfo?.shopId, position, if (itemEntity.shopInfo?.brBookingDesc.isNullOrEmpty()) "0" else "1")

                // The suffix is percent-encoded before it is appended.
                // Uri.encode("&order_again_source=2") gives "%26order_again_source%3D2".
                var url = buttonEntity.url + Uri.encode("&order_again_source=2")

                // 未确认酒精提示的弹窗
                if (itemEntity.shopInfo?.wineConfirm == 0 && !itemEntity.shopInfo?.wineConfirmDesc.isNullOrEmpty()) {
                    val title = context.getString(R.string.customer_goods_detail_alcohol_remind_dialog_title)
                    val desc = itemEntity.shopInfo?.wineConfirmDesc ?: ""
                    val onPositive = RFDialogInterface.OnClickListener {
                        itemEntity.shopInfo?.wineConfirm = 1
                        goBusinessHomePage(itemEntity, 1, url)
                    }
                    val onNegative = RFDialogInterface.OnClickListener { }

                    GlobalLoadingUtil.showConfirmDialog(scopeContext.navigator, onPositive, onNegative, title, desc)
                } else {
                    goBusinessHomePage(itemEntity, 0, url)
                }
            }
            7 -> {
                // After tracking, the button URL is dispatched as a scheme only when it is
                // non-empty.
                HistoryOmegaHelper.getInstance().trackPayClick(itemEntity.orderInfo?.orderId, itemEntity.orderInfo?.status, if (itemEntity.shopInfo != null) itemEntity.shopInfo?.shopId else null, position - 1)
                if (buttonEntity.url != null && buttonEntity.url.length > 0) {
                    SchemeHelper.dispatch(buttonEntity.url)
                }
            }

            8 -> {
                if (buttonEntity.url != null && buttonEntity.url.length > 0) {
                    SchemeHelper.dispatch(buttonEntity.url)
                }
            }
            else -> {
                // Any other type, including a null button, opens the order detail page.
                goOrderPage(itemEntity)
            }
        }
    }

    override fun doRefresh(byPullDown: Boolean) {
        // Nothing is fetched until setReadyForData(true) or the constructor has enabled it.
        if (!readyForData) {
            return
        }
        if (!LoginUtil.isLogin()) {
            logicView.showNoLogin()
        } else {
            // A non-pull refresh always shows the global loader. A pull refresh shows it only when
            // pull-down loading is enabled; otherwise only the pull-to-refresh indicator shows.
            if (!byPullDown) {
                logicView.showGlobalLoading()
            } else if (GlobalContext.isPullDownLoadingEnabled()) {
                logicView.showGlobalLoading(true)
            }

            // Results come back asynchronously through the two callbacks registered in
            // subscribeData.
            dataSource?.refresh(scopeContext.bundle)
        }
    }

    override val logicParentView: ViewGroup? get() {
        // The safe cast returns null when the root view is not a ViewGroup.
        return logicView.getRootView() as? ViewGroup
    }

    override val tabItemHeaderView: View? get() {
        return logicView.getTabHeaderView()
    }

    override fun getTestConfig(): ExtConfigEntity? {
        return dataSource?.getExtConfig()
    }

    /**
     * 打开店铺页面
     */
    override fun goBusinessHomePage(itemEntity: OrderHistoryItemEntity, wineConfirm: Int, url: String?) {
        // A missing businessType defaults to 1. fulfillmentMode is converted with
        // DimenUtil.safeInt before it is passed on.
        BusinessOpen.create(scopeContext, itemEntity.shopInfo?.shopId)
                .orderId(itemEntity.orderInfo?.orderId)
                .source(1)
                .from(2)
                .wineConfirm(wineConfirm)
                .fulfillmentMode(DimenUtil.safeInt(itemEntity.orderInfo?.fulfillmentMode))
                .setBusinessType(itemEntity.shopInfo?.businessType ?: 1)
                .setUrl(url)
                .open()
    }

    override fun goOrderPage(itemEntity: OrderHistoryItemEntity) {
        // The bundle carries the order id, from 3 and the "/order_page" route. The page is pushed
        // for a result.
        val orderPageBundle: Bundle? = Bundle()
        orderPageBundle?.putString("orderid", itemEntity.orderInfo?.orderId)
        orderPageBundle?.putInt("from", 3)
        orderPageBundle?.putString("path", "/order_page")
        val orderPage = PageFactory.newInstance(OrderPage::class.java, orderPageBundle, AppDependencies.pageOptions(scopeContext)) as? OrderPage
        scopeContext.navigator.pushForResult(orderPage!!)
    }

    override fun initDataManagers() {
        super.initDataManagers()
        // The manager is created and registered once, so repeated calls do not add a second
        // manager.
        if (dataManager == null) {
            dataManager = createChildDataListManager()
            addDataManager(dataManager)
        }
    }

    override fun isInPage(): Boolean {
        // Returns true only when the scope object "isInPage" is the Boolean true; a missing value
        // or a value of another type gives false.
        return scopeContext?.getObject("isInPage") as? Boolean == true
    }

    override fun onCreate() {
        super.onCreate()
        omegaHelper.attach(scopeContext)
        // Listeners and repo subscriptions are registered here, once per onCreate, after the
        // tracking helper is attached.
        subscribeData()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the tracking helper that onCreate attached.
        omegaHelper.detach(scopeContext)
        LoginUtil.removeLoginOutListener(loginOutListener)
        OneLoginFacade.getFunction().removeLoginListener(loginListener)
    }

    override fun onItemShow(position: Int, orderHistoryEntity: OrderHistoryEntity?) {
        // 曝光位置减 1 后作为数据列表下标
        val index = (position - 1).coerceAtLeast(0)
        val child = dataManager?.get(index)
        if (child !is OrderHistoryItem) {
            return
        }

        omegaHelper.trackOrderShow(position, child, orderHistoryEntity)
    }

    override fun onLoadMore() {
        // Loads the next page only when the source reports more pages and the view is not blocking
        // footer loading.
        if (dataSource?.hasMore() == true && !logicView.needBlockFooterLoading()) {
            logicView.showFooterLoadingView()
            dataSource?.loadMore(scopeContext.bundle)
        }
    }

    override fun onPageResult(bundle: Bundle?) {
        // 从带外部图标的评价入口返回时，刷新列表
        if (needRefreshOnResume) {
            needRefreshOnResume = false
            doRefresh(false)
            return
        }
        // Latches hasEvaluate to true; a bundle without it never clears an earlier true.
        if (bundle?.getBoolean("hasEvaluate", false) == true) {
            hasEvaluate = true
        }
        // The unevaluated page stops here, so it never shows the guide or updates buttons.
        if (isUnevaluated) {
            return
        }
        // Needs the guide feature enabled, a known order id and an evaluated result in the bundle.
        if (GlobalContext.isNotificationGuideEnabled() && bundle != null && !TextUtils.isEmpty(unevaluatedOrderId) && bundle.getBoolean("isEvaluatedResult", false)) {
            val configStorage = ServiceLocator.getService(AppConfigStorage::class.java)
            val appConfig: AppConfig? = configStorage.data
            // An interval of 0 disables the guide. Otherwise strictly more than days × 86,400,000
            // ms must have passed since the last guide; 7 days gives 604,800,000 ms.
            if (!appConfig!!.notificationGuideConfirmed && CustomerApolloUtil.getNotificationGuideIntervalDays() != 0 && (System.currentTimeMillis() - appConfig.lastNotificationGuideTime) > (CustomerApolloUtil.getNotificationGuideIntervalDays() * 24L * 60 * 60 * 1000)) {
                appConfig.lastNotificationGuideTime = System.currentTimeMillis()
                configStorage.data = appConfig
                omegaHelper.trackNotificationGuideShow(unevaluatedOrderId)

                // Both buttons clear isDialogShowing and refresh. Confirm also persists the
                // confirmed flag and opens the notification settings.
                isDialogShowing = GlobalLoadingUtil.showNotificationGuideDialog(context, scopeContext.navigator, { v: View? ->
                    appConfig.notificationGuideConfirmed = true
                    configStorage.data = appConfig
                    omegaHelper.trackNotificationGuideConfirm(unevaluatedOrderId)
                    PermissionHandler.openNotificationSettings(context)
                    isDialogShowing = false
                    doRefresh(false)
                }) { v: View? ->
                    isDialogShowing = false
                    doRefresh(false)
                }
            }
            // Runs whenever the conditions at 482 hold, whether or not the dialog was shown.
            updateUnevaluatedButton()
        }
    }

    override fun onPullToRefresh() {
        doRefresh(true)
    }

    override fun onResume() {
        super.onResume()
        // First case: the tab is visible, the source is missing or needs a refresh, and no dialog
        // is open; this refreshes and clears hasEvaluate. Otherwise the list refreshes only when
        // hasEvaluate is set and no dialog is open.
        if (isTabVisible && (dataSource == null || dataSource!!.needRefresh()) && !isDialogShowing) {
            doRefresh(false)
            hasEvaluate = false
            return
        }

        if (isDialogShowing || !hasEvaluate) {
            return
        }

        doRefresh(false)
        hasEvaluate = false
    }

    override fun onTabVisibleChanged(visible: Boolean) {
        // A visible tab always tracks the page show. It refreshes only if no orders have loaded
        // yet and the source is missing or needs a refresh; doRefresh still returns early when not
        // ready.
        isTabVisible = visible
        if (visible) {
            // 曝光
            HistoryOmegaHelper.getInstance().trackPageShow()

            // 没有订单列表时，切换到前台再拉一次
            if (!hasOrderList && (dataSource == null || dataSource!!.needRefresh())) {
                doRefresh(false)
            }
        }
    }

    override fun scrollToTop() {
        logicView.scrollToTop()
    }

    private fun updateFooter() {
        // hasMore false shows the no-more footer. true, or a null source, shows the empty footer.
        if (dataSource?.hasMore() == false) {
            logicView.showFooterNoMoreView()
        } else {
            logicView.showFooterEmptyView()
        }
    }
}
