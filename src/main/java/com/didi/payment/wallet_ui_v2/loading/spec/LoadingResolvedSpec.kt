package com.didi.payment.wallet_ui_v2.loading.spec

import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui_v2.loading.api.LoadingToken

/**
 * LoadingResolvedSpec - 运行时解析后的渲染参数
 *
 * 所有 dimensionRes 已解析为 px，colorRes 已解析为 colorInt。
 */
data class LoadingResolvedSpec(
    val token: LoadingToken,
    val hasMask: Boolean,
    @ColorInt val maskColorInt: Int,
    val maskAlpha: Int,
    @ColorInt val dotColorInt: Int,
    val dotSizePx: Int,
    val dotSpacingPx: Int,
    val containerSizePx: Int
)
