/*
 * Shows a search bar that holds a query pill and a removable category pill side by side.
 * showQueryWithCategory rebuilds the container on every call. It wires the cancel icon, the
 * category close icon and taps on the whole bar so that each one hides this view before notifying
 * the QueryWithCategoryListener, and then it calls adjustTagWidths. That method must run after
 * both pills are added, because it rewrites the layout params they received from the container.
 */
package com.didi.soda.search.component.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.ResourceUtils

class SearchQueryWithCategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var container: LinearLayout
    lateinit var cancelIcon: ImageView

    init {
        setBackgroundResource(com.didi.soda.customer.R.drawable.customer_shape_search_background)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        var view = LayoutInflater.from(getContext()).inflate(com.didi.soda.customer.R.layout.customer_layout_search_query_with_category, this, true)
        container = view.findViewById(com.didi.soda.customer.R.id.customer_custom_search_category_container)
        cancelIcon = view.findViewById(com.didi.soda.customer.R.id.customer_iv_search_category_cancel)
    }


    fun adjustTagWidths(queryTagView: SearchCategoryTagView, categoryTagView: SearchCategoryTagView, category: String) {
        // UNSPECIFIED specs give each pill its natural, unconstrained width, which is compared
        // below against the space left on screen.
        queryTagView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val queryTagWidth = queryTagView.getMeasuredWidth();
        categoryTagView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val categoryTagWidth = categoryTagView.getMeasuredWidth();
        val categoryFullWidth = categoryTagView.measureTagWidth(category, true)

        // 标签区可用宽度：屏宽减去周边占用宽度
        val containerWidth = CustomerSystemUtil.getScreenWidth(queryTagView.context) -
                ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_115) - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_32) - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_112);
        // Example, if rf_dimen_12 resolves to 12 px and the available width is 500: a 300 px query
        // with a 200 px category minimum gives 500 >= 488, so this branch caps the query label. A
        // 150 px query with a 100 px minimum and a 250 px full category skips it, and 400 <= 488
        // leaves both pills at wrap_content.
        if (queryTagWidth + categoryFullWidth >= (containerWidth - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_12))) {
            // 空间不足以容纳二者，则限制query标签宽度，为category保留首字符+...的宽度
            queryTagView.setTextMaxWidth((containerWidth - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_24) - categoryFullWidth - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_24)).toInt())
            if (categoryTagView.layoutParams != null) {
                var param = categoryTagView.layoutParams as LinearLayout.LayoutParams
                // Weight 1 with width 0 makes the category pill take whatever width the container
                // has left after the query pill.
                param.weight = 1f
                param.width = 0
                categoryTagView.layoutParams = param
            }
        } else if (queryTagWidth + categoryTagWidth > (containerWidth - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_12))) {
            // 空间足以容纳二者，但是category太长，则query标签展示完整，category占用剩余宽度
            if (categoryTagView.layoutParams != null) {
                var param = categoryTagView.layoutParams as LinearLayout.LayoutParams
                param.weight = 1f
                param.width = 0
                categoryTagView.layoutParams = param
            }
        }
    }

    fun showQueryWithCategory(query: String, category: String, listener: QueryWithCategoryListener) {
        // Clearing first keeps repeated calls from stacking extra pills.
        container.removeAllViews()

        val queryTagView = SearchCategoryTagView(context)
        queryTagView.setData(query)

        val categoryTagView = SearchCategoryTagView(context)
        categoryTagView.setData(category, true, object : SearchCategoryTagView.CategoryTagListener {
            override fun onRemoveCategoryClick(category: String) {
                visibility = View.GONE
                listener.onCategoryRemove(category)
            }
        })

        cancelIcon.setOnClickListener {
            visibility = View.GONE
            listener.onCancelClick(query, category)
        }
        // A tap on the bar itself also hides it and reports onPanelTouch.
        setOnClickListener {
            visibility = View.GONE
            listener.onPanelTouch()
        }

        container.addView(queryTagView)
        // The category pill gets a left margin of rf_dimen_12, the same dimension that
        // adjustTagWidths subtracts when it checks the fit.
        val param = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        param.leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_12)
        container.addView(categoryTagView, param)

        adjustTagWidths(queryTagView, categoryTagView, category)
    }

    interface QueryWithCategoryListener {
        fun onCancelClick(query: String, category: String)

        fun onCategoryRemove(text: String)

        fun onPanelTouch()
    }
}
