package com.didi.soda.customer.component.usercenterv2.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.order.RiderEvaluationEntity
import com.didi.soda.customer.foundation.rpc.entity.order.ShopEvaluationEntity
import com.didi.soda.customer.foundation.rpc.entity.order.UnevaluatedPopupEntity

class UnevaluatedPopupModel : IEntity {
    var sailingCXEvaluationPopSwCurrentPage: String? = null
    var rider: RiderEvaluationEntity? = null
    var shop: ShopEvaluationEntity? = null
    var orderId: String? = null
    var shopId: String? = null
    var riderId: String? = null
    var type: Int? = null

    companion object {
        private const val serialVersionUID = 2262102396812385038L

        @JvmStatic
        fun convert(entity: UnevaluatedPopupEntity?) =
                UnevaluatedPopupModel().also {
                    // A null entity still yields a model, with every field left null, so callers
                    // never receive null.
                    entity ?: return@also
                    it.orderId = entity.orderId
                    it.shopId = entity.shopId
                    it.shop = entity.shop
                    it.rider = entity.rider
                    it.riderId = entity.riderId
                    // sailingCXEvaluationPopSwCurrentPage is not copied and stays null until set
                    // elsewhere.
                    it.type = entity.type
                }

    }
}
