/*
 * Shows SignItemModel entries as meal-voucher card rows in a RecyclerView and passes taps on
 * enabled rows to a listener the caller supplies. The adapter owns a private list, which setData
 * replaces in full. Each _VH remembers the item it last bound, so the one click handler it
 * registers at creation always reports the row it currently shows.
 */
package com.didi.global.fintech.cashier.mealvoucher.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.mealvoucher.R
import com.didi.payment.commonsdk.utils.NViewUtils
import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.didi.payment.wallet_ui.text.WalletText

class MealVoucherAdapter(private val onItemClickListener: _VH.OnItemClickListener) :
    RecyclerView.Adapter<MealVoucherAdapter._VH>() {

    private var dataLst: ArrayList<SignItemModel> = arrayListOf()

    override fun getItemCount(): Int {
        return dataLst.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the rows until setData runs again. Passing null leaves the list empty. Every row is
     * then redrawn.
     */
    fun setData(dataSet: ArrayList<SignItemModel>?) {
        dataLst.clear()
        dataSet?.let { dataLst.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: _VH, position: Int) {
        holder.bindData(dataLst[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): _VH {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_meal_card_layout, parent, false)

        return _VH(view, onItemClickListener)
    }

    class _VH(
        itemView: View,
        val listener: OnItemClickListener,
    ) :
        RecyclerView.ViewHolder(itemView) {

        private var itemData: SignItemModel? = null

        private val ivIcon: ImageView = itemView.findViewById(R.id.meal_card_iv)
        private val tvTitle: WalletText = itemView.findViewById(R.id.meal_card_name_tv)
        private val tvDesc: WalletText = itemView.findViewById(R.id.meal_card_desc_tv)
        private val ivArrowIcon: ImageView = itemView.findViewById(R.id.meal_card_arrow_iv)

        /**
         * The listener is set once per holder, not on every bind. It reads itemData only when a
         * click happens, so a recycled holder reports its latest item, and a click before any bind
         * does nothing.
         */
        init {
            itemView.setOnClickListener {
                itemData?.let {
                    // A disabled item ignores the click, so onItemClick only ever receives enabled
                    // items.
                    if (it.disabled) {
                        return@setOnClickListener
                    }
                    listener.onItemClick(it)
                }
            }
        }

        fun bindData(itemData: SignItemModel) {
            this.itemData = itemData
            NViewUtils.setImage(ivIcon, itemData.iconUrl)
            tvTitle.setMedium()
            NViewUtils.setText(tvTitle, itemData.title)
            NViewUtils.setText(tvDesc, itemData.subheadDisplay)

            // A disabled row dims both images to 127 of 255, about half opacity, and disables both
            // texts. The else branch must reset full opacity and enable the texts, because a
            // recycled holder may still carry a previous item's dimmed state.
            if (itemData.disabled) {
                ivIcon?.imageAlpha = 127
                ivArrowIcon.imageAlpha = 127
                tvTitle.isEnabled = false
                tvDesc.isEnabled = false
            } else {
                ivIcon?.imageAlpha = 255
                ivArrowIcon.imageAlpha = 255
                tvTitle.isEnabled = true
                tvDesc.isEnabled = true
            }
        }

        /**
         * Receives only the SignItemModel of an enabled row that was tapped.
         */
        fun interface OnItemClickListener {
            fun onItemClick(item: SignItemModel)
        }

    }


}
