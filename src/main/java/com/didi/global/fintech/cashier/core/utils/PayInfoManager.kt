package com.didi.global.fintech.cashier.core.utils

import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import java.util.concurrent.ConcurrentHashMap

/**
 * The last pay info each running cashier flow (by its unique id) got from the server, for the
 * parts that report on it (tracking). A flow's entry goes when the flow ends.
 */
class PayInfoManager private constructor() {

    private val payInfos = ConcurrentHashMap<String, PayInfoResponse>()

    fun getPayInfo(uniqueId: String?): PayInfoResponse? = uniqueId?.let { payInfos[it] }

    fun putPayInfo(uniqueId: String?, payInfo: PayInfoResponse) {
        uniqueId?.let { payInfos[it] = payInfo }
    }

    fun remove(uniqueId: String?) {
        uniqueId?.let { payInfos.remove(it) }
    }

    companion object {
        private val instance = PayInfoManager()

        @JvmStatic
        fun getInstance(): PayInfoManager = instance
    }
}
