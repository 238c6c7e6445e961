/*
 * Holds the parameter keys under which channel-signing render requests carry their identifying
 * data, plus one constant whose string value equals its own name.
 */
package com.didi.payment.base.sign.consts

object SignRenderParamConsts {

    /**
     * 签约到渠道
     * 渠道ID
     */
    const val PARAM_DATA_CHANNEL_ID = "channel_id"

    /**
     * 签约到渠道
     * 签约来源ID
     */
    const val PARAM_DATA_SOURCE_ID = "source_id"

    /**
     * 签约到渠道
     * 业务线
     */
    const val PARAM_DATA_BIZ_SCOPE = "biz_scope"

    /**
     * 签约到渠道
     * 签约来源页面
     */
    const val PARAM_DATA_SOURCE_PAGE = "source"

    /**
     * 签约到渠道
     * 签约额外信息
     */
    const val PARAM_SIGN_EXTRA_INFO = "sign_extra_info"

    const val MERCHANT_SIDE = "MERCHANT_SIDE"
}
