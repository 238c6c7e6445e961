/*
 * Shows a list of additional-info rows, each filling a message text and an amount text from one
 * AdditionalInfoItem. Data enters only through updateData, which drops null items and those whose
 * legal() is false before replacing the list and redrawing. The bound list is the one that
 * getItemCount and onBindViewHolder read.
 */
package com.didi.global.fintech.cashier.ui.dialog.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.dialog.AdditionalInfoItem

class AdditionalItemAdapter : RecyclerView.Adapter<AdditionalItemAdapter.ViewHolder>() {

    var list: MutableList<AdditionalInfoItem> = mutableListOf()

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<AdditionalInfoItem?>) {
        // takeIf turns an empty filtered result into null. For example, [null, illegalItem] gives
        // null here.
        val pureData: List<AdditionalInfoItem>? = data.filterNotNull().filter {
            it.legal()
        }.takeIf {
            it.isNotEmpty()
        }

        // An update with no usable items returns early, so the rows already shown stay as they are
        // instead of being cleared.
        if (pureData == null) return
        list.clear()
        list.addAll(pureData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position]?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_additional_info, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val messageTv: TextView = itemView.findViewById(R.id.message_tv)
        private val amountTv: TextView = itemView.findViewById(R.id.amount_tv)

        fun bind(
            item: AdditionalInfoItem,

            ) {
            messageTv.content(item.leftMessage)
            amountTv.content(item.amount)
        }
    }
}
