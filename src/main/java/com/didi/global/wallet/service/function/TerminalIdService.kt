package com.didi.global.wallet.service.function

/**
 * 获取设备相关信息
 *
 */
interface TerminalIdService {

    /**
     *
     * 获取设备id
     *
     */
    fun getTerminalId(): String

}
