package com.didi.payment.wallet_ui_v2.loading.spec

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.didi.payment.wallet_ui_v2.loading.api.LoadingToken

/**
 * LoadingTokenSpec - Token 静态定义
 *
 * 引用 R.color / R.dimen 资源 ID，构建时固定。
 */
data class LoadingTokenSpec(
    val token: LoadingToken,
    val hasMask: Boolean,
    @ColorRes val maskColorRes: Int,
    val maskAlpha: Int,
    @ColorRes val dotColorRes: Int,
    @DimenRes val dotSizeRes: Int,
    @DimenRes val dotSpacingRes: Int,
    @DimenRes val containerSizeRes: Int
)
