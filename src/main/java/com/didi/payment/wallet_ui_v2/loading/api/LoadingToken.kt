/*
 * Lists the two loading scenarios, each carrying a design token name.
 */
package com.didi.payment.wallet_ui_v2.loading.api

/**
 * LoadingToken - Loading 场景类型标识
 *
 * FinLoading 的唯一外部输入入口。
 */
enum class LoadingToken(val designTokenName: String) {
    FULLSCREEN("pay99_loading_fullscreen"),
    LOCAL("pay99_loading_local")
}
