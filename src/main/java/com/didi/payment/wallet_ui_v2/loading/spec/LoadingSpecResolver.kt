/*
 * Turns a LoadingToken into pixel sizes and color ints from the given Context's resources. A fixed
 * table maps each token to resource ids. resolve looks up that entry and reads every resource
 * again on each call, so results follow the Context's current configuration. The two tokens share
 * the dot color and sizes and differ only in the mask.
 */
package com.didi.payment.wallet_ui_v2.loading.spec

import android.content.Context
import androidx.core.content.ContextCompat
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.loading.api.LoadingToken

/**
 * LoadingSpecResolver - 运行时 Token 解析器
 *
 * 维护 token → LoadingTokenSpec 映射表，解析为渲染用 LoadingResolvedSpec。
 * 每个 Context 独立实例。
 */
class LoadingSpecResolver(private val context: Context) {

    companion object {
        /**
         * Alpha on the 0–255 scale, about half opaque.
         */
        const val DEFAULT_MASK_ALPHA = 128
    }

    /**
     * Built on the first resolve call, not at construction.
     */
    private val tokenSpecs: Map<LoadingToken, LoadingTokenSpec> by lazy {
        createTokenSpecs()
    }

    private fun createTokenSpecs(): Map<LoadingToken, LoadingTokenSpec> = mapOf(
        LoadingToken.FULLSCREEN to LoadingTokenSpec(
            token = LoadingToken.FULLSCREEN,
            hasMask = true,
            maskColorRes = R.color.pay99_color_grey_00,
            maskAlpha = DEFAULT_MASK_ALPHA,
            dotColorRes = R.color.pay99_color_grey_06,
            dotSizeRes = R.dimen.pay99_dimen_loading_dot_size,
            dotSpacingRes = R.dimen.pay99_dimen_loading_dot_spacing,
            containerSizeRes = R.dimen.pay99_dimen_loading_container_height
        ),
        LoadingToken.LOCAL to LoadingTokenSpec(
            token = LoadingToken.LOCAL,
            hasMask = false,
            maskColorRes = 0,
            maskAlpha = 0,
            dotColorRes = R.color.pay99_color_grey_06,
            dotSizeRes = R.dimen.pay99_dimen_loading_dot_size,
            dotSpacingRes = R.dimen.pay99_dimen_loading_dot_spacing,
            containerSizeRes = R.dimen.pay99_dimen_loading_container_height
        )
    )

    /** 解析 token 为渲染参数 */
    fun resolve(token: LoadingToken): LoadingResolvedSpec {
        val spec = tokenSpecs[token]
            ?: throw IllegalArgumentException("Unknown LoadingToken: $token")
        return LoadingResolvedSpec(
            token = spec.token,
            hasMask = spec.hasMask,
            maskColorInt = if (spec.maskColorRes != 0) ContextCompat.getColor(context, spec.maskColorRes) else 0,
            maskAlpha = spec.maskAlpha,
            dotColorInt = ContextCompat.getColor(context, spec.dotColorRes),
            dotSizePx = context.resources.getDimensionPixelSize(spec.dotSizeRes),
            dotSpacingPx = context.resources.getDimensionPixelSize(spec.dotSpacingRes),
            containerSizePx = context.resources.getDimensionPixelSize(spec.containerSizeRes)
        )
    }
}
