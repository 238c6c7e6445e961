/*
 * Holds order status approve options: an optional list of buttons and an optional status holder.
 * Both are nested classes that also implement IEntity. Every field defaults to null, so callers
 * must null-check before use.
 */
package com.didi.soda.customer.foundation.rpc.entity

class OrderGetOrderStatusApproveOptionsEntity : IEntity {
    companion object {
        private const val serialVersionUID = 4851592185900490513L
    }

    // 按钮列表
    var btnList: List<BtnEntity>? = null

    // 状态信息
    var statusInfo: StatusInfoEntity? = null

    class BtnEntity : IEntity {
        companion object {
            private const val serialVersionUID = 467068906184200942L
        }

        // 按钮是否可用
        var enable: Int? = null

        // 按钮对应的key
        var key: String? = null

        // 按钮对应的联系方式
        var phone: String? = null

        // 按钮对应的角色
        var role: Int? = null

        // 按钮对应的提示文案
        var toast: String? = null

        // 按钮对应的跳转页面
        var url: String? = null

    }

    class StatusInfoEntity : IEntity {
        companion object {
            private const val serialVersionUID = -2656268548014355083L
        }

        // 订单状态
        var orderStatus: Int? = null
    }
}
