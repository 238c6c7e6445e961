/*
 * Adapter for the header's horizontal ticket row. updateTickets replaces the whole list and
 * redraws it. Each TicketVH fills its title, subtitle, text sizes and used marker from one
 * CardModel. A click on any ticket is forwarded to the parent view given to the constructor, so
 * the header's own click handling also covers its tickets.
 */
package com.didi.soda.home.topgun.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.DimenUtil
import couponcard.CardModel

class HeaderTicketsAdapter(private val parentView: View) :
    RecyclerView.Adapter<HeaderTicketsAdapter.TicketVH>() {

    /**
     * Entries may be null; such positions still occupy a slot in the row.
     */
    private val tickets = mutableListOf<CardModel?>()

    private var imageUrl: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketVH {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.customer_item_home_header_new_customer_ticket_item, parent, false
        )
        return TicketVH(view)
    }

    override fun getItemCount(): Int {
        return tickets.size
    }

    override fun onBindViewHolder(holder: TicketVH, position: Int) {
        val model = tickets[position]
        holder.bindData(model)
    }

    /**
     * Copies the entries into the adapter's own list and refreshes every item, with no per-item
     * diff.
     */
    fun updateTickets(list: List<CardModel?>, url: String?) {
        tickets.clear()
        tickets.addAll(list)
        imageUrl = url
        notifyDataSetChanged()
    }

    /**
     * Declared inner so that binding can reach parentView for click forwarding.
     */
    inner class TicketVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTicketTitle =
            itemView.findViewById<GOTextView>(R.id.home_header_new_customer_ticket_item_title)
        private val mTicketTitleUnit =
            itemView.findViewById<GOTextView>(R.id.home_header_new_customer_ticket_item_title_unit)
        private val mTicketSubtitle =
            itemView.findViewById<GOTextView>(R.id.home_header_new_customer_ticket_item_sub_title)
        private val usedIv =
            itemView.findViewById<ImageView>(R.id.home_header_new_customer_ticket_item_used)

        fun bindData(model: CardModel?) {
            // For a null entry, the texts are cleared and the used marker is hidden.
            if (model == null) {
                mTicketTitle.text = ""
                mTicketSubtitle.text = ""
                usedIv.visibility = View.GONE
                return
            }
            mTicketTitle.text = model.title
            mTicketSubtitle.text = model.subTitle

            DimenUtil.setTextSize(mTicketTitle, model.titleSize)
            DimenUtil.setTextSize(mTicketSubtitle, model.subTitleSize)
            // The unit text is sized with titleSize so that it matches the amount beside it.
            DimenUtil.setTextSize(mTicketTitleUnit, model.titleSize)

            // status 1: the ticket has been used
            if (1 == model.status) {
                usedIv.visibility = View.VISIBLE
            } else {
                usedIv.visibility = View.GONE
            }

            // Delegates to the parent's performClick, so whatever listener is set on the header
            // handles taps on the tickets.
            itemView.setOnClickListener {
                parentView.performClick()
            }
        }
    }
}
