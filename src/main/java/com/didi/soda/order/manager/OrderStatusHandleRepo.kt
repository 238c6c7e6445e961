/*
 * The user's actions on an order's status. confirmReceive tells the order server that the order
 * arrived (/order/confirmReceive) and sets the answer as a Resource: success with the order's new
 * status, or an error with the server's message. A success also tells OrderStatusChangeRepo.
 */
package com.didi.soda.order.manager

import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.repo.RepoFactory

class OrderStatusHandleRepo : Repo<Resource<OrderHistoryItemEntity.OrderInfoEntity>>() {

    fun confirmReceive(orderId: String?) {
        CustomerRpcManagerProxy.getInstance().confirmReceive(orderId ?: "", object : CustomerRpcCallback<OrderHistoryItemEntity.OrderInfoEntity>() {
            override fun onRpcSuccess(data: OrderHistoryItemEntity.OrderInfoEntity?, serviceTime: Long) {
                value = Resource.success(data)
                RepoFactory.getRepo(OrderStatusChangeRepo::class.java).value = orderId
            }

            override fun onRpcFailure(ex: SFRpcException?) {
                super.onRpcFailure(ex)
                value = Resource.error(ex?.message, null)
            }
        })
    }
}
