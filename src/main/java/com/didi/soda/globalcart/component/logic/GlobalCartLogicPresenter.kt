/*
 * Presents the global cart list page: it fetches cart lists page by page, merges later pages into
 * the list it holds, and passes the merged list to the Flutter cart list service. For each shop in
 * a response it seeds the bill service's cart cache and subscribes to that shop's cart updates, so
 * changes made from plugin actions (delete, SKU amount, cutlery and remark) come back through
 * handleCartInfo. Lifecycle callbacks and an app foreground/background listener share the flags
 * isFirstResume, isInBackground, isResumed and needRefresh. Together these flags decide when
 * onResume refetches from the first page. On destroy it reports page stay and cancels pending shop
 * requests.
 */
package com.didi.soda.globalcart.component.logic

import android.os.Bundle
import android.text.TextUtils
import reporting.ExceptionReporter
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.rfusion.widget.dialog.RFDialog
import com.didi.rlab.uni_customer_business.UBUniAPI
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesFlutter
import com.didi.soda.bill.BillEventDispatcher
import com.didi.soda.cart.model.CartInfoModel
import com.didi.soda.cart.model.CartItemModel
import com.didi.soda.cart.model.SetItemAmountParams
import com.didi.soda.cart.model.UpdateExtParams
import com.didi.soda.cart.repo.CartRepository
import com.didi.soda.customer.R
import com.didi.soda.customer.app.ForegroundManager
import com.didi.soda.customer.app.ApplicationForeground
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.bill.CutleryEntity
import com.didi.soda.customer.foundation.rpc.entity.bill.ShopInfo
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.RemarkEntity
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.tracker.performance.PageRenderingTracker
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.NetworkUtils
import com.didi.soda.customer.foundation.util.GlobalLoadingUtil
import com.didi.soda.customer.helper.ToastActionHelper
import com.didi.soda.customer.repo.RepoResource
import com.didi.soda.globalcart.entity.BillListInfoEntity
import com.didi.soda.globalcart.model.BillListInfoModel
import com.didi.soda.globalcart.model.CartListItemModel
import com.didi.soda.globalcart.omega.GlobalCartOmegaHelper
import com.didi.soda.manager.CustomerManagerLoader
import com.google.gson.reflect.TypeToken
import logging.AppLogger
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import cart.CartManager

class GlobalCartLogicPresenter : Contract.AbstractGlobalCartLogicPresenter() {

    companion object {
        const val TAG = "GlobalCartLogicPresenter"
    }

    /**
     * Set only by backgroundListener when the app goes to the background; onResume reads it and
     * then resets it, so it covers just one background period.
     */
    var isInBackground = false

    /**
     * Merged list across all fetched pages; replaced after every response by mergeBillList's
     * result and serialized in full to Flutter.
     */
    var billListInfo: BillListInfoModel? = null

    /**
     * Cart entry the user last acted on through a plugin action; subscription callbacks apply cart
     * updates only for this entry's shop.
     */
    var currentCartItem: CartListItemModel? = null

    var createTime = 0L                                 // 页面创建时间

    /**
     * Keyed by shopId; filled by subscribeMerchantCart and emptied per shop by removeShopFromCart.
     */
    var shopSubscriptions = mutableMapOf<String, Subscription>()

    /**
     * 页面停留时长上报参数
     */
    var pendingCartIds = ""

    //是否激活态
    var isResumed = false
    /**
     * True until the first onResume, which always fetches page 1 whatever the other flags are.
     */
    var isFirstResume = true


    /**
     * Set by a page result or by a shop cart update that arrives while paused; consumed and
     * cleared in onResume.
     */
    var needRefresh = false
    /**
     * 监听app前后台切换的listener
     */
    var backgroundListener: ApplicationForeground =
        object : ApplicationForeground {
            override fun onBecomeForeground(
                currentForegroundTime: Long,
                lastBackgroundTime: Long
            ) {
            }

            override fun onBecomeBackground(
                currentBackgroundTime: Long,
                lastForegroundTime: Long
            ) {
                isInBackground = true
            }
        }

    override fun onCreate() {
        super.onCreate()
        ForegroundManager.register(scopeContext, backgroundListener)
        createTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Reads as isFirstResume || needRefresh: after the first resume, a refetch happens
        // whenever a refresh was requested, including on a return from the app background.
        if (isFirstResume || needRefresh) {
            fetchCartList()
        }
        // Resetting all three flags here, after the check, means each background period or refresh
        // request affects only this one resume.
        isInBackground = false
        needRefresh = false
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onPageResult(data: Bundle?) {
        super.onPageResult(data)
        // A null result bundle leaves needRefresh unchanged; only the value 1 sets it.
        data ?: return
        if (data.getInt("globalCartPageNeedRefresh") == 1) {
            needRefresh = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Report and cancel before unregistering, while billListInfo and pendingCartIds still hold
        // the last response.
        reportPageStay()
        clearShopRequests()
        ForegroundManager.unregister(scopeContext, backgroundListener)
    }

    override fun onCustomerDestory() {
        super.onCustomerDestory()
        // Customer lifecycle events route to the standard callbacks so the flag handling and
        // cleanup run on both paths.
        onDestroy()
    }

    override fun onCustomerResume() {
        super.onCustomerResume()
        onResume()
    }

    override fun onCustomerPause() {
        super.onCustomerPause()
        onPause()
    }


    override fun callPlugin(action: String?, params: Map<String, *>?, resultListener: OnPluginResultListener?) {
        when (action) {
            "request_global_cart_list_with_page" -> {
                // The safe cast gives null for any value that is not a Long (an Int included); a
                // null page number makes mergeBillList keep the response unmerged.
                val pageNum = params?.get("cart_list_page_num") as? Long
                val cursor = params?.get("cart_list_cursor")?.toString() ?: ""
                fetchCartListInfo(pageNum?.toInt(), cursor)
            }
            "request_global_cart_list" -> {
                fetchCartList()
            }
            "delete_cart_item" -> {
                deleteCartItem(params)
            }
            "update_sku" -> {
                cartDealSku(params)
            }
            "update_cutlery_remark" -> {
                updateCutleryRemark(params)
            }
            else -> {

            }
        }
    }

    /**
     * 初始化获取全局购物车
     */
    fun fetchCartList() {
        // Page 1 with an empty cursor; mergeBillList treats page 1 as a fresh list and replaces
        // the stored one.
        fetchCartListInfo(1, "")
    }

    /**
     * 分页获取全局购物车
     */
    fun fetchCartListInfo(pageNum: Int?, cursor: String) {
        AppLogger.e(TAG, "fetchBillListInfo")
        PageRenderingTracker.withApiName(scopeContext, "/cart/list")?.track("req_begin")
        // Reads needBizLine from the nested "params" bundle and falls back to the lowercase key
        // needbizline when the first is empty; both missing gives "".
        val needBizLine = scopeContext?.bundle?.getBundle("params")?.getString("needBizLine", "") ?: ""
        val needBizLineStr = if (TextUtils.isEmpty(needBizLine)) scopeContext?.bundle?.getBundle("params")?.getString("needbizline", "") ?: "" else needBizLine
        CustomerManagerLoader.getManager(CartManager::class.java).fetchBillList(pageNum, cursor, needBizLineStr, object : CustomerRpcCallback<BillListInfoEntity>() {
            override fun onRpcSuccess(rpcResult: BillListInfoEntity, timeStamp: Long) {
                // Each callback passes its own pageNum along, so the merge uses the page that was
                // requested, not one read from the response.
                handleBillListInfo(RepoResource.success(rpcResult, Bundle()), pageNum)
            }

            override fun onRpcFailure(sfRpcException: SFRpcException) {
                super.onRpcFailure(sfRpcException)
                // A failure becomes a null resource, which handleBillListInfo turns into an error
                // resource with code -1.
                handleBillListInfo(null, pageNum)
            }
        })

    }

    /**
     * 处理购物车数据展示
     */
    fun handleBillListInfo(billListInfoData: RepoResource<BillListInfoEntity>?, pageNum: Int?) {
        val resource: RepoResource<BillListInfoEntity> = billListInfoData ?: RepoResource.error(-1, "")
        // Conversion and merge run for errors too, so a failed later page still yields a list:
        // mergeBillList keeps the earlier one.
        val newBillListInfo = BillListInfoModel.convert(resource)
        newBillListInfo.pageNum = pageNum
        billListInfo = mergeBillList(newBillListInfo)
        // Cleared only when page 1 or an unnumbered page replaces the list, so ids from earlier
        // pages stay with the merged list.
        if (pageNum == null || pageNum == 1) {
            pendingCartIds = ""
        }
        if (resource.status == Resource.Status.SUCCESS) {
            PageRenderingTracker.track(scopeContext, "req_end")
            if (pendingCartIds.isNotEmpty()) {
                pendingCartIds += ","
            }
            if (billListInfoData != null) {
                billListInfoData.data?.carts?.forEach {
                    val cartData = it?.cartData
                    if (it != null && cartData != null) {
                        // Carts with an empty shopId skip the caching and subscription steps but
                        // can still be added to pendingCartIds below.
                        if (cartData.shopId.isNotEmpty()) {
                            val shopId = cartData.shopId
                            shopSubscriptions.remove(shopId)?.unsubscribe()
                            // Clears the old cache entry first so the cached cart and revision
                            // come only from this response.
                            CustomerManagerLoader.getManager(CartManager::class.java).removeCart(shopId)
                            //更新shop revision缓存
                            val revision = (cartData.revision?.toLongOrNull() ?: 0L) / 100
                            CustomerManagerLoader.getManager(CartManager::class.java).setRevision(shopId, revision.toString())
                            //更新购物车缓存
                            val bundle = Bundle().apply {
                                // This flag lets subscribeMerchantCart's callback ignore the
                                // update caused by this saveCart call, so seeding the cache does
                                // not count as a user change.
                                putBoolean("is_from_cart_list_page", true)
                            }
                            CustomerManagerLoader.getManager(CartManager::class.java).saveCart(shopId,
                                RepoResource.success(cartData, bundle))
                            subscribeMerchantCart(cartData.shopId, it.shop)
                        }
                        val shop = it.shop
                        if (shop != null && 1 == shop.cShopStatus) {
                            pendingCartIds += "${cartData.cartId},"
                        }
                    }
                }
            }
            if (pendingCartIds.isNotEmpty()) {
                // Drops the trailing comma, e.g. "a,b," becomes "a,b".
                pendingCartIds = pendingCartIds.subSequence(0, pendingCartIds.length - 1).toString()
            }
        } else {
            PageRenderingTracker.trackEnd(scopeContext, "req_end", 1, "")
        }

        val cartListService = UBUniAPI.get(CustomerCartListServicesFlutter::class.java)
        // Flutter always gets the whole merged list, not only the newly loaded page.
        cartListService?.synchronizationCartList(GsonUtil.toJson(billListInfo))

        // The parse-end mark is recorded only when the response itself says page 1, so later pages
        // do not record it again.
        if (billListInfoData?.data?.pageNum != null && billListInfoData.data?.pageNum == 1) {
            PageRenderingTracker.trackEnd(scopeContext, "parse")
        }
    }

    /**
     * 合并购物车集合缓存数据
     */
    fun mergeBillList(newBillListInfo: BillListInfoModel): BillListInfoModel {
        // Merging happens only when the stored list had errorCode 0 and the new page number is
        // non-null and not 1; page 1, a null page number or an earlier error returns the new info
        // as it is.
        if (billListInfo?.errorCode != null && billListInfo?.errorCode == 0) {
            if (newBillListInfo.pageNum == null || newBillListInfo.pageNum != 1) {
                if (newBillListInfo.pageNum != null) {
                    // A later page that failed leaves the stored list unchanged rather than
                    // replacing it with an error.
                    if (billListInfo != null && newBillListInfo.errorCode != 0) {
                        return billListInfo!!
                    }
                    // Old carts keep their order and come first; new carts are appended only when
                    // their cartId is not already present. For example, stored [A,B] and page
                    // [B,C] give [A,B,C].
                    val cartIdSet = HashSet<String>()
                    billListInfo?.carts?.forEach {
                        cartIdSet.add(it.cartData?.cartId().toString())
                    }
                    val newCartList = ArrayList<CartListItemModel>()
                    billListInfo?.carts?.forEach {
                        newCartList.add(it)
                    }
                    newBillListInfo.carts?.forEach {
                        if (!cartIdSet.contains(it.cartData?.cartId().toString())) {
                            newCartList.add(it)
                        }
                    }
                    newBillListInfo.carts = newCartList
                    // A page without repurchase data keeps the stored one.
                    if (newBillListInfo.repurchase == null) {
                        newBillListInfo.repurchase = billListInfo?.repurchase
                    }
                }
            }
        }
        return newBillListInfo
    }

    /**
     * 清除门店购物车请求
     */
    fun clearShopRequests() {
        // Cancels one request per shop in the current list; carts with no shopId are skipped.
        billListInfo?.carts?.forEach {
            val shopId = it.cartData?.shopId() ?: ""
            if (shopId.isNotEmpty()) {
                CustomerManagerLoader.getManager(CartManager::class.java).cancelShopRequest(shopId)
            }
        }
    }

    /**
     * 从列表中移除门店购物车
     */
    fun removeShopFromCart(shopId: String?) {
        // Empty or null shopId does nothing, so none of the service calls below are made.
        if (shopId.isNullOrEmpty()) {
            return
        }
        var index = 0
        billListInfo?.carts?.let {
            for (item in it) {
                val cartId = item.cartData?.shopId()
                // The local is named cartId but holds the shopId; only the first matching entry is
                // removed.
                if (TextUtils.equals(cartId, shopId)) {
                    it.removeAt(index)
                    // The break ends the for-each right after removeAt, before the iterator moves
                    // on and sees the changed list, which would throw
                    // ConcurrentModificationException.
                    break
                }
                index++
            }
        }
        if (shopSubscriptions[shopId]?.isUnsubscribed == false) {
            shopSubscriptions[shopId]?.unsubscribe()
        }
        if (shopSubscriptions.containsKey(shopId)) {
            shopSubscriptions.remove(shopId)
        }
        // After the local removal, pending requests for the shop are cancelled and the bill
        // service is asked to refresh the global list and the cart.
        CustomerManagerLoader.getManager(CartManager::class.java).cancelShopRequest(shopId)
        CustomerManagerLoader.getManager(CartManager::class.java).triggerRefreshGlobalCartList()
        CustomerManagerLoader.getManager(CartManager::class.java).refreshBillAmount(null, null)
    }

    /**
     * Stores the subscription under shopId, replacing any earlier one kept for that shop; shopInfo
     * is captured so later updates use the shop status from when this subscription was made.
     */
    fun subscribeMerchantCart(shopId: String?, shopInfo: ShopInfo?) {
        if (shopId.isNullOrEmpty()) {
            return;
        }
        val subscription = CustomerManagerLoader.getManager(CartManager::class.java).subscribeShopCart(scopeContext, shopId) {
            if (it == null) {
                return@subscribeShopCart
            }
            // Updates marked as cart-info requests or as cart list page seeding are ignored; only
            // other cart changes go through.
            val isCartListRequest = it.bundle?.get("is_cart_info_request") as? Boolean ?: false
            val isCartListPage = it.bundle?.get("is_from_cart_list_page") as? Boolean ?: false
            if (!isCartListRequest && !isCartListPage) {
                //在此处监听购物车状态
                // 页面不在前台时，设置刷新标志
                if (!isResumed) {
                    // Set before the shop checks, so any such change made while the page is paused
                    // triggers a refetch on the next resume.
                    needRefresh = true
                }
                if (currentCartItem?.cartData?.shopId().isNullOrEmpty()) {
                    return@subscribeShopCart
                }
                // Only the shop of the cart the user last acted on is updated; updates from other
                // shops only set the refresh flag.
                if (!TextUtils.equals(shopId, currentCartItem?.cartData?.shopId())) {
                    return@subscribeShopCart
                }
                AppLogger.e(TAG, "Merchant request is faster than shopping cart request")
                // A missing shop status counts as 0.
                handleCartInfo(it, shopInfo?.cShopStatus ?: 0)
                if (it.status == Resource.Status.ERROR) {
                    // toErrorCode scales 4 to 400 unless the page was opened from native.
                    val errCode = toErrorCode(4)
                    GlobalCartOmegaHelper.reportError(errCode, "${it.message}，shopId:$shopId,cartId:${it.data?.cartId}", billListInfo?.traceId ?: "")
                }
            }
        }
        shopSubscriptions[shopId] = subscription
    }

    /**
     * 刷新购物车
     */
    fun handleCartInfo(cartInfoResource: RepoResource<CartInfoEntity>?, cShopStatus: Int) {
        // A null resource is reported as an error and nothing else happens; resources that are not
        // SUCCESS are skipped without a report.
        if (cartInfoResource == null) {
            GlobalCartOmegaHelper.reportError(toErrorCode(5), " handleCartInfo  cartInfoResource is null", billListInfo?.traceId)
            return
        }
        AppLogger.e(TAG, "handleCartInfo request status: ${cartInfoResource?.status} request message:${cartInfoResource?.message}")
        if (cartInfoResource?.status == Resource.Status.SUCCESS) {
            var json = ""
            // The toast is dispatched as JSON; if serialization throws, an empty string is
            // dispatched after the report.
            if (cartInfoResource.data?.toast != null) {
                try {
                    json = GsonUtil.toJson(cartInfoResource.data?.toast!!)
                } catch (exception: Exception) {
                    ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
                }
                BillEventDispatcher.dispatch(2, null, null, json)
            }

            if (ToastActionHelper.handleToast(cartInfoResource.data?.toast, { }, null)) {
                GlobalCartOmegaHelper.reportStrategy(cartInfoResource.data?.toast?.strategy?.uniqueId ?: "")
            }
            // Marks updates caused by amount or extra-info changes; for those the tying section is
            // hidden below.
            var fromAddOrMinusOrUpdateExt = cartInfoResource.bundle?.get("add_or_minus_or_updateext_item") as? Boolean ?: false
            if (!cartInfoResource.message.isNullOrEmpty()) {
                var msg = cartInfoResource.message ?: ""
                // With no network, the server message is replaced by the local network-error text.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    msg = ResourceUtils.getString(R.string.customer_net_error_tip_subtitle)
                }
                // Each code in this group suppresses the toast; any other code shows the message.
                when (cartInfoResource.code) {

                    45303,
                    45307,
                    45312,
                    45313 -> {
                        // 这些错误码不弹toast
                    }
                    else -> {
                        ToastUtil.showToast(scopeContext, msg)
                    }
                }
            }

            val cartInfoService =
                if (cartInfoResource.data != null) {
                    // cShopStatus is passed in from the subscription or the caller, not read from
                    // the cart entity.
                    CartInfoModel().fromEntity(cartInfoResource.data!!, cShopStatus)
                } else null

            if (cartInfoService != null) {
                cartInfoService.tying()?.setShowTying(!fromAddOrMinusOrUpdateExt)
                // An empty cart removes its shop from the list only when a user action set
                // currentCartItem; otherwise the empty cart is still written back to the page.
                if (cartInfoService.items().isEmpty() && currentCartItem != null) {
                    //购物车当前的商品为空
                    removeShopFromCart(cartInfoResource.data?.shopId)
                    // Cleared so later updates for this shop are ignored until another plugin
                    // action sets a new current item.
                    currentCartItem = null
                } else {
                    updateCartPage(cartInfoService)
                    showCartAlert(cartInfoService)
                }
            } else {
                GlobalCartOmegaHelper.reportError(toErrorCode(5), " handleCartInfo  resource.data is null", billListInfo?.traceId)
            }
        }
    }

    /**
     * 更新购物车列表中对应门店的购物车数据
     */
    private fun updateCartPage(cartInfoModel: CartInfoModel?) {
        // Replaces the cartData of every list entry with a matching shopId, then sends the same
        // model to Flutter as JSON; a failed serialization sends an empty string.
        AppLogger.e(TAG, "updateCartPage: cartInfoModel == null? ${cartInfoModel == null}")
        var jsonStr = ""
        try {
            jsonStr = GsonUtil.toJson(cartInfoModel)
        } catch (exception: Exception) {
            ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
        }
        // Writes into the stored billListInfo, so a later mergeBillList or removeShopFromCart
        // works on the updated cart data.
        billListInfo?.carts?.forEachIndexed { index, item ->
            if (TextUtils.equals(item.cartData?.shopId(), cartInfoModel?.shopId())) {
                billListInfo?.carts?.get(index)?.cartData = cartInfoModel
            }
        }
        BillEventDispatcher.dispatch(8, null, null, null)
        AppLogger.e(TAG, "updateCartPage: jsonStr = : $jsonStr")
        UBUniAPI.get(CustomerCartListServicesFlutter::class.java)?.updateCartItem(jsonStr)
    }

    /**
     * Acts only when the alert has non-empty content: it dispatches the alert JSON, then shows it
     * through GlobalLoadingUtil with dismissDialog as the dialog callback.
     */
    fun showCartAlert(cartInfoModel: CartInfoModel) {
        if (cartInfoModel.alert()?.content?.isNotEmpty() == true) {
            var json = ""
            try {
                json = GsonUtil.toJson(cartInfoModel.alert())
            } catch (exception: Exception) {
                ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
            }
            BillEventDispatcher.dispatch(3, null, null, json)
            GlobalLoadingUtil.showAlert(cartInfoModel.alert()?.content, scopeContext) {
                dismissDialog(it)
            }
        }

    }

    /**
     * 删除购物车
     */
    fun deleteCartItem(paramsMap: Map<String, Any?>?) {
        // Null or empty params are ignored; otherwise the item JSON becomes currentCartItem before
        // the request is sent.
        if (paramsMap == null || paramsMap.isEmpty()) {
            return
        }
        try {
            currentCartItem = GsonUtil.fromJson(paramsMap["cart_item_json"] as? String, CartListItemModel::class.java)
            val cartId = currentCartItem?.cartData?.cartId() ?: ""
            val shopId = currentCartItem?.cartData?.shopId() ?: ""

            // Without a cartId no delete is sent, but currentCartItem has already been replaced.
            if (TextUtils.isEmpty(cartId)) {
                return
            }
            CustomerManagerLoader.getManager(CartManager::class.java).deleteCart(cartId, object : CustomerRpcCallback<Any>() {
                override fun onRpcSuccess(rpcResult: Any, timeStamp: Long) {
                    // The shop is removed from the list only after the server confirms; a failure
                    // leaves the list as it was.
                    removeShopFromCart(shopId)
                }

                override fun onRpcFailure(sfRpcException: SFRpcException) {
                    super.onRpcFailure(sfRpcException)
                }
            })
        } catch (exception: Exception) {
            ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
            // Parse or call errors are reported with base code 3, scaled by toErrorCode.
            GlobalCartOmegaHelper.reportError(toErrorCode(3), "${exception.message},", billListInfo?.traceId ?: "")
        }

    }

    /**
     * 插件调用，更新商品
     */
    private fun cartDealSku(paramsMap: Map<String, Any?>?) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return
        }
        // The ext params arrive as a JSON map whose cartsItemJson entry holds the owning cart
        // entry as a further JSON string; cart_item_json holds the SKU item itself.
        val extParams = paramsMap["cart_ext_params"]?.toString() ?: ""
        val cartItemJson = paramsMap["cart_item_json"] as? String
        try {
            val map: Map<String, Any>? = GsonUtil.fromJsonType(extParams, object : TypeToken<Map<String, Any>>() {}.type)
            val cartListItemModel = GsonUtil.fromJson(map?.get("cartsItemJson") as? String, CartListItemModel::class.java)
            updateSkuInCart(GsonUtil.fromJson(cartItemJson, CartItemModel::class.java), cartListItemModel)
        } catch (exception: Exception) {
            ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
            // Any failure while parsing either JSON or during the update is reported with base
            // code 1 and the raw item JSON.
            GlobalCartOmegaHelper.reportError(toErrorCode(1), "${exception.message},cartItemJson:$cartItemJson", billListInfo?.traceId ?: "")
        }
    }

    /**
     * 插件调用，更新餐具和备注
     */
    private fun updateCutleryRemark(paramsMap: Map<String, Any?>?) {
        // Missing values become empty strings before parsing.
        val cartItemJson = paramsMap?.get("cart_item_json")?.toString() ?: ""
        val cutleryJson = paramsMap?.get("cart_cutlery")?.toString() ?: ""
        val remarkJson = paramsMap?.get("cart_remark")?.toString() ?: ""
        try {
            val cutleryEntity = GsonUtil.fromJson(cutleryJson, CutleryEntity::class.java)
            val cartListItemModel = GsonUtil.fromJson(cartItemJson, CartListItemModel::class.java)
            val remarkEntity = GsonUtil.fromJson(remarkJson, RemarkEntity::class.java)
            currentCartItem = cartListItemModel
            // State "2" is sent when the cutlery JSON parses to null and "1" otherwise; the entity
            // itself is passed along in both cases.
            val cutleryState = if (cutleryEntity == null) "2" else "1"
            AppLogger.info(TAG, "updateCutleryRemark cutleryEntity == null? :${cutleryEntity == null}, isNeed:${cutleryEntity?.isNeeded ?: -1}")
            val shopId = cartListItemModel?.cartData?.shopId() ?: ""
            val cartId = cartListItemModel?.cartData?.cartId() ?: ""
            // Only the request is made here; the result comes back through the shop subscription,
            // which currentCartItem set above lets through to handleCartInfo.
            CustomerManagerLoader.getManager(CartManager::class.java).updateExt(
                UpdateExtParams(shopId, cartId, cutleryState, remarkEntity, cutleryEntity))
        } catch (exception: Exception) {
            ExceptionReporter.report(exception, ExceptionKind.UNEXPECTED)
            GlobalCartOmegaHelper.reportError(toErrorCode(2), "${exception.message},cartItemJson: $cartItemJson", billListInfo?.traceId ?: "")
        }
    }

    fun updateSkuInCart(cartItemModel: CartItemModel?, cartListItemOriginEntity: CartListItemModel?) {
        // A null SKU item returns before currentCartItem is changed.
        cartItemModel ?: return
        currentCartItem = cartListItemOriginEntity
        updateSku4CartInShop(cartItemModel, cartListItemOriginEntity)
    }

    fun updateSku4CartInShop(cartItemModel: CartItemModel, cartListItemOriginEntity: CartListItemModel?) {
        AppLogger.e(TAG, "updateSku4CartInShop starting...")
        val shopId = cartListItemOriginEntity?.cartData?.shopId() ?: ""
        val spuId = cartItemModel.spuId()
        val skuId = cartItemModel.skuId()
        val count = cartItemModel.count()
        // A missing limit defaults to 0 before it is passed to checkReachMax.
        val maxMduAmount = cartListItemOriginEntity?.shop?.maxMduAmount ?: 0L
        // setSkuAmountInCart is passed as the callback to checkReachMax; the returned flag is only
        // logged here.
        val reachMax = CartRepository.checkAddCartLimit(scopeContext, shopId, spuId, skuId, count, maxMduAmount) {
            setSkuAmountInCart(cartListItemOriginEntity, cartItemModel)
        }
        if (reachMax) {
            AppLogger.e(TAG, "updateSku4CartInShop isReachMax, callback")
        }
    }

    private fun setSkuAmountInCart(cartListItemOriginModel: CartListItemModel?, cartItemModel: CartItemModel?) {
        val cartId = cartListItemOriginModel?.cartData?.cartId() ?: ""
        val mCart = cartItemModel
        val skuId = mCart?.skuId() ?: ""
        val amount = SetItemAmountParams.Content(
            skuId,
            mCart?.count() ?: 0
        )
        AppLogger.e(TAG, "updateSku4CartInShop SetItemAmountParams")
        // Uses the same revision scaling as handleBillListInfo, e.g. "12345" becomes "123".
        val revision = (cartListItemOriginModel?.cartData?.revision()?.toLongOrNull() ?: 0L) / 100
        val params = SetItemAmountParams(
            cartListItemOriginModel?.cartData?.shopId() ?: "",
            cartItemModel?.itemId() ?: "",
            cartItemModel?.spuId() ?: "",
            cartId, amount, revision.toString(), "", null, 0, "3")
        params.skuScene = 1
        // Sends the amount change; the updated cart returns through the shop subscription rather
        // than a callback here.
        CustomerManagerLoader.getManager(CartManager::class.java).setItemAmount(params)
        AppLogger.e(TAG, "updateSku: cartId:" + cartItemModel?.cartId() + " cartItemModel:" + cartItemModel)
    }

    private fun dismissDialog(mDialog: RFDialog?) {

    }

    /**
     * Codes are multiplied by 100 when the page was not opened from native, e.g. 5 becomes 500;
     * from native they stay as they are.
     */
    fun toErrorCode(originCode: Int): Int {
        return if (!isFromNative()) {
            originCode * 100
        } else {
            originCode
        }
    }

    private fun isFromNative(): Boolean {
        // Absent context or bundle counts as not from native.
        return scopeContext?.bundle?.getBoolean("isFromNative") ?: false
    }

    /**
     * 上报页面停留时长
     */
    private fun reportPageStay() {
        // Nothing is reported unless the loaded list pages held at least one cart with shop
        // status 1; createTime comes from onCreate.
        if (TextUtils.isEmpty(pendingCartIds)) {
            return
        }
        GlobalCartOmegaHelper.reportStay(createTime, pendingCartIds)
    }
}
