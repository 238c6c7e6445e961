/*
 * Maps the payment method configuration JSON through Gson: an integer page type, a raw ext object,
 * and a nested common config whose UI version flag defaults to 0.
 */
package com.didi.global.fintech.cashier.estimate.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 支付方式配置数据
 */
class PayMethodCfgData : Serializable {


    /**
     * 渠道选择页类型
     */
    @SerializedName("pay_select_page")
    var paySelectPage: Int = 0

    /**
     * 扩展信息了
     */
    @SerializedName("ext")
    var extOmegaAttrs: JsonObject? = null

    /**
     * 通用配置
     */
    @SerializedName("common_config")
    var commonCfg: CommonCfg? = null
        /**
         * The private setter makes this read-only to other classes, while Gson still fills it by
         * field reflection.
         */
        private set


    class CommonCfg : Serializable {
        /**
         * UI版本开关
         */
        @SerializedName("switch_new_ui")
        var uiVersion: Int = 0
            private set
    }

}
