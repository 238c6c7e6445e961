package com.didi.soda.customer.foundation.rpc.entity

/**
 * Immutable data for a shared dish card: display strings, questions built from QuestionItemEntity,
 * an order id and a free-form log map. Unlike the other fields, version and bizCode are non-null
 * and default to 0.
 */
data class ShareDishCardEntity(
        // logo url
        val logoURL:String? = null,
        // 版本号
        val version:Int = 0,
        // 标题
        val title:String? = null,
        // 日期
        val date:String? = null,
        // 时间
        val hour:String? = null,
        // 价格
        val price:String? = null,
        // 问题列表
        val qList:List<QuestionItemEntity>? = null,
        // 订单ID
        val orderId:String? = null,
        // 业务码
        val bizCode:Int = 0,
        val logData: Map<String, Any>? = null

) : IEntity{
    companion object {
        private const val serialVersionUID = 3971537513907690603L
    }
}
