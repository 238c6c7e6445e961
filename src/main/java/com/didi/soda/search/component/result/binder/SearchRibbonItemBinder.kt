/*
 * Shows a NotifyRibbonModel as a rounded ribbon row in a recycler list. create inflates the search
 * ribbon layout and stores its rounded parent and container in binder fields, while the ViewHolder
 * finds the RibbonLayout and sets an 18-unit corner radius on its own parent lookup. On each bind,
 * the top margin is read again from the injected RibbonTopMarginProvider, so the host can change
 * spacing between binds. The ribbon list is then passed to the RibbonLayout, and the container
 * background is made transparent.
 */
package com.didi.soda.search.component.result.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.RoundLinearLayout
import com.didi.soda.customer.widget.ribbon.RibbonLayout
import com.didi.soda.home.binder.model.NotifyRibbonModel

class SearchRibbonItemBinder(private val ribbonTopMarginProvider: RibbonTopMarginProvider) : ItemBinder<NotifyRibbonModel, SearchRibbonItemBinder.ViewHolder>() {

    /**
     * These are assigned only in create, so reading them before a create call throws.
     */
    private lateinit var ribbonLayout: RoundLinearLayout
    private lateinit var ribbonContainer: FrameLayout

    override fun bindDataType(): Class<NotifyRibbonModel> {
        return NotifyRibbonModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(CustomerR.layout.customer_search_ribbon_layout, parent, false)
        ribbonLayout = view.findViewById(CustomerR.id.customer_ribbon_parent)
        ribbonContainer = view.findViewById(CustomerR.id.customer_ribbon_container)
        return ViewHolder(view)
    }

    override fun bind(holder: ViewHolder, item: NotifyRibbonModel) {
        val ribbonLayout: RoundLinearLayout = holder.itemView.findViewById(CustomerR.id.customer_ribbon_parent)
        val ribbonContainer: FrameLayout = holder.itemView.findViewById(CustomerR.id.customer_ribbon_container)
        // The cast assumes the parent gives MarginLayoutParams. Assigning the params back makes
        // the view lay out again, so the new margin is applied.
        if (ribbonLayout.layoutParams != null) {
            val params = ribbonLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = ribbonTopMarginProvider.getRibbonTopMargin()
            ribbonLayout.layoutParams = params
        }

        // layout is nullable, so the ribbon data is skipped without error when the view id is
        // absent. The 24-unit dimension goes to RibbonLayout with the list.
        holder.layout?.setData(item.benefitRibbonList, ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_24))
        ribbonContainer.setBackgroundColor(ResourceUtils.getColor(CustomerR.color.transparent))
    }

    class ViewHolder(root: View) : ItemViewHolder<NotifyRibbonModel>(root) {

        var layout: RibbonLayout? = null
        var roundParent: RoundLinearLayout? = null

        init {
            layout = itemView.findViewById(CustomerR.id.customer_ribbon_layout)
            roundParent = itemView.findViewById(CustomerR.id.customer_ribbon_parent)
            roundParent?.setRadius(DimenUtil.getDimensionPixelSize(R.dimen.rf_dimen_18))
        }
    }

    /**
     * The host supplies the margin, which is used directly as topMargin, a pixel value.
     */
    interface RibbonTopMarginProvider {
        fun getRibbonTopMargin(): Int
    }
}
