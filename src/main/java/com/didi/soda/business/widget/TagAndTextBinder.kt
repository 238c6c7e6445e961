/*
 * Renders a list of tag chips in front of a text inside a TextView, driven by the props map of the
 * "TagText" widget. After the base text binding, the tag props are turned into strings and pixel
 * sizes. When any per-corner radius is non-zero, each tag becomes a Label drawn by a LabelSpan, a
 * ReplacementSpan that paints a rounded background and sizes the line around it. Otherwise the
 * tags go through the shared addTag helper into a SpannableStringBuilder, followed by the text.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.didi.rfusion.dimension.R
import com.didi.soda.blocks.sdk.BlocksEngine
import com.didi.soda.blocks.utils.ColorUtils
import com.didi.soda.blocks.utils.DPUtil
import com.didi.soda.blocks.widget.TextBinder
import com.didi.soda.blocks.widget.WidgetNameMeta
import com.didi.soda.business.utils.CustomerBusinessCommonUtils
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import com.google.gson.JsonArray
import logging.AppLogger
import kotlin.math.max

@WidgetNameMeta(widgetName = "TagText")
class TagAndTextBinder(ctx: Context) : TextBinder(ctx) {
    private val logTag = "TagAndTextBinder"

    /**
     * The base binding runs first, so the tag step sees the view's text and paint as the base
     * binding left them.
     */
    override fun bindProps(props: HashMap<String, Any>?) {
        super.bindProps(props)
        applyTagProps(props)
    }

    private fun applyTagProps(props: HashMap<String, Any>?) {
        // Nothing about tags changes unless "tagData" exists and yields at least one string; a
        // missing "tagStyle" also stops here, leaving the view as the base binding left it.
        if (props?.get("tagData") != null) {
            val tags = toStringList(props["tagData"])
            if (!CollectionUtils.isEmpty(tags)) {
                val tagStyle = props["tagStyle"]?.let { toStringMap(it) } ?: return
                // Each size goes through parseDpValue, and a missing or unparsable entry becomes
                // 0, so an absent "fontSize" produces a zero text size.
                val fontSize = tagStyle["fontSize"]?.let { parseDpValue(it) } ?: 0
                val backgroundColor = tagStyle["backgroundColor"] ?: ""
                val horizontalPadding = tagStyle["paddingLeft"]?.let { parseDpValue(it) } ?: 0
                val horizontalMargin = tagStyle["paddingRight"]?.let { parseDpValue(it) } ?: 0
                val textColor = tagStyle["textColor"] ?: ""
                val verticalMargin = tagStyle["marginRight"]?.let { parseDpValue(it) } ?: 0

                val radius = tagStyle["borderRadius"]?.let { parseDpValue(it) } ?: 0
                val borTopLeftRadius = tagStyle["borderTopLeftRadius"]?.let { parseDpValue(it) } ?: 0

                val borTopRightRadius = tagStyle["borderTopRightRadius"]?.let { parseDpValue(it) } ?: 0

                val borBottomLeftRadius = tagStyle["borderBottomLeftRadius"]?.let { parseDpValue(it) } ?: 0

                val borBottomRightRadius = tagStyle["borderBottomRightRadius"]?.let { parseDpValue(it) } ?: 0

                val fontFamily = tagStyle["fontFamily"] ?: ""
                val text = props["text"]?.toString() ?: ""
                // Unknown or empty family names, like "regular", map to the normal font type.
                val fontType = when (fontFamily) {
                    "light" -> IToolsService.FontType.LIGHT
                    "medium" -> IToolsService.FontType.MEDIUM
                    "bold" -> IToolsService.FontType.BOLD
                    "regular" -> IToolsService.FontType.NORMAL
                    else -> IToolsService.FontType.NORMAL
                }
                // The height is measured from the view's current paint, not from the tag font
                // size, because ascent is negative and descent positive, so their difference is
                // the full glyph height.
                val fontMetricsF = view.paint.fontMetrics
                val tagItemHeight = (fontMetricsF.descent - fontMetricsF.ascent)
                // One non-zero corner radius is enough to pick the per-label span path; with all
                // four at 0, the single "borderRadius" goes to addTag instead.
                if (borTopLeftRadius != 0 || borTopRightRadius != 0 || borBottomLeftRadius != 0 || borBottomRightRadius != 0) {
                    val labels = ArrayList<Label>()
                    tags?.forEach {
                        labels.add(
                            Label(
                                text = it,
                                textColor = ColorUtils.parseColor(textColor),
                                typeface = ServiceLocator.getService(IToolsService::class.java)
                                    .getTypeface(fontType),
                                backgroundColor = ColorUtils.parseColor(backgroundColor),
                                textSize = fontSize.toFloat(),
                                topLeftRadius = borTopLeftRadius.toFloat(),
                                topRightRadius = borTopRightRadius.toFloat(),
                                bottomRightRadius = borBottomRightRadius.toFloat(),
                                bottomLeftRadius = borBottomLeftRadius.toFloat(),
                                paddingLeft = horizontalPadding.toFloat(),
                                paddingTop = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_5),
                                paddingRight = horizontalMargin.toFloat(),
                                paddingBottom = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_5),
                                height = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_36),
                            )
                        )
                    }
                    // This path prefixes whatever text the view already holds, rather than the
                    // "text" prop read above.
                    showLabels(labels)
                } else {
                    val stringBuilder = SpannableStringBuilder()
                    CustomerBusinessCommonUtils.helper.addTag(
                        stringBuilder, tags, ColorUtils.parseColor(backgroundColor),
                        ColorUtils.parseColor(textColor), fontSize, horizontalPadding,
                        horizontalMargin,
                        0,
                        verticalMargin,
                        radius,
                        fontType,tagItemHeight

                    )
                    // An empty text is replaced by a single space, so the builder always ends with
                    // at least one character after the tags.
                    stringBuilder.append(
                        if (TextUtils.isEmpty(text)) " " else text
                    )
                    view.text = stringBuilder
                }
            }
        }
    }

    override fun createView(context: Context): TextView {
        return CustomerAppCompatTextView(context)
    }

    /**
     * Returns an empty list, never null, for a non-array or empty input. String primitives keep
     * their raw value, other primitives use their JSON form (the number 3 becomes "3"), and
     * objects, arrays and JSON nulls are skipped. An exception is logged and the entries gathered
     * so far are returned.
     */
    private fun toStringList(value: Any?): List<String>? {
        val stringList = ArrayList<String>()
        try {
            if (value !is JsonArray || value.isEmpty) {
                return stringList
            }
            val jsonArray = value
            val jsonArraySize = jsonArray.size()
            for (postion in 0 until jsonArraySize) {
                if (jsonArray.get(postion)?.isJsonPrimitive == true) {
                    if (jsonArray.get(postion).asJsonPrimitive.isString) {
                        stringList.add(jsonArray.get(postion).asString)
                    } else {
                        stringList.add(jsonArray.get(postion).toString())
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.e(logTag, e.message)
        }
        return stringList
    }

    /**
     * Entries with a null key or value are dropped and the rest are stringified, so a numeric size
     * such as 12 arrives as "12"; a non-map gives an empty map.
     */
    private fun toStringMap(value: Any?): Map<String, String> {
        val stringMap = HashMap<String, String>()
        try {
            if (value !is Map<*, *>) {
                return stringMap
            }
            val map = value
            for ((mapKey, mapValue) in map) {
                if (mapKey != null && mapValue != null) {
                    stringMap[mapKey.toString()] = mapValue.toString()
                }
            }
        } catch (e: Exception) {
            AppLogger.e(logTag, e.message)
        }
        return stringMap
    }

    /**
     * Converts a dimension string to pixels; values ending in "px" are halved before the dp conversion.
     * Returns 0 when the value cannot be parsed.
     */
    private fun parseDpValue(value: String): Int {
        return try {
            if (value.endsWith("px")) {
                // For example "24px" becomes 12 before the dp conversion, which at a density of 3
                // yields 36.
                val tem = value.substring(0, value.length - 2).toFloat() / 2
                DPUtil.dp2pxF(BlocksEngine.getInstance().context, tem).toInt()

            } else {
                DPUtil.dp2pxF(BlocksEngine.getInstance().context, value.toFloat()).toInt()
            }
        } catch (e: java.lang.Exception) {
            AppLogger.e(logTag, e.message)
            0
        }

    }

    fun showLabels(labels: List<Label>) {
        applyLabelSpans(labels)
    }

    private fun applyLabelSpans(labels: List<Label>) {
        // An empty list leaves the view untouched, so no stray leading space is added.
        if (labels.isEmpty()) return
        val rawText = view.text?.toString().orEmpty()
        val spannable = SpannableString(buildTaggedText(rawText, labels))
        var start = 0
        // Span offsets mirror the join in buildTaggedText: for labels "New" and "Hot" the text is
        // "New Hot body", the spans cover 0..3 and 4..7, and each skip of length + 1 steps over
        // the separating space, which stays plain text.
        labels.forEach { label ->
            val length = label.text.length
            spannable.setSpan(LabelSpan(label), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start += length + 1
        }
        view.text = spannable
    }

    private fun buildTaggedText(fullText: String, labels: List<Label>): String {
        // A single space separates the labels and another follows the last one, ahead of the
        // original text.
        val labelText = labels.joinToString(" ") { it.text }
        return "$labelText $fullText"
    }


    /**
     * All sizes are in pixels, and the four radii are applied per corner by LabelSpan.draw; height
     * is a minimum for the painted box and the target for the line height.
     */
    data class Label(
        val text: String,
        val textColor: Int,
        val typeface: Typeface,
        val backgroundColor: Int,
        val textSize: Float,
        val topLeftRadius: Float,
        val topRightRadius: Float,
        val bottomRightRadius: Float,
        val bottomLeftRadius: Float,
        val paddingLeft: Float,
        val paddingTop: Float,
        val paddingRight: Float,
        val paddingBottom: Float,
        val height:Float
    )

    /**
     * The paints are built once from the label, so the span ignores the paint of the TextView for
     * size and colour.
     */
    class LabelSpan(
        private val label: Label
    ) : ReplacementSpan() {
        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = label.backgroundColor
        }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = label.textColor
            textSize = label.textSize
            typeface = label.typeface
        }
        private val rectF = RectF()

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Width and metrics come from the label's own text paint, because the chip font may
            // differ from the surrounding text.
            val textPaint = textPaint
            val textWidth = textPaint.measureText(text, start, end)
            // The metrics are widened so the line is tall enough for the chip. With ascent -16,
            // descent 4, height 36 and top padding 5, takeup is (36 - 20) / 2 = 8 and the ascent
            // becomes -16 - 5 - 8 = -29. The bottom padding and takeup are added below the descent
            // in the same way.
            if (fm != null) {
                val originalFm = textPaint.fontMetricsInt
                val textHeight = label.height
                val y = originalFm.descent - originalFm.ascent
                val ascent = originalFm.ascent - label.paddingTop.toInt()
                val takeup = ((textHeight - y) / 2).toInt()
                fm.ascent = ascent - takeup
                fm.descent = originalFm.descent + label.paddingBottom.toInt() + takeup

                fm.top = originalFm.top - label.paddingTop.toInt() - takeup
                fm.bottom = originalFm.bottom + label.paddingBottom.toInt() + takeup
            }
            // The reported width includes both horizontal paddings, so the following character
            // starts after the chip's background.
            return (textWidth + label.paddingLeft + label.paddingRight).toInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val textWidth = textPaint.measureText(text, start, end)
            val textHeight = textPaint.descent() - textPaint.ascent()
            // The box never shrinks below the text plus vertical paddings, even when label.height
            // is smaller.
            val rectHeight = max(label.height, label.paddingTop + textHeight + label.paddingBottom)

            // The top edge sits paddingTop above the glyph ascent measured from the baseline y,
            // and the box extends rectHeight downward from there.
            rectF.set(
                x,
                y + textPaint.ascent() - label.paddingTop,
                x + textWidth + label.paddingLeft + label.paddingRight,
                y + textPaint.ascent() - label.paddingTop + rectHeight
            )
            val path = Path()
            // Path.addRoundRect takes an x and a y radius for each corner, clockwise from
            // top-left, so each radius is written twice to make circular corners.
            path.addRoundRect(
                rectF,
                floatArrayOf(
                    label.topLeftRadius,
                    label.topLeftRadius,
                    label.topRightRadius,
                    label.topRightRadius,
                    label.bottomRightRadius,
                    label.bottomRightRadius,
                    label.bottomLeftRadius,
                    label.bottomLeftRadius
                ), Path.Direction.CW
            )
            canvas.drawPath(path, backgroundPaint)
            // The text is inset by paddingLeft. Its baseline is y + (rectHeight - textHeight) / 2
            // - descent; with rectHeight 36, textHeight 20 and descent 4, that gives y + 4.
            canvas.drawText(
                text,
                start,
                end,
                x + label.paddingLeft,
                y + (rectHeight - textHeight) / 2 - textPaint.descent(),
                textPaint
            )
        }
    }

    /**
     * The widget is shown whatever the props hold, including null.
     */
    override fun shouldShow(props: HashMap<String, Any>?): Boolean {
        return true
    }
}
