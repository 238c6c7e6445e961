/*
 * Runs message labels as an endless carousel: getItemCount reports Int.MAX_VALUE whenever labels
 * exist, and onBindViewHolder folds each position back into the list with modulo. updateData swaps
 * in a new list and redraws every row. Each row shows its entry's rich text and prefix icon, and a
 * tap passes that entry to onClick.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.message

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.base.utils.GlideUtils
import com.didi.global.fintech.cashier.model.net.response.CashierRichInfo
import com.didi.payment.base.widget.click
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageLabelEntry

class MessageLabelAdapter(private val onClick:(MessageLabelEntry)->Unit): RecyclerView.Adapter<MessageLabelAdapter.MessageLabelViewHolder>() {

    private var labels: List<MessageLabelEntry> = emptyList()

    // Endless carousel; nothing to show (and no modulo by zero) while empty
    override fun getItemCount(): Int {
        return if (labels.isEmpty()) 0 else Int.MAX_VALUE
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(labels: List<MessageLabelEntry>?) {
        // A null list keeps the current labels, while an empty one clears the carousel because the
        // count then drops to zero.
        if(labels != null) {
            this.labels = labels
            notifyDataSetChanged()
        }
    }
    override fun onBindViewHolder(holder: MessageLabelViewHolder, position: Int) {
        // With three labels, position 7 maps to 7 % 3 = 1, the second label.
        val item = labels[position % labels.size]
        holder.bind(item)
        // Set on every bind so a recycled row reports the entry it now shows.
        holder.itemView.click {
            onClick.invoke(item)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageLabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_label, parent, false)
        return MessageLabelViewHolder(view)
    }

    class MessageLabelViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val tvText: TextView = itemView.findViewById(R.id.tv_title)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val vIcon: View = itemView.findViewById(R.id.v_icon)
        fun bind(item: MessageLabelEntry) {
            // Cleared first so a recycled row whose entry has no text shows nothing instead of its
            // old label.
            tvText.text = null
            item.text?.bindTextView(tvText, CashierRichInfo.DefaultSpannable())
            // The text's link movement would take the tap; the row opens the message.
            tvText.movementMethod = null
            GlideUtils.with2load2into(itemView.context, item.prefixIconUrl,ivIcon)
        }
    }
}
