/*
 * Keeps in-memory flags for the process: a global popHasShown and one shown flag per PageType, all
 * starting as false.
 */
package com.didi.payment.base.view.helper

/**
 * 弹窗是否已展示过
 */
var popHasShown: Boolean = false


/**
 * 使用 map 记录不同页面的弹窗是否有展示过
 */
object ShowStatusHelper {
    // 用于存储弹窗在不同页面下是否展示过
    private val shownStatusMap = PageType.values().associateWith { false }.toMutableMap()

    // 获取当前页面的显示状态
    fun getShowStatus(pageType: PageType): Boolean {
        // A missing or false entry both read as not shown.
        return shownStatusMap[pageType] == true
    }

    // 更新当前页面的显示状态
    fun updateShownStatus(pageType: PageType, hasShown: Boolean) {
        shownStatusMap[pageType] = hasShown
    }

}
