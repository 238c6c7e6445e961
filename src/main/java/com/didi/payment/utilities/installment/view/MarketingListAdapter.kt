/*
 * Binds a list of MarketingInfo entries to RecyclerView cards, each showing a background image, a
 * top-right icon, a title and a subtitle highlighted in black. The owner supplies the list and an
 * optional OnItemClickListener. onCreateViewHolder inflates each card, onBindViewHolder fills it,
 * and a tap passes the bound position and item to the listener.
 */
package com.didi.payment.utilities.installment.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.TextHighlightUtil
import com.didi.payment.base.widget.click
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse.MarketingInfo
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.withCardBg

/**
 * list is read on every count and every bind, so a newly assigned list shows only after the
 * RecyclerView is asked to rebind.
 */
class MarketingListAdapter(var list: List<MarketingInfo>, private var itemClickListener: OnItemClickListener?): RecyclerView.Adapter<MarketingListAdapter.MarketingListViewHolder>() {
    interface OnItemClickListener{
        fun onItemClick(position: Int, itemData: MarketingInfo?)
    }
    /**
     * Looks up the card's views once per inflated item, so recycled holders skip repeated
     * findViewById calls.
     */
    class MarketingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var topBackgroundImg: ImageView = itemView.findViewById(R.id.top_background_img_view)
        var topRightIconView: ImageView = itemView.findViewById(R.id.top_right_icon_view)
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var textView: TextView = itemView.findViewById(R.id.text_view)
        var itemMainLayout: ConstraintLayout = itemView.findViewById(R.id.item_main_layout)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MarketingListViewHolder, position: Int) {
        val itemData = list[position]
        GlideUtils.with2load2into(holder.itemView.context, itemData.backgroundIcon, holder.topBackgroundImg)
        GlideUtils.with2load2into(holder.itemView.context, itemData.rightIcon, holder.topRightIconView)
        holder.titleView.text = itemData.title
        holder.textView.text = TextHighlightUtil.highlight(itemData.subTitle, Color.BLACK, true)
        // The click handler is set again on each bind because holders are recycled. It captures
        // position as it was at bind time.
        holder.itemView.click {
            itemClickListener?.onItemClick(position, itemData)
        }
        //卡片的圆角和阴影
        holder.topBackgroundImg.withCardBg(UiUtils.floatSize(16), Color.WHITE, UiUtils.floatSize(20),  ColorsUtils.parseColor("#E6E6E6"), 4f.dp2pxInt())
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketingListViewHolder {
        return MarketingListViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.installment_recommend_market_view, parent, false))
    }
}
