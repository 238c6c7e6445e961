/*
 * Provides a navigation header view that turns a token into sizing and color settings and lets a
 * renderer build its children. A token, chosen through setToken, setVariant or the
 * navHeaderVariant XML attribute, goes through NavigationHeaderSpecResolver twice, and the result
 * goes to the renderer's applyVariant. That call inflates the variant's layout. Each content
 * setter forwards to the renderer, which writes only to views bound by the last applyVariant. So a
 * variant must be applied first, and applying a new token throws away any text or icons set
 * earlier.
 */
package com.didi.payment.wallet_ui_v2.navigation_header

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderToken
import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderVariant
import com.didi.payment.wallet_ui_v2.navigation_header.render.NavigationHeaderRenderer
import com.didi.payment.wallet_ui_v2.navigation_header.render.V2NavigationHeaderRenderer
import com.didi.payment.wallet_ui_v2.navigation_header.spec.NavigationHeaderResolvedSpec
import com.didi.payment.wallet_ui_v2.navigation_header.spec.NavigationHeaderSpecResolver
import com.didi.payment.wallet_ui_v2.navigation_header.spec.NavigationHeaderTokenSpec

/**
 * 通用导航标题栏（自定义 FrameLayout）。
 *
 * 三种 variant：HOME、DEFAULT_ICON、DEFAULT_TEXT。
 */
class FinNavigationHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnActionClickListener {
        fun onActionClick(action: ActionButtonType)
    }

    /**
     * Last applied token, compared by identity in setToken so that repeating the same token does
     * not re-inflate the layout.
     */
    private var token: NavigationHeaderToken? = null

    private var tokenSpec: NavigationHeaderTokenSpec? = null
    /**
     * Stays null until the first setToken; while it is null, onMeasure falls back to normal
     * FrameLayout sizing.
     */
    private var resolvedSpec: NavigationHeaderResolvedSpec? = null

    private var variant: NavigationHeaderVariant? = null
    private var actionClickListener: OnActionClickListener? = null
    /**
     * Declared before the init block, so it already exists when readAttributes calls the setters
     * during construction.
     */
    private var renderer: NavigationHeaderRenderer? = V2NavigationHeaderRenderer(this)

    init {
        if (attrs != null) {
            this.readAttributes(attrs, defStyleAttr)
        }
        // A clickable view consumes its touch events, so taps on the header do not pass through to
        // views beneath it.
        isClickable = true
    }

    fun readAttributes(attrs: AttributeSet, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.FinNavigationHeader, defStyleAttr, 0
        )
        try {
            // A value of -1 means the attribute is absent. Any other value is used as an index
            // into NavigationHeaderVariant.values(), so the XML enum values must follow the
            // declaration order: HOME=0, DEFAULT_ICON=1, DEFAULT_TEXT=2.
            val variantOrdinal = typedArray.getInt(R.styleable.FinNavigationHeader_navHeaderVariant, -1)
            if (variantOrdinal >= 0) {
                // The variant is applied before the texts so that the setters below reach views
                // that were just inflated. If no variant is given, the texts go nowhere.
                setVariant(NavigationHeaderVariant.values()[variantOrdinal])
            }
            typedArray.getString(R.styleable.FinNavigationHeader_navHeaderMainText)?.let {
                setMainText(it)
            }
            typedArray.getString(R.styleable.FinNavigationHeader_navHeaderSubText)?.let {
                setSubText(it)
            }
            typedArray.getString(R.styleable.FinNavigationHeader_navHeaderTextLink)?.let {
                setTextLink(it)
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            typedArray.recycle()
        }
    }

    /**
     * Removes every child view. After this, the content setters do nothing until a layout is
     * inflated again.
     */
    fun cleanup() {
        renderer?.cleanup()
        token = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = resolvedSpec
        if (spec != null) {
            // Children are measured against the incoming specs, while the header's own height is
            // fixed by the spec.
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            // Takes the size from the spec whatever its mode is. For example, AT_MOST 1080 gives a
            // width of 1080, and an UNSPECIFIED spec may give 0.
            val measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(measuredWidth, spec.heightPx)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setActionIcon1Resource(iconRes: Int) {
        val drawable = context.getDrawable(iconRes)
        // A non-null drawable makes icon 1 visible, while a null one hides it with GONE.
        renderer?.setActionIcon1(drawable)
    }

    fun setActionIcon2Resource(iconRes: Int) {
        val drawable = context.getDrawable(iconRes)
        renderer?.setActionIcon2(drawable)
    }

    fun setAvatar(drawable: Drawable?) {
        renderer?.setAvatar(drawable)
    }

    fun setAvatar(url: String?) {
        // Loading happens only when the current layout contains an avatar view, which means the
        // HOME variant.
        renderer?.loadAvatarFromUrl(context, url)
    }

    fun setAvatarResource(avatarRes: Int) {
        setAvatar(context.getDrawable(avatarRes))
    }

    fun setLeadingIcon(drawable: Drawable?) {
        renderer?.setLeadingIcon(drawable)
    }

    fun setLeadingIconResource(iconRes: Int) {
        setLeadingIcon(context.getDrawable(iconRes))
    }

    fun setMainText(text: CharSequence?) {
        renderer?.setMainText(text)
    }

    fun setOnActionClickListener(listener: OnActionClickListener?) {
        // The listener is only stored here.
        this.actionClickListener = listener
    }

    fun setSubText(text: CharSequence?) {
        renderer?.setSubText(text)
    }

    fun setTextLink(text: CharSequence?) {
        renderer?.setTextLink(text)
    }

    fun setToken(token: NavigationHeaderToken) {
        // Enum constants are singletons, so this identity check skips a repeated token and keeps
        // the current views and their content.
        if (this.token === token) return
        this.token = token
        this.variant = token.variant
        this.tokenSpec = NavigationHeaderSpecResolver.resolveTokenSpec(context, token)
        // The token is resolved in two steps, first to a token spec and then to pixel and color
        // values. The result drives both onMeasure and rendering.
        this.resolvedSpec = NavigationHeaderSpecResolver.resolveToSpec(context, tokenSpec!!)
        // Re-inflates the layout, so any main text, icons or avatar set earlier must be set again
        // after this call.
        renderer?.applyVariant(token.variant, resolvedSpec!!)
    }

    fun setVariant(variant: NavigationHeaderVariant) {
        // Each variant maps to the token of the same name, so setVariant(HOME) is the same as
        // setToken(NavigationHeaderToken.HOME).
        val token = when (variant) {
            NavigationHeaderVariant.HOME -> NavigationHeaderToken.HOME
            NavigationHeaderVariant.DEFAULT_ICON -> NavigationHeaderToken.DEFAULT_ICON
            NavigationHeaderVariant.DEFAULT_TEXT -> NavigationHeaderToken.DEFAULT_TEXT
        }
        setToken(token)
    }
}
