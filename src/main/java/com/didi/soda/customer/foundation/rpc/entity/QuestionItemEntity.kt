/*
 * Immutable question entry with an optional title and content, both null when omitted.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class QuestionItemEntity(
        // 问题标题
        val title: String? = null,
        // 问题内容
        val content: String? = null


) : IEntity {
    companion object {
        private const val serialVersionUID = 3971537513907690604L
    }
}
