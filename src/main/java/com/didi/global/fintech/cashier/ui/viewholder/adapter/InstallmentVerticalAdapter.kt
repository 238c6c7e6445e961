/*
 * Shows installment plans as a vertical list of rows. `updateData` replaces the backing list and
 * rebinds everything. Each row's click hands its plan to `onItemClick`. Every plan's row shows a
 * title, an optional total in brackets, a divider between unselected rows and tag labels. A legacy
 * single `tag` string is turned into `tagList` before the labels are bound.
 */
package com.didi.global.fintech.cashier.ui.viewholder.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.widget.LabelsView

/**
 * 分期信息列表-垂直滑动
 */
class InstallmentVerticalAdapter(private var onItemClick: ((Payment.InstallmentVo.PlansVo) -> Unit)? = null):
    RecyclerView.Adapter<InstallmentVerticalAdapter.VerticalViewHolder>(){

    fun setOnItemClick(listener: (Payment.InstallmentVo.PlansVo) -> Unit) {
        onItemClick = listener
    }

    /**
     * Backing list read by `getItemCount` and by each row's bind. The holder's divider logic uses
     * its size through `itemCount`.
     */
    var list = mutableListOf<Payment.InstallmentVo.PlansVo>()
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Replaces the contents of `list` with a copy of `data`. A null or empty `data` only clears
     * it.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<Payment.InstallmentVo.PlansVo>?) {
        list.clear()
        if (data.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The position is passed so the holder can tell whether its row is the last one.
     */
    override fun onBindViewHolder(holder: VerticalViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = list[position]
        holder.itemView.click {
            onItemClick?.invoke(data)
        }

        holder.bind(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.view_item_installment_vertical_layout,
                parent,
                false
            )
        return VerticalViewHolder(inflate)
    }

    /**
     * Declared `inner` so `bind` can read the adapter's `itemCount` when deciding whether to show
     * the divider.
     */
    inner class VerticalViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        private val titleTV: TextView = itemView.findViewById(R.id.tv_title)
        private val subTitleTV: TextView = itemView.findViewById(R.id.tv_sub_title)
        private val descTV: TextView = itemView.findViewById(R.id.tv_desc)
        private val outerLayout: FrameLayout = itemView.findViewById(R.id.layout_outer)
        private val dividerView: View = itemView.findViewById(R.id.divider_view)
        private val labelsView: LabelsView = itemView.findViewById(R.id.label_view)

        @SuppressLint("SetTextI18n")
        fun bind(data: Payment.InstallmentVo.PlansVo, position: Int) {
            // 选中/未选中背景
            if (data.isSelected == true) {
                // A selected row draws its own highlighted background, so its divider is hidden.
                outerLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_installment_bg_select)
                dividerView.visibility = View.GONE
            } else {
                outerLayout.setBackgroundColor(Color.TRANSPARENT)
                // The divider is hidden on the last row. For example, with 4 plans only position 3
                // has no divider.
                dividerView.visibility = if (position != itemCount - 1) View.VISIBLE else View.GONE
            }

            // 显示的标题 eg. 1x 2344344.22
            if (!TextUtils.isEmpty(data.display)) {
                titleTV.text = data.display
            } else {
                // Used when the server sends no `display`. For example, `number` 3 and an
                // each-amount display of "10.00" give "3 x 10.00".
                titleTV.text = data.number?.toString().orEmpty() + " x " + data.eachAmount?.display.orEmpty()
            }

            // 总共多少 eg. 2344344.88(2344344.88)
            if (!TextUtils.isEmpty(data.totalAmount?.display)) {
                // A single-period plan hides the total because it would repeat the title amount.
                if (data.number?.equals(1) == true) {
                    // 只展示一期的情况不需要重复显示 eg. 2344344.88
                    subTitleTV.visibility = View.GONE
                } else {
                    subTitleTV.visibility = View.VISIBLE
                    subTitleTV.text = "(" + data.totalAmount?.display + ")"
                }

            } else {
                subTitleTV.visibility = View.GONE
            }

            //数据源兼容
            if ((data.tagList.isNullOrEmpty()) && !TextUtils.isEmpty(data.tag)) {
                // Writes the converted tag back into the item itself. Later binds of the same item
                // therefore skip this conversion.
                data.tagList = mutableListOf(Payment.TagV2(message = data.tag))

            }

            if (data.tagList.isNullOrEmpty()) {
                // tag标签（eg. -25% interest 利息减少或文案提示类）
                labelsView.visibility = View.GONE
            } else {
                labelsView.visibility = View.VISIBLE

                // Converts each `TagV2` into a `PaymentTags` that carries only its `message`, the
                // form `LabelsView` is given here.
                data.tagList
                    ?.map { Payment.PaymentTags(message = it.message) }
                    ?.let {
                        // The label text is the tag's message, or an empty string when it is
                        // missing.
                        labelsView.setLabels(it) { _, _, tags ->
                            tags?.message.orEmpty()

                        }

                    }
            }

        }

    }

}
