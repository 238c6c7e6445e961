/*
 * Holds one country row's views, looked up once when the holder is built, and fills them from a
 * CountryData with its calling code, its name and a flag image chosen by the entry's area.
 */
package com.didi.global.fintech.membership.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.global.fintech.membership.utils.CountryManager
import com.didi.global.fintech.membership.utils.load

class CountryListViewHolder(view:View) : RecyclerView.ViewHolder(view) {
    val countryCode = view.findViewById<TextView>(R.id.tv_country_code)
    val countryName = view.findViewById<TextView>(R.id.tv_item_title)
    val countryIcon = view.findViewById<ImageView>(R.id.iv_country_icon)
    companion object{
        fun newInstance(parent:ViewGroup):CountryListViewHolder{
            // Inflated without attaching to the parent, so that RecyclerView can attach the row
            // itself.
            return CountryListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewholder_membership_country_list_item,parent,false))
        }
    }
    fun bind(data:CountryListResp.CountryData?){
        // A null entry leaves the views as the previous binding set them.
        data?.let {
            countryCode.text = it.callingCode
            countryName.text = it.name
            // Cleared first so that a reused row does not keep the previous country's flag when
            // this entry has no area.
            countryIcon.setImageDrawable(null)
            it.area?.let { area ->
                countryIcon.load(CountryManager.getNationalFlagUrl(area))
            }
        }
    }

}
