/*
 * Records how a getItems result should be merged into the list: an insert type plus the index
 * ranges that go with it. Front and behind inserts use one range, a middle insert uses a front
 * range and a behind range, and a reset sets only the type. In the update methods a null argument
 * keeps the stored value, but an omitted argument defaults to 0 and overwrites it.
 */
package com.didi.soda.business.manager

import com.didi.soda.customer.foundation.rpc.entity.IEntity

/**
 * 用于记录getItems的插入类型
 */
class BusinessGetItemsTypeModel : IEntity {
    companion object {
        private const val serialVersionUID = 4468240517682183319L

        const val GET_ITEMS_TYPE_MODEL = "getItemsTypeModel"
        const val GET_ITEMS_TYPE_INSERT_FRONT = 1
        const val GET_ITEMS_TYPE_INSERT_BEHIND = 2
        const val GET_ITEMS_TYPE_INSERT_MIDDLE = 3
        const val GET_ITEMS_TYPE_RESET_PAGE = 4
    }

    // 插入类型
    var getItemsType: Int = -1

    /**
     * 用于正常插入
     */
    var subStartIndex: Int = 0
    var subEndIndex: Int = 0

    /**
     * 用于插入前
     */
    var subFrontStartIndex: Int = 0
    var subFrontEndIndex: Int = 0

    /**
     * 用于插入后
     */
    var subBehindStartIndex: Int = 0
    var subBehindEndIndex: Int = 0

    /**
     * The type is written unchecked, so any Int is stored even if it is not one of the constants.
     */
    fun updateGetItemsTypeInsert(type: Int, subStartIndex: Int? = 0, subEndIndex: Int? = 0) {
        this.getItemsType = type
        subStartIndex?.let { this.subStartIndex = it }
        subEndIndex?.let { this.subEndIndex = it }
    }

    fun updateGetItemsTypeInsertMiddle(type: Int, subFrontStartIndex: Int? = 0, subFrontEndIndex: Int? = 0, subBehindStartIndex: Int? = 0, subBehindEndIndex: Int? = 0) {
        this.getItemsType = type
        subFrontStartIndex?.let { this.subFrontStartIndex = it }
        subFrontEndIndex?.let { this.subFrontEndIndex = it }
        subBehindStartIndex?.let { this.subBehindStartIndex = it }
        subBehindEndIndex?.let { this.subBehindEndIndex = it }
    }

    /**
     * The index fields keep whatever earlier updates left in them.
     */
    fun updateGetItemsTypeReset(type: Int) {
        this.getItemsType = type
    }
}
