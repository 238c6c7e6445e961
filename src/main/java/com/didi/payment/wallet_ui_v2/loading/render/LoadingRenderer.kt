/*
 * The contract FinLoading uses to draw, start, stop and release the loading visuals, with every
 * call given the current resolved spec.
 */
package com.didi.payment.wallet_ui_v2.loading.render

import android.graphics.Canvas
import com.didi.payment.wallet_ui_v2.loading.spec.LoadingResolvedSpec

/**
 * LoadingRenderer - 渲染器接口
 *
 * 软件层抽象，由 FinLoading 内部持有。
 */
interface LoadingRenderer {
    fun onDraw(canvas: Canvas, width: Int, height: Int, spec: LoadingResolvedSpec)
    fun show(spec: LoadingResolvedSpec)
    fun hide(spec: LoadingResolvedSpec)
    fun onDetached()
}
