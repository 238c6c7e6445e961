/*
 * Builds a horizontal pill of two tags, left and right, each showing a text and an optional image,
 * with backgrounds drawn from server-supplied gradient colours. The init block inflates the layout
 * into this view and caches the five child views, so setData can fill them on each bind. setData
 * needs both entities to carry content; otherwise the whole pill is hidden. The left entity's
 * gradient is painted on the left container only, while the right entity's gradient becomes the
 * background of this whole view, so it sits behind both tags. Images load through FlyImageLoader
 * and are hidden when no URL is given.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatImageView
import com.didi.soda.customer.widget.text.RichTextView
import logging.AppLogger

class BusinessCombinedTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the left tag's gradient, which is drawn over the outer background set from the
     * right entity.
     */
    lateinit var leftTagContainer: LinearLayout;

    lateinit var leftTagImage: CustomerAppCompatImageView

    lateinit var leftTagText: RichTextView

    lateinit var rightTagImage: CustomerAppCompatImageView

    lateinit var rightTagText: RichTextView


    init {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below look them up among those children.
        val view = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_layout_home_business_combined_tag, this)
        leftTagContainer = view.findViewById(CustomerR.id.customer_custom_combined_left_tag_container)
        leftTagImage = view.findViewById(CustomerR.id.customer_custom_combined_left_tag_img)
        leftTagText = view.findViewById(CustomerR.id.customer_custom_combined_left_tag_text)
        rightTagImage = view.findViewById(CustomerR.id.customer_custom_combined_right_tag_img)
        rightTagText = view.findViewById(CustomerR.id.customer_custom_combined_right_tag_text)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    fun setData(leftData: SuperScriptEntity, rightData: SuperScriptEntity) {
        // TextUtils.isEmpty is true for null or "", so a blank on either side hides the pill, and
        // the previous texts, images and backgrounds are left as they were.
        if (TextUtils.isEmpty(leftData.content) || TextUtils.isEmpty(rightData.content)) {
            // 空数据则不显示
            visibility = GONE
            return
        }

        visibility = VISIBLE
        leftTagText.text = leftData.content
        rightTagText.text = rightData.content

        // A null colour list skips this block, so the container keeps whatever background an
        // earlier bind gave it.
        val leftTagBgColorStrs = leftData.bgColor
        if (leftTagBgColorStrs != null) {
            val leftTagBgDrawable = GradientDrawable()
            try {
                // Each string goes through Color.parseColor in list order, so ["#FF0000",
                // "#0000FF"] gives a two-stop red-to-blue gradient, and the entity's angle then
                // picks its direction.
                leftTagBgDrawable.colors = leftTagBgColorStrs.mapIndexed { index, c -> Color.parseColor(c) }.toIntArray()
                leftTagBgDrawable.orientation = DrawableUtils.getGradientOrientation(leftTagBgDrawable, leftData.angle)
                leftTagBgDrawable.cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat()
            } catch (e: java.lang.Exception) {
                AppLogger.info(TAG, e.localizedMessage)
            }
            leftTagContainer.background = leftTagBgDrawable
        }

        val leftTagImgUrl = leftData.imgUrl;
        // The !! below cannot fail, because isEmpty has already ruled out null.
        if (!TextUtils.isEmpty(leftTagImgUrl)) {
            leftTagImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, leftTagImgUrl!!).centerCrop().into(leftTagImage)
        } else {
            leftTagImage.visibility = View.GONE
        }

        val bgColorStrs = rightData.bgColor;
        if (bgColorStrs != null) {
            val bgDrawable = GradientDrawable()
            try {
                bgDrawable.colors = bgColorStrs.mapIndexed { index, c -> Color.parseColor(c) }.toIntArray()
                // The right gradient takes its orientation from rightData.angle.
                bgDrawable.orientation = DrawableUtils.getGradientOrientation(bgDrawable, rightData.angle)
                bgDrawable.cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12).toFloat()
            } catch (e: java.lang.Exception) {
                AppLogger.info(TAG, e.localizedMessage)
            }
            // This assigns the background of the whole combined view, not of a right-side
            // container.
            background = bgDrawable
        }

        val imgUrl = rightData.imgUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            rightTagImage.visibility = View.VISIBLE
            FlyImageLoader.loadImage(context, imgUrl!!).centerCrop().into(rightTagImage)
        } else {
            rightTagImage.visibility = View.GONE
        }
    }

    companion object {
        const val TAG = "BusinessCombinedTagView"
    }
}
