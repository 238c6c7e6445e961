/*
 * Lays out a single horizontal row: a one-line tag flow on the left, then an optional grey dot,
 * then a strip of rounded images. onMeasure sizes the images and the dot first and gives the flow
 * layout only the width that is left, so the tags are what gets squeezed when space runs short.
 * onLayout then places the three children left to right in that order, each centred vertically.
 * setTags binds the tags and images together. setImageUrls decides whether the images and the dot
 * are shown, and the dot appears only when both the flow and the images are visible.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.go_design.R
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import flowitem.FlowItemView
import kotlin.math.max
import kotlin.math.min

class SingleLineFlowWithImagesTailLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Held to one line. The separator settings read in init are copied onto it before it is added
     * as the first child.
     */
    private val flowLayout: FlexibleFlowLayoutNew = FlexibleFlowLayoutNew(context).apply {
        setMaxLines(1)
        setOverflowStrategy(FlexibleFlowLayoutNew.OverflowStrategy.SMART_HIDE)
    }

    /**
     * Size and gap of the tail dot between the tags and the images. The tail dot uses these;
     * dotDiameter only goes to the flow layout.
     */
    private val dotSize = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
    private val dotMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)
    /**
     * Starts GONE and is shown only by setImageUrls, when there are images and the flow is
     * visible.
     */
    private val dotView: View = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4))
        }
        visibility = View.GONE
    }
    /**
     * Holds one ImageView per URL. setImageUrls reuses its children across calls and hides surplus
     * ones instead of removing them.
     */
    private val imageContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }

    private val imageSize = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)
    private val imageMargin = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)
    private val imageCornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)

    /**
     * Rounded grey fill shown in each image slot while its URL loads. It is built once in init and
     * shared by every load.
     */
    private var placeholder: Drawable? = null

    /**
     * These get defaults in init, are overridden by XML attributes when present, and are then
     * passed to flowLayout.
     */
    private var separatorMode: FlexibleFlowLayoutNew.SeparatorMode
    private var separatorSize: Int
    private var dotDiameter: Int
    private var separatorColor: Int

    init {
        placeholder = GradientDrawable().apply {
            setColor(ResourceUtils.getColor(R.color.go_color_coolgrey_2))
            setCornerRadius(imageCornerRadius.toFloat())
        }
        // Mode mapping is 0 → DOT and 1 → SPACING. Any other value keeps the DOT default assigned
        // just below, so 2 ends up as DOT.
        var separateModeValue = 0
        separatorMode = FlexibleFlowLayoutNew.SeparatorMode.DOT
        separatorSize = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
        dotDiameter = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
        separatorColor = ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4)
        if (attrs != null) {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(
                    attrs,
                    com.didi.soda.customer.R.styleable.SingleLineFlowWithImagesTailLayout
                )
            separateModeValue = typedArray.getInt(
                com.didi.soda.customer.R.styleable.SingleLineFlowWithImagesTailLayout_slf_separatorMode,
                separateModeValue
            )
            if (separateModeValue == 0) {
                separatorMode = FlexibleFlowLayoutNew.SeparatorMode.DOT
            } else if (separateModeValue == 1) {
                separatorMode = FlexibleFlowLayoutNew.SeparatorMode.SPACING
            }

            // Each attribute falls back to the same default assigned above, so a missing attribute
            // gives the same value as having no attrs at all.
            separatorSize = typedArray.getDimensionPixelSize(
                com.didi.soda.customer.R.styleable.SingleLineFlowWithImagesTailLayout_slf_separatorSize,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
            )
            dotDiameter = typedArray.getDimensionPixelSize(
                com.didi.soda.customer.R.styleable.SingleLineFlowWithImagesTailLayout_slf_dotDiameter,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
            )
            separatorColor = typedArray.getColor(
                com.didi.soda.customer.R.styleable.SingleLineFlowWithImagesTailLayout_slf_separatorColor,
                ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4)
            )
            // Recycled only after all four values are read. The TypedArray must not be used after
            // this.
            typedArray.recycle()
        }
        flowLayout.setSeparatorMode(separatorMode)
        flowLayout.setSeparatorSize(separatorSize)
        flowLayout.setDotDiameter(dotDiameter)
        flowLayout.separatorColor = separatorColor
        // Child order is flow, dot, images. onMeasure and onLayout reach the children through
        // these fields, not by index.
        addView(flowLayout)
        addView(dotView)
        addView(imageContainer)
    }

    /**
     * Tags are bound before images because setImageUrls reads flowLayout's visibility to decide on
     * the dot. requestLayout then re-runs onMeasure, so the flow gets the width left over after
     * the new images.
     */
    fun setTags(tags: List<PromptEntity>, imageUrls: List<String>?, viewProvider: (Context) -> FlowItemView) {
        flowLayout.bindData(tags, viewProvider)
        setImageUrls(imageUrls)
        requestLayout()
    }

    /**
     * Null and empty lists are treated alike: both hide the images and the dot, and the existing
     * ImageViews stay in the container for later reuse.
     */
    fun setImageUrls(urls: List<String>?) {
        val imageUrls = urls ?: emptyList()
        if (imageUrls.isEmpty()) {
            imageContainer.visibility = View.GONE
            dotView.visibility = View.GONE
            return
        }
        imageContainer.visibility = View.VISIBLE
        // The dot only separates two visible parts, so it stays hidden when the flow is not
        // VISIBLE.
        dotView.visibility = if (flowLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        val childCount = imageContainer.childCount
        val newCount = imageUrls.size
        // Looping to the larger count covers both cases. With 3 existing views and 2 URLs, indexes
        // 0–1 are reused and index 2 is hidden. With 1 view and 3 URLs, index 0 is reused and
        // indexes 1–2 are created.
        val maxCount = max(childCount, newCount)
        // Reuse existing image views, create missing ones and hide the surplus
        for (i in 0 until maxCount) {
            if (i < newCount) {
                val url = imageUrls[i]
                // createImageView appends to the container, so a view created at index i becomes
                // child i and is reused by the next call.
                val view: ImageView = if (i < childCount) {
                    imageContainer.getChildAt(i) as ImageView
                } else {
                    createImageView()
                }
                view.visibility = View.VISIBLE
                val params = view.layoutParams as LinearLayout.LayoutParams
                // Only gaps between images get a margin, so three images get start margins 0,
                // imageMargin, imageMargin. Params are reassigned only when the value changes,
                // because setting layoutParams requests a new layout.
                val margin: Int = if (i == 0) 0 else imageMargin
                if (params.marginStart != margin) {
                    params.marginStart = margin
                    view.layoutParams = params
                }
                // Every visible slot is reloaded, even when its view is reused. The image is
                // center-cropped and rounded on all corners by imageCornerRadius, with the shared
                // placeholder shown until the load completes.
                FlyImageLoader.loadImage(context, url).placeholder(placeholder).centerCrop()
                    .transform(
                        RoundedCornersTransformation(
                            context,
                            imageCornerRadius,
                            0,
                            RoundedCornersTransformation.CornerType.ALL,
                            true
                        )
                    ).into(view)

            } else {
                // Views left over from an earlier, longer list are hidden but kept. A GONE child
                // takes no space in the horizontal LinearLayout.
                val child: View = imageContainer.getChildAt(i)
                if (child.visibility != View.GONE) {
                    child.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Creates a square imageSize view and attaches it as the container's last child; setImageUrls
     * relies on that append order.
     */
    fun createImageView(): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
        imageContainer.addView(imageView)
        return imageView
    }

    /**
     * Places children left to right from paddingLeft: first the flow, then the dot with dotMargin
     * on both sides, then the images. Without the dot, the images follow the flow directly. Each
     * child is centred in the full height b - t; with a height of 40 and an image strip 24 tall,
     * the strip's top is 8.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentHeight = b - t
        val flowWidth =
            if (flowLayout.visibility == View.GONE) 0 else flowLayout.measuredWidth
        if (flowLayout.visibility != View.GONE) {
            val top = (parentHeight - flowLayout.measuredHeight) / 2
            flowLayout.layout(
                paddingLeft,
                top,
                paddingLeft + flowWidth,
                top + flowLayout.measuredHeight
            )
        }

        if (dotView.visibility != View.GONE) {
            val dotLeft: Int = paddingLeft + flowWidth + dotMargin
            val dotTop: Int = (parentHeight - dotSize) / 2
            dotView.layout(dotLeft, dotTop, dotLeft + dotSize, dotTop + dotSize)
        }

        if (imageContainer.visibility != View.GONE) {
            // With the dot shown, the images start dotSize plus two dotMargins after the flow,
            // matching the dotWidth reserved in onMeasure.
            val imageLeft =
                if (dotView.visibility != View.GONE) (paddingLeft + flowWidth + dotMargin + dotSize + dotMargin) else paddingLeft + flowWidth
            val imageTop: Int = (parentHeight - imageContainer.measuredHeight) / 2
            imageContainer.layout(
                imageLeft,
                imageTop,
                imageLeft + imageContainer.measuredWidth,
                imageTop + imageContainer.measuredHeight
            )
        }
    }

    /**
     * Example: width 300 with padding 10 on each side gives maxWidth 280. If the images measure 56
     * and the dot needs 20, the flow gets at most 204. If the images and dot already need 280 or
     * more, the flow gets 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val maxWidth: Int = widthSize - paddingLeft - paddingRight
        var imageWidth = 0
        var imageHeight = 0
        if (imageContainer.visibility != View.GONE) {
            val imageWidthSpec: Int = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            // A height spec of 0 is UNSPECIFIED, so the container takes the height of its images.
            imageContainer.measure(imageWidthSpec, 0)
            imageWidth = imageContainer.measuredWidth
            imageHeight = imageContainer.measuredHeight
        }

        var dotWidth: Int = 0
        if (dotView.visibility != View.GONE) {
            val dotSizeSpec: Int = MeasureSpec.makeMeasureSpec(dotSize, MeasureSpec.EXACTLY)
            dotView.measure(dotSizeSpec, dotSizeSpec)
            val dotW = dotSize
            // The dot reserves its own width plus a margin on each side, matching where onLayout
            // places it.
            dotWidth = dotW + dotMargin * 2
            val dotHeight = dotSize
            imageHeight = max(imageHeight, dotHeight)
        }

        // The flow layout only gets the width left over by the dot and the images
        val flowMaxWidth: Int = if (maxWidth > imageWidth + dotWidth) (maxWidth - imageWidth - dotWidth) else 0
        if (flowLayout.visibility != View.GONE) {
            val flowWidthSpec: Int = MeasureSpec.makeMeasureSpec(flowMaxWidth, MeasureSpec.AT_MOST)
            flowLayout.measure(flowWidthSpec, 0)
        } else {
            // A GONE flow is measured to exactly 0×0, so its measuredHeight adds nothing to maxH.
            val flowWidthSpec: Int = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
            flowLayout.measure(flowWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY))
        }
        val flowWidth: Int = if (flowLayout.visibility == View.GONE) 0 else flowLayout.measuredWidth
        val maxH: Int = max(imageHeight, flowLayout.measuredHeight)
        // Width wraps the content but never exceeds maxWidth. Height is the tallest of the flow,
        // the images and the dot, plus vertical padding.
        val desiredWidth: Int = min(maxWidth, flowWidth + imageWidth + dotWidth)
        setMeasuredDimension(desiredWidth + paddingLeft + paddingRight, maxH + paddingTop + paddingBottom)
    }
}
