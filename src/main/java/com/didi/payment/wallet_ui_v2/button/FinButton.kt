/*
 * Custom FrameLayout button that stores its token, layout policy, text, sub text and loading flag,
 * and pushes them into a ButtonRenderer that does the measuring and drawing. Setting a token
 * resolves a spec through ButtonSpecResolver and binds it to the renderer. Stored text, sub text
 * and loading are then applied again, so they survive every rebind. XML attributes are read during
 * construction and go through the same bind path. Touch events only notify the press animator, and
 * click handling stays with the standard View logic.
 */
package com.didi.payment.wallet_ui_v2.button

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.button.api.ButtonLayoutPolicy
import com.didi.payment.wallet_ui_v2.button.api.ButtonToken
import com.didi.payment.wallet_ui_v2.button.render.ButtonRenderer
import com.didi.payment.wallet_ui_v2.button.render.V2ButtonRenderer
import com.didi.payment.wallet_ui_v2.button.spec.ButtonSpecResolver

/**
 * FinButton — financial button custom View.
 *
 * Architecture: [ScalePressAnimator] handles touch feedback only. Visual rendering is fully delegated to a [ButtonRenderer] backend.
 *
 * FinButton — 金融按钮自定义 View。
 * 架构：[ScalePressAnimator] 仅处理触摸反馈。视觉渲染完全委托给 [ButtonRenderer] 后端。
 *
 * @see ButtonToken
 */
class FinButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ── Token state ──

    private var token: ButtonToken? = null
    /**
     * Stays DEFAULT unless setToken or a valid XML index replaces it; setSubText reuses it when
     * rebinding.
     */
    private var layoutPolicy: ButtonLayoutPolicy = ButtonLayoutPolicy.DEFAULT
    private var text: String? = null
    private var subText: String? = null
    /**
     * Stored so bindToken can apply loading again after a new spec is bound.
     */
    private var loading: Boolean = false

    // ── Renderer ──

    var renderer: ButtonRenderer = V2ButtonRenderer(this)

    // ── Press animation ──

    /** Pluggable press animation strategy. */
    val pressAnimator: ButtonPressAnimator = ScalePressAnimator()

    /** Tracks whether the button is currently pressed. */
    private var pressed: Boolean = false

    // ── Init ──

    init {
        isClickable = true
        isFocusable = true
        // A ViewGroup skips onDraw by default; this makes renderer.onDraw run.
        setWillNotDraw(false)

        if (attrs != null) {
            // The renderer property is initialised above this block, so readAttributes can already
            // bind and set text on it.
            readAttributes(attrs)
        }
    }

    // ── Public API ──

    /** Bind a [ButtonToken] to update all visual properties. */
    fun setToken(token: ButtonToken) {
        setToken(token, ButtonLayoutPolicy.DEFAULT)
    }

    /** Bind a [ButtonToken] and explicitly override layout policy. */
    fun setToken(token: ButtonToken, layoutPolicy: ButtonLayoutPolicy) {
        this.token = token
        this.layoutPolicy = layoutPolicy
        // bindToken applies the stored text, sub text and loading on top of the new spec.
        bindToken(token, layoutPolicy)
    }

    /** Get the current [ButtonToken]. */
    fun getToken(): ButtonToken? = token

    /** Set the primary text. */
    fun setText(text: String) {
        this.text = text
        renderer.setText(text)
    }

    /** Get the primary text. */
    fun getText(): String? = text

    /** Set the sub text (large buttons only). */
    fun setSubText(subText: String) {
        this.subText = subText
        // With a token, the spec is resolved and bound again before the sub text is set; without
        // one, only the renderer's sub text changes.
        token?.let { bindToken(it, layoutPolicy) }
        renderer.setSubText(subText)
    }

    /** Get the sub text. */
    fun getSubText(): String? = subText

    /** Set loading state. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        renderer.setLoading(loading)
    }

    /** Whether the button is in loading state. */
    fun isLoading(): Boolean = loading

    /** Update internal UI state when enabled/disabled. */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // readAttributes can call this during construction, which overrides the isClickable = true
        // set in init.
        isClickable = enabled
        renderer.setEnabled(enabled)
        if (!enabled) {
            // Once disabled, onTouchEvent no longer notifies the animator, so no release would
            // arrive; cancel restores scale 1 at once.
            pressAnimator.cancel(this)
        }
    }

    // ── Lifecycle ──

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer.onDetached()
    }

    // ── Measure ──

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A non-null (width, height) pair overrides the parent's specs: for (320, 48), the
        // children are measured EXACTLY at 320×48 and the view takes that size. A null pair falls
        // back to normal FrameLayout measuring.
        val size = renderer.getMeasuredSize(widthMeasureSpec, heightMeasureSpec)
        if (size != null) {
            measureChildren(
                MeasureSpec.makeMeasureSpec(size.first, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.second, MeasureSpec.EXACTLY)
            )
            setMeasuredDimension(size.first, size.second)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // ── Draw ──

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        renderer.onDraw(canvas)
    }

    // ── Touch event (only reads + notifies animator) ──

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled button skips the animator completely.
        if (!isEnabled) return super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                pressAnimator.onPress(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                // The flag limits onRelease to touches whose DOWN this view saw. ACTION_MOVE is
                // not handled, so dragging outside keeps the pressed scale until UP or CANCEL.
                if (pressed) {
                    pressAnimator.onRelease(this)
                    pressed = false
                }
            }
        }

        // Passing to super keeps the standard press state and click dispatch on UP.
        return super.onTouchEvent(event)
    }

    // ── Private helpers ──

    private fun readAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FinButton)

        // A missing attribute reads -1 and leaves the token null; getOrNull also gives null for an
        // index past the end.
        val tokenIndex = ta.getInt(R.styleable.FinButton_finButtonToken, -1)
        if (tokenIndex >= 0) {
            token = ButtonToken.values().getOrNull(tokenIndex)
        }
        text = ta.getString(R.styleable.FinButton_finButtonText)
        subText = ta.getString(R.styleable.FinButton_finButtonSubText)
        // A missing attribute reads 0, which is DEFAULT; an out-of-range index also falls back to
        // DEFAULT.
        layoutPolicy = ButtonLayoutPolicy.values()
            .getOrNull(ta.getInt(R.styleable.FinButton_finButtonLayoutPolicy, 0))
            ?: ButtonLayoutPolicy.DEFAULT

        token?.let { bindToken(it, layoutPolicy) }
        // When no token is set, these lines are the only path that puts XML text into the
        // renderer.
        text?.let { renderer.setText(it) }
        subText?.let { renderer.setSubText(it) }

        // Read `android:enabled` from the view node to map to setEnabled
        val enabledTa = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.enabled))
        // Index 0 maps to android:enabled in the one-entry array; when it is absent the default
        // true leaves the button enabled.
        val viewEnabled = enabledTa.getBoolean(0, true)
        enabledTa.recycle()
        if (!viewEnabled) {
            setEnabled(false)
        }

        ta.recycle()
    }

    private fun bindToken(token: ButtonToken, layoutPolicy: ButtonLayoutPolicy) {
        val spec = ButtonSpecResolver.resolve(context, token, layoutPolicy)
        renderer.bind(spec)
        text?.let { renderer.setText(it) }
        subText?.let { renderer.setSubText(it) }
        // Loading is only pushed when true; false is never sent here.
        if (loading) renderer.setLoading(true)
    }
}
