/*
 * A ConstraintLayout whose whole content is inflated from one layout resource when it is built.
 */
package com.didi.soda.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.soda.customer.R

class MapUserGuideLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        // attachToRoot true adds the inflated views directly as this layout's children.
        LayoutInflater.from(context).inflate(R.layout.customer_view_address_user_guide_layout, this, true)
    }
}
