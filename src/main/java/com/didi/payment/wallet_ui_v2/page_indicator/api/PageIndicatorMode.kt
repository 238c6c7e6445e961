/*
 * Chooses between the dot row and the sliding bar when rendering.
 */
package com.didi.payment.wallet_ui_v2.page_indicator.api

/**
 * PageIndicator 显示模式。
 *
 * - [PAGE]：点状指示器，每个点代表一页。
 * - [SLIDE]：滑块式指示器，单个滑块随当前页移动。
 */
enum class PageIndicatorMode {
    PAGE, SLIDE,
}
