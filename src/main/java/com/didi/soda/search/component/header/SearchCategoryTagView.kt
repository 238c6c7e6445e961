/*
 * Renders one rounded search pill: a text label plus an optional close icon, inflated from a
 * layout into this horizontal LinearLayout. setData fills or hides the pill and wires the close
 * icon to a CategoryTagListener. measureTagWidth estimates the narrowest width the label can
 * shrink to, and setTextMaxWidth lets a parent cap the label when space is short.
 */
package com.didi.soda.search.component.header

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.rfusion.dimension.R
import com.didi.rfusion.widget.RFIconView
import com.didi.soda.customer.foundation.util.ResourceUtils

class SearchCategoryTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    var closeIcon: RFIconView
    var textView: TextView

    init {
        setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_bg_search_category_tag)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        var view = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_layout_search_category_tag, this)
        closeIcon = view.findViewById(com.didi.soda.customer.R.id.customer_custom_search_category_close)
        textView = view.findViewById(com.didi.soda.customer.R.id.customer_custom_search_category_text)
    }

    // 标签的最小宽度：首字符+...，加上内边距与关闭图标
    fun measureTagWidth(text: String, hasClose: Boolean = false): Float {
        // For "Pizza" this measures "P..."; empty text measures nothing, which leaves only the
        // padding and optional close-icon widths.
        val singleString: String? = if (text.isNotEmpty()) text[0] + "..." else null
        return textView.paint.measureText(singleString ?: "") +
                ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_24) +
                if (hasClose) ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_32) else 0
    }

    fun setData(text: String?, hasClose: Boolean = false, removeListener: CategoryTagListener? = null) {
        // Null or empty text hides the whole pill, so the !! below only runs on a non-empty
        // captured string.
        if (!TextUtils.isEmpty(text)) {
            textView.text = text
            visibility = View.VISIBLE
            closeIcon.setOnClickListener {
                removeListener?.onRemoveCategoryClick(text!!)
            }
            closeIcon.visibility = if (hasClose) View.VISIBLE else View.GONE
            // Without the close icon, a right padding of rf_dimen_12 is applied; with it, the
            // padding is left as it was.
            if (!hasClose) {
                setPadding(0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_12), 0)
            }
        } else {
            visibility = View.GONE
        }
    }

    fun setTextMaxWidth(pixel: Int) {
        textView.maxWidth = pixel
    }

    interface CategoryTagListener {
        fun onRemoveCategoryClick(category: String);
    }
}
