/*
 * The home feed cards whose layouts HomeFeedPreloadManager inflates ahead of the list: each names
 * its layout, how many views of it to make and under which name the preload is tracked; the first
 * preload makes those of the first screen, the second those the feed needs as it scrolls on.
 */
package com.didi.soda.home.preload

import com.didi.soda.customer.R

enum class PreloadBusiness(private val items: List<PreloadInfo>, private val firstScreen: Boolean) {

    BR_SHOP_FIRST_SCREEN(listOf(PreloadInfo(R.layout.customer_home_br_business, 3, "HomeBusinessBRView")), true),
    BR_SHOP_SCROLL(listOf(PreloadInfo(R.layout.customer_home_br_business, 3, "HomeBusinessBRView")), false);

    fun preloadItems(): List<PreloadInfo> = items

    class PreloadInfo(private val layoutId: Int, private val preloadCount: Int, private val bizName: String) {
        fun layoutId() = layoutId
        fun preloadCount() = preloadCount
        fun bizName() = bizName
    }

    companion object {
        fun firstPreloadBusinesses(): List<PreloadBusiness>? = values().filter { it.firstScreen }

        fun secondPreloadBusinesses(): List<PreloadBusiness>? = values().filter { !it.firstScreen }

        /** The tracking name of each preloaded layout. */
        fun layoutNames(): Map<Int, String> = values().flatMap { it.items }.associate { it.layoutId() to it.bizName() }
    }
}
