/*
 * Shows a single dish tag made of an optional leading image and a text, on a rounded
 * brand-coloured background. The init block inflates the layout into this view and keeps
 * references to the text and image children. setData picks one of two looks from isBrNewStyle: a
 * light brand background with asymmetric padding and the image, or a solid brand background with
 * even padding and no image. Each look builds a fresh GradientDrawable with its own corner radii
 * through one of the two background helpers. A tag with empty content hides the whole view.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.text.RichTextView
import reporting.ExceptionReporter

/**
 * 外卖标签图
 */
class DishTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var tagText: RichTextView;

    lateinit var leftImage: ImageView;

    init {
        val view = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_layout_dish_tag, this)
        tagText = view.findViewById(CustomerR.id.customer_custom_tag_text)
        leftImage = view.findViewById(CustomerR.id.customer_custom_left_img)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 品牌浅色风格的背景
     */
    fun setLightBrandBackground() {
        // The same colour is given twice, so the gradient draws as a flat fill.
        val bgDrawable = GradientDrawable()
        try {
            bgDrawable.colors = intArrayOf(
                ResourceUtils.getColor(R.color.go_alias_color_background_brand_light),
                ResourceUtils.getColor(R.color.go_alias_color_background_brand_light)
            )
            // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
            // bottom-right and bottom-left. Here that gives go_dimen_20 on the top-left and
            // bottom-right corners and go_dimen_6 on the other two, a leaf-like shape.
            bgDrawable.cornerRadii = floatArrayOf(
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat(),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat(),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20).toFloat(),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6).toFloat()
            )
        } catch (e: Exception) {
            // A failed resource lookup is reported and not rethrown, and the drawable, possibly
            // only partly set up, is still installed.
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }
        background = bgDrawable
    }

    /**
     * This no-argument overload sits beside View.setBackground(Drawable). The background
     * assignment inside it calls the Drawable version, not this method. It uses the full brand
     * colour with go_dimen_24 and go_dimen_4 corners in the same diagonal pattern.
     */
    fun setBackground() {
        val bgDrawable = GradientDrawable()
        try {
            bgDrawable.colors = intArrayOf(
                ResourceUtils.getColor(R.color.go_alias_color_background_brand),
                ResourceUtils.getColor(R.color.go_alias_color_background_brand)
            )
            bgDrawable.cornerRadii = floatArrayOf(
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24).toFloat(),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4).toFloat(),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24).toFloat(),
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4).toFloat(), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4).toFloat()
            )
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }
        background = bgDrawable

    }

    /**
     * The visibility, background, padding and image state are all reset on each call, so a
     * recycled view can switch between the two styles.
     */
    fun setData(data: SuperScriptEntity, isBrNewStyle: Boolean) {
        if (!TextUtils.isEmpty(data.content)) {
            this.visibility = VISIBLE
            if (isBrNewStyle) {
                setLightBrandBackground()
                // Padding is left go_dimen_8 and right go_dimen_10, with go_dimen_3 above and
                // below, which leaves room for the leading image.
                setPadding(
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_3),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_3)
                )
                // The image is made visible only when a URL is present. Otherwise this branch
                // hides it, so no state from an earlier bind is kept.
                if (data.imgUrl != null) {
                    FlyImageLoader.loadImage(context, data.imgUrl!!).into(leftImage)
                    leftImage.visibility = VISIBLE
                } else {
                    leftImage.visibility = GONE
                }
                tagText.text = data.content
            } else {
                setBackground()
                setPadding(
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16),
                    ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
                )
                // The plain style always hides the image, even when the entity carries a URL.
                leftImage.visibility = GONE
                tagText.text = data.content
            }
        } else {
            // Content that is null or "" hides the whole tag without clearing its text or image.
            visibility = GONE
        }
    }

    companion object {
        const val TAG = "DishTagView"
    }
}
