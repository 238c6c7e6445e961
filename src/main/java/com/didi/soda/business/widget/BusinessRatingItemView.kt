/*
 * One rating of the shop header's rating row: its value (content) and what it rates (desc).
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.R

/**
 * The rating is fixed at construction: the view keeps no reference to model, so a changed rating
 * needs a new view.
 */
class BusinessRatingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                                       model: BusinessHeaderComponentModel.RatingModel)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is true, so the layout's views become this row's children; the two lookups
        // below rely on that and would fail if the views were not attached.
        LayoutInflater.from(context).inflate(R.layout.customer_business_header_rating_item, this, true)
        findViewById<TextView>(R.id.customer_tv_rating_content).text = model.content
        findViewById<TextView>(R.id.customer_tv_rating_desc).text = model.desc
    }
}
