/*
 * Holds two flags; only hasShown is in the constructor, so hasFavored is ignored by equals,
 * hashCode and copy.
 */
package com.didi.soda.customer.foundation.rpc.entity

/**
 * 商家收藏提示窗口是否已展示
 */
data class BusinessFavoriteTipEntity(var hasShown:Boolean = false):IEntity
{
    var hasFavored = false

    companion object {
        private const val serialVersionUID = -3294660098741528595L
    }
}
