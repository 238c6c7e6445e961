/*
 * Groups two optional guarantee items for a shop, time promise and secure order, each null when
 * absent.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ShopServiceGuarantee : IEntity {
    var timePromiseInfo: ShopServiceGuaranteeItem? = null

    var secureOrderInfo: ShopServiceGuaranteeItem? = null

    companion object {
        private const val serialVersionUID = 9182237916372692887L
    }
}
