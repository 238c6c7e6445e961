/*
 * Shows a horizontal notice bar with a text between optional left and right icon glyphs, colored
 * according to a type. The constructor inflates go_notice_bar, then initView binds the children
 * and fixes orientation, centering and padding, then initLogic reads the XML attributes. The type
 * field drives both default colors, so it is read before the colors and is changed afterwards only
 * through setType, which repaints the background and the content. Hiding the bar with GONE is
 * reported to the close listener, so a registered listener learns of every hide, whoever causes
 * it.
 */
package com.didi.go_design.widget.noticebar

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.doOnPreDraw

import com.didi.go_design.R
import com.didi.go_design.attr.GOIconAttr
import com.didi.go_design.ext.setIcon
import com.didi.go_design.ext.setPadding
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.icon.GOIconView
import com.didi.go_design.widget.text.GOTextView

class GONoticeBar : LinearLayout {

    private lateinit var noticeBarText: GOTextView
    private lateinit var noticeBarLeftIcon: GOIconView
    private lateinit var noticeBarRightIcon: GOIconView
    /**
     * This field is public and is also set by setOnCloseListener; while it is null, hides are not
     * reported.
     */
    var closeListener: OnCloseListener? = null
    /**
     * The values are 0 for positive, 1 for warning and anything else for error, as mapped by the
     * two color lookups.
     */
    private var type: Int = GONoticeBarConstant.GONoticeBarType.POSITIVE

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.go_notice_bar, this)
        initView()
        initLogic(attributeSet)
    }

    fun initLogic(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.GONoticeBar
        )
        // Type must be read before the colors below, because their defaults come from
        // getContentColorByType and getBackgroundColorByType, which read this field; explicit
        // color attributes override those defaults.
        type = array.getInt(R.styleable.GONoticeBar_go_notice_bar_type, GONoticeBarConstant.GONoticeBarType.POSITIVE)
        val barText = array.getString(R.styleable.GONoticeBar_go_notice_bar_text)
        val barLeftIcon = array.getString(R.styleable.GONoticeBar_go_notice_bar_left_icon)
        val barRightIcon = array.getString(R.styleable.GONoticeBar_go_notice_bar_right_icon)
        val barTextColor =
            array.getColor(
                R.styleable.GONoticeBar_go_notice_bar_text_color,
                getContentColorByType()
            )
        val barTextBackgroundColor =
            array.getColor(
                R.styleable.GONoticeBar_go_notice_bar_background_color,
                getBackgroundColorByType()
            )
        array.recycle()
        // Missing text or icon attributes arrive as null, so an icon without an attribute starts
        // hidden through the String overloads.
        setText(barText)
        setLeftIcon(barLeftIcon)
        setRightIcon(barRightIcon)
        setTextColor(barTextColor)
        setBackgroundColor(barTextBackgroundColor)
    }

    /**
     * 初始化View
     */
    fun initView() {
        noticeBarText = findViewById(R.id.go_notice_bar_text)
        noticeBarLeftIcon = findViewById(R.id.go_notice_bar_left_icon)
        noticeBarRightIcon = findViewById(R.id.go_notice_bar_right_icon)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(
            GOResUtils.getDimensionPixelSize(
                context,
                R.dimen.go_comp_notice_bar_horizontal_padding
            ),
            GOResUtils.getDimensionPixelSize(
                context,
                R.dimen.go_comp_notice_bar_vertical_padding
            )
        )
        doOnPreDraw {
        }
    }

    // 0: positive, 1: warning, any other value: error
    private fun getBackgroundColorByType(): Int {
        // Any value outside 0 and 1 falls to the else branch, so type 5, for example, gets the
        // error background.
        val resId = when (type) {
            GONoticeBarConstant.GONoticeBarType.POSITIVE -> {
                R.color.go_comp_notice_bar_positive_type_background_color
            }

            GONoticeBarConstant.GONoticeBarType.WARNING -> {
                R.color.go_comp_notice_bar_warning_type_background_color
            }

            else -> {
                R.color.go_comp_notice_bar_error_type_background_color
            }
        }
        return GOResUtils.getColor(context, resId)
    }


    private fun getContentColorByType(): Int {
        val resId = when (type) {
            GONoticeBarConstant.GONoticeBarType.POSITIVE -> {
                R.color.go_comp_notice_bar_positive_type_content_color
            }

            GONoticeBarConstant.GONoticeBarType.WARNING -> {
                R.color.go_comp_notice_bar_warning_type_content_color
            }

            else -> {
                R.color.go_comp_notice_bar_error_type_content_color
            }
        }
        return GOResUtils.getColor(context, resId)
    }

    /**
     * The listener is notified on every call with GONE, even when the bar is already gone, so
     * onClose can fire repeatedly; VISIBLE and INVISIBLE never notify.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            closeListener?.onClose()
        }
    }

    /**
     * 设置文本
     */
    fun setText(text: String?) {
        noticeBarText.text = text
    }

    /**
     * 设置最大行数
     */
    fun setMaxLines(number: Int) {
        // A zero or negative count is ignored and the current maximum is kept.
        if (number > 0) {
            noticeBarText.maxLines = number
        }
    }

    /**
     * 富文本
     */
    fun setText(text: SpannableString?) {
        noticeBarText.text = text
    }

    /**
     * 设置左边icon
     */
    fun setLeftIcon(icon: String?) {
        noticeBarLeftIcon.text = icon
        // Visibility follows what the icon view holds after the assignment, so null or empty hides
        // the icon and any glyph shows it.
        noticeBarLeftIcon.visibility =
            if (noticeBarLeftIcon.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 设置右边icon
     */
    fun setRightIcon(icon: String?) {
        noticeBarRightIcon.text = icon
        noticeBarRightIcon.visibility =
            if (noticeBarRightIcon.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }


    /**
     * 设置左边icon
     */
    fun setLeftIcon(@StringRes icon: Int) {
        // Unlike the String overload, a resource id always makes the icon visible, without
        // checking the resolved string.
        noticeBarLeftIcon.setText(icon)
        noticeBarLeftIcon.visibility = View.VISIBLE
    }

    /**
     * 设置右边icon
     */
    fun setRightIcon(@StringRes icon: Int) {
        noticeBarRightIcon.setText(icon)
        noticeBarRightIcon.visibility = View.VISIBLE
    }

    /**
     * 设置文本
     */
    fun setText(@StringRes resId: Int) {
        noticeBarText.setText(resId)
    }

    /**
     * This overload hands the attribute to the setIcon extension and changes no visibility itself.
     */
    fun setLeftIcon(iconAttr: GOIconAttr) {
        noticeBarLeftIcon.setIcon(
            iconAttr
        )
    }

    fun setRightIcon(iconAttr: GOIconAttr) {
        noticeBarRightIcon.setIcon(
            iconAttr
        )
    }

    /**
     * Replaces any custom text or background color set earlier, including colors from XML, with
     * the defaults for the new type.
     */
    fun setType(type: Int) {
        this.type = type
        setBackgroundColor(getBackgroundColorByType())
        setTextColor(getContentColorByType())
    }

    /**
     * 设置文字颜色
     */
    fun setTextColor(@ColorInt resId: Int) {
        // Despite the parameter name, this is a color value; it is applied to both icon glyphs and
        // the text so that all of them share one content color.
        noticeBarLeftIcon.setTextColor(resId)
        noticeBarRightIcon.setTextColor(resId)
        noticeBarText.setTextColor(resId)
    }

    /**
     * 设置关闭监听
     */
    fun setOnCloseListener(listener: OnCloseListener?) {
        closeListener = listener
    }

    interface OnCloseListener {
        fun onClose()
    }
}
