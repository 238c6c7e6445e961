/*
 * Scales the image so its width exactly fills the view and anchors it to the top edge, so any
 * extra height is cut off at the bottom. The MATRIX scale type set in init lets the custom matrix
 * take effect. Every path that changes either the view size or the image recomputes the matrix.
 */
package com.didi.soda.customer.biz.popdialog.natived.view.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * 自定义的测量居上的 ImgView
 */
class TopCropImageView : AppCompatImageView {

    /**
     * A single Matrix is reused and reset on each recompute instead of allocating a new one.
     */
    private val imageMatrix = Matrix()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // 设置ScaleType为MATRIX，这样我们可以完全控制图片的缩放和位置
        scaleType = ImageView.ScaleType.MATRIX
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Width is only known after layout, so this call produces the first real scale for an
        // image that was set before layout.
        updateImageMatrix()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        updateImageMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateImageMatrix()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateImageMatrix()
    }

    @Suppress("SENSELESS_COMPARISON")
    private fun updateImageMatrix() {
        // The superclass constructor may call this before imageMatrix is initialised
        if (imageMatrix == null) return
        val drawable = drawable ?: return

        // Before layout the width is 0, which makes the scale 0 until onSizeChanged runs again.
        val vHeight = height.toFloat()
        val vWidth = width.toFloat()
        // 计算拉伸到填满宽度后的缩放比例
        val drawableWidth = drawable.intrinsicWidth.toFloat()
        drawable.intrinsicHeight.toFloat()

        // 用宽度比例来缩放（保证横向铺满）
        val scale = vWidth / drawableWidth

        // 重置并设置矩阵
        imageMatrix.reset()
        // For example, a 1080 px wide view with a 540×400 drawable gives a scale of 2. The image
        // then draws at 1080×800, so a view 600 px tall shows only the top 600 px.
        imageMatrix.setScale(scale, scale)

        // X 方向不偏移，Y 方向顶部对齐（from top）
        val dx = 0f
        // 因为 ImageView 的高度通常小于放大后的图高（如果图更高），将 y=0 表示从顶部开始绘制
        val dy = 0f

        imageMatrix.postTranslate(dx, dy)
        // Applies the matrix to the drawable the view currently holds.
        setImageMatrix(imageMatrix)
    }
}
