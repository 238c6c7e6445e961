/*
 * Draws a centered dot loading animation whose look comes entirely from a LoadingToken, set either
 * through the XML attribute or through setToken. setToken resolves the token once into a cached
 * LoadingResolvedSpec, and measuring, drawing, touch handling and visibility changes all read that
 * spec, doing nothing while it is null. show and hide flip isShowing and start or stop the
 * FinLoadingRenderer that paints in onDraw. A token must be set before show, and window attach,
 * detach and visibility changes re-drive the renderer from isShowing.
 */
package com.didi.payment.wallet_ui_v2.loading

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.graphics.Canvas
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.loading.api.LoadingToken
import com.didi.payment.wallet_ui_v2.loading.render.FinLoadingRenderer
import com.didi.payment.wallet_ui_v2.loading.render.LoadingRenderer
import com.didi.payment.wallet_ui_v2.loading.spec.LoadingResolvedSpec
import com.didi.payment.wallet_ui_v2.loading.spec.LoadingSpecResolver
import kotlin.jvm.JvmOverloads

/**
 * FinLoading - Token 驱动 Loading 组件
 *
 * 用法：xml 声明 token，再调用 show/hide。
 *
 * - LOCAL：本地加载，无遮罩
 * - FULLSCREEN：全屏加载，带半透遮罩
 */
class FinLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val specResolver = LoadingSpecResolver(context)
    private val renderer: LoadingRenderer = FinLoadingRenderer(this)

    private var token: LoadingToken? = null
    private var resolvedSpec: LoadingResolvedSpec? = null
    var isShowing: Boolean = false
        private set

    init {
        setWillNotDraw(false)
        attrs?.let { parseAttributes(it) }
    }

    private fun parseAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FinLoading)
        val tokenIndex = typedArray.getInt(R.styleable.FinLoading_finLoadingToken, -1)
        // The attribute integer is used as the enum ordinal, so 0 gives FULLSCREEN and 1 gives
        // LOCAL. The -1 default or any out-of-range value yields null and leaves the view without
        // a token.
        LoadingToken.values().getOrNull(tokenIndex)?.let { setToken(it) }
        typedArray.recycle()
    }

    // ========== Core API ==========

    fun show() {
        // Without a resolved spec, show does nothing and isShowing stays false.
        resolvedSpec?.let { spec ->
            isShowing = true
            renderer.show(spec)
            invalidate()
        }
    }

    fun hide() {
        resolvedSpec?.let { spec ->
            isShowing = false
            renderer.hide(spec)
            invalidate()
        }
    }

    // ========== Lifecycle ==========

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the animation that onDetachedFromWindow released, but only if the loading was
        // still marked as showing.
        if (isShowing) {
            resolvedSpec?.let { renderer.show(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer.onDetached()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val spec = resolvedSpec ?: return
        if (!isShowing) return
        renderer.onDraw(canvas, width, height, spec)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = resolvedSpec
        if (spec == null) {
            setMeasuredDimension(0, 0)
            return
        }
        // LOCAL asks for a square of containerSizePx: with 120px and an AT_MOST 500 spec it
        // measures 120, and with an EXACTLY 300 spec it measures 300. FULLSCREEN takes whatever
        // size the parent offers.
        when (spec.token) {
            LoadingToken.LOCAL -> {
                val containerSize = spec.containerSizePx
                setMeasuredDimension(
                    View.resolveSize(containerSize, widthMeasureSpec),
                    View.resolveSize(containerSize, heightMeasureSpec)
                )
            }
            LoadingToken.FULLSCREEN -> {
                setMeasuredDimension(
                    View.resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                    View.resolveSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec)
                )
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val spec = resolvedSpec
        // While a masked loading is showing, every touch is consumed so the views underneath
        // cannot be tapped.
        if (spec != null && spec.hasMask && isShowing) {
            return true
        }
        return super.onTouchEvent(event)
    }

    // ========== Token & State ==========

    fun setToken(newToken: LoadingToken) {
        token = newToken
        resolvedSpec = specResolver.resolve(newToken)
        requestLayout()
        invalidate()
    }

    override fun setVisibility(visibility: Int) {
        // Captured before super so the renderer is only restarted or stopped if show had been
        // called. isShowing itself is left unchanged, so becoming VISIBLE again resumes the
        // animation.
        val wasShowing = isShowing
        super.setVisibility(visibility)

        when (visibility) {
            View.VISIBLE -> {
                if (wasShowing) resolvedSpec?.let { renderer.show(it) }
            }
            View.GONE, View.INVISIBLE -> {
                if (wasShowing) resolvedSpec?.let { renderer.hide(it) }
            }
        }
    }
}
