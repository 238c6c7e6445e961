/*
 * Wraps one fixed inflated layout in a RecyclerView view holder that binds no data, created
 * through newInstance.
 */
package com.didi.global.fintech.cashier.ui.viewholder.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.ui.R

internal class PixBankListEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun newInstance(parent: ViewGroup): PixBankListEmptyViewHolder {
            // Passing false leaves attaching the view to RecyclerView, while the parent still
            // supplies layout parameters.
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.viewholder_pix_bank_list_empty, parent, false)
                .let { PixBankListEmptyViewHolder(it) }
        }
    }
}
