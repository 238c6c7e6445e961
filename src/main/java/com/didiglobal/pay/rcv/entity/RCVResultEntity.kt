/*
 * Holds a result page's title, subtitle, target URL and optional button, and both classes are
 * Serializable.
 */
package com.didiglobal.pay.rcv.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 结果页展示数据
 */
data class RCVResultEntity(
    /**
     * 显示的标题
     */
    var title: String? = null,

    /**
     * 显示的副标题
     */
    var subTitle: String? = null,
    /**
     * 跳转动作
     */
    var url: String? = null,
    /**
     * 按钮
     */
    var button: Button? = null
) : Serializable {

    /**
     * Unlike the outer fields, the button's title and type start as empty strings rather than
     * null.
     */
    data class Button(
        /**
         * title: 按钮文案
         */
        @SerializedName("title")
        var title: String? = "",
        /**
         * type: 按钮类型
         */
        @SerializedName("type")
        var type: String? = ""
    ) : Serializable
}
