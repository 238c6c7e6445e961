/*
 * A recommendation tag of a shop card's tag row: the entity's text on a rounded chip, in its font
 * and background colours when it gives them (a grey chip otherwise). horizontalMargin is the chip's
 * width beside its text (its paddings).
 */
package flowitem

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity

/**
 * A FrameLayout holds one TextView, so the chip's paddings and background belong to the frame and
 * shortening limits only the inner text.
 */
class TagTextView(context: Context) : FrameLayout(context), FlowItemView {

    private var entity: PromptEntity? = null

    /**
     * 6 dp in whole pixels, truncated by toInt: at density 2.75, 16.5 becomes 16.
     */
    private val padding = (6 * resources.displayMetrics.density).toInt()

    /**
     * Left plus right padding, 32 px at that density; it serves as both the minimum width and the
     * non-text width.
     */
    val horizontalMargin: Int = padding * 2

    val textView: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
    }

    init {
        // Top and bottom get a third of the side padding by integer division, 16 / 3 = 5.
        setPadding(padding, padding / 3, padding, padding / 3)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override val view: View
        get() = this

    override val minimumViableWidth: Int
        get() = horizontalMargin

    override val data: PromptEntity?
        get() = entity

    override fun getMaxLines(): Int = 1

    override fun bind(entity: PromptEntity) {
        this.entity = entity
        textView.text = entity.content ?: ""
        textView.setTextColor(parse(entity.fontColor, Color.parseColor("#333333")))
        background = GradientDrawable().apply {
            cornerRadius = padding.toFloat()
            // The background takes the first bgColor entry, then backColor when that is null or
            // empty, then a light grey.
            setColor(parse(entity.bgColor?.firstOrNull() ?: entity.backColor, Color.parseColor("#F5F5F7")))
        }
    }

    /**
     * Null or empty text, or text that Color.parseColor rejects with IllegalArgumentException,
     * gives the fallback.
     */
    private fun parse(color: String?, fallback: Int): Int = try {
        if (color.isNullOrEmpty()) fallback else Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        fallback
    }

    override fun onViewRecycled() {
    }

    override fun onViewDetached() {
    }

    override fun setTextMaxWidth(width: Int) {
        textView.maxWidth = width
    }

    override fun nonTextWidth(): Int = horizontalMargin
}
