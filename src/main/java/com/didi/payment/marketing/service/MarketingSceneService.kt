package com.didi.payment.marketing.service

/**
 * The marketing scene ids of one page (a DRouter service under the page's "..._scene" alias), per
 * country; an empty id means the page has no marketing there.
 */
interface MarketingSceneService {
    fun obtainBrazilSceneId(): String

    fun obtainMexicoSceneId(): String
}
