/*
 * Builds an empty-state panel by inflating a fixed layout into a vertical, horizontally centred
 * LinearLayout and keeping direct handles to its image, two texts and button. Colours and sizes
 * are resolved once at construction into a spec. Every styled change goes through the renderer
 * together with that spec, while button visibility is set on the view directly. XML attributes are
 * applied once at the end of init, and the public setters can then change any part at runtime.
 */
package com.didi.payment.wallet_ui_v2.empty_state

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.button.FinButton
import com.didi.payment.wallet_ui_v2.empty_state.api.EmptyStateListener
import com.didi.payment.wallet_ui_v2.empty_state.render.EmptyStateRenderer
import com.didi.payment.wallet_ui_v2.empty_state.render.V2EmptyStateRenderer
import com.didi.payment.wallet_ui_v2.empty_state.spec.EmptyStateResolvedSpec
import com.didi.payment.wallet_ui_v2.empty_state.spec.EmptyStateSpecResolver

/**
 * 通用空状态组件，支持插图、标题、副标题和按钮
 */
class FinEmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved from resources once per instance. This and the renderer must stay declared above
     * init, because property initializers run in declaration order and init already uses both.
     */
    val spec = EmptyStateSpecResolver.resolve(context)
    val renderer: EmptyStateRenderer = V2EmptyStateRenderer()

    val illustrationView: ImageView
    val mainTitleView: TextView
    val subTitleView: TextView
    val actionButton: FinButton
    private var listener: EmptyStateListener? = null

    init {
        // 垂直排列，水平居中
        orientation = VERTICAL
        gravity = android.view.Gravity.CENTER_HORIZONTAL
        // inflate 一次，然后分别 find 出每个子控件
        LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)
        // These lookups only find the children after the inflate call above has added them to this
        // layout.
        illustrationView = findViewById(R.id.empty_illustration)
        mainTitleView = findViewById(R.id.empty_main_title)
        subTitleView = findViewById(R.id.empty_sub_title)
        actionButton = findViewById(R.id.empty_action_button)

        // 初始化插图背景
        renderer.initIllustrationBackground(illustrationView, spec)
        applyAttributes(attrs)
    }

    /**
     * A view built in code passes no attrs and keeps the layout's own defaults. Titles and button
     * text are only set when their attribute is present, but the subtitle is always passed on, so
     * a missing emptySubTitle hides it. The button defaults to visible and enabled, and recycle
     * returns the pooled TypedArray.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FinEmptyStateView)
        val mainTitle = ta.getString(R.styleable.FinEmptyStateView_emptyMainTitle)
        if (mainTitle != null) {
            renderer.setMainTitle(mainTitleView, mainTitle, spec)
        }
        val subTitle = ta.getString(R.styleable.FinEmptyStateView_emptySubTitle)
        renderer.setSubTitle(subTitleView, subTitle, spec)
        val btnText = ta.getString(R.styleable.FinEmptyStateView_emptyButtonText)
        if (btnText != null) {
            renderer.setButtonText(actionButton, btnText)
        }
        val btnVisible = ta.getBoolean(R.styleable.FinEmptyStateView_emptyButtonVisible, true)
        actionButton.visibility = if (btnVisible) VISIBLE else GONE

        val enabled = ta.getBoolean(R.styleable.FinEmptyStateView_emptyButtonEnabled, true)
        renderer.setButtonEnabled(actionButton, enabled)
        ta.recycle()
    }

    fun setIllustration(drawable: Drawable) {
        renderer.setIllustration(illustrationView, drawable, spec)
    }

    fun setMainTitle(text: CharSequence) {
        renderer.setMainTitle(mainTitleView, text, spec)
    }

    /** 设置副标题 */
    fun setSubTitle(text: CharSequence?) {
        renderer.setSubTitle(subTitleView, text, spec)
    }

    fun setButtonText(text: CharSequence) {
        renderer.setButtonText(actionButton, text)
    }

    fun setButtonVisible(visible: Boolean) {
        actionButton.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Each call replaces the button's click listener, and passing null leaves a click handler that
     * does nothing.
     */
    fun setListener(listener: EmptyStateListener?) {
        this.listener = listener
        renderer.setButtonListener(actionButton, listener)
    }

    fun setButtonEnabled(enabled: Boolean) {
        renderer.setButtonEnabled(actionButton, enabled)
    }
}
