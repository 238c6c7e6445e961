/*
 * Requests the online price of a single goods item over RPC and publishes the result into this
 * repo's live data. Callers start a request with fetchPrice and receive outcomes through
 * subscribePrice. Every callback path ends in setValue, so each request yields one success or one
 * error resource.
 */
package com.didi.soda.goodsV2.manager

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.CustomerRpcService
import com.didi.soda.customer.foundation.rpc.entity.GoodsOnlinePriceEntity
import com.didi.soda.customer.foundation.rpc.entity.ItemNodeEntity
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.repo.RepoResource

import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

/**
 * description ：单拉SKU价格
 */

class GoodsPriceRepo : Repo<RepoResource<GoodsOnlinePriceEntity>>() {

    /**
     * The RPC service is obtained once per repo instance.
     */
    private val rpcService: CustomerRpcService = CustomerRpcManagerProxy.getInstance()

    fun fetchPrice(scopeContext: ScopeContext?, businessId: String?, itemId: String?, cartUseCoupon: Boolean = false, mode: Int = 0, nodeList: List<ItemNodeEntity>? = null) {
        // Null ids are sent as empty strings and cartUseCoupon becomes 1 or 0; for example,
        // fetchPrice(ctx, null, "7", true) sends "", "7", 1, 1, 0, null. The fourth argument is
        // always 1.
        rpcService.requestGoodsPrice(
            businessId ?: "",
            itemId ?: "",
            if (cartUseCoupon) 1 else 0,
            1,
            mode,
            nodeList,
            object : CustomerRpcCallback<GoodsOnlinePriceEntity>() {
                override fun onRpcSuccess(goodsOnlinePriceEntity: GoodsOnlinePriceEntity?, requestInterval: Long) {
                    // A successful call with a null body is still published as an error, using the
                    // customer_get_data_failure string.
                    setValue(
                        if (goodsOnlinePriceEntity != null) {
                            RepoResource.success(goodsOnlinePriceEntity)
                        } else {
                            RepoResource.error(ResourceUtils.getString(R.string.customer_get_data_failure))
                        }
                    )
                }

                override fun onRpcFailure(ex: SFRpcException?) {
                    super.onRpcFailure(ex)
                    // The exception message is preferred; if the exception or its message is null,
                    // the generic failure string is used.
                    val errorMsg = ex?.message ?: ResourceUtils.getString(R.string.customer_get_data_failure)
                    setValue(
                        RepoResource.error(errorMsg)
                    )
                }
            })
    }

    fun subscribePrice(scopeContext: ScopeContext?, notify: Action<RepoResource<GoodsOnlinePriceEntity>>?): Subscription {
        // Subscribes through shutViscidityNotice on the live data, with the subscription bound to
        // the given scopeContext.
        return from().shutViscidityNotice().subscribe(scopeContext, notify)
    }
}
