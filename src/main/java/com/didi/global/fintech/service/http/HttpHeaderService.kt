/*
 * Supplies request headers, a fintech header map, an app flag and URL query-key stripping.
 */
package com.didi.global.fintech.service.http

interface HttpHeaderService {

    val header: Map<String, String>?

    val fintechHeader: Map<String, String>?

    val isApp: Boolean

    /**
     * By default the URL is returned unchanged, whatever keys are passed.
     */
    fun removeQueryKey(url: String, keySet: Set<String>?): String = url

    companion object {
        const val FINTECH_HEADER = "didi-fintech-header-content"

        const val KEY_TOKEN = "token"

        const val KEY_FINTECH_TOKEN = "fintech_token"

        /**
         * Mutable, so any holder of this set can add keys.
         */
        val tokenKeySet = mutableSetOf(
            KEY_TOKEN,
            KEY_FINTECH_TOKEN,
        )
    }
}
