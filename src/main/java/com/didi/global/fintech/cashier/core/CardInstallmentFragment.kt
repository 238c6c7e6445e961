/*
 * Shows a card's installment plans using data shared through an activity-scoped PlansInfoVM, and
 * reports the chosen plan back through that same view model. onViewCreated finds the views, wires
 * the confirm button and then calls initData. initData fills the titles and the fee, discount and
 * strikethrough rows from the pre-selected plan, adds rows of extra info, builds the plan list
 * adapter and sends a tracking event. The number and cardIndex fields are set during initData and
 * by list clicks, and the confirm button reads them when it builds its Intent.
 */
package com.didi.global.fintech.cashier.core

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.core.adapter.PlansAdapter
import com.didi.global.fintech.cashier.core.vm.PlansInfoVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.kts.string
import com.didi.global.fintech.cashier.ui.kts.toJson
import com.didi.global.fintech.cashier.ui.viewholder.divider.LinearLayoutGapDecoration
import com.didi.payment.base.utils.UIUtil

class CardInstallmentFragment : Fragment(R.layout.fragment_card_installment) {
    /**
     * Nullable, and every use goes through safe calls, so without a view model the bindings and
     * tracking values simply come out null.
     */
    private var vm: PlansInfoVM? = null
    private lateinit var totalLayout: View
    private lateinit var totalTV: TextView
    private lateinit var taxTV: TextView
    private lateinit var discountLayout: RelativeLayout
    private lateinit var discountTitleTv: TextView
    private lateinit var discountAmountTv: TextView
    private lateinit var confirmBtn: Button
    private lateinit var rcv: RecyclerView
    private lateinit var extraLayout: LinearLayout
    private lateinit var amountTitleTV: TextView
    private lateinit var feeTitleTV: TextView
    private lateinit var feeLayout: RelativeLayout
    private lateinit var taxStrikethroughPriceTv: TextView

    /**
     * Plan number of the current selection; it stays null until a pre-selected plan or a click
     * sets it, and goes into the Intent as it is.
     */
    private var number: Int? = null
    private var cardIndex: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, so this fragment reads the same plans data the activity holds
        // and posts events the activity can observe.
        vm = ViewModelProvider(requireActivity()).get(PlansInfoVM::class.java)
        totalLayout = view.findViewById(R.id.total_amount_layout)
        totalTV = view.findViewById(R.id.tv_total_amount)
        taxTV = view.findViewById(R.id.tv_tax_amount)
        confirmBtn = view.findViewById(R.id.btn_confirm)
        rcv = view.findViewById(R.id.plans_rcv)
        extraLayout = view.findViewById(R.id.extra_content_layout)
        amountTitleTV = view.findViewById(R.id.tv_amount_title)
        feeTitleTV = view.findViewById(R.id.tv_fee_title)
        feeLayout = view.findViewById(R.id.tax_amount_layout)
        taxStrikethroughPriceTv = view.findViewById(R.id.tv_strikethrough_price)
        discountLayout = view.findViewById(R.id.discount_amount_layout)
        discountTitleTv = view.findViewById(R.id.tv_discount_title)
        discountAmountTv = view.findViewById(R.id.tv_discount_amount)

        // number and cardIndex are read when the click happens, so the Intent carries the latest
        // selection, wrapped in an Event on onConfirmClick.
        confirmBtn.click {
            vm?.onConfirmClick?.apply {
                val intent = Intent()
                intent.putExtra("installment_number", number)
                intent.putExtra("card_index", cardIndex)
                value = Event(intent)
            }
        }
        initData()
    }

    /**
     * Fills the screen once from the current value of onGetPlansData; nothing here observes later
     * changes.
     */
    private fun initData() {
        val omega = vm?.onGetPlansOmega
        val onGetPlansData = vm?.onGetPlansData?.value
        cardIndex = onGetPlansData?.cardIndex
        // Tracking payload; actual_factorage and line_actorage are added only when some plan
        // arrives already selected.
        val data = mutableMapOf<String, Any?>()
        data["order_amount"] = omega?.orderAmount
        data["method_name"] = omega?.methodName
        data["installment_module_sw_list"] = onGetPlansData?.plans?.toJson()
        data["card_index"] = onGetPlansData?.cardIndex
        data["product_process"] = omega?.productProcess
        data["resource_id_hf"] = omega?.resourceIdHf
        data["order_id_hf"] = omega?.orderIdHf
        // Uses a built-in string when the server title is null or blank; the fee title below
        // follows the same rule.
        amountTitleTV.text = if(onGetPlansData?.amountTitleStr.isNullOrBlank()) {
            activity?.string(com.didi.global.fintech.cashier.ui.R.string.Fintech_Payment_phase2__MdGT)
        } else onGetPlansData?.amountTitleStr
        feeTitleTV.text = if(onGetPlansData?.feeTitleStr.isNullOrBlank()) {
            activity?.string(com.didi.global.fintech.cashier.ui.R.string.GRider_installment_actual_monthly_Ains)
        } else onGetPlansData?.feeTitleStr
        onGetPlansData?.plans?.apply {
            totalTV.text = installmentAmount?.display
            // If several plans are flagged selected, the last one wins for number and the fee and
            // discount rows.
            plans?.forEach {
                if (it.isSelected == true) {
                    number = it.number
                    taxTV.text = it.accessoryAmount?.display
                    confirmBtn.isEnabled = true
                    feeLayout.visibility = View.VISIBLE
                    // The discount row is shown only when the coupon display text is non-empty.
                    discountLayout.visibility = if(it.installmentCouponAmount?.display.isNullOrEmpty()) View.GONE else View.VISIBLE
                    discountTitleTv.text = onGetPlansData.discountTitleStr
                    discountAmountTv.text = it.installmentCouponAmount?.display
                    if (it.originalAccessoryCharges?.display.isNullOrEmpty()) {
                        taxStrikethroughPriceTv.visibility = View.GONE
                    } else {
                        taxStrikethroughPriceTv.visibility = View.VISIBLE
                        taxStrikethroughPriceTv.text = it.originalAccessoryCharges?.display
                        // The strikethrough flag is OR-ed in, so the TextView's other paint flags
                        // are kept.
                        taxStrikethroughPriceTv.paintFlags = taxStrikethroughPriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    data["actual_factorage"] = it.accessoryAmount?.display ?: ""
                    data["line_actorage"] = it.originalAccessoryCharges?.display ?: ""
                }
            }
            additionalInfo?.forEach {
                // Each additionalInfo message gets its own inflated row, appended to extraLayout
                // in list order.
                val view = LayoutInflater.from(requireContext()).inflate(
                    R.layout.view_installment_additional_info,
                    null
                )
                view.findViewById<TextView>(R.id.desc_tv).text = it.message
                extraLayout.addView(view)
            }

            val adapter = PlansAdapter()
            // The plan number is posted to onItemClick and confirm is enabled on every click; the
            // row updates below run only for a plan that is not yet selected.
            adapter.setOnItemClick {
                vm?.onItemClick?.value = Event(it.number)
                confirmBtn.isEnabled = true
                feeLayout.visibility = View.VISIBLE
                if (!it.isSelected) {
                    number = it.number
                    taxTV.text = it.accessoryAmount?.display
                    taxStrikethroughPriceTv.visibility = if(it.originalAccessoryCharges?.display.isNullOrEmpty()) View.GONE else View.VISIBLE
                    taxStrikethroughPriceTv.text = it.originalAccessoryCharges?.display
                    taxStrikethroughPriceTv.paintFlags = taxStrikethroughPriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    discountLayout.visibility = if(it.installmentCouponAmount?.display.isNullOrEmpty()) View.GONE else View.VISIBLE
                    discountAmountTv.text = it.installmentCouponAmount?.display
                    discountTitleTv.text = onGetPlansData.discountTitleStr

                    // Move the selection to the clicked plan and refresh only the affected rows
                    var currentIndex = -1
                    var selectIndex = -1
                    // Records where the old selection was and where the clicked plan is, and flips
                    // isSelected so only the clicked item stays selected. Example: old selection
                    // at index 1 and a click on index 3 give currentIndex 1 and selectIndex 3, and
                    // both rows are redrawn.
                    adapter.list.forEachIndexed { index, any ->
                        any.let { item ->
                            if (item is Payment.InstallmentVo.PlansVo) {
                                if (item.isSelected) {
                                    currentIndex = index
                                }
                                // Uses ==, so the match goes by the plan type's equals rather than
                                // by identity.
                                if (it == item) selectIndex = index
                                item.isSelected = it == item
                            }
                        }
                    }
                    // Redraws only the two rows whose selection changed, not the whole list.
                    if (currentIndex != selectIndex) {
                        adapter.notifyItemChanged(currentIndex)
                        adapter.notifyItemChanged(selectIndex)
                    }
                }
            }
            // Hands the adapter a mutable copy of the plans; the click handler later reads and
            // flips the items through adapter.list.
            adapter.updateData(this.plans?.toMutableList())
            rcv.adapter = adapter
            // Adds the gap decoration only when none is present, so running this again on the same
            // RecyclerView does not stack the gaps.
            if (rcv.itemDecorationCount == 0) rcv.addItemDecoration(LinearLayoutGapDecoration(UIUtil.dp2px(20f), UIUtil.dp2px(10f)))
        }
        // Sent even when the plans data is missing; in that case the map simply holds null values.
        CashierOmegaSDK.trackEvent("fin_installment_plan_sw", data)
    }
}
