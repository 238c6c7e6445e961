/*
 * Shows the businesses of one BusinessNewSubBrandRvModel as list items. updateData copies the
 * model's businessList into items and redraws everything. Each bind passes the item, the logic
 * object and the position to the holder. The holder stores the logic in the base class, fills the
 * item view, routes clicks to logic.onItemClick and sets an appear callback that reports exposure
 * through onOmegaBusinessSw. Nothing is shown until updateData has been called, because items
 * starts empty.
 */
package com.didi.soda.home.topgun.widget.brand

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.home.topgun.binder.BusinessBinderLogic2
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.search.component.result.BusinessNewSubBrandRvModel

internal class BusinessNewSubBrandItemAdapter : RecyclerView.Adapter<BusinessNewSubBrandItemAdapter.Companion.InnerHolder>() {

    private var rvModel: BusinessNewSubBrandRvModel? = null

    /**
     * Backing list for every adapter callback. updateData replaces its whole content, and
     * getItemCount reads its size.
     */
    val items = ArrayList<HomeBusinessInfoRvModel>()

    private var logicInterface: BusinessBinderLogic2? = null

    override fun onBindViewHolder(holder: BusinessNewSubBrandItemAdapter.Companion.InnerHolder, position: Int) {
        holder.setData(items[position], logicInterface, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusinessNewSubBrandItemAdapter.Companion.InnerHolder {
        return BusinessNewSubBrandItemHolder(
            parent.context,
            BusinessNewSubBrandItemView(parent.context)
        )
    }

    /**
     * The logic is only saved here and is handed to holders at their next bind. A null logic
     * leaves clicks and exposure reports as no-ops.
     */
    fun updateData(rvModel: BusinessNewSubBrandRvModel, logicInterface: BusinessBinderLogic2?) {
        this.rvModel = rvModel
        this.logicInterface = logicInterface
        // Clearing before addAll makes repeated calls replace the list instead of growing it.
        items.clear()
        items.addAll(rvModel.businessList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {

        internal class BusinessNewSubBrandItemHolder(
            context: Context,
            private val cardView: BusinessNewSubBrandItemView
        ) : BusinessNewSubBrandItemAdapter.Companion.InnerHolder(context, cardView) {

            override fun setData(itemModel: HomeBusinessInfoRvModel, logic: BusinessBinderLogic2?, position: Int) {
                // The base setData must run first so that logic is already stored when the click
                // listener below calls onItemClick.
                super.setData(itemModel, logic, position)
                cardView.setData(itemModel, position)
                cardView.setOnClickListener {
                    onItemClick(itemModel)
                }
                // Both the listener and the click handler are reassigned on every bind. A recycled
                // view therefore reports the item it shows now, not the one it showed before.
                cardView.appearListener = {
                    logic?.onOmegaBusinessSw(itemModel, false)
                }
                // If the item view is an ItemOperationListener, its onItemAppear invokes
                // appearListener. That sends the exposure report at bind time.
                onAppear()
            }
        }

        internal abstract class InnerHolder(val context: Context, container: View) :
            RecyclerView.ViewHolder(container) {

            var logic: BusinessBinderLogic2? = null

            fun onAppear() {
                if (itemView is ItemOperationListener) {
                    (itemView as ItemOperationListener).onItemAppear()
                }
            }

            fun onItemClick(item: HomeBusinessInfoRvModel) {
                logic?.onItemClick(item)
            }

            open fun setData(itemModel: HomeBusinessInfoRvModel, logic: BusinessBinderLogic2?, position: Int) {
                this.logic = logic
            }
        }
    }


}
