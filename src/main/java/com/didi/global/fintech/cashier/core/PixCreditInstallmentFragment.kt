/*
 * Shows installment plans from PlansInfoVM.onGetPlansData in a RecyclerView and keeps exactly one
 * plan selected. When confirm is tapped, it sends the chosen number back to the shared view model.
 * The selection is stored in each item's isSelected flag and mirrored in number, which also
 * decides whether confirm is enabled. Data arrival, plan taps and confirm taps are each tracked
 * through PixCreditOmegaUtil.
 */
package com.didi.global.fintech.cashier.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.core.adapter.PlansAdapter
import com.didi.global.fintech.cashier.core.omega.PixCreditOmegaUtil
import com.didi.global.fintech.cashier.core.vm.PlansInfoVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.ui.kts.toJson
import com.didi.global.fintech.cashier.ui.viewholder.divider.LinearLayoutGapDecoration
import com.didi.payment.base.utils.UIUtil

class PixCreditInstallmentFragment : Fragment(R.layout.fragment_pix_credit_installment) {

    private lateinit var rcv: RecyclerView
    private lateinit var confirmBtn: Button
    private lateinit var installmentInfo: TextView
    private var vm: PlansInfoVM? = null
    /**
     * Number of the selected plan; null means nothing is selected. It is set when data arrives and
     * when a plan is tapped.
     */
    private var number: Int? = null
    var source: String? = null
    var installmentPlanSw: String? = null
    var periodList: List<Int> = ArrayList()  //分期展示档位

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vm = ViewModelProvider(requireActivity()).get(PlansInfoVM::class.java)
        installmentInfo = view.findViewById(R.id.tv_installment_info)
        confirmBtn = view.findViewById(R.id.btn_confirm)
        rcv = view.findViewById(R.id.plans_rcv)
        confirmBtn.click {
            // The Intent only carries the chosen number under "installment_number" to whatever
            // observes onConfirmClick.
            vm?.onConfirmClick?.value = Event(
                Intent().apply {
                    putExtra("installment_number", number)
                }
            )
            PixCreditOmegaUtil.trackInstallmentPlanCk(
                source,
                installmentPlanSw,
                "next",
                period = number
            )
        }
        val adapter = PlansAdapter()
        // The view model event, the enabling of confirm and the tracking happen before the early
        // return, so tapping the already selected plan still emits them but leaves the list
        // untouched.
        adapter.setOnItemClick { item ->
            vm?.onItemClick?.value = Event(item.number)
            confirmBtn.isEnabled = true
            PixCreditOmegaUtil.trackInstallmentPlanCk(
                source,
                installmentPlanSw,
                "period",
                period = item.number
            )
            if (item.isSelected) return@setOnItemClick
            number = item.number
            // index1 records the previously selected row and index2 the tapped row. The loop also
            // clears every other flag; for example, with row 0 selected and row 2 tapped, index1=0
            // and index2=2, and only those two rows are redrawn.
            var index1 = -1
            var index2 = -1
            adapter.list.forEachIndexed { index, vo ->
                if (vo.isSelected) index1 = index
                if (item == vo) index2 = index
                vo.isSelected = vo == item
            }
            if (index1 != index2) {
                adapter.notifyItemChanged(index1)
                adapter.notifyItemChanged(index2)
            }
        }
        rcv.adapter = adapter
        // The observer is bound to the view lifecycle, so it stops with the view and reattaches
        // when the view is recreated. Each emission replaces the adapter data and resets number to
        // the plan marked selected in that data, or to null.
        vm?.onGetPlansData?.observe(viewLifecycleOwner) {
            PixCreditOmegaUtil.trackInstallmentPlanSw(
                source,
                installmentPlanSw,
                periodList = periodList.toJson()
            )
            adapter.updateData(it.plans?.plans?.toMutableList())
            number = it.plans?.plans?.find { plan -> plan.isSelected }?.number
            confirmBtn.isEnabled = number != null
            // 添加间隔
            if (rcv.itemDecorationCount == 0) {
                // The decoration uses a 20dp top offset and a 10dp gap between items, converted to
                // pixels.
                val dp20 = UIUtil.dp2px(20f)
                val dp10 = UIUtil.dp2px(10f)
                val divider = LinearLayoutGapDecoration(
                    top = dp20,
                    gap = dp10
                )
                rcv.addItemDecoration(divider)
            }
        }
    }
}
