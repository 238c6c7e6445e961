/*
 * Holds the display data for a combo item: an image label, a portion icon, a description and a
 * tag, and an average price with its label. Every field is nullable and starts as null.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ComboEntity : IEntity {

    /**
     * 图片上的标签文案
     */
    var imgMark: String? = null


    /**
     * 小料色子标识图片
     */
    var portionTagIcon: String? = null

    /**
     * 小料描述，如Mini (ml) "1-2人"
     */
    var portionDesc: String? = null

    /**
     * 标签文案，包括Mini，半糖等
     */
    var portionNum: String? = null

    /**
     * 平均价格
     */
    var avgPrice: String? = null

    /**
     * 平均价格描述 ¥23/人
     */
    var avgPriceDesc: String? = null


    companion object {
        private const val serialVersionUID = -2152145031390071011L
    }


}
