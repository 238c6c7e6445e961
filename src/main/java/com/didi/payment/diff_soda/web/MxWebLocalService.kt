/*
 * Gives the web layer its host whitelist by delegating each whiteUrlSet call to WebUrlController,
 * with no caching here.
 */
package com.didi.payment.diff_soda.web

import com.didi.drouter.annotation.Service
import com.didi.global.fintech.service.web.WebLocalService
import com.pribeno.diff_base.web.WebUrlController

@Service(function = [WebLocalService::class], cache = 2)
class MxWebLocalService : WebLocalService {
    override fun whiteUrlSet(): Set<String> {
        return WebUrlController.getLocalWebWhiteHostSet()
    }

}
