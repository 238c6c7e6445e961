/*
 * The shops' carts as the server last answered them, one per shop id, with the revision that the
 * next change of each sends. Cart changes (setItem, setItemAmount, updateExt) go to the server;
 * each answer is kept, handed to the shop's subscribers and to CartItemStateRepo, and then to the
 * caller's callback. A failed change gives the shop's subscribers the error and the cart stays as
 * it was; cancelShopRequest drops the answers still on their way for a shop. The bill amount (how
 * many items all carts hold) is fetched on refresh and handed to its subscribers. The global cart
 * imports this service as BillAmountService.
 * reorder puts the items of an earlier order of the shop into its cart again.
 */
package cart

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.cart.model.SetItemAmountParams
import com.didi.soda.cart.model.SetItemParams
import com.didi.soda.cart.model.UpdateExtParams
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.repo.RepoResource
import com.didi.soda.globalcart.entity.BillAmountEntity
import com.didi.soda.globalcart.entity.BillListInfoEntity
import android.os.Bundle

class CartManager {

    private val carts = HashMap<String, Repo<RepoResource<CartInfoEntity>>>()
    private val revisions = HashMap<String, String>()
    private val requestGenerations = HashMap<String, Int>()
    private val billAmount = Repo<RepoResource<BillAmountEntity>>()

    private fun cart(shopId: String) = carts.getOrPut(shopId) { Repo() }

    fun hasCart(shopId: String): Boolean = carts[shopId]?.value?.data != null

    /** The shop's cart as the server last answered it; null when none is held. */
    fun getCart(shopId: String): CartInfoEntity? = carts[shopId]?.value?.data

    /** Keeps the shop's cart and gives it to the shop's subscribers and to CartItemStateRepo. */
    fun saveCart(shopId: String, result: RepoResource<CartInfoEntity>) {
        result.data?.let { RepoFactory.getRepo(CartItemStateRepo::class.java).update(it) }
        cart(shopId).value = result
    }

    /** Forgets the cart held; its subscribers stay. */
    fun removeCart(shopId: String) {
        carts[shopId]?.let { it.value = RepoResource(Resource.Status.SUCCESS, null, null, 0, null) }
        RepoFactory.getRepo(CartItemStateRepo::class.java).remove(shopId)
    }

    fun releaseCart(shopId: String) {
        removeCart(shopId)
        revisions.remove(shopId)
    }

    fun setRevision(shopId: String, revision: String) {
        revisions[shopId] = revision
    }

    /** The revision held for the shop's cart, which the next change sends; null when none. */
    fun getSessionId(shopId: String): String? = revisions[shopId]

    fun subscribeShopCart(scopeContext: ScopeContext, shopId: String, action: Action1<RepoResource<CartInfoEntity>>): Subscription =
            cart(shopId).subscribe(scopeContext, action)

    fun setItem(params: SetItemParams) {
        CustomerRpcManagerProxy.getInstance().setItem(params.shopId, params.itemId ?: "", params.itemUniqKey ?: "",
                params.amount, GsonUtil.toJson(params.nodeList ?: emptyList<Any>()), params.cartId ?: "",
                params.mduId ?: "", params.revision ?: "", GsonUtil.toJson(params.extraParams ?: emptyMap<String, Any>()),
                answer(params.shopId, params.callback, null))
    }

    fun setItemAmount(params: SetItemAmountParams) {
        CustomerRpcManagerProxy.getInstance().setItemAmount(params.shopId, params.cartId ?: "", params.content.groupSkuId,
                params.content.groupSkuAmount, params.revision ?: "", answer(params.shopId, params.callback, changedBundle()))
    }

    /** Adds the order's items to the shop's cart (wineConfirm 1: the alcohol notice was confirmed); onDone runs on the answer. */
    fun reorder(shopId: String, orderId: String, wineConfirm: Int, onDone: () -> Unit) {
        CustomerRpcManagerProxy.getInstance().reorder(shopId, orderId, wineConfirm, object : CustomerRpcCallback<CartInfoEntity>() {
            private val saved = answer(shopId, null, changedBundle())

            override fun onRpcSuccess(data: CartInfoEntity?, serviceTime: Long) {
                saved.onRpcSuccess(data, serviceTime)
                onDone()
            }

            override fun onRpcFailure(exception: SFRpcException?) {
                saved.onRpcFailure(exception)
                onDone()
            }
        })
    }

    fun updateExt(params: UpdateExtParams) {
        CustomerRpcManagerProxy.getInstance().updateExt(params.shopId, params.cartId, params.cutleryState,
                params.remark?.let { GsonUtil.toJson(it) }, params.cutlery?.let { GsonUtil.toJson(it) }, answer(params.shopId, null, changedBundle()))
    }

    fun deleteCart(cartId: String, callback: CustomerRpcCallback<Any>) {
        CustomerRpcManagerProxy.getInstance().deleteCart(cartId, object : CustomerRpcCallback<Any>() {
            override fun onRpcSuccess(data: Any?, serviceTime: Long) {
                carts.filterValues { it.value?.data?.cartId == cartId }.keys.forEach { releaseCart(it) }
                callback.onRpcSuccess(data ?: Unit, serviceTime)
                refreshBillAmount(null, null)
            }

            override fun onRpcFailure(exception: SFRpcException?) {
                callback.onRpcFailure(exception)
            }
        })
    }

    fun fetchBillList(pageNum: Int?, cursor: String, needBizLine: String, callback: CustomerRpcCallback<BillListInfoEntity>) {
        CustomerRpcManagerProxy.getInstance().fetchBillList(pageNum ?: 1, cursor, needBizLine, callback)
    }

    /** Answers of the shop's changes sent before this are dropped. */
    fun cancelShopRequest(shopId: String) {
        requestGenerations[shopId] = (requestGenerations[shopId] ?: 0) + 1
    }

    fun subscribeBillAmount(scopeContext: ScopeContext, action: Action1<RepoResource<BillAmountEntity>>): Subscription =
            billAmount.subscribe(scopeContext, action)

    /** Fetches all carts and hands how many items they hold to the bill amount's subscribers. */
    fun refreshBillAmount(shopId: String?, callback: Any?) {
        CustomerRpcManagerProxy.getInstance().getCartList(1, null, object : CustomerRpcCallback<BillListInfoEntity>() {
            override fun onRpcSuccess(data: BillListInfoEntity?, serviceTime: Long) {
                val amount = data?.carts.orEmpty().sumOf { entry -> entry?.cartData?.items.orEmpty().sumOf { it.amount } }
                billAmount.value = RepoResource.success(BillAmountEntity(amount))
            }
        })
    }

    fun triggerRefreshGlobalCartList() = refreshBillAmount(null, null)

    /** Marks a cart that a change of amount or extra info answered. */
    private fun changedBundle() = Bundle().apply { putBoolean("add_or_minus_or_updateext_item", true) }

    private fun answer(shopId: String, callback: CustomerRpcCallback<CartInfoEntity>?, bundle: Bundle?): CustomerRpcCallback<CartInfoEntity> {
        val generation = requestGenerations[shopId]
        return object : CustomerRpcCallback<CartInfoEntity>() {
            override fun onRpcSuccess(data: CartInfoEntity?, serviceTime: Long) {
                if (generation != requestGenerations[shopId]) return
                data ?: return onRpcFailure(SFRpcException(-1, "empty cart"))
                setRevision(shopId, data.revision)
                saveCart(shopId, RepoResource.success(data, bundle))
                callback?.onRpcSuccess(data, serviceTime)
                refreshBillAmount(shopId, null)
            }

            override fun onRpcFailure(exception: SFRpcException?) {
                if (generation != requestGenerations[shopId]) return
                cart(shopId).value = RepoResource.error(exception?.code ?: -1, exception?.message, cart(shopId).value?.data, bundle)
                callback?.onRpcFailure(exception)
            }
        }
    }
}
