/*
 * Keeps an in-memory shown flag for each PageType. All flags start false and are lost when the
 * process ends.
 */
package com.didi.payment.base.clip

object ShowStatusHelper {

    // 使用 Kotlin 的 mutableMapOf 初始化状态
    private val statusMap = mutableMapOf<PageType, Boolean>().apply {
        PageType.entries.forEach { pageType -> // 使用 entries 替代 values()
            this[pageType] = false
        }
    }

    /**
     * 获取页面的展示状态
     * @param pageType 页面类型
     * @return 当前页面是否已展示过
     */
    fun getShowStatus(pageType: PageType): Boolean {
        return statusMap[pageType] ?: false
    }

    /**
     * 更新页面的展示状态
     * @param pageType 页面类型
     * @param hasShown 是否已展示
     */
    fun updateShownStatus(pageType: PageType, hasShown: Boolean) {
        // Overwrites without any check, so a flag can be set back to false.
        statusMap[pageType] = hasShown
    }
}
