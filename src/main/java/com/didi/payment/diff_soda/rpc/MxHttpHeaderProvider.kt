package com.didi.payment.diff_soda.rpc

import com.didi.drouter.annotation.Service
import com.didi.global.fintech.service.http.HttpHeaderService
import com.didichuxing.omega.sdk.Omega
import com.pribeno.diff_base.rpc.FintechTokenController

@Service(function = [HttpHeaderService::class], cache = 2)
class MxHttpHeaderProvider : HttpHeaderService {
    override fun getFintechHeader(): Map<String, String> {
        val fintechTokenController = FintechTokenController
        return mapOf(
            "didi-fintech-header-content" to fintechTokenController.safeContent(fintechTokenController.getHeaderContent())
        )
    }

    override fun getHeader(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("", Omega.getOmegaIdSafety())
            putAll(getFintechHeader())
        }
    }

    override fun removeQueryKey(url: String, keySet: Set<String>?): String {
        return FintechTokenController.removeToken(url, keySet)
    }

    override fun isApp(): Boolean {
        return false
    }
}
