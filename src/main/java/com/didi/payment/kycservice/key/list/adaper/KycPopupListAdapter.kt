/*
 * Feeds a RecyclerView with a list of SubTitleListDetail entries, each shown as an optional
 * circular image, a subtitle and a connector line. setData replaces the whole list and triggers a
 * full rebind. onBindViewHolder chooses what is visible per row: the image only when linkUrl is
 * non-empty, and the line on every row except the last.
 */
package com.didi.payment.kycservice.key.list.adaper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.platform.response.SubTitleListDetail
import com.didi.payment.wallet_ui.visibilityOrGone

import java.util.ArrayList

class KycPopupListAdapter(val context: Context) : RecyclerView.Adapter<KycPopupListAdapter.ItemHolder>() {

    /**
     * Null entries are allowed; they bind as a row with no image and no subtitle text.
     */
    private var items: ArrayList<SubTitleListDetail?> = ArrayList()

    override fun getItemCount(): Int {
       return items.size
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivStep: ImageView = itemView.findViewById(R.id.iv_step)
        var tvStepDetail: TextView = itemView.findViewById(R.id.tv_step_detail)
        var line: View = itemView.findViewById(R.id.line)
    }

    /**
     * Clears first, so a null argument leaves the adapter empty, not stale; the incoming elements
     * are added to the adapter's own list.
     */
    fun setData(infos: ArrayList<SubTitleListDetail?>?) {
        items.clear()
        infos?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val step = items.get(position)
        if (step?.linkUrl.isNullOrEmpty()) {
            holder.ivStep.visibilityOrGone(false)
        } else {
            holder.ivStep.visibilityOrGone(true)
            // Loads linkUrl as a circular image into the row's ImageView, using the adapter's
            // context.
            GlideUtils.loadCircleImage(
                context,
                step?.linkUrl,
                holder.ivStep
            )
        }
        holder.tvStepDetail.setText(step?.subTitle)
        // With 3 items, positions 0 and 1 show the line and position 2 hides it, so the last step
        // has no trailing connector.
        if (position == items.size - 1) {
            holder.line.visibilityOrGone(false)
        } else {
            holder.line.visibilityOrGone(true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_kyc_popup_layout, parent, false)
        return ItemHolder(itemView)
    }
}
