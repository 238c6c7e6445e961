/*
 * Renders the pop-up's subtitles as rows, each with an optional rich-text title and an optional
 * horizontal icon strip. updateData replaces the list and redraws every row, and onBindViewHolder
 * hands one SubTitle to its row. Each ViewHolder keeps its own icon adapter, which bind refills on
 * every call, so a reused row drops the previous subtitle's icons.
 */
package com.didi.payment.wallet.global.wallet.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.payment.home.R
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp

/// 福袋优惠券弹窗内容适配器
class LuckyContentAdapter :
    RecyclerView.Adapter<LuckyContentAdapter.ViewHolder>() {

    /**
     * Change it through updateData, which notifies the RecyclerView after each replacement.
     */
    val subtitles: MutableList<WalletPopUpWindowResp.SubTitle> = mutableListOf()

    override fun getItemCount(): Int = subtitles.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(dataList: List<WalletPopUpWindowResp.SubTitle>?) {
        // Null or empty input leaves zero rows rather than keeping the old ones.
        subtitles.clear()
        if (!dataList.isNullOrEmpty()) {
            subtitles.addAll(dataList)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An out-of-range position skips binding and leaves the row as it was.
        if (position in 0 until subtitles.size) {
            holder.bind(subtitles[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_lucky_content_view, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 图标
        private val mIconRecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_lucky_coupon_content_icons)
        private val mIconAdapter = LuckyContentIconAdapter()

        // 标题
        private var mTitleView: TextView = itemView.findViewById(R.id.tv_fin_title)

        // 条目容器
        private var mItemContainer: LinearLayout = itemView.findViewById(R.id.ll_lucky_item)

        init {
            mIconRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            mIconRecyclerView.adapter = mIconAdapter
        }

        fun bind(subtitleData: WalletPopUpWindowResp.SubTitle) {
            val titleContent = subtitleData.richText?.content
            // 设置文字部分
            mTitleView.visibility = if (titleContent.isNullOrBlank()) View.GONE else View.VISIBLE
            // Visibility depends on the raw content alone, while the text is assigned either way.
            mTitleView.text = subtitleData.richText?.getCharSequenceText(null)

            // 设置图片部分
            val hasIcons = subtitleData.hasIcon == true && !subtitleData.iconList.isNullOrEmpty()
            // A null hasIcon counts as false. The list is passed on even when the strip is hidden,
            // so a null or empty list clears stale icons.
            mIconRecyclerView.visibility = if (hasIcons) View.VISIBLE else View.GONE
            mIconAdapter.updateData(subtitleData.iconList)
        }
    }
}
