/*
 * Styles a topic card's TopicWidget from a props map. It sets a rounded gradient background, an
 * optional background image, and an optional icon shown either as a Lottie animation or as a
 * static image. updateProps is the single entry point: the parse steps fill this object's fields,
 * and updateUI then pushes those fields to the widget's views. The parse steps must therefore run
 * first. The same GradientDrawable and colors list are reused across every update.
 */
package com.didi.soda.customer.blocks.card

import reporting.ExceptionReporter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.imageloader.FitWidthTransformation
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.google.gson.JsonArray

class Skin(private val topicWidget: TopicWidget) {
    private val TAG = "Skin"
    /**
     * Gradient stops. After parseColors it always holds at least two entries.
     */
    private var colors = mutableListOf<Int>()

    /**
     * Any value Color.parseColor rejects is reported and replaced with the white resource color.
     */
    private fun parseColor(color: String?) : Int {
        if (color.isNullOrEmpty()) {
            return DimenUtil.getColor(com.didi.rfusion.R.color.rf_color_white_100_FFFFFF)
        }

        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            DimenUtil.getColor(com.didi.rfusion.R.color.rf_color_white_100_FFFFFF)
        }
    }

    /**
     * The corner radius matches the rounding applied to the background image in updateUI.
     */
    private var background = GradientDrawable().apply {
        cornerRadius = DimenUtil.getDimensionPixelSize(R.dimen.customer_12px).toFloat()
    }

    private var bgImageUrl: String = ""

    private var iconUrl: String = ""

    private var iconResourceType: ResourceType = ResourceType.Png

    private var orientation: GradientDrawable.Orientation= GradientDrawable.Orientation.LEFT_RIGHT

    /**
     * Each view is first set to GONE and made VISIBLE only when its URL is present. This makes an
     * image or icon from a previous update disappear when new props lack it.
     */
    private fun updateUI(widget: TopicWidget) {
        background.setColors(colors.toIntArray())
        background.orientation = orientation
        widget.apply {
            customer_home_topic_bg.background = this@Skin.background
        }

        // 底图
        widget.customer_topic_second_image_view.visibility = View.GONE
        if (!(bgImageUrl.length <= 0)) {
            widget.customer_topic_second_image_view.visibility = View.VISIBLE
            FlyImageLoader.loadImage(widget.context, bgImageUrl)
                    .dontAnimate()
                    .diskCacheStrategy(FlyImageLoader.DEFAULT_DISK_CACHE_STRATEGY)
                    .transform(FitWidthTransformation(widget.context), RoundedCornersTransformation(widget.context, DimenUtil.getDimensionPixelSize(R.dimen.customer_12px), 0, RoundedCornersTransformation.CornerType.ALL, false))
                    .intoDrawableImageView(widget.context, widget.customer_topic_second_image_view, object : Target.OnAllReadyListener {
                        override fun onReady() {
                            // Once the image is ready, the widget's current measured size is
                            // written into its layout params and a relayout is requested.
                            widget.layoutParams.width = widget.measuredWidth
                            widget.layoutParams.height = widget.measuredHeight
                            widget.requestLayout()
                        }
                    })
        }

        // icon
        widget.customer_topic_third_lottie_view.visibility = View.GONE
        widget.customer_topic_third_image_view.visibility = View.GONE
        if (!(iconUrl.length <= 0)) {
            // The branch follows iconResourceType, which parseIconImage sets from the ".json"
            // suffix of the URL.
            when (iconResourceType) {
                ResourceType.Lottie -> {
                    widget.customer_topic_third_lottie_view.visibility = View.VISIBLE
                    widget.customer_topic_third_lottie_view.setAnimationFromUrl(iconUrl)
                    // 动画只播放一次
                    if (widget.rvModel?.iconAnimationPlayed != true) {
                        widget.customer_topic_third_lottie_view.playAnimation()
                        widget.rvModel?.iconAnimationPlayed = true
                    }
                }
                else -> {
                    widget.customer_topic_third_image_view.visibility = View.VISIBLE
                    FlyImageLoader.loadImage(widget.context, iconUrl)
                            .dontAnimate()
                            .into(widget.customer_topic_third_image_view)
                }
            }
        }
    }

    /**
     * The parse calls only fill fields, and updateUI reads those fields, so it must come last.
     */
    fun updateProps(props: HashMap<String, Any?>?) {
        parseColors(props)
        parseAngle(props)
        parseBgImage(props)
        parseIconImage(props)
        updateUI(topicWidget)
    }

    /**
     * A non-numeric angle is reported and treated as 0. Only the eight multiples of 45 map to a
     * direction, and anything else, including a missing angle, gives LEFT_RIGHT. For example, 90
     * gives BOTTOM_TOP, a gradient running from bottom to top.
     */
    private fun parseAngle(props: HashMap<String, Any?>?) {
        val angle = props?.get("angle")?.toString()?.let {
            var angleInt: Int? = 0
            try {
                angleInt = it.toInt()
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            }
            angleInt
        }

        orientation = when (angle) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.BOTTOM_TOP
            135 -> GradientDrawable.Orientation.BR_TL
            180 -> GradientDrawable.Orientation.RIGHT_LEFT
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.TOP_BOTTOM
            315 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    private fun parseColors(props: HashMap<String, Any?>?) {
        // Clearing first stops stops from accumulating across updates. If an element fails
        // mid-array, the colors parsed before it are kept.
        colors.clear()
        try {
            val colorJsonArray = props?.get("bg_color") as? JsonArray
            colorJsonArray?.forEach {
                val colorInt = parseColor(it.asString)
                colors.add(colorInt)
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
        }


        // A single color is duplicated so the gradient renders as a solid fill. For example,
        // ["#FF0000"] becomes two red stops.
        if (colors.size == 1) {
            colors.add(colors[0])
        }

        // No usable colors at all gives a plain white fill.
        if (colors.size == 0) {
            colors.add(DimenUtil.getColor(com.didi.rfusion.R.color.rf_color_white_100_FFFFFF))
            colors.add(DimenUtil.getColor(com.didi.rfusion.R.color.rf_color_white_100_FFFFFF))
        }
    }

    private fun parseBgImage(props: HashMap<String, Any?>?) {
        bgImageUrl = props?.get("bg_img")?.toString() ?: ""
    }

    private fun parseIconImage(props: HashMap<String, Any?>?) {
        val imgUrl = props?.get("icon_img")?.toString()
        imgUrl?.let {
            // When icon_img is absent, the previous type is kept. It goes unused then, because
            // iconUrl becomes empty and updateUI shows no icon.
            iconResourceType = if (imgUrl.endsWith(".json")) ResourceType.Lottie else ResourceType.Png
        }

        iconUrl = imgUrl ?: ""
    }
}
