/*
 * Holds one shop service guarantee entry as four nullable strings: icon URL, service text,
 * description and link, all null by default.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ShopServiceGuaranteeItem : IEntity {
    var iconUrl: String? = null

    // 服务文案
    var content: String? = null

    // 描述文案
    var desc: String? = null

    // 跳转链接
    var link: String? = null

    companion object {
        private const val serialVersionUID = 6873497048453059859L
    }
}
