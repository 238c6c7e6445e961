package com.didi.soda.customer.foundation.tracker.param

import org.json.JSONObject
import java.util.HashMap

/**
 * 给 web 侧页面打点使用的渠道转换工具类
 */
class WebPubParam {
    /**
     * pubChannel is held in the companion, so every instance shares and clears the same value.
     */
    companion object {
        // web 业务默认渠道类型
        private const val defaultChannelType = "-999"

        // H5 页面的 path 匹配
        const val brandPath = "grocery/brand"

        // H5 所在页的渠道
        private var pubChannel: String? = null
    }

    /**
     * 清除 pubChannel
     */
    fun clearPubChannel() {
        pubChannel = null
    }

    /**
     * 给 H5 打点的公共参数
     */
    fun buildPubParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["pub_channel_type"] = pubChannel ?: defaultChannelType
        return map
    }

    /**
     * 更新 H5 页面使用的渠道
     */
    fun updateFromParams(params: JSONObject) {
        // optString returns an empty string when the key is absent, so an absent key is kept as
        // null and the -999 default applies.
        pubChannel = if (params.has("pubChannel")) params.optString("pubChannel") else null
    }
}
