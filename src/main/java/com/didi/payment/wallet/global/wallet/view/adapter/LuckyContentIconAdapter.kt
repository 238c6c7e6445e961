/*
 * Displays a list of icon URLs as images, one ImageView per URL. updateData swaps the whole list,
 * bind starts a Glide load through GlideUtils, and onViewRecycled cancels that load and blanks the
 * image so a reused holder neither shows an old icon nor receives a late result.
 */
package com.didi.payment.wallet.global.wallet.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.home.R

/// 福袋优惠券弹窗内容图标适配器
class LuckyContentIconAdapter :
    RecyclerView.Adapter<LuckyContentIconAdapter.IconViewHolder>() {
    val icons: MutableList<String> = mutableListOf()

    override fun getItemCount(): Int = icons.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(icons: List<String>?) {
        this.icons.clear()
        // Null or empty input leaves zero icons.
        if (!icons.isNullOrEmpty()) {
            this.icons.addAll(icons)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        if (position in 0 until icons.size) {
            holder.bind(icons[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IconViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_lucky_content_icon_view, parent, false)
        return IconViewHolder(view)
    }

    override fun onViewRecycled(holder: IconViewHolder) {
        super.onViewRecycled(holder)

        (holder).mIconIv.also {
            // Clearing the Glide request stops a load still in flight from landing in a view now
            // bound to another URL, and the null drawable then removes the old image.
            Glide.with(it).clear(it)
            it.setImageDrawable(null)
        }
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIconIv: ImageView = itemView.findViewById<ImageView>(R.id.iv_fin_lucky_content_icon)

        fun bind(iconUrl: String) {
            GlideUtils.with2load2into(itemView.context, iconUrl, mIconIv)
        }
    }
}
