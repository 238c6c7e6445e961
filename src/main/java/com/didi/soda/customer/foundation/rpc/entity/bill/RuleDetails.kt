/*
 * Carries one discount rule's display details and is reached from RuleDescData.ruleDetails. It
 * holds a type category, title, description and icon. When type is 1 it also holds
 * before-and-after prices as integers, each with a display string. Every property is nullable and
 * starts null.
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class RuleDetails : IEntity{
    /**
     * 优惠内容描述
     */
    var desc: String? = null

    /**
     * 优惠详情分类图片.此图片只用于优惠券列表
     */
    var icon: String? = null

    /**
     * type为1时的字段,享受折扣前的金额
     */
    var oriPrice:Int? = null

    /**
     * type为1时的字段，享受折扣前的金额，用于展示
     */
    var oriPriceDisplay: String? = null

    /**
     * type为1时的字段，享受折扣后的金额
     */
    var price:Int? = null

    /**
     * type为1时的字段，享受折扣后的金额，用于展示
     */
    var priceDisplay: String? = null

    /**
     * 优惠标题描述
     */
    var title:String? = null

    /**
     * 优惠详情分类:1折扣 2满减 3商品券 4通用券 5代金券
     */
    var type:Int? = null

    companion object {
        private const val serialVersionUID = -6608049087288571793L
    }
}
