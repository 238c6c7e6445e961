/*
 * The Brazil search's brand row ("80007"): the shops of one brand, one Brazil shop card each, in a
 * column. The cards report their shows and clicks through the given tracking and open the shop
 * page, as the Brazil shop binder's logic does.
 */
package com.didi.soda.search.component.result.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.home.topgun.binder.HomeBusinessBRBinder
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.widget.HomeBusinessBRView
import com.didi.soda.search.component.result.BusinessNewSubBrandRvModel

/**
 * The tracking and the scope set in init live on the binder logic, which every card of the row is
 * bound with, so all of them report through the same tracking.
 */
class SearchBrandSubItemBinderBR(scopeContext: ScopeContext?, impl: HomeBusinessItemBinder.HomeBusinessOmegaInterface?) :
    BaseBinder<HomeBusinessBRBinder.HomeBusinessBRBinderLogicImpl, BusinessNewSubBrandRvModel, SearchBrandSubItemBinderBR.ViewHolder>() {

    /**
     * Both are set once, before any bind; a null tracking is passed on as it is.
     */
    init {
        binderLogic.setBusinessOmegaInterface(impl)
        binderLogic.scopeContext = scopeContext
    }

    /**
     * The column itself is the row's view; its cards are added during bind.
     */
    class ViewHolder(val column: LinearLayout) : ItemViewHolder<BusinessNewSubBrandRvModel>(column)

    override fun bindDataType(): Class<BusinessNewSubBrandRvModel> = BusinessNewSubBrandRvModel::class.java

    /**
     * The row is built in code as a vertical column, so its height grows with the number of cards
     * that bind adds.
     */
    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder {
        val column = LinearLayout(parent.context)
        column.orientation = LinearLayout.VERTICAL
        return ViewHolder(column)
    }

    override fun bind(holder: ViewHolder, data: BusinessNewSubBrandRvModel?) {
        // Holders are reused, so the old cards must go first: without this, a row that showed 3
        // shops and is then bound to a brand of 2 shops would show 5 cards.
        holder.column.removeAllViews()
        // Null data or null items leave the column empty.
        data?.items?.forEach {
            val card = HomeBusinessBRView(holder.column.context)
            holder.column.addView(card)
            // Passing binderLogic routes the card's clicks and shop opening through the tracking
            // set in init.
            card.bind(it, binderLogic, null)
            // A show is reported for each shop on every bind, so binding the same row again
            // reports it again.
            binderLogic.onOmegaBusinessSw(it, true)
        }
    }

    /**
     * The binder applies only while the new home is enabled, whatever the data holds.
     */
    override fun extraCanBindCondition(data: BusinessNewSubBrandRvModel?): Boolean = GlobalContext.isNewHomeEnabled()

    override fun onCreateBinderLogic() = HomeBusinessBRBinder.HomeBusinessBRBinderLogicImpl()
}
