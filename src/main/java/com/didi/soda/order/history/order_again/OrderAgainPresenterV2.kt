/*
 * Drives a tab listing shops and dishes from past orders, where the user can add or remove dishes
 * or reorder a whole past order, while each shop row's cart state is kept current. doRefresh loads
 * the list, either from prefetched data handed in through updatePrefetchData or by RPC, and
 * onOrderAgainData turns it into boughtItems, whose index i matches row i of dataListManager. Cart
 * state then arrives three ways: a batch getCartList call, a per-shop CartManager subscription
 * feeding onCartInfoResult, and a grocery refresh event that refetches one shop's cart; each path
 * ends by rebinding the affected rows. Login, tab visibility, readyForData and needsRefresh decide
 * when a refresh may run, and onDestroy undoes the listeners, subscriptions and cart removals made
 * along the way.
 */
package com.didi.soda.order.history.order_again

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import cart.CartManager
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.app.nova.support.view.recyclerview.data.ChildDataListManager
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.LoginListeners
import com.didi.soda.business.BusinessOpen
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.R
import com.didi.soda.customer.component.usercenterv2.model.UnevaluatedPopupModel
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity
import com.didi.soda.customer.foundation.rpc.entity.order.UnevaluatedPopupEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.storage.AppConfigStorage
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.helper.HomeBusinessBRBinderLogic
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.repo.RepoResource
import com.didi.soda.customer.repo.model.ItemState
import com.didi.soda.globalcart.entity.BillListInfoEntity
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.order.history.omega.OrderAgainOmegaHelper
import com.didi.soda.order.history.order_again.binder.BoughtItemModel
import com.didi.soda.order.history.order_again.binder.PurchaseType
import com.didi.soda.order.history2.container.OrderListContainerComponent
import com.didi.soda.order.model.BoughtDishRvModel
import com.didi.soda.router.Router
import logging.AppLogger

/**
 * 点餐tab下的再来一单Presenter(新)
 */
class OrderAgainPresenterV2(readyForData: Boolean) : Contract.IOrderAgainPresenterV2() {

    private var dataListManager: ChildDataListManager<RecyclerModel>? = null
    /**
     * Each entry corresponds by position to the row of the same index in dataListManager, so every
     * set(i, item) call relies on both staying in the same order; onOrderAgainData replaces it
     * whole.
     */
    private var boughtItems: MutableList<BoughtItemModel>? = null
    /**
     * Subscription to grocery refresh events; replaced on every non-empty list load and cancelled
     * in onDestroy.
     */
    private var refreshSubscription: Subscription? = null
    /**
     * Prefetched list data; doRefresh consumes it once and clears it even when it cannot be used,
     * so the following refresh goes to the network.
     */
    private var pendingData: OrderListContainerComponent.Data? = null
    /**
     * Changed only by onTabVisibleChanged; while false, a login defers the refresh and the
     * evaluation popup is not shown.
     */
    private var tabVisible = false
    /**
     * doRefresh does nothing while false, and onTabVisibleChanged only runs the deferred refresh
     * once it is true.
     */
    var readyForData: Boolean = readyForData

    /** 每个店铺的购物车订阅 shopId -> Subscription */
    private val shopSubscriptions = mutableMapOf<String, Subscription>()
    /** 次级购物车订阅 shopId -> Subscription */
    private val secondarySubscriptions = mutableMapOf<String, Subscription>()
    /** 切换到 Tab 前收到登录事件，用于切换时补刷新 */
    private var needsRefresh = true
    /** 已移除本地购物车的 shopId，onDestroy 时释放 */
    private val syncedShopIds = mutableSetOf<String>()

    /** 登录/登出监听，onDestroy 时移除 */
    private val loginOutListener = LoginListeners.LoginOutListener {
        // A logout shows the no-login state at once, whether or not the tab is visible.
        showNoLoginState()
    }
    private val loginListener = object : LoginListeners.LoginListener {
        override fun onCancel() {
        }

        // With the tab visible the list reloads at once with global loading shown; otherwise the
        // flag is consumed by onTabVisibleChanged on the next selection.
        override fun onSuccess(activity: Activity?, token: String?) {
            if (tabVisible) {
                doRefresh(null, false, true)
            } else {
                // 未选中 Tab，标记需要刷新，切换时再处理
                needsRefresh = true
            }
        }
    }

    init {
        // Both listeners stay registered for the presenter's whole life and are removed only in
        // onDestroy.
        LoginUtil.addLoginOutListener(loginOutListener)
        LoginUtil.addLoginListener(loginListener)
    }

    private fun showNoLoginState() {
        logicView.showNoLogin()
    }

    /**
     * Public entry for a reload with global loading; it still passes through the readyForData and
     * login checks in doRefresh.
     */
    fun refreshData() {
        doRefresh(null, false, true)
    }

    /**
     * Only stores the data; it takes effect on the next doRefresh.
     */
    fun updatePrefetchData(data: OrderListContainerComponent.Data?) {
        pendingData = data
    }

    override val logicParentView: ViewGroup?
        get() = (this.logicView.getRootView() as? ViewGroup)

    override val tabItemHeaderView: View? get() {
        return null
    }

    override fun initDataManagers() {
        super.initDataManagers()
        // Returns early when a manager already exists, so repeated calls never add a second list
        // manager.
        dataListManager?.let { return }
        dataListManager = createChildDataListManager<RecyclerModel>().also { addDataManager(it) }
    }

    // item点击
    override fun onItemClick(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        openOrderAgainItem(item, dishModel)
    }

    override fun onClickViewCart(model: BoughtItemModel) {
        openCartBusiness(model)
    }

    // 点餐：+++
    override fun onPurchaseAction(type: PurchaseType, item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        when (type) {
            PurchaseType.Add -> {
                // Dishes with restricted items open the item page instead of being added to the
                // cart directly.
                if (dishModel.hasRestrictedItems()) {
                    // 01 包含限制商品
                    openOrderAgainItem(item, dishModel)
                } else {
                    val shopId = item.shopList?.shopId
                    // Returns before any cart call when the row has no shop id.
                    if (shopId.isNullOrEmpty()) return
                    // Adds one unit; a fulfillment mode that DimenUtil.toInt turns into -1 is sent
                    // as 0.
                    addCartBySetItem(scopeContext, dishModel.shopInfo?.shopId,
                            dishModel.pastItem, 1, DrawableUtils.toLongValue(item.shopList?.maxMduAmount), item.cartRevision,DimenUtil.toInt(item.fulfillmentMode).takeIf { it != -1 }?:0)
                    // 加购后更新菜品展示的数量
                    val state = RepoFactory.get(CartItemStateRepo::class.java).getItemState(shopId, dishModel.pastItem?.itemUniqKey)
                    // The shown count is the cart state read right after the add call plus one,
                    // e.g. a stored amount of 2 shows 3; with no state for the item the row is
                    // left unchanged.
                    if (state != null) {
                        updateDishInShop(shopId, dishModel.pastItem?.itemId) { _, dishModel -> incrementAmount(state, item, dishModel) }
                    }
                }
            }
            else -> {
                // 02 普通减少--
                if (dishModel.text.isEmpty()) return // 无数量时不处理
                val shopId = item.shopList?.shopId ?: return
                if (shopId.isEmpty()) return
                val state = RepoFactory.get(CartItemStateRepo::class.java).getItemState(shopId, dishModel.pastItem?.itemUniqKey)
                if (state != null) {
                    // Clamped at zero: a stored amount of 3 sends 2, a stored amount of 0 sends 0
                    // again.
                    val amount = if (state.amount - 1 < 0) 0 else state.amount - 1
                    // Unlike the add path, this sends the new total amount together with the cart
                    // id and the dish text.
                    addCartBySetItemsAmount(scopeContext, dishModel.shopInfo?.shopId,
                            dishModel.text, item.cartId, dishModel.pastItem, amount, item.shopList?.maxMduAmount,item.cartRevision)
                    // 减购后更新菜品展示的数量
                    updateDishInShop(shopId, dishModel.pastItem?.itemId) { _, dishModel ->
                        setAmount(amount, item, dishModel)
                    }
                }
            }
        }
    }

    /**
     * The caller passes state only after checking it is not null; dishModel is null when no dish
     * in the row matched the item id, and then nothing changes.
     */
    private fun incrementAmount(state: ItemState?, item: BoughtItemModel, dishModel: BoughtDishRvModel?) {
        if (dishModel != null) {
            dishModel.rank = state!!.amount + 1
        }
    }

    private fun setAmount(amount: Int, item: BoughtItemModel, dishModel: BoughtDishRvModel?) {
        if (dishModel != null) {
            dishModel.rank = amount
        }
    }


    /**
     * Callback of reorder: hides loading in every case, and opens the shop's cart page only under
     * one remotely configured jump type.
     */
    private fun onOrderAgainDone(item: BoughtItemModel) {
        logicView.hideGlobalLoading()
        if (CustomerApolloUtil.getOrderAgainJumpType() == 2) {
            openCartBusiness(item)
        }
    }

    /**
     * Shows the cart's toast first, then an alert only when its content is non-empty; a null cart
     * shows nothing.
     */
    private fun showCartAlerts(cartData : CartInfoEntity?){
        if (cartData == null)
            return

        // toast 内容
        val hHviewCommonToastModel = cartData.toast
        HomeBusinessBRBinderLogic.showToast(
                hHviewCommonToastModel, this::doNothing, null)
        // 弹窗内容
        val alert = cartData!!.alert
        val content = alert?.content
        if (!content.isNullOrEmpty()) {
            val scope = scopeContext
            val orderAlert = cartData!!.alert
            GlobalLoadingUtil.showAlert(orderAlert?.content, scope) {}
        }
    }

    //加入成功后更新任务
    private fun onCartInfoResult(key: String,result: RepoResource<CartInfoEntity>?) {
        AppLogger.debug("TAG",">>>>>>shopId : $key $result")
        // The shop id comes from the response data, not from key, so a success without a shop id
        // updates no cart but is still rebound and stored.
        val shopId = result?.data?.shopId
        //成功的更新购物车数据
        if(result?.status == Resource.Status.SUCCESS && !shopId.isNullOrEmpty()){
            updateCartForShop(shopId,result?.data)
            // Alerts appear only when this result differs from the last one stored for the key, so
            // a repeated emission of the same result does not show them twice.
            if(cartResults[key] != result){
                showCartAlerts(result.data)
            }
        }

        //失败更新toast
        if(result?.status == Resource.Status.ERROR){
            if(cartResults[key] != result){
                if(!result.message.isNullOrEmpty()){
                    ToastUtil.show(result?.message)
                }
            }
        }

        //UI重新刷新
        refreshShopItem(key)
        // Stored after the comparisons above so the next emission for this shop is compared
        // against this one.
        cartResults[key] = result
    }

    /**
     * Rebinds every row of the shop, since one shop id may appear in more than one row.
     */
    fun refreshShopItem(shopId: String) {
        boughtItems.orEmpty().forEachIndexed { i, item ->
            if(item.shopList?.shopId == shopId){
                dataListManager?.set(i,item)
            }
        }
    }

    /**
     * Business type falls back to 1 and a fulfillment mode that converts to -1 is sent as 0.
     */
    override fun openBusinessByClickShop(model: BoughtItemModel) {
        BusinessOpen.create(model.shopList?.shopId)
                .from(2)
                .setBusinessType(model.shopList?.businessType ?: 1)
                .fulfillmentMode(DimenUtil.toInt(model.fulfillmentMode).takeIf { it != -1 } ?: 0)
                .jumpUrl(model.shopList?.url)
                .open()
    }

    /**
     * Loading more opens the shop page instead of fetching further rows.
     */
    override fun onLoadMore(model: BoughtItemModel) {
        openBusinessByClickShop(model)
    }

    /**
     * Same as openBusinessByClickShop but with an action info attached and the view-cart URL as
     * jump URL.
     */
    private fun openCartBusiness(item: BoughtItemModel) {
        BusinessOpen.create(item.shopList?.shopId)
                .setActionInfo(DimenUtil.toJsonString(ActionInfoEntity().apply { this.type = 4 }))
                .from(2)
                .fulfillmentMode(DimenUtil.toInt(item.fulfillmentMode).takeIf { it != -1 } ?: 0)
                .setBusinessType(item.shopList?.businessType ?: 1)
                .jumpUrl(item.shopList?.viewCartUrl) //添加用现在的url字段来时原购物车页面的jumpUrl字段
                .open()
    }

    /** 再来一单 */
    override fun onOrderAgain(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        // Does nothing unless both the shop id and the last order id are non-empty; loading stays
        // up until the reorder callback reaches onOrderAgainDone.
        val shopId = dishModel.shopInfo?.shopId
        val orderId = dishModel.lastOrderInfo?.orderId
        if (!shopId.isNullOrEmpty() && !orderId.isNullOrEmpty()) {
            // 直接再来一单，显示全局loading
            logicView.showGlobalLoading(true)
            CustomerManagerLoader.getManager(CartManager::class.java).reorder(
                shopId, orderId, DimenUtil.toInt(dishModel.lastOrderInfo?.wineConfirm)
            ) {
                onOrderAgainDone(item)
            }
        }
    }

    /** 首次 onResume 不刷新购物车 */
    private var firstResume = true
    /** 每个 shopId 最后一次收到的 CartInfoEntity 结果，用于判断是否需要展示弹窗/Tip */
    private val cartResults = mutableMapOf<String, RepoResource<CartInfoEntity>?>()

    /**
     * The first resume is skipped, as the initial load goes through doRefresh; later resumes
     * refetch all carts and rebind every row, but only once a list is present.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        // 页面可见时重新拉取购物车

        if (!boughtItems.isNullOrEmpty()) {
            loadCartList(refresh = true)
        }
    }

    /**
     * The first selection after readiness triggers doRefresh, because needsRefresh starts true.
     * The cart reload below works on the rows already held, so before the first list arrives it is
     * skipped.
     */
    override fun onTabVisibleChanged(isSelected: Boolean) {
        tabVisible = isSelected
        if (isSelected && needsRefresh && readyForData) {
            needsRefresh = false
            doRefresh(null, false, true)
        }
        if(isSelected){
            if (!boughtItems.isNullOrEmpty()) {
                loadCartList(refresh = true)
            }
        }
    }

    override fun scrollToTop() {
        logicView.scrollToTop()
    }

    override fun onCreate() {
        super.onCreate()
        OrderAgainOmegaHelper.getInstance().attach(scopeContext)
    }

    /**
     * Undoes what init, subscribeShopCarts, subscribeGeoceryRefreshEvent and syncShopCarts set up:
     * the login listeners, all subscriptions, and a releaseCart for each shop whose local cart was
     * removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        OrderAgainOmegaHelper.getInstance().detach()
        LoginUtil.removeLoginOutListener(loginOutListener)
        OneLoginFacade.getFunction().removeLoginListener(loginListener)
        refreshSubscription?.unsubscribe()

        secondarySubscriptions.forEach { (_, sub) -> sub.unsubscribe() }
        secondarySubscriptions.clear()
        // 取消每个店铺的购物车订阅
        shopSubscriptions.forEach { (_, sub) -> sub.unsubscribe() }
        shopSubscriptions.clear()
        // 释放同步的购物车数据
        syncedShopIds.forEach { shopId ->
            CustomerManagerLoader.getManager(CartManager::class.java).releaseCart(shopId)
        }
    }

    /**
     * refresh decides whether every row is rebound after the response; onOrderAgainData leaves it
     * false because it sets the whole list itself.
     */
    private fun loadCartList(refresh: Boolean = false) {
        val shopIds = boughtItems.orEmpty()
            .mapNotNull { it.shopList?.shopId?.takeIf { id -> id.isNotEmpty() } }

        // 2. 调用批量购物车接口
        CustomerRpcManagerProxy.getInstance().getCartList(1, shopIds, object : CRpcCallBackWithTraceId<BillListInfoEntity>() {
            override fun onRpcSuccess(entity: BillListInfoEntity?, serviceTime: Long, traceId: String) {
                // 3. 将每个购物车存入 CartManager，并应用到对应的 BoughtItemModel
                val shopIdInCart = mutableListOf<String>()
                // Each cart with a shop id is saved into CartManager and applied to its row;
                // entries without cart data or shop id are skipped.
                entity?.carts?.forEach { cartItem ->
                    val cartData = cartItem?.cartData ?: return@forEach
                    val shopId = cartData.shopId
                    if (!shopId.isNullOrEmpty()) {
                        CustomerManagerLoader.getManager(CartManager::class.java)
                            .saveCart(shopId, RepoResource.success(cartData))
                        updateCartForShop(shopId, cartData)
                        shopIdInCart.add(shopId)
                    }
                }
                boughtItems?.forEachIndexed { i, item ->
                    val shopId = item.shopList?.shopId
                    if (shopId != null && !shopIdInCart.contains(shopId)) {
                        val itemState = RepoFactory.get(CartItemStateRepo::class.java).value
                        // 服务端已不存在该店铺的购物车时，移除本地的加购状态
                        if (!itemState.isNullOrEmpty()) {
                            itemState.remove(shopId)
                        }
                    }
                    // With refresh, every row is rebound, including rows already rebound by
                    // updateCartForShop above.
                    if(refresh){
                        dataListManager?.set(i,item)
                    }
                }
            }

            // 4. 失败容错
            override fun onRpcFailure(e: SFRpcException?) {
                // Failure is only reported to error tracking; the rows keep their previous cart
                // state.
                ErrorTracker.create("tech_sailing_c_cart_list_api_error")
                    .addModuleName("cart_list")
                    .addErrorType("${e?.code}")
                    .addErrorMsg(e?.message ?: "")
                    .build()
                    .track()
            }
        })
    }

    /** 更新指定 shopId 和 revision，未找到对应 shopId 则忽略 */
    private fun updateRevision(shopId: String, newRevision: String) {
        CustomerManagerLoader.getManager(CartManager::class.java).setRevision(shopId, newRevision)
        // Only the last row with the shop id gets the new revision, the same row updateCartForShop
        // picks.
        boughtItems?.lastOrNull { it.shopList?.shopId == shopId }?.cartRevision = newRevision
    }

    /** 点餐接口返回店铺列表后，将各店铺的购物车 revision(原始值) 同步到 CartManager */
    private fun syncShopCarts(shops: List<BoughtItemModel>) {
        shops.forEach { shop ->
            val shopId = shop.shopList?.shopId
            if(shopId.isNullOrEmpty()) return@forEach
            // An existing local cart for the shop is removed and the id remembered so that
            // onDestroy releases it.
            if (CustomerManagerLoader.getManager(CartManager::class.java).hasCart(shopId)) {
                CustomerManagerLoader.getManager(CartManager::class.java).removeCart(shopId)
                syncedShopIds.add(shopId)
            }
            val revision = shop.cartRevision
            if(!shopId.isNullOrEmpty()){
                // The raw revision from the list is stored here, whereas updateCartForShop and the
                // grocery refresh store the value divided by 100.
                CustomerManagerLoader.getManager(CartManager::class.java).setRevision(shopId, revision)
            }
        }
    }

    /**
     * Runs for both prefetched and fetched data, clearing loading, pull-to-refresh and error views
     * first.
     */
    private fun onOrderAgainData(data: OftenBuyEntity?, serviceTime: Long, traceId: String) {
        logicView.hideGlobalLoading()
        logicView.dismissPullToRefresh()
        logicView.hideAbnormalView()
        // Each converted model carries the response's trace id and rec id; a null list leaves
        // boughtItems null and shows the no-data view.
        val mergedList = data?.list?.mapIndexed { index, orderEntity ->
            BoughtItemModel.convert(index, orderEntity, traceId).apply {
                this.traceId = traceId
                this.recId = data?.recId
            }
        }?.toMutableList()
        boughtItems = mergedList
        if (mergedList != null && mergedList.size != 0) {
            OrderAgainOmegaHelper.getInstance().trackRecallBack(mergedList.size)

            // 点餐接口返回 revision_, 更新前端购物车revision

            syncShopCarts(mergedList)
            loadCartList()
            // The rows are set first: a shop's cart that is already known comes at once on
            // subscribing and rebinds that shop's rows.
            dataListManager?.set(mergedList)
            subscribeShopCarts(mergedList)
            subscribeGeoceryRefreshEvent()
            OrderAgainOmegaHelper.getInstance().clearOnceActions()
        } else {
            logicView.showNoData()
        }
        // The evaluation popup is checked on every load, even when the list is empty.
        val data1 = data?.unEvaluatedPopUp
        showEvaluatePopup(data1)
    }

    override fun doRefresh(bundle: Bundle?, isPageBack: Boolean, isShowLoading: Boolean) {
        // Nothing happens until the owner sets readyForData.
        if(!readyForData) return
        if (!LoginUtil.isLogin()) {
            logicView.showNoLogin()
            return
        }
        if (isShowLoading) {
            logicView.showGlobalLoading()
        }
        val storage = ServiceLocator.getService(AppConfigStorage::class.java)
        // True when more than 24 hours (86,400,000 ms) have passed since the evaluation popup was
        // last shown; the request then sends 1 instead of 0.
        val shouldUpdate = System.currentTimeMillis() - storage.data.lastEvaluatePromptTime > 24 * 60 * 60 * 1000

        // pendingData is cleared before the check, so unusable prefetched data is dropped and the
        // network request below runs.
        pendingData?.let { data ->
            pendingData = null
            val tabType = data.tabType
            val prefetchData = data.orderAgainData
            val serviceTime = data.serviceTime
            val traceId = data.traceId
            if (tabType == OrderListContainerComponent.TabType.ORDER_AGAIN
                    && prefetchData != null && serviceTime != null && traceId != null) {
                // 直接使用预加载数据
                onOrderAgainData(prefetchData, serviceTime, traceId)
                return
            }
        }

        CustomerRpcManagerProxy.getInstance().getOrderAgain(if (shouldUpdate) 1 else 0,
                object : CRpcCallBackWithTraceId<OftenBuyEntity>() {
                    override fun onRpcFailure(e: SFRpcException?) {
                        logicView.hideGlobalLoading()
                        logicView.dismissPullToRefresh()
                        logicView.hideAbnormalView()
                        val isNetConnected = CustomerSystemUtil.isNetworkAvailable(context)
                        if (!isNetConnected) {
                            logicView.showNetError()
                        } else {
                            // Empty or null messages, and messages containing "java", become the
                            // generic not-connected string; other server messages are shown as
                            // they are.
                            val errorMsg: String = if (e?.message != null && e.message!!.contains("java") || e?.message.isNullOrEmpty()) {
                                context.resources.getString(R.string.customer_service_not_connected)
                            } else e?.message ?: ""
                            logicView.showServerError(errorMsg)
                        }
                        OrderAgainOmegaHelper.getInstance().trackListError(7, "${e?.message}，code:${e?.code}")
                    }

                    override fun onRpcSuccess(result: OftenBuyEntity?, serviceTime: Long, traceId: String) {
                        onOrderAgainData(result, serviceTime, traceId)
                    }
                })
    }

    /** 为每个店铺订阅购物车变更事件 */
    private fun subscribeShopCarts(shops: List<BoughtItemModel>) {
        // Old subscriptions are cancelled first so a reload leaves no listeners for shops that
        // dropped out of the list.
        shopSubscriptions.forEach { (_, sub) -> sub.unsubscribe() }
        shopSubscriptions.clear()
        shops.forEach { shop ->
            val shopId = shop.shopList?.shopId
            if(shopId.isNullOrEmpty()) return@forEach
            // Each emission reaches onCartInfoResult with the shop id it was subscribed for, which
            // is the key used in cartResults.
            val subscription = CustomerManagerLoader.getManager(CartManager::class.java)
                .subscribeShopCart(scopeContext, shopId) { result -> onCartInfoResult(shopId, result) }
            shopSubscriptions[shopId] = subscription
        }
    }

    /** 收到店铺购物车刷新事件后，重新请求该店铺的购物车并更新 */
    private fun subscribeGeoceryRefreshEvent() {
        // Cancels the previous subscription so repeated loads keep a single listener.
        refreshSubscription?.unsubscribe()
        refreshSubscription = RepoFactory.get(GroceryRefreshRepo::class.java)
            .subscribe(scopeContext, Action1<String> { shopId ->
                CustomerRpcManagerProxy.getInstance().getCartInfo(shopId, 0, 1, object : CRpcCallBackWithTraceId<CartInfoEntity>() {
                    override fun onRpcSuccess(result: CartInfoEntity?, serviceTime: Long, traceId: String) {
                        val shopIdInCart = result?.shopId
                        val manager = CustomerManagerLoader.getManager(CartManager::class.java)
                        // Saves whenever the response carries a shop id. The revision update uses
                        // the id returned in the response.
                        if(!shopIdInCart.isNullOrEmpty()){
                            manager.saveCart(shopId, RepoResource.success(result))
                            showCartAlerts(result)
                            // Integer division by 100, e.g. "12345" gives 123; a missing or
                            // non-numeric value gives 0 and the revision update is skipped.
                            val revision = (result?.revision?.toLongOrNull() ?: 0L) / 100
                            if(revision > 0){
                                updateRevision(shopIdInCart,revision.toString())
                            }
                        }
                    }
                })
            })

    }

    /**
     * 更新 boughtItems 中当前 shopId 的购物车数据和 cartRevision，并刷新对应的 UI item；cartData 为 null 时不更新 revision
     */
    private fun updateCartForShop(shopIdInCart: String, cartData: CartInfoEntity?) {
        // Picks the last row with this shop id; when none matches, index is -1 and nothing
        // changes.
        val index = boughtItems?.indices?.findLast { boughtItems?.get(it)?.shopList?.shopId == shopIdInCart } ?: -1
        val model = if (index >= 0) boughtItems?.get(index) else null
        val shopId = model?.shopList?.shopId
        AppLogger.debug("often buy", " index: =$index shopId: $shopId cardId=${cartData?.cartId}")

        if (model != null) {
            //请求购物车的返回的数据来更正UI层
            model.applyCartItems(cartData?.cartId, DimenUtil.toInt(cartData?.fulfillmentMode), cartData?.items)
            if(cartData != null){
                // Same rule as the grocery refresh, "12345" becomes 123 and a missing or
                // non-numeric revision becomes 0, but here 0 is still stored.
                val revision = (cartData?.revision?.toLongOrNull() ?: 0L) / 100
                if(!shopId.isNullOrEmpty()){
                    CustomerManagerLoader.getManager(CartManager::class.java).setRevision(shopId, revision.toString())
                }
                model.cartRevision = revision.toString()
            }
            dataListManager?.set(index, model)
        }
    }

    private fun doNothing() {}

    /**
     * Shown only while the tab is visible and the data carries a real order id; the time stored
     * below feeds the 24-hour check in doRefresh.
     */
    private fun showEvaluatePopup(data: UnevaluatedPopupEntity?) {
        if (!tabVisible) return
        if (data == null) return
        if (data.orderId.isNullOrEmpty() || data.orderId == "null") return

        val model = UnevaluatedPopupModel.convert(data)
        model.sailingCXEvaluationPopSwCurrentPage = "1"
        //保存弹窗时间
        val storage = ServiceLocator.getService(AppConfigStorage::class.java)
        val storageConfigEntity = storage.data
        storageConfigEntity.lastEvaluatePromptTime = System.currentTimeMillis()
        storage.setData(storageConfigEntity)

        // Opens the evaluation dialog as a Flutter page through the router, passing the converted
        // model as JSON.
        Router.build()
            .setFromPage(scopeContext)
            .path("flutterTransferCommonPage")
            .putString("changehandler", "CustomerVerticalChangeHandler")
            .putBoolean("removesFromViewOnPush", false)
            .putString("params", GsonUtil.toJson(model))
            .putInt("from", 2)
            .putString("path", "/evaluate_dialog_page")
            .open()
    }

    /**
     * For every row of the shop, passes the first dish with the given item id (or null if none
     * matches) to the updater, then rebinds that row.
     */
    private fun updateDishInShop(shopId: String, itemId: String?, udaptor: (BoughtItemModel, BoughtDishRvModel?)-> Unit) {
        boughtItems.orEmpty().forEachIndexed { i, item ->
            if(item.shopList?.shopId == shopId){
                val it = item.dishModels.firstOrNull {
                    it.pastItem?.itemId == itemId
                }
                udaptor(item,it)

                dataListManager?.set(i,item)
            }
        }
    }
}
