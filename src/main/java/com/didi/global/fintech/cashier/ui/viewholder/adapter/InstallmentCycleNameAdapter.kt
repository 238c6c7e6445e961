/*
 * Binds BNPL installment plans as selectable period-name chips. Each chip can show an optional tag
 * above its title. `updateData` replaces the backing list and decides whether any item carries a
 * tag. `updateSelected` moves the single selected flag, and both then rebind every row. Each
 * `ViewHolder` styles its chip from the item's `isSelected` flag and from the shared `tagEnabled`
 * flag, so titles line up whether or not their own tag is shown.
 */
package com.didi.global.fintech.cashier.ui.viewholder.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.getColor
import com.didi.payment.wallet_ui.visibilityOrGone

/**
 * BNPL 分期信息列表-周期名
 */
class InstallmentCycleNameAdapter(private val onItemClick:
                            ((Payment.PaymentCycleInstallmentVo.InstallmentPlanVo) -> Unit)?
):RecyclerView.Adapter<InstallmentCycleNameAdapter.ViewHolder>(){

    /**
     * Backing list shared by `getItemCount`, `onBindViewHolder` and `updateSelected`. Selection
     * state lives in its items' `isSelected` flags, not in the adapter.
     */
    var list = mutableListOf<Payment.PaymentCycleInstallmentVo.InstallmentPlanVo>()

    /**
     * True when at least one item has non-empty `text`. It is passed to every row so all titles
     * get the same top margin, including rows without a tag.
     */
    private var tagEnabled: Boolean = false

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Copies `data` into `list` rather than keeping the caller's list. The caller's list can
     * therefore change later without affecting the adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<Payment.PaymentCycleInstallmentVo.InstallmentPlanVo>?) {
        list.clear()
        if (data.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }
        list.addAll(data)

        //是否有顶部Tag，用于设置标题的marginTop
        tagEnabled = list.any { !it.text.isNullOrEmpty() }

        notifyDataSetChanged()
    }

    /**
     * Clears the first selected item, then selects the first item whose `periodType` equals
     * `detail.periodType`. For example, if periods A, B and C have B selected, passing C leaves
     * only C selected. If nothing matches, no item stays selected.
     */
    fun updateSelected(detail: Payment.PaymentCycleInstallmentVo.InstallmentPlanVo) {
        val oldOne = list.firstOrNull { it.isSelected }
        oldOne?.isSelected = false

        // 新的选中
        val newOne = list.firstOrNull { it.periodType == detail.periodType}
        newOne?.isSelected = true

        // A full refresh rebinds both the old and the new row without needing their positions.
        notifyDataSetChanged()
    }

    /**
     * The click action is set again on every bind because rows are recycled. It captures the item
     * bound at this moment.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = list[position]
        holder.itemView.click {
            onItemClick?.invoke(data)
        }

        holder.bind(data, tagEnabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.view_item_bnpl_cycle_name_layout,
                parent,
                false
            )
        return ViewHolder(inflate)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val titleTV: TextView = itemView.findViewById(R.id.tv_cycle_title)
        private val tvTopTag: TextView = itemView.findViewById(R.id.tv_cycle_tag)

        fun bind(data: Payment.PaymentCycleInstallmentVo.InstallmentPlanVo, tagEnabled: Boolean) {

            // Every branch sets both the background and the text color, so a recycled chip never
            // keeps the previous item's styling.
            if (data.isSelected) {
                titleTV.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_bnpl_type_bg_select)
                titleTV.setTextColor(itemView.context.getColor("#FFFFFF"))

            } else {
                titleTV.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_bnpl_type_bg_normal)
                titleTV.setTextColor(itemView.context.getColor("#000000"))
            }

            titleTV.text = data.periodTypeNote

            //标题距离顶部margin
            titleTV.layoutParams?.apply {
                (this as? ViewGroup.MarginLayoutParams)?.apply {
                    // Uses 20 when any item in the list has a tag and 0 otherwise. This keeps
                    // titles aligned across the row.
                    topMargin = if (tagEnabled) 20 else 0

                    // Assigning the params back makes the view pick up the changed margin.
                    titleTV.layoutParams = this
                }

            }

            //标题上方Tag内容
            tvTopTag.visibilityOrGone(!data.text.isNullOrEmpty())
            tvTopTag.text = data.text

            //标题上方Tag文字颜色
            data.textColor?.let {
                // When `textColor` is null, the tag's text color is left unchanged.
                tvTopTag.setTextColor(itemView.context.getColor(it))
            }

            data.bgColors?.let {
                // Only a `GradientDrawable` background is recolored. Any other background type is
                // skipped.
                val tagBackground = tvTopTag.background?.mutate() as? GradientDrawable
                if (tagBackground != null && it.isNotEmpty()) {
                    // A single color sets a solid fill. Two or more colors build a gradient from
                    // the first two, and the rest are ignored.
                    if (it.size == 1) {
                        tagBackground.setColor(itemView.context.getColor(it[0], "#D0F5E9"))

                    } else {
                        tagBackground.colors = intArrayOf(
                            itemView.context.getColor(it[0], "#D0F5E9"),
                            itemView.context.getColor(it[1], "#D0F5E9")
                        )
                    }
                }

            }

        }
    }

}
