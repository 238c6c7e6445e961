/*
 * Gives the language pages the app's one LocaleService.
 */
package com.didi.soda.customer.service

import com.didi.soda.customer.foundation.util.ServiceLocator

object LanguageServiceProvider {

    @JvmStatic
    val service: LocaleService
        get() = ServiceLocator.getService(LocaleService::class.java)
}
