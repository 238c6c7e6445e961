/*
 * Shows a list of ChoseComponent entries as cards with a top image and a line of text, with no
 * click handling. onCreateViewHolder inflates each card, and onBindViewHolder loads the icon with
 * rounded top corners and sets the text.
 */
package com.didi.payment.utilities.installment.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse.ChoseComponent
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.withCardBg

class ReasonListAdapter(var list: List<ChoseComponent>): RecyclerView.Adapter<ReasonListAdapter.ReasonListViewHolder>() {
    class ReasonListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var topImageView: ImageView = itemView.findViewById(R.id.top_image_view)
        var textView: TextView = itemView.findViewById(R.id.text_view)
        var itemLayout: RelativeLayout = itemView.findViewById(R.id.item_main_layout)
    }

    /**
     * The count follows list directly; because list is a var, a replacement appears only once the
     * RecyclerView rebinds.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReasonListViewHolder, position: Int) {
        val itemData = list[position]
        // Rounds only the top corners of the image, using radius UiUtils.floatSize(16), the same
        // value passed first to withCardBg below.
        GlideUtils.loadTopRoundImageMix(holder.itemView.context, url = itemData.icon, radius = UiUtils.floatSize(16), imageView = holder.topImageView)
        // A null text becomes an empty string, so a recycled holder never keeps the previous
        // item's text.
        holder.textView.text = itemData.text ?: ""
        //卡片的圆角和阴影
        holder.itemLayout.withCardBg(UiUtils.floatSize(16), Color.WHITE, UiUtils.floatSize(20),  ColorsUtils.parseColor("#E6E6E6"), 4f.dp2pxInt())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonListViewHolder {
        return ReasonListViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.installment_why_choose_item, parent, false))
    }
}
