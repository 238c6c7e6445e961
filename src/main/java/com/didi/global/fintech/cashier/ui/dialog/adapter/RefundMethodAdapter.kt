/*
 * Lists refund methods. Each row shows a title, a checkbox, tag labels and an optional highlighted
 * description. updateData replaces the whole list and redraws it, and a tap on a row hands that
 * row's item to onItemClick. The checkbox only mirrors item.isSelected, because nothing here
 * changes selection. A different tick therefore has to arrive as new items through updateData.
 */
package com.didi.global.fintech.cashier.ui.dialog.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.net.response.SelectedListVo
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.highlight

class RefundMethodAdapter : RecyclerView.Adapter<RefundMethodAdapter.ViewHolder>() {

    var list: MutableList<SelectedListVo> = mutableListOf()

    /**
     * Called with the tapped row's item. While it is null, taps do nothing.
     */
    var onItemClick: ((item: SelectedListVo) -> Unit)? = null

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<SelectedListVo>?) {
        // Clearing first means a null or empty argument leaves an empty list, and the early return
        // still notifies so old rows disappear.
        list.clear()

        if (data.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }

        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // The listener is set again on every bind, so a recycled row reports the item now at its
        // position rather than the one it showed before.
        holder.itemView.click {
            onItemClick?.invoke(data)
        }
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_refund_to_balance, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTV: TextView = itemView.findViewById(R.id.name_tv)

        private val tagsLayout: LinearLayoutCompat = itemView.findViewById(R.id.tags_ll)

        private val descTV: TextView = itemView.findViewById(R.id.desc_tv)

        fun bind(item: SelectedListVo) {
            nameTV.content(item.title)

            checkBox.isChecked = item.isSelected

            // tag
            tagsLayout.removeAllViews()

            // The holder is reused, so earlier tags were removed just above. One tag view is
            // inflated per tag with no parent, which means its XML root layout params are ignored
            // and addView applies the layout's defaults.
            item.tags?.forEach { tag ->
                val tagView = LayoutInflater.from(itemView.context).inflate(R.layout.item_tag_view, null)
                tagView.findViewById<TextView>(R.id.label_tv).text = tag
                tagsLayout.addView(tagView)
            }

            // desc
            item.display?.let {
                // An empty or null display hides the description.
                descTV.visibility = if (it.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // The display text goes through the highlight extension with two color resources
                // from this context.
                descTV.text = it.highlight(
                    itemView.context,
                    ContextCompat.getColor(itemView.context, R.color.oc_color_8C8C8C),
                    ContextCompat.getColor(itemView.context, R.color.oc_color_FF8040),
                )
            } ?: run {
                // A null display hides the description and empties its text, so a recycled row
                // does not keep the previous item's text.
                descTV.visibility = View.GONE
                descTV.text = ""
            }
        }

        /**
         * Although declared after bind, this is initialized at construction, before any bind call
         * can read it.
         */
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    }
}
