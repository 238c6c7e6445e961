/*
 * Binds country entries to RecyclerView rows: each row is a CountryListViewHolder filled from its
 * CountryData, and a tap reports that entry to the optional callback.
 */
package com.didi.global.fintech.membership.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.net.membershipResp.p2Resp.CountryListResp
import com.didi.payment.base.widget.click

class CountryListAdapter(private val onItemClick:((CountryListResp.CountryData) -> Unit)?):MembershipAbsGroupAdapter<CountryListResp.CountryData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountryListViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: CountryListResp.CountryData?) {
        holder.itemView.click {
            // A null entry gives a row whose tap does nothing.
            data?.let { onItemClick?.invoke(it) }
        }
        (holder as? CountryListViewHolder)?.bind(data)
    }
}
