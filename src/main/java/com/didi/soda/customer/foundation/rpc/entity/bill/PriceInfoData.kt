/*
 * Groups a bill's price summary as nullable mutable properties that all start null: original and
 * discounted goods totals as integers, each paired with a display string, plus currency, highlight
 * flag, label text, threshold and a nested RuleDescData for the discount rule.
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class PriceInfoData : IEntity{
    /**
     * 所选优惠券抵扣后,差额多少享受下一档折扣或优惠券
     */
    var labelText: String? = null

    /**
     * 优惠部分Tag标签 0：不高亮，1：高亮色
     */
    var highLight: Int? = null

    /**
     * 商品原总价,不含配送费
     */
    var oriPrice: Int? = null

    /**
     * 商品原总价展示格式,需要自行根据工具方法获取展示格式
     */
    var oriPriceDisplay: String? = null

    /**
     * 优惠后的商品总价
     */
    var payPrice: Int? = null

    /**
     * 优惠后的商品总价展示格式,需要自行根据工具方法获取展示格式
     */
    var payPriceDisplay: String? = null

    /**
     * 隐形跟current、currency有关
     */
    var currency: String? = null

    /**
     * 优惠内容,可输出用
     */
    var ruleDesc: RuleDescData? = null

    /**
     * 优惠金额,可输出用
     */
    var threshold: Int? = null

    companion object {
        /**
         * Because it is a const in the companion, Kotlin compiles it as a private static field of
         * PriceInfoData.
         */
        private const val serialVersionUID = 4537875546988917090L
    }
}
