/*
 * Shows a tag built from a SuperScriptEntity: an optional icon loaded from a URL beside a
 * rich-text label on a gradient background. init inflates the tag layout into this horizontal
 * LinearLayout, finds the image and text views, and fixes the tag's height and side padding.
 * setData hides the whole view when there is no content. Otherwise it sets the text, replaces the
 * background only when bgColor is given, and shows or hides the icon, changing the label's maximum
 * width to match.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import com.didi.go_design.R
import reporting.ExceptionReporter
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatImageView
import com.didi.soda.customer.widget.text.RichTextView

class HomeBrTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init from the inflated layout, so both views exist before any setData call.
     */
    lateinit var tagImage: CustomerAppCompatImageView
    lateinit var tagText: RichTextView

    companion object {
        const val TAG = "HomeBrTagView";
    }

    init {
        // Passing this as the root attaches the inflated children to this view, so the returned
        // view is this layout and the lookups below search it.
        val layout = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_layout_home_br_tag, this)
        tagImage = layout.findViewById(com.didi.soda.customer.R.id.customer_custom_tag_img)
        tagText = layout.findViewById(com.didi.soda.customer.R.id.customer_custom_tag_text)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Fixes the height at go_dimen_36 and lets the width wrap the content; a parent may still
        // replace these params when it adds the view.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_36))
        setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8), 0, ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10), 0)
    }

    /**
     * The radius defaults give two corners go_dimen_20 and two corners go_dimen_6; the cornerRadii
     * line shows which corner each argument reaches.
     */
    fun setData(data: SuperScriptEntity, leftTopRadius: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                rightBottomRadius: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6),
                rightTopRadius: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                leftBottomRadius: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20),
                textHasMaxWidth: Boolean = true) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the tag
        // without touching its text, icon or background.
        if (!TextUtils.isEmpty(data.content)) {
            setVisibility(VISIBLE)
            tagText.setText(data.content)
            var drawable: GradientDrawable? = null
            val bgColor = data.bgColor
            // With no bgColor the previous background stays in place, which carries over when the
            // view is reused.
            if (bgColor != null) {
                drawable = GradientDrawable()
                try {
                    // Each string goes through Color.parseColor, which throws on an unrecognised
                    // format; the catch reports the error and the partly set drawable is still
                    // applied below.
                    var colors = IntArray(bgColor.size)
                    for ((i,value) in bgColor.withIndex()){
                        colors[i] = Color.parseColor(value)
                    }
                    drawable.setColors(colors)
                    drawable.orientation = DrawableUtils.getGradientOrientation(drawable, data.angle)
                    // GradientDrawable reads the eight values as x,y pairs for top-left,
                    // top-right, bottom-right and bottom-left. With the defaults, top-left gets
                    // go_dimen_6, top-right go_dimen_20, bottom-right go_dimen_6 and bottom-left
                    // go_dimen_20.
                    drawable.cornerRadii = floatArrayOf(leftTopRadius.toFloat(), leftTopRadius.toFloat(), rightTopRadius.toFloat(), rightTopRadius.toFloat(), rightBottomRadius.toFloat(), rightBottomRadius.toFloat(), leftBottomRadius.toFloat(), leftBottomRadius.toFloat())
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                }
                setBackground(drawable)
            }
            if (!TextUtils.isEmpty(data.imgUrl)) {
                tagImage.setVisibility(VISIBLE)
                FlyImageLoader.loadImage(context, data.imgUrl)
                        .centerCrop()
                        .into(tagImage)
                // With the icon shown, the label is capped at go_dimen_146 rather than the
                // go_dimen_180 used without an icon, which leaves room for the image;
                // textHasMaxWidth false removes the cap in both cases.
                if (textHasMaxWidth) {
                    tagText.setMaxWidth(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_146))
                } else {
                    tagText.setMaxWidth(Integer.MAX_VALUE)
                }
            } else {
                tagImage.setVisibility(GONE)
                if (textHasMaxWidth) {
                    tagText.setMaxWidth(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_180))
                } else {
                    tagText.setMaxWidth(Int.MAX_VALUE)
                }
            }
        } else {
            setVisibility(GONE)
        }
    }
}
