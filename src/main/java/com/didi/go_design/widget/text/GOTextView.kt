/*
 * Extends AppCompatTextView with design-system attributes read from XML: a font flavor, an
 * explicit line height and a uniform autosize setup. At construction the init block reads the
 * GOTextView styleable. It then applies a line height, either the explicit one or one looked up
 * from a fixed text-size table when none is given, followed by autosize and then the typeface.
 * Later text-appearance changes go through the two setTextAppearance overrides, which reapply only
 * the font flavor from the new style. Subclasses can turn off the typeface step in setTypeface by
 * overriding useTypeFace.
 */
package com.didi.go_design.widget.text

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.didi.go_design.GODesign
import com.didi.go_design.R
import com.didi.go_design.config.GOLogger
import com.didi.go_design.utils.GOFontUtils
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.text.constant.GOTextConstant

/**
 * GODesign 文字控件
 */
open class GOTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * Runs after the AppCompatTextView constructor, so textSize already holds any size set in XML
     * when the default line height is looked up.
     */
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Every value is read before recycle; attributes missing from XML fall back to the
        // defaults given here, with -1f marking unset autosize bounds.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GOTextView)
        //go_text_font_flavor
        val fontFlavor = typedArray.getInt(R.styleable.GOTextView_go_text_font_flavor, 0)
        //行高
        val lineHeight =
            typedArray.getDimension(R.styleable.GOTextView_go_text_line_height, 0f)
        //自适应类型
        val autoSizeTextType =
            typedArray.getInt(R.styleable.GOTextView_go_text_auto_size_text_type, GOTextConstant.AutoSizeConstant.AUTO_SIZE_TYPE_NONE)
        //步进大小
        val autoSizeStepGranularity =
            typedArray.getDimension(
                R.styleable.GOTextView_go_text_auto_size_step_granularity,
                1f
            )
        //自适应最大值
        val autoSizeMaxTextSize =
            typedArray.getDimension(
                R.styleable.GOTextView_go_text_auto_size_max_text_size,
                GOTextConstant.AutoSizeConstant.AUTO_SIZE_UNIFORM_CONFIGURATION_VALUE
            )
        //自适应最小值
        val autoSizeMinTextSize =
            typedArray.getDimension(
                R.styleable.GOTextView_go_text_auto_size_min_text_size,
                GOTextConstant.AutoSizeConstant.AUTO_SIZE_UNIFORM_CONFIGURATION_VALUE
            )
        typedArray.recycle()
        // Zero means no line height was given, or it was given as zero, so the size-based default
        // table decides instead.
        if (lineHeight == 0f) {
            setDefaultLineHeight()
        } else {
            // The dimension is already in pixels and is truncated, so 24.6px becomes 24.
            setLineHeight(lineHeight.toInt())
        }
        // Only the uniform type triggers configuration; NONE or any other value leaves whatever
        // autosize setup the base class applied.
        if (autoSizeTextType == GOTextConstant.AutoSizeConstant.AUTO_SIZE_TYPE_UNIFORM) {
            setAutoSizeTextTypeUniform(
                autoSizeMinTextSize = autoSizeMinTextSize,
                autoSizeMaxTextSize = autoSizeMaxTextSize,
                autoSizeStepGranularity = autoSizeStepGranularity,
                unit = TypedValue.COMPLEX_UNIT_PX
            )
        }
        // Applied last and gated by useTypeFace, so a subclass returning false keeps the base
        // font.
        setTypeface(fontFlavor)
    }

    /**
     * Picks a line height by exact equality between the current textSize in pixels and each
     * go_font_size dimension. For example, a textSize equal to go_font_size_16 gives
     * go_font_line_height_24, converted with dimensionPixelSize. A size matching none of the
     * sixteen entries leaves the line height untouched.
     */
    private fun setDefaultLineHeight() {
        val size = textSize
        var id: Int? = null
        when (size) {
            dimens(R.dimen.go_font_size_14) -> {
                id = R.dimen.go_font_line_height_20
            }
            dimens(R.dimen.go_font_size_16) -> {
                id = R.dimen.go_font_line_height_24
            }
            dimens(R.dimen.go_font_size_18) -> {
                id = R.dimen.go_font_line_height_26
            }
            dimens(R.dimen.go_font_size_20) -> {
                id = R.dimen.go_font_line_height_28
            }
            dimens(R.dimen.go_font_size_24) -> {
                id = R.dimen.go_font_line_height_32
            }
            dimens(R.dimen.go_font_size_26) -> {
                id = R.dimen.go_font_line_height_34
            }
            dimens(R.dimen.go_font_size_28) -> {
                id = R.dimen.go_font_line_height_36
            }
            dimens(R.dimen.go_font_size_32) -> {
                id = R.dimen.go_font_line_height_40
            }
            dimens(R.dimen.go_font_size_36) -> {
                id = R.dimen.go_font_line_height_44
            }
            dimens(R.dimen.go_font_size_40) -> {
                id = R.dimen.go_font_line_height_56
            }
            dimens(R.dimen.go_font_size_44) -> {
                id = R.dimen.go_font_line_height_60
            }
            dimens(R.dimen.go_font_size_48) -> {
                id = R.dimen.go_font_line_height_64
            }
            dimens(R.dimen.go_font_size_56) -> {
                id = R.dimen.go_font_line_height_72
            }
            dimens(R.dimen.go_font_size_60) -> {
                id = R.dimen.go_font_line_height_76
            }
            dimens(R.dimen.go_font_size_64) -> {
                id = R.dimen.go_font_line_height_80
            }
            dimens(R.dimen.go_font_size_88) -> {
                id = R.dimen.go_font_line_height_104
            }
        }
        // id stays null when no branch matched, so nothing is set.
        id?.let {
            setLineHeight(dimensionPixelSize(it))
        }
    }

    private fun dimens(id: Int): Float {
        return GOResUtils.getDimens(context, id)
    }

    private fun dimensionPixelSize(id: Int): Int {
        return GOResUtils.getDimensionPixelSize(context, id)
    }

    /**
     * xml 开启自适应，需要配置 autoSizeTextType、minTextSize、maxTextSize 配置不齐全会导致自适应失效
     */
    fun setAutoSizeTextTypeUniform(
        autoSizeMinTextSize: Float,
        autoSizeMaxTextSize: Float,
        autoSizeStepGranularity: Float,
        unit: Int
    ) {
        // All three values are truncated to whole units before use, so a granularity below 1
        // becomes 0.
        val minSize = autoSizeMinTextSize.toInt()
        val maxSize = autoSizeMaxTextSize.toInt()
        val stepValue = autoSizeStepGranularity.toInt()
        try {
            var size = minSize
            // Keeps min strictly below max: with min 20 and max 20 the min becomes 19, and with
            // max 1 or less it is clamped to 1.
            if (size >= maxSize) {
                size = (maxSize - 1).coerceAtLeast(1)
            }
            // With both bounds left at -1 from XML this gets min 1 and max -1, which the platform
            // rejects; the exception ends in the catch below.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                size,
                maxSize,
                stepValue,
                unit
            )
        } catch (e: Exception) {
            // Failures are only logged, through the logger when one is set; nothing is rethrown.
            GODesign.logger?.info(
                "GOTextView",
                "setAutoSizeTextTypeUniform error: ${e.message}, cause: ${e.cause?.message}, stacktrace: ${e.stackTrace}"
            )
        }
    }

    /**
     * Super applies the platform attributes first; updateTextAppearance then reapplies the font
     * flavor from the same style.
     */
    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        updateTextAppearance(resId)
    }

    /**
     * Same path as the single-argument variant; the context argument goes only to super.
     */
    override fun setTextAppearance(context: Context?, resId: Int) {
        super.setTextAppearance(context, resId)
        updateTextAppearance(resId)
    }


    /**
     * Subclasses return false to skip setTypeface; updateTextAppearance does not consult it.
     */
    open fun useTypeFace() = true

    fun setTypeface(fontType: Int) {
        if (!useTypeFace()) return
        //设置字重
        GOFontUtils.setTypeFace(this, fontType)
    }

    /**
     * Reads go_text_font_flavor from the style resource; a style without it yields flavor 0, which
     * is still passed to GOFontUtils.
     */
    fun updateTextAppearance(resId: Int) {
        val typedArray = context.obtainStyledAttributes(resId, R.styleable.GOTextView)
        //go_text_font_flavor
        val fontFlavor = typedArray.getInt(R.styleable.GOTextView_go_text_font_flavor, 0)
        typedArray.recycle()
        GOLogger.info("GOTextView", "updateTextAppearance:${fontFlavor}");
        GOFontUtils.setTypeFace(this, fontFlavor)
    }

    companion object {
        const val TAG = "GOTextView"
    }
}
