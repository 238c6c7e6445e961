/*
 * Describes a delivery dialog: a numeric type and content type, a title, body text and a list of
 * Action buttons.
 */
package com.didi.soda.customer.foundation.rpc.entity

/**
 * 配送弹窗 实体
 */
class DeliveryDialogEntity : IEntity {

    /**
     * Starts at 0, which matches neither CONTENT_TYPE_109 nor CONTENT_TYPE_111.
     */
    var contentType: Int = 0

    /**
     * 配送类型
     */
    var type: Int = 0

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 内容
     */
    var content: String? = null

    /**
     * 按钮显示
     */
    var btnList: List<Action>? = null

    companion object {

        private const val serialVersionUID = -106545998312567202L

        const val CONTENT_TYPE_109: Int = 109

        const val CONTENT_TYPE_111: Int = 111

    }

}
