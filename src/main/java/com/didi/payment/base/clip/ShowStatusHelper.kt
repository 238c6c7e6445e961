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

/*
 * Maps each page type to the string values used for its popups. One function gives a popup source
 * for every page type, and the other gives a page scene parameter. A file-level flag records
 * whether a popup has been shown.
 */

var popHasShown = false // 弹框是否被展示

// PageType 枚举到弹窗 source 字符串的映射
fun mapPageTypeToPopupSource(pageType: PageType): String {
    return when (pageType) {
        PageType.PAGE_WALLET_HOME -> "wallet_home"
        PageType.PAGE_PIX_HOME -> "pix_home"
        PageType.PAGE_BOLETO_HOME -> "boleto_home"
        PageType.PAGE_CDI_HOME -> "balance_detail"
        PageType.PAGE_INSTALLMENT_HOME -> "installment_aggregation"
        PageType.PAGE_PIX_MANAGER -> "pix_manager"
        PageType.PAGE_PIX_INPUT -> "pix_input"
        PageType.PAGE_BOLETO_INPUT -> "boleto_input"
    }
}

// PageType 到 page 场景参数的映射
fun getSceneByPageType(pageType: PageType): String {
    // PAGE_WALLET_HOME is the only page type not listed here, so it falls to the empty string.
    return when (pageType) {
        PageType.PAGE_PIX_HOME -> "homepage_pix"
        PageType.PAGE_BOLETO_HOME -> "homepage_boleto"
        PageType.PAGE_CDI_HOME -> "balance_details_page"
        PageType.PAGE_INSTALLMENT_HOME -> "installment_agg_page"
        PageType.PAGE_PIX_MANAGER -> "pix_manager"
        PageType.PAGE_PIX_INPUT -> "pix_input"
        PageType.PAGE_BOLETO_INPUT -> "boleto_input"
        else -> ""
    }
}
