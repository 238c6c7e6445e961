/*
 * A button whose content view holds a logo image, a main text and a sub text, shown either as a
 * text layout or as a square logo-only layout. The public model methods set the logo and texts,
 * then pick the layout, which refreshTextLayout derives from which texts are visible. The
 * layoutMode field records the current layout, so showRichText and showLogoOnly return early when
 * nothing changed. onTypeChange clears that field to force a re-apply for the new btnType.
 * onMeasure reads the same field to make the logo-only button square, and the state hooks recolor
 * both texts along with the background.
 */
package com.didi.payment.wallet_ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 内部有一个Logo和两个TextView
 *
 * 1. 可以有主文案
 * 2. 可以有副文案
 * 3. 可以只有Logo
 */
open class WalletRichButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : WalletButtonBase(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * INVISIBLE rather than GONE keeps the content's space, so the button keeps its measured size
     * while its content is hidden.
     */
    override fun hideContent() {
        contentView.visibility = View.INVISIBLE
    }

    override fun showContent() {
        contentView.visibility = View.VISIBLE
    }

    // 布局入口View
    private val contentView = inflate(context, R.layout.wallet_ui_rich_button, null)

    /**
     * Re-applies the current layout for a new btnType. The mode is saved and reset to 0 first
     * because both show methods return early when the mode already matches. For example, a button
     * in rich-text mode (1) is reset to 0, so showRichText runs fully and picks the logo size for
     * the new type. With mode 0 (no layout applied yet) the layout is chosen from text visibility.
     */
    override fun onTypeChange() {
        //强制刷新
        val tempLayoutMode = layoutMode
        layoutMode = 0

        if (tempLayoutMode == logoOnlyMode) {
            showLogoOnly()
        } else if (tempLayoutMode == richTextMode) {
            showRichText()
        } else {
            refreshTextLayout()
        }
        clipRoundCorner(this, localConfig.getCorner(btnType))
    }

    /**
     * Current layout: 0 means none applied yet, otherwise richTextMode or logoOnlyMode; only the
     * two show methods and onTypeChange write it.
     */
    private var layoutMode = 0
    private val richTextMode = 1
    private val logoOnlyMode = 2

    /**
     * 【逻辑化】变更布局为RichText模式
     */
    private fun showRichText() {
        if (layoutMode == richTextMode) return
        layoutMode = richTextMode

        // Padding and main text styling come from localConfig per btnType; this method does not
        // change which views are visible, callers set that.
        localConfig.configPadding(this, btnType)
        localConfig.configButton(mainTextView, btnType)
        // Logo size and its gap to the text grow with the type, e.g. TYPE_MID gives a 20dp logo
        // with an 8dp end margin; a btnType matching no branch leaves the logo as it is.
        when (btnType) {
            WalletButtonType.TYPE_SMALL -> {
                applyLogoSize(dp2pxInt(16f), dp2pxInt(6f))
            }
            WalletButtonType.TYPE_MID -> {
                applyLogoSize(dp2pxInt(20f), dp2pxInt(8f))
            }
            WalletButtonType.TYPE_BIG -> {
                applyLogoSize(dp2pxInt(24f), dp2pxInt(10f))
            }
            WalletButtonType.TYPE_LARGE -> {
                applyLogoSize(dp2pxInt(28f), dp2pxInt(12f))
            }
        }

        // The sub text gets 4dp horizontal padding and a fixed pixel font size from a dimension
        // resource, the same for every btnType.
        val subPadding = dp2pxInt(4f)
        subTextView.setPadding(subPadding, 0, subPadding, 0)
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_24))
    }

    /**
     * 【逻辑化】变更布局为LogoOnly模式
     */
    private fun showLogoOnly() {
        if (layoutMode == logoOnlyMode) return
        layoutMode = logoOnlyMode

        // Both texts are hidden here, so a later refreshTextLayout keeps logo-only mode until a
        // text is made visible again.
        mainTextView.visibility = View.GONE
        subTextView.visibility = View.GONE
        logoView.visibility = View.VISIBLE
        // Padding is zeroed and the logo gets no end margin, so only the logo fills the button,
        // sized per type as in showRichText.
        setPadding(0, 0, 0, 0)
        when (btnType) {
            WalletButtonType.TYPE_SMALL -> {
                applyLogoSize(dp2pxInt(16f), 0)
            }
            WalletButtonType.TYPE_MID -> {
                applyLogoSize(dp2pxInt(20f), 0)
            }
            WalletButtonType.TYPE_BIG -> {
                applyLogoSize(dp2pxInt(24f), 0)
            }
            WalletButtonType.TYPE_LARGE -> {
                applyLogoSize(dp2pxInt(28f), 0)
            }
        }
    }

    private fun refreshTextLayout() {
        // Rich-text mode if either text is visible; otherwise logo-only, even when the logo itself
        // is GONE.
        if (mainTextView.visibility == View.VISIBLE || subTextView.visibility == View.VISIBLE) {
            showRichText()
        } else {
            showLogoOnly()
        }
    }

    //内部ImageView
    private lateinit var logoView: ImageView
    //内部主文案
    private lateinit var mainTextView: WalletText
    //内部副文案
    private lateinit var subTextView: WalletText

    /**
     * 初始化布局
     */
    init {
        // The content must be attached and its child views looked up before mixModel, which writes
        // into them.
        addView(contentView)

        val rsAttr = context.obtainStyledAttributes(attrs, R.styleable.WalletRichButton)
        logoView = findViewById(R.id.iv_rich_logo)
        mainTextView = findViewById(R.id.tv_rich_main)
        subTextView = findViewById(R.id.tv_rich_sub)

        val initLogo = rsAttr.getDrawable(R.styleable.WalletRichButton_btnLogo)
        val initMain = attrText
        val initSub = rsAttr.getString(R.styleable.WalletRichButton_subText)

        rsAttr.recycle()

        // Initial XML content goes through mixModel, so empty texts are hidden and the first
        // layout mode is chosen here.
        mixModel(logoDrawable = initLogo, mainText = initMain, subText = initSub)

        // Paints the background for the current enabled state, then clips to the corner radius
        // configured for btnType.
        configEnabledBg()
        clipRoundCorner(this, localConfig.getCorner(btnType))
    }

    /**
     * 修改Logo的布局参数
     */
    private fun applyLogoSize(iconSize: Int, rightMargin: Int) {
        (logoView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Applied only when the logo's layout params support margins; otherwise the call
            // changes nothing.
            it.width = iconSize
            it.height = iconSize
            it.marginEnd = rightMargin
            // Assigning the params back makes the view request a new layout with the changed size.
            logoView.layoutParams = it
        }
    }


    /**
     * 【逻辑化】只有Logo
     */
    fun logoModel(
        @DrawableRes logoRes: Int = -1,
        logoUrl: String? = null,
        logoDrawable: Drawable? = null
    ) {
        // The texts are hidden by showLogoOnly; if no logo source is given, the logo is hidden as
        // well.
        showLogoOnly()
        updateLogo(logoRes, logoUrl, logoDrawable)
    }

    /**
     * 【逻辑化】只有文字
     */
    fun textModel(
        @DrawableRes logoRes: Int = -1,
        logoUrl: String? = null,
        logoDrawable: Drawable? = null,
        mainText: CharSequence? = null,
        subText: CharSequence? = null
    ) {
        // Also sets the logo. The main text is made visible even when mainText is null or empty,
        // while an empty subText hides the sub text.
        showRichText()
        updateLogo(logoRes, logoUrl, logoDrawable)
        mainTextView.visibility = View.VISIBLE
        mainTextView.text = mainText
        if (subText.isNullOrEmpty()) {
            subTextView.visibility = View.GONE
        } else {
            subTextView.visibility = View.VISIBLE
            subTextView.text = subText
        }
    }

    /**
     * 【逻辑化】LOGO+主文案+副文案
     */
    fun mixModel(
        @DrawableRes logoRes: Int = -1,
        logoUrl: String? = null,
        logoDrawable: Drawable? = null,
        mainText: CharSequence? = null,
        subText: CharSequence? = null
    ) {
        // Unlike textModel, each empty text is hidden, and the layout is chosen afterwards from
        // what stays visible. For example, a logo with no texts ends in logo-only mode, and a logo
        // plus main text ends in rich-text mode.
        updateLogo(logoRes, logoUrl, logoDrawable)
        if (mainText.isNullOrEmpty()) {
            mainTextView.visibility = View.GONE
        } else {
            mainTextView.visibility = View.VISIBLE
            mainTextView.text = mainText
        }

        if (subText.isNullOrEmpty()) {
            subTextView.visibility = View.GONE
        } else {
            subTextView.visibility = View.VISIBLE
            subTextView.text = subText
        }

        refreshTextLayout()
    }

    /**
     * 更新LOGO
     */
    fun updateLogo(
        @DrawableRes logoRes: Int = -1,
        logoUrl: String? = null,
        logoDrawable: Drawable? = null
    ) {
        // Sources are tried in the order drawable, resource id, URL, with -1 meaning no resource
        // id. For example, passing both a resource id and a URL shows the resource and ignores the
        // URL. With no usable source the logo is hidden.
        if (logoDrawable != null) {
            logoView.visibility = View.VISIBLE
            logoView.setImageDrawable(logoDrawable)
        } else if (logoRes != -1) {
            logoView.visibility = View.VISIBLE
            logoView.setImageResource(logoRes)
        } else if (!logoUrl.isNullOrEmpty()) {
            logoView.visibility = View.VISIBLE
            GlideUtils.with2load2into(logoView.context, logoUrl, logoView)
        } else {
            logoView.visibility = View.GONE
        }
    }



    /**
     * 更新副文案
     */
    fun updateSubText(subContent: CharSequence?) {
        // Changes only the text; visibility and layout mode stay as they are, so text set on a
        // hidden sub text view stays hidden.
        subTextView.text = subContent
    }

    /**
     * 更新主文案
     */
    fun updateMainText(mainContent: CharSequence?) {
        // As with updateSubText, visibility and layout mode are left untouched.
        mainTextView.text = mainContent
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In logo-only mode the incoming width spec is ignored, and both dimensions use the spec
        // localConfig derives from the height spec and btnType.
        if (layoutMode == logoOnlyMode) {
            //宽度等于高度
            super.onMeasure(
                localConfig.getMeasureHeightSpec(btnType, heightMeasureSpec),
                localConfig.getMeasureHeightSpec(btnType, heightMeasureSpec)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 获取主文案控件
     */
    fun getMTvRichMain() = mainTextView

    /**
     * Returns the internal sub text view; visibility changes made through it do not trigger
     * refreshTextLayout.
     */
    fun getMTvRichSub() = subTextView

    /**
     * 更新主文案可见性
     */
    fun updateMainVisibility(visibility: Int = View.VISIBLE) {
        // Does not call refreshTextLayout, so the layout mode only follows this change after a
        // later model call or onTypeChange.
        mainTextView.visibility = visibility
    }

    /**
     * 更新副文案可见性
     */
    fun updateSubVisibility(visibility: Int = View.VISIBLE) {
        subTextView.visibility = visibility
    }

    /**
     * Both texts take the enabled text color for btnLevel together with the background; when
     * btnType is not positive, neither background nor text color changes.
     */
    override fun onConfigEnableBg() {
        //0的时候不配置背景
        if (btnType > 0) {
            super.onConfigEnableBg()
            mainTextView.setTextColor(localConfig.getEnableTextColor(btnLevel))
            subTextView.setTextColor(localConfig.getEnableTextColor(btnLevel))
        }
    }

    /**
     * Same pattern with the disabled background and text color.
     */
    override fun onConfigDisableBg() {
        //0的时候不配置背景
        if (btnType > 0) {
            super.onConfigDisableBg()
            mainTextView.setTextColor(localConfig.getDisableTextColor(btnLevel))
            subTextView.setTextColor(localConfig.getDisableTextColor(btnLevel))
        }
    }

    /**
     * Same pattern with the pressed background and text color, called from the touch handling in
     * WalletThemeContainer.
     */
    override fun onConfigPressedBg() {
        //0的时候不配置背景
        if (btnType > 0) {
            super.onConfigPressedBg()
            mainTextView.setTextColor(localConfig.getPressedTextColor(btnLevel))
            subTextView.setTextColor(localConfig.getPressedTextColor(btnLevel))
        }
    }

}
