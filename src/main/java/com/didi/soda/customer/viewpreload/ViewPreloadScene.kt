/*
 * Lists the preload scenes; value is the name matched against SceneConfig.name in the preload
 * config.
 */
package com.didi.soda.customer.viewpreload

enum class ViewPreloadScene(val value: String) {
    /**
     * 商家页
     */
    BUSINESS("businessPage"),
    /**
     * 首页
     */
    HOME("homePage"),
    /**
     * 搜索结果页
     */
    SEARCH("searchResultPage"),
    /**
     * 未知
     */
    UNKNOWN("unknown")
}
