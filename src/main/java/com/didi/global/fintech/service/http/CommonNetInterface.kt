package com.didi.global.fintech.service.http

/**
 * Host app's choice of the wallet gateway host (a DRouter service); a null or empty answer
 * keeps CommonNetService's default.
 */
interface CommonNetInterface {
    fun getWalletBaseHost(): String?
}
