/*
 * Shows a slogan strip: bind passes the model's addition data to SloganContainer together with a
 * callback, and the container later reports clicks, item shows and whether it rendered small.
 * Clicks open the item's URL through SchemeHelper and are tracked by type, as are shows. The
 * render report drives the ViewHolder's top margin, which also depends on the model's withSpecial
 * flag.
 */
package com.didi.soda.home.topgun.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.slogan.SloganContainer
import com.didi.soda.home.topgun.binder.model.SloganRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.go_design.R as dR

class HomeSloganBinder : ItemBinder<SloganRvModel, HomeSloganBinder.ViewHolder>() {

    override fun bind(holder: ViewHolder?, item: SloganRvModel?) {
        holder?.sloganContainer?.setData(item?.addition, object : SloganContainer.SloganCallBack {
            override fun onSloganItemCk(type: Int, url: String?) {
                openSloganScheme(url)
                HomeOmegaHelper.getInstance().trackSloganItemClick(type)

            }
            override fun onSloganItemSw(type: Int) {
                HomeOmegaHelper.getInstance().trackSloganItemShow(type)
            }

            override fun onSloganViewRender(isSmall: Boolean) {
                // withSpecial falls back to false for a null item, so only isSmall decides the
                // margin then.
                holder.adjustSloganMarginTop(isSmall, item?.withSpecial ?: false)
            }
        })
    }

    override fun bindDataType(): Class<SloganRvModel> {
        return SloganRvModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.customer_binder_home_slogan_container, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : ItemViewHolder<SloganRvModel>(view) {
        val sloganContainer: SloganContainer = itemView.findViewById(R.id.customer_binder_home_slogan_root)

        fun adjustSloganMarginTop(isSmallStyle: Boolean, headerWithSpecial: Boolean) {
            val params = sloganContainer.layoutParams as? FrameLayout.LayoutParams
            // Only FrameLayout params are adjusted; with any other type the margin is left
            // untouched.
            if (params != null) {
                // 本身存在特殊样式
                if (headerWithSpecial) {
                    // 与特殊样式的距离
                    params.topMargin = ResourceUtils.getDimensionPixelSize(dR.dimen.go_dimen_32)
                } else {
                    // Example: withSpecial false with isSmall true gives go_dimen_24 and isSmall
                    // false gives go_dimen_40; withSpecial true always gives go_dimen_32 whatever
                    // the size.
                    params.topMargin = if (isSmallStyle) {
                        ResourceUtils.getDimensionPixelSize(dR.dimen.go_dimen_24)
                    } else {
                        ResourceUtils.getDimensionPixelSize(dR.dimen.go_dimen_40)
                    }
                }
                // Assigning the params back makes the view request a new layout with the changed
                // margin.
                sloganContainer.layoutParams = params
            }
        }
    }

    fun openSloganScheme(url: String?) {
        SchemeHelper.dispatch(url)
    }
}
