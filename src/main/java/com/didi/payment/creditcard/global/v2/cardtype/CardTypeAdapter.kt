/*
 * Shows a fixed two-row list of card types in a RecyclerView and reports the tapped row's ItemData
 * to the listener passed in. The adapter holds the rows and hands each one to a _VH. The _VH
 * remembers the ItemData it was last bound to, so its click handler, installed once per holder,
 * always forwards the row it currently shows.
 */
package com.didi.payment.creditcard.global.v2.cardtype

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.creditcard.R
import com.didi.payment.wallet_ui.text.WalletText

class CardTypeAdapter(private val listener: _VH.OnItemClickListener) : RecyclerView.Adapter<CardTypeAdapter._VH>() {
    /**
     * Rows are added only in init, type "3" first and then "2", and never change afterwards, so
     * getItemCount is always 2.
     */
    private var items: ArrayList<ItemData> = arrayListOf()
    init {
        items += ItemData("3", R.drawable.gc_v2_creditcard_icon_credit, R.string.Fintech_Payment_Promotion_FZpT_YDTz)
        items += ItemData("2", R.drawable.gc_v2_creditcard_icon_debit, R.string.Fintech_Payment_Promotion_ppYc_gOcs)
    }
    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder: _VH, position: Int) {
        val item = items[position]
        holder.bindData(item)
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): _VH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.gc_v2_creditcard_item_card_type_sel_item_view, parent, false)
        return _VH(view, listener)
    }

    class _VH(itemView: View, val listener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.card_type_sel_icon_logo)
        private val tvTitle: WalletText = itemView.findViewById(R.id.card_type_sel_name)

        /**
         * Null until the first bindData call, so a tap before any binding is ignored by the click
         * handler.
         */
        private var itemData: ItemData? = null

        fun bindData(itemData: ItemData) {
            this.itemData = itemData
            ivIcon.setImageResource(itemData.iconResId)
            tvTitle.setText(itemData.titleResId)
        }

        interface OnItemClickListener {
            fun onItemClick(item: ItemData)
        }

        init {
            itemView.setOnClickListener {
                itemData?.let {
                    listener.onItemClick(it)
                }
            }
        }
    }
    /**
     * type is the code that the selecting screen copies into SignCardParam.bankCardType.
     */
    data class ItemData(val type: String, val iconResId: Int, val titleResId: Int) {

    }
}
