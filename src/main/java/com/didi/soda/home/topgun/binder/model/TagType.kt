/*
 * Maps server discount-tag codes to display codes: each entry stores its server code, mappedValue
 * gives its display code, and the companion lookup returns that display code, or the input
 * unchanged when no entry matches.
 */
package com.didi.soda.home.topgun.binder.model

/**
 * 优惠标tag类型 自定义值与返回值映射
 */
internal enum class TagType(val originalValue: Int) {
    DISCOUNT_FOR_FULL(originalValue = 102),//满减
    SPECIAL_DISH(originalValue = 200),//特价
    GIFT_WITH_PURCHASE(originalValue = 201),//满赠
    PURCHASED_BEFORE(originalValue = 1111),//已购买过
    NEW_CUSTOMER(originalValue = 9999),//新客首单
    LOWEST_PRICE(originalValue = 501);//最低价

    val mappedValue: Int
        get() = when (this) {
            NEW_CUSTOMER -> 1
            GIFT_WITH_PURCHASE -> 4
            SPECIAL_DISH -> 5
            DISCOUNT_FOR_FULL -> 6
            PURCHASED_BEFORE -> 7
            LOWEST_PRICE -> 8
        }

    /**
     * Example: 201 gives 4, while an unlisted 300 comes back as 300.
     */
    companion object {
        /**
         * 通过返回值获取自定义值
         */
        fun getMappedValueFromOriginal(originalValue: Int): Int = values().find { it.originalValue == originalValue }?.mappedValue ?: originalValue
    }
}
