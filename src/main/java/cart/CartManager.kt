/*
 * The shops' carts as the server last answered them, one per shop id, with the revision that the
 * next change of each sends. Cart changes (setItem, setItemAmount) go to the server; each answer
 * is kept, handed to the shop's subscribers and to CartItemStateRepo, and then to the caller's
 * callback. A failed change gives the shop's subscribers the error and the cart stays as it was.
 */
package cart

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.cart.model.SetItemAmountParams
import com.didi.soda.cart.model.SetItemParams
import com.didi.soda.cart.repo.CartItemStateRepo
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.customer.repo.RepoResource

class CartManager {

    private val carts = HashMap<String, Repo<RepoResource<CartInfoEntity>>>()
    private val revisions = HashMap<String, String>()

    private fun cart(shopId: String) = carts.getOrPut(shopId) { Repo() }

    fun hasCart(shopId: String): Boolean = carts[shopId]?.value?.data != null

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
                answer(params.shopId, params.callback))
    }

    fun setItemAmount(params: SetItemAmountParams) {
        CustomerRpcManagerProxy.getInstance().setItemAmount(params.shopId, params.cartId ?: "", params.content.groupSkuId,
                params.content.groupSkuAmount, params.revision ?: "", answer(params.shopId, params.callback))
    }

    fun setItemsAmount(params: SetItemAmountParams) = setItemAmount(params)

    private fun answer(shopId: String, callback: CustomerRpcCallback<CartInfoEntity>?) = object : CustomerRpcCallback<CartInfoEntity>() {
        override fun onRpcSuccess(data: CartInfoEntity?, serviceTime: Long) {
            data ?: return onRpcFailure(SFRpcException(-1, "empty cart"))
            setRevision(shopId, data.revision)
            saveCart(shopId, RepoResource.success(data))
            callback?.onRpcSuccess(data, serviceTime)
        }

        override fun onRpcFailure(exception: SFRpcException?) {
            cart(shopId).value = RepoResource.error(exception?.code ?: -1, exception?.message)
            callback?.onRpcFailure(exception)
        }
    }
}
