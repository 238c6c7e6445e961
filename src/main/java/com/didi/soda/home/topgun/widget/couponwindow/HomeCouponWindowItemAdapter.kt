/*
 * Feeds a RecyclerView with coupon rows. bindModel copies the model's coupon list into a private
 * list and redraws every row. onCreateViewHolder always wraps a new HomeCouponWindowListItemView,
 * and onBindViewHolder hands each row its entity plus the shared Logic. A row tap reaches
 * Logic.useCoupon through the holder's click lambda, so bindModel must run before rows can act.
 */
package com.didi.soda.home.topgun.widget.couponwindow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.home.topgun.binder.model.HomeCouponWindowRvModel
import com.didi.soda.home.topgun.binder.shopwindow.HomeCouponWindowBinder

class HomeCouponWindowItemAdapter : RecyclerView.Adapter<HomeCouponWindowItemAdapter.Companion.InnerHolder>() {

    private var model: HomeCouponWindowRvModel? = null
    private var logic: HomeCouponWindowBinder.Companion.Logic? = null
    /**
     * Owned copy of the rows. getItemCount and onBindViewHolder read only this list, so a later
     * change to model.couponItems shows nowhere until bindModel runs again.
     */
    private val items = mutableListOf<CouponWindowItemEntity>()

    companion object {
        abstract class InnerHolder(public val context: Context, containerView: View) : RecyclerView.ViewHolder(containerView) {
            var logic: HomeCouponWindowBinder.Companion.Logic? = null
            /**
             * The base class only records the Logic. Subclasses call super first and then fill
             * their view. A null itemModel leaves the view as it was last bound.
             */
            open fun setData(itemModel: CouponWindowItemEntity?, logic: HomeCouponWindowBinder.Companion.Logic?) {
                this.logic = logic
            }
        }

        class HomeCouponWindowItemHolder constructor(context: Context, private val cardView: HomeCouponWindowListItemView) : InnerHolder(context, cardView) {

            override fun setData(itemModel: CouponWindowItemEntity?, logic: HomeCouponWindowBinder.Companion.Logic?) {
                super.setData(itemModel, logic)
                itemModel?.let {
                    cardView.setData(it)
                    // Reassigned on every bind, so a recycled view invokes the Logic from the
                    // latest bind rather than an earlier one.
                    cardView.onItemClickListener = { itemEntity ->
                        logic?.useCoupon(itemEntity)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        holder.setData(items[position], logic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        val context = parent.context
        val view = HomeCouponWindowListItemView(context)
        return HomeCouponWindowItemHolder(context, view)
    }

    fun bindModel(model: HomeCouponWindowRvModel, logic: HomeCouponWindowBinder.Companion.Logic?) {
        this.model = model
        this.logic = logic
        // Cleared before adding, so a null couponItems gives zero rows instead of keeping the old
        // ones.
        items.clear()
        model.couponItems?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
