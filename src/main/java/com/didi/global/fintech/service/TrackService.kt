package com.didi.global.fintech.service

/**
 * 数据上报接口
 *
 */
interface TrackService {

    /**
     * 上报数据
     *
     * @param eventId
     * @param map
     */
    fun trackEvent(eventId: String?, map: MutableMap<String?, Any?>?)
}
