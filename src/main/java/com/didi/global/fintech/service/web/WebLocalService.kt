/*
 * Supplies a locally held host white list, empty unless an implementation overrides it.
 */
package com.didi.global.fintech.service.web

/**
 * 本地数据，不调配置接口
 */
interface WebLocalService {
    //local config
    fun whiteUrlSet(): Set<String> {
        return emptySet()
    }
}
