/*
 * Plain tag model: an integer type starting at 0, plus icon URL and text that stay null until set.
 */
package com.didi.soda.customer.foundation.rpc.entity

class TagInfoEntity : IEntity {

    /**
     * 标签类型
     */
    var type = 0

    /**
     * 标签左侧图标
     */
    var iconUrl: String? = null

    /**
     * 标签文案
     */
    var content: String? = null

    companion object {
        private const val serialVersionUID = -3974340501544333906L
    }
}
