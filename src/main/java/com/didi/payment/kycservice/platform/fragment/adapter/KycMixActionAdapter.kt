/*
 * Shows a fixed list of ActionInfo rows in a RecyclerView and reports taps through an optional
 * listener. onCreateViewHolder inflates each row, then onBindViewHolder fills its texts and status
 * views and attaches a click handler that hands that row's ActionInfo to selectListener. Because
 * selectListener is a var that is read at tap time, replacing it later affects rows that are
 * already bound.
 */
package com.didi.payment.kycservice.platform.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.payment.base.widget.click
import com.didi.payment.kycservice.R
import com.didi.payment.kycservice.platform.response.ActionInfo

class KycMixActionAdapter(
    val actionInfos: List<ActionInfo>,
    var selectListener: SelectListener?
) :
    RecyclerView.Adapter<KycMixActionAdapter.KycMixActionViewHolder>() {

    interface SelectListener {
        fun select(res: ActionInfo)
    }

    class KycMixActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemTitleView: TextView = itemView.findViewById(R.id.item_title_view)
        private val itemSubTitleView: TextView = itemView.findViewById(R.id.item_subtitle_view)
        private val kycAddSuccessView: TextView = itemView.findViewById(R.id.kyc_add_success_view)
        private val goAdditionalBtn: ImageView = itemView.findViewById(R.id.go_additional_btn)

        fun bindData(itemData: ActionInfo?) {
            itemTitleView.text = itemData?.title
            itemSubTitleView.text = itemData?.subTitle
            // A status of 0 shows the go button and hides the success text. Any other value,
            // including a null status or null itemData, shows the success text instead.
            if (itemData?.actionTaskStatus == 0) {
                goAdditionalBtn.visibility = View.VISIBLE
                kycAddSuccessView.visibility = View.GONE
            } else {
                goAdditionalBtn.visibility = View.GONE
                kycAddSuccessView.visibility = View.VISIBLE
            }

            // Only clickable == 1 enables the row; null or any other value leaves it disabled and
            // not clickable.
            itemView.isEnabled = itemData?.clickable == 1
            itemView.isClickable = itemData?.clickable == 1
        }

    }

    override fun getItemCount(): Int = actionInfos.size

    override fun onBindViewHolder(holder: KycMixActionViewHolder, position: Int) {
        val itemData = actionInfos[position]
        holder.bindData(itemData)
        // The handler captures this position's itemData. A null listener makes the tap do nothing.
        holder.itemView.click {
            selectListener?.select(itemData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KycMixActionViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_kyc_mix_result_layout, parent, false)
        return KycMixActionViewHolder(view)
    }
}
