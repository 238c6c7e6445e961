/*
 * Card tag data class; all six properties sit in the constructor, so each takes part in equals,
 * hashCode and copy, and comBiLog nests a RecTagTrackEntity.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class RecTagInfoEntity(

    /**
     * 卡片标签左侧文案
     */
    var content:String? = null,

    /**
     * 卡片标签左侧icon
     */
    var iconUrl:String? = null,

    /**
     * 点击响应跳转链接
     */
    var link:String? = null,

    /**
     * 卡片标签右侧icon
     */
    var rightIcon:String? = null,

    /**
     * 标签展示类型
     */
    var styleType:Int  = 0,

    /**
     * 埋点信息
     */
    var comBiLog:RecTagTrackEntity? = null
):IEntity
{
    companion object {
        private val serialVersionUID = 2145371701202339303L
    }
}
