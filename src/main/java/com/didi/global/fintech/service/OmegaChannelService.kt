/*
 * Declares a source of channel attributes to report to Omega.
 */
package com.didi.global.fintech.service

interface OmegaChannelService {
    /**
     * 获取需要上报的omega渠道信息
     */
    fun getChannelAttrs(): Map<String, Any>
}
