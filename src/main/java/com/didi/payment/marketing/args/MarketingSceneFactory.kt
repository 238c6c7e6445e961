package com.didi.payment.marketing.args

import com.didi.drouter.api.DRouter
import com.didi.payment.marketing.service.MarketingSceneService

/**
 * Finds the marketing scene id of a page: the [MarketingSceneService] registered under the page's
 * scene alias, asked for the user's country (BR or MX). Null when no service has that alias, the
 * country is another one, or the service has no id for it.
 */
object MarketingSceneFactory {

    @JvmStatic
    fun obtainSceneId(sceneAlias: String?, country: String?): String? {
        if (sceneAlias.isNullOrEmpty()) return null
        val service = DRouter.build(MarketingSceneService::class.java).setAlias(sceneAlias).service ?: return null
        val id = when (country?.uppercase()) {
            "BR" -> service.obtainBrazilSceneId()
            "MX" -> service.obtainMexicoSceneId()
            else -> null
        }
        return id?.takeIf { it.isNotEmpty() }
    }
}
