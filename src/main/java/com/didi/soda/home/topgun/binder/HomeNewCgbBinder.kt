/*
 * Binds CGB items into the customer_item_cgb_v2 layout, and only while the new home is enabled.
 * Unlike HomeCgbBinder, it takes no decorator. Each bind records a show event, then passes the
 * layout a click lambda that handles the scheme and records the click.
 */
package com.didi.soda.home.topgun.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.widget.HomeNewCgbInfoLayout
import com.didi.soda.home.topgun.binder.model.CgbItemModel

class HomeNewCgbBinder : ItemBinder<CgbItemModel, HomeNewCgbBinder.ViewHolder>() {
    override fun bindDataType(): Class<CgbItemModel> {
        return CgbItemModel::class.java
    }

    override fun bind(holder: ViewHolder?, item: CgbItemModel?) {
        // An item without cgbInfo returns early, so neither the layout nor show tracking is
        // touched.
        val cgbInfo = item?.cgbInfo ?: return
        // Fires on each bind, so a recycled row records its show again.
        HomeOmegaHelper.getInstance().recordCgbShow(cgbInfo, item?.extraInfo)
        holder?.mCgbLayout?.setDate(cgbInfo) { scheme ->
            scheme?.let { handleCgbClick(cgbInfo, item, it) }
        }

    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.customer_item_cgb_v2, parent, false)
        return ViewHolder(view!!)
    }

    /**
     * Complements HomeCgbBinder, which binds only when the new home is off.
     */
    override fun extraCanBindCondition(item: CgbItemModel?): Boolean {
        return GlobalContext.isNewHomeEnabled()
    }

    companion object {
        /**
         * Opens the clicked scheme first, then records the click with the item's extraInfo.
         */
        private fun handleCgbClick(entity: CgbInfoEntity, item: CgbItemModel, s: String) {
            SchemeHelper.dispatch(s)
            HomeOmegaHelper.getInstance().recordCgbClick(entity, item.extraInfo)
        }

    }

    class ViewHolder : ItemViewHolder<CgbItemModel> {

        var mCgbLayout: HomeNewCgbInfoLayout

        constructor(itemView: View) : super(itemView) {
            mCgbLayout = findViewById(R.id.customer_cgb_root)
        }
    }
}
