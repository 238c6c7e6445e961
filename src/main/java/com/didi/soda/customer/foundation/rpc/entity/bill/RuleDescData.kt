package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

/**
 * Which fields apply depends on type. Title and content are read for type 2, and a non-empty
 * ruleLintUrl appends a details link after content without checking it.
 */
class RuleDescData : IEntity {

    /**
     * 按钮文案,使用指引未登录或未领取优惠券需要有该文案,其余不需要
     */
    var btnDesc: String? = null

    /**
     * 使用指引 * ruleDesc * type为2 * 使用指引 * 满减需要,展示结构统一:图片标题+换行+描述
     */
    var content: String? = null

    /**
     * 优惠内容,可输出用
     */
    var ruleDetails: RuleDetails? = null

    /**
     * 使用指引规则标题
     */
    var ruleLintTitle: String? = null

    /**
     * 使用指引规则的链接地址,若链接有值,则无需判断content的值,直接在content后面拼接"查看详情" ruleLintUrl 优惠内容,可输出用
     */
    var ruleLintUrl: String? = null

    /**
     * 使用指引 * ruleDesc * type为2,对应content字段的标题栏内容
     */
    var title: String? = null

    /**
     * 优惠描述类型 1:提示文案 2:使用指引 3:图片语言头部样式
     */
    var type: Int? = null

    companion object {
        private const val serialVersionUID = 6351377996792779325L
    }
}
