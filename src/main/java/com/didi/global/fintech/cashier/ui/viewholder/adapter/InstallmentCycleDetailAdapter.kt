/*
 * Shows the installment options of one plan as RecyclerView rows, where a style string picks both
 * the row layout and which parts of each row appear. Callers pass the plan and style to
 * updateData, which stores them and rebuilds the backing list. Every later bind reads that stored
 * plan and style, so updateData must run before rows can show anything. Row taps go to one
 * callback, and its Boolean says whether the more-detail area or the whole row was tapped.
 * updateSelected moves the isSelected flag between items and rebinds all rows.
 */
package com.didi.global.fintech.cashier.ui.viewholder.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo.InstallmentPlanVo
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo.InstallmentPlanVo.InstallmentDetail
import com.didi.global.fintech.cashier.ui.R
import com.didi.payment.wallet.global.utils.ColorsUtils
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible

/**
 * The callback gets true when the more-detail view is tapped and false for a tap anywhere else on
 * the row, together with the current plan and the tapped item.
 */
class InstallmentCycleDetailAdapter(
    private val onItemClick: ((Boolean, InstallmentPlanVo?, InstallmentDetail) -> Unit)?
) :
    RecyclerView.Adapter<InstallmentCycleDetailAdapter.ViewHolder>() {
    /**
     * The plan from the last updateData call, passed back through every click and used as the
     * title prefix in treatment group 2.
     */
    var periodType: InstallmentPlanVo? = null
    /**
     * Null or one of the style strings matched in getItemViewType and bind.
     */
    var viewHolderStyle: String? = null
    /**
     * Cleared and refilled in place by updateData, so the adapter always works on this same list
     * object.
     */
    var list: MutableList<InstallmentDetail> = ArrayList()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the style, so every row in one adapter gets the same type, and
        // a null or unknown style falls through to the default type.
        viewHolderStyle?.let { style ->
            when (style) {
                "treatment_group_1" -> {
                    return EXP_GROUP_1
                }
                "treatment_group_2" -> {
                    return EXP_GROUP_2
                }
                "drawer"-> {
                    return DRAWER
                }
            }
        }
        return super.getItemViewType(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(installmentPlanVoData: InstallmentPlanVo?, viewHolderStyle: String?) {
        // Both fields are set before the list changes, so the rows bound by the coming notify
        // already see the new plan and style.
        periodType = installmentPlanVoData
        this.viewHolderStyle = viewHolderStyle
        // Treatment group 2 shows only the selected plan (or the first one if none is selected)
        val data =
            if (viewHolderStyle == "treatment_group_2") {
                installmentPlanVoData?.installmentDetails?.let { detailList ->
                    (detailList.find { it?.isSelected == true } ?: detailList.firstOrNull())?.let { mutableListOf(it) }
                }
            } else {
                installmentPlanVoData?.installmentDetails
            }
        // The old rows are removed before the new ones are added, so items from the previous plan
        // never stay in the list.
        list.clear()
        if (!data.isNullOrEmpty()) {
            list.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun updateSelected(detail: InstallmentDetail?) {
        // The old flag is cleared first so that only one item is left marked, and a detail with no
        // matching installmentDetailNumber leaves nothing selected.
        list.find { it?.isSelected == true }?.isSelected = false
        list.find { it?.installmentDetailNumber == detail?.installmentDetailNumber }?.isSelected =
            true
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detailItem: InstallmentDetail = list[position]
        // Both listeners are set again on every bind, so a recycled holder reports the item it now
        // shows and not the one it showed before.
        holder.itemView.click {
            onItemClick?.invoke(false, periodType, detailItem)
        }
        holder.moreDetailView?.click {
            onItemClick?.invoke(true, periodType, detailItem)
        }
        holder.bind(detailItem, periodType, viewHolderStyle, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Treatment group 2 and the drawer share the new layout, while treatment group 1 and the
        // default type share the old one.
        val layoutRes = when(viewType){
            EXP_GROUP_1 -> com.didi.global.fintech.cashier.ui.R.layout.view_item_bnpl_cycle_detail_layout
            EXP_GROUP_2-> com.didi.global.fintech.cashier.ui.R.layout.view_item_bnpl_cycle_detail_layout_new
            DRAWER -> com.didi.global.fintech.cashier.ui.R.layout.view_item_bnpl_cycle_detail_layout_new
            else->com.didi.global.fintech.cashier.ui.R.layout.view_item_bnpl_cycle_detail_layout
        }
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutRes, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up as nullable, and every use goes through a safe call.
         */
        var moreDetailView: View? = itemView.findViewById(R.id.ll_more_detail)
        private val titleTV: TextView = itemView.findViewById(R.id.tv_title)
        private val subTitleTV: TextView = itemView.findViewById(R.id.tv_sub_title)
        private val descTV: TextView = itemView.findViewById(R.id.tv_desc)
        private val descOriginalTV: TextView = itemView.findViewById(R.id.tv_desc_original)
        private val outerLayout: FrameLayout = itemView.findViewById(R.id.layout_outer)
        private val repayNote: TextView = itemView.findViewById(R.id.tv_repay_note)
        private val repayDay: TextView = itemView.findViewById(R.id.tv_repay_day)
        private val enterDetail: View = itemView.findViewById(R.id.iv_enter_detail)
        private val defaultWidth: Int = itemView.layoutParams.width
        @SuppressLint("SetTextI18n")
        fun bind(
            data: InstallmentDetail,
            periodType: InstallmentPlanVo?,
            viewHolderStyle: String?,
            size: Int
        ) {
            // Only when there is no style and exactly one item does the row stretch to the full
            // width of the parent.
            itemView.layoutParams.width = defaultWidth
            if (viewHolderStyle == null) {
                if (size == 1) {
                    itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            // Both branches set the text color and the background, so a recycled row never keeps
            // the look of the item it showed before.
            if (data?.isSelected == true) {
                titleTV.setTextColor(Color.parseColor("#FF5F14"))
                outerLayout.background = ContextCompat.getDrawable(
                    itemView.context,
                    com.didi.global.fintech.cashier.ui.R.drawable.shape_bnpl_installment_bg_select
                )
            } else {
                titleTV.setTextColor(Color.parseColor("#000000"))
                outerLayout.background = ContextCompat.getDrawable(
                    itemView.context,
                    com.didi.global.fintech.cashier.ui.R.drawable.shape_installment_bg_normal
                )
            }
            enterDetail.isSelected = data?.isSelected == true
            // Description list entries by position: 0 is the subtitle, 1 is the description and 2
            // is the original text, which is drawn struck through; missing entries give null text.
            subTitleTV.text = data?.installmentPlanDescriptionList?.getOrNull(0)
            descTV.text = data?.installmentPlanDescriptionList?.getOrNull(1)
            descOriginalTV.text = data?.installmentPlanDescriptionList?.getOrNull(2)
            if (!TextUtils.isEmpty(data?.installmentPlanDescriptionList?.getOrNull(2))) {
                descOriginalTV.visibility = View.VISIBLE
                descOriginalTV.paintFlags = descOriginalTV.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                descOriginalTV.visibility = View.GONE
            }
            val text = data?.repayNote?.text
            // The note is hidden when it is absent or its text is empty, and its background is set
            // only when bgColors has a first entry.
            if (data?.repayNote == null || text.isNullOrEmpty()) {
                repayNote.gone()
            } else {
                repayNote.text = data.repayNote?.text
                repayNote.setTextColor(ColorsUtils.parseColor(data.repayNote?.textColor))
                data.repayNote?.bgColors?.getOrNull(0)?.let {
                    repayNote.setBackgroundColor(ColorsUtils.parseColor(it))
                }
                repayNote.visible()
            }
            if (viewHolderStyle == "treatment_group_2") {
                // For example, a periodTypeNote of "Monthly" and an installmentPlanDetail of "3x"
                // give the title "Monthly 3x".
                titleTV.text = "${periodType?.periodTypeNote} ${data.installmentPlanDetail}"
                repayDay.text = data?.firstRepaymentDetail
                repayDay.visible()
                enterDetail.visible()
                moreDetailView?.visible()
            } else {
                titleTV.text = data.installmentPlanDetail
                enterDetail.gone()
                repayDay.gone()
                moreDetailView?.gone()
            }
        }
    }

    /**
     * These view-type ids are returned by getItemViewType and mapped to layouts in
     * onCreateViewHolder.
     */
    companion object{
        const val EXP_GROUP_1 = 1
        const val EXP_GROUP_2 = 2
        const val DRAWER = 3
    }

}
