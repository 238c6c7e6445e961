/*
 * Binds CGB items into the customer_item_cgb layout, and only while the new home is disabled.
 * HomeNewCgbBinder handles the new home with its own layout. Each bind records a show event and
 * then gives the layout a click lambda, which handles the clicked scheme and records the click.
 */
package com.didi.soda.home.topgun.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.app.nova.support.view.recyclerview.decorator.ItemDecorator
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.widget.HomeCgbInfoLayout
import com.didi.soda.home.topgun.binder.model.CgbItemModel

class HomeCgbBinder(decorator: ItemDecorator) :
    ItemBinder<CgbItemModel, HomeCgbBinder.ViewHolder>(decorator) {
    override fun bindDataType(): Class<CgbItemModel> {
        return CgbItemModel::class.java
    }

    override fun bind(holder: ViewHolder?, item: CgbItemModel?) {
        // Items without cgbInfo are skipped entirely, with no show recorded.
        val cgbInfo = item?.cgbInfo ?: return
        // Recorded on every bind, so rebinding the same row records the show again.
        HomeOmegaHelper.getInstance().recordCgbShow(cgbInfo, item?.extraInfo)
        holder?.mCgbLayout?.setDate(cgbInfo) { scheme ->
            scheme?.let { handleCgbClick(cgbInfo, item, it) }
        }

    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.customer_item_cgb, parent, false)
        return ViewHolder(view!!)
    }

    /**
     * The exact opposite of HomeNewCgbBinder's condition, so exactly one of the two claims a CGB
     * item.
     */
    override fun extraCanBindCondition(item: CgbItemModel?): Boolean {
        return !GlobalContext.isNewHomeEnabled()
    }

    companion object {
        /**
         * The scheme is handled before the click is recorded, using the extraInfo of the bound
         * item.
         */
        private fun handleCgbClick(entity: CgbInfoEntity, item: CgbItemModel, s: String) {
            SchemeHelper.dispatch(s)
            HomeOmegaHelper.getInstance().recordCgbClick(entity, item.extraInfo)
        }

    }

    class ViewHolder : ItemViewHolder<CgbItemModel> {

        var mCgbLayout: HomeCgbInfoLayout

        constructor(itemView: View) : super(itemView) {
            mCgbLayout = findViewById(R.id.customer_cgb_root)
        }
    }
}
