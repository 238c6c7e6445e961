/*
 * Page-type route to the country list; it opens because its data is Unit, not null.
 */
package com.didi.global.fintech.membership.interceptor

class CountryRouterAdapter : BaseRouterAdapter<Unit>(Unit, ".*://membership/country_list") {
    override fun routerType() = Type.Page
}
