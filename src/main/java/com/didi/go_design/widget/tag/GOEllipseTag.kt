/*
 * A tag that paints a filled star-like shape with 20 rounded points behind a centered child, which
 * is a two-line GOTextView unless setChild replaces it. Shape, style colors, text, font size and
 * rotation come from XML attributes in init; onMeasure forces the size to tagWidth by tagHeight
 * whatever the parent asks. The fill color lives in the backgroundColor field and is painted by
 * onDraw, not through the View background. For ELLIPSE the width is 4/3 of the height and a
 * circular star is stretched horizontally when drawn; CIRCLE is square.
 */
package com.didi.go_design.widget.tag

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.didi.go_design.R
import com.didi.go_design.utils.GOFontUtils
import com.didi.go_design.utils.GOResUtils
import com.didi.go_design.widget.text.GOTextView
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class GOEllipseTag @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    private var shape = GOTagConstant.GOEllipseTagShape.ELLIPSE

    val defaultRotation: Float = 15F
    /**
     * This green default is replaced in init by the attribute value or by the style's color.
     */
    private var backgroundColor = GOResUtils.getColor(context, R.color.go_comp_ellipse_tag_bg_def_color_green)
    lateinit var tagTextView: GOTextView
    val tagHeight = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_ellipse_tag_height)
    /**
     * Integer math: a tagHeight of 30 px gives an ellipse width of 40, and a height of 31 gives
     * 41.
     */
    private val tagWidth: Int
        get() = if (shape == GOTagConstant.GOEllipseTagShape.ELLIPSE) {
            (tagHeight * 4) / 3
        } else {
            tagHeight
        }
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    init {
        init(attributeSet)
    }

    /**
     * Linear interpolation between two points: rate 0 gives the start, 1 gives the end, and from
     * (0,0) to (10,0) with rate 0.2 the result is (2,0).
     */
    fun interpolatePoint(lineStartPoint: PointF, lineEndPoint: PointF, rate: Float): PointF {
        val x = lineStartPoint.x + rate * (lineEndPoint.x - lineStartPoint.x)
        val y = lineStartPoint.y + rate * (lineEndPoint.y - lineStartPoint.y)
        return PointF(x, y)
    }

    /**
     * Any style other than BRAND, unknown values included, falls back to green; getStyleTextColor
     * uses the same rule.
     */
    fun getStyleBackgroundColor(style: Int) = if (style == GOTagConstant.GOEllipseTagStyle.BRAND) {
        GOResUtils.getColor(context, R.color.go_comp_ellipse_tag_bg_def_color_brand)
    } else {
        GOResUtils.getColor(context, R.color.go_comp_ellipse_tag_bg_def_color_green)
    }

    fun getStyleTextColor(style: Int) = if (style == GOTagConstant.GOEllipseTagStyle.BRAND) {
        GOResUtils.getColor(context, R.color.go_comp_ellipse_tag_text_def_color_brand)
    } else {
        GOResUtils.getColor(context, R.color.go_comp_ellipse_tag_text_def_color_green)
    }

    fun init(attributeSet: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GOEllipseTag)

        val shape = typedArray.getInt(R.styleable.GOEllipseTag_go_ellipse_tag_shape, GOTagConstant.GOEllipseTagShape.ELLIPSE)
        val style = typedArray.getInt(R.styleable.GOEllipseTag_go_ellipse_tag_style, GOTagConstant.GOEllipseTagStyle.GREEN)
        val text = typedArray.getString(R.styleable.GOEllipseTag_go_ellipse_tag_text)
        // The fallback colors come from the style attribute, so an explicit textColor or
        // backgroundColor attribute overrides the style.
        val textColor = typedArray.getColor(R.styleable.GOEllipseTag_go_ellipse_tag_textColor, getStyleTextColor(style))
        val textSize = typedArray.getDimension(R.styleable.GOEllipseTag_go_ellipse_tag_fontSize, GOResUtils.getDimens(context, R.dimen.go_comp_tag_star_text_def_size))
        // This value is applied as the View rotation in degrees, so the whole tag, child text
        // included, is turned, 15 degrees by default.
        val tagRotation = typedArray.getFloat(R.styleable.GOEllipseTag_go_ellipse_tag_rotate, defaultRotation)
        val tagBackgroundColor = typedArray.getColor(R.styleable.GOEllipseTag_go_ellipse_tag_backgroundColor, getStyleBackgroundColor(style))

        typedArray.recycle()

        gravity = Gravity.CENTER
        // 设置形状
        this.shape = shape
        // 设置背景色
        backgroundColor = tagBackgroundColor
        // 设置旋转角度
        rotation = tagRotation
        val padding = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_ellipse_tag_padding)
        setPadding(padding, padding, padding, padding)
        // A LinearLayout has no background drawable here, so without this call onDraw would not
        // run and the star would never be painted.
        setWillNotDraw(false)
        // The text is capped at two lines and ends with an ellipsis when it overflows.
        tagTextView = GOTextView(context).also {
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END
            it.text = text
            it.setTextColor(textColor)
            it.textAlignment = View.TEXT_ALIGNMENT_CENTER
            it.typeface = GOFontUtils.getFontTypeface(it.context, 2)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        addView(tagTextView)
    }

    override fun onDraw(canvas: Canvas) {
        // The star is drawn in onDraw, before the children are dispatched, so it sits beneath the
        // text.
        super.onDraw(canvas)
        // 设置Paint的颜色
        paint.color = backgroundColor

        // 创建星形的Path
        val starPath = createStarPath(tagWidth, tagHeight)

        // 绘制星形
        canvas.save()
        // 将坐标原点移动到View的中心点
        canvas.translate(tagWidth / 2F, tagHeight / 2F)

        // createStarPath uses half the smaller side as the radius, so the star is round; with a
        // height of 30 and a width of 40 it has radius 15 and scaling x by 40/30 stretches it to
        // 20 horizontally.
        if (shape == GOTagConstant.GOEllipseTagShape.ELLIPSE) {
            // 将椭圆的第一尖端拉伸
            canvas.scale(tagWidth / tagHeight.toFloat(), 1f)
        }
        // 绘制星形
        canvas.drawPath(starPath, paint)
        // 恢复画布的原始状态
        canvas.restore()
    }

    /**
     * The parent's measure specs are ignored, so the tag always measures exactly tagWidth by
     * tagHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(tagWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.EXACTLY))
    }

    /**
     * Only the fill color used by onDraw changes; no background drawable is set.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
        invalidate()
    }

    /**
     * tagTextView is removed here but keeps its reference, so setText, setTagTextColor and the
     * text part of setStyle still act on that detached view.
     */
    fun setChild(view: View) {
        removeAllViews()
        addView(view)
    }

    fun setShape(@GOTagConstant.GOEllipseTagShape.Shape shape: Int) {
        if (this.shape == shape) {
            return
        }
        this.shape = shape
        // A new shape changes tagWidth, so a new measure pass is needed.
        requestLayout()
    }

    fun setStyle(@GOTagConstant.GOEllipseTagStyle.Style style: Int) {
        tagTextView.setTextColor(getStyleTextColor(style))
        setBackgroundColor(getStyleBackgroundColor(style))
    }

    fun setTagTextColor(@ColorInt color: Int) {
        tagTextView.setTextColor(color)
    }

    fun setTagTextSize(tagTextSize: Float) {
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
    }

    fun setText(@StringRes res: Int) {
        setText(GOResUtils.getString(context, res))
    }

    fun setText(text: String?) {
        tagTextView.text = text
    }

    /**
     * Builds 20 points alternating between an inner radius of 5/6 r on even indices and r on odd
     * ones, 18 degrees apart, starting straight up and going clockwise on screen. With r = 15,
     * point 0 is (0, -12.5) and point 1 is about (4.64, -14.27).
     */
    fun createStarPath(width: Int, height: Int): Path {
        val path = Path()
        // 星星的顶点数量
        val vertexNum = 20
        val rad = ((360.0 / vertexNum * PI) / 180).toFloat()
        val radius = min(width, height) / 2F
        // 新的半径（小于原半径）
        val radiusNew = 5 * radius / 6F
        // 椭圆起点
        val startPoint = PointF(0F, 0F)

        val points = mutableListOf<PointF>()
        (0 until vertexNum).forEach { index ->
            val angle = index * rad
            val r = if (index % 2 == 0) radiusNew else radius
            val x = (startPoint.x + sin(angle.toDouble()) * r.toDouble()).toFloat()
            val y = (startPoint.y - r.toDouble() * cos(angle.toDouble())).toFloat()
            points.add(PointF(x, y))
        }

        // 将起点移动到第一个点和最后一个点的连线的0.2处
        val startPoint2 = interpolatePoint(points[0], points[points.size - 1], 0.2f)
        path.moveTo(startPoint2.x, startPoint2.y)

        // Each point is the control of a quadratic curve, which rounds that corner. An even, inner
        // point is rounded tightly, from 20% before it to 20% after it, then a line runs to the
        // middle of the edge. An odd, outer point is rounded broadly, from the middle of one edge
        // to the middle of the next, then a line runs to 20% short of the next point.
        points.forEachIndexed { index, point ->
            val nextPoint = points[(index + 1) % points.size]

            // 计算弧线上的控制点
            val controlPoint = if (index % 2 == 0) {
                interpolatePoint(point, nextPoint, 0.2F)
            } else {
                // 需要低于大椭圆大小的切边
                interpolatePoint(point, nextPoint, 0.5F)
            }
            path.quadTo(point.x, point.y, controlPoint.x, controlPoint.y)

            // 绘制弧线的终结点
            val lineEndPoint = if (index % 2 == 0) {
                interpolatePoint(nextPoint, point, 0.5F)
            } else {
                interpolatePoint(nextPoint, point, 0.2F)
            }
            path.lineTo(lineEndPoint.x, lineEndPoint.y)
        }
        path.close()
        return path
    }
}
