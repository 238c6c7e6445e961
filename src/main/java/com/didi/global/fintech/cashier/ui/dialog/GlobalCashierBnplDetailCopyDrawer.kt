/*
 * Shows a drawer where the user picks an installment period and then a plan within it, and hands
 * the choice back through callbacks. initView finds the views and wires two adapters whose click
 * lambdas change selectedPeriod and selectedDetail. initData observes
 * BnplManager.onCycleInstallmentChanged and, on each emission, rebuilds a private copy of the
 * plans, reselects a period and a detail, and refreshes both lists. updateRepayUrl and
 * updateBtnState run after every selection change so the first-repayment text and the confirm
 * button match the current pair. Back and close call cancelCallback with null, confirm calls
 * confirmCallback with an Intent, and onDismiss detaches the observer.
 */
package com.didi.global.fintech.cashier.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDrawer
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.mgr.BnplManager
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo.InstallmentPlanVo
import com.didi.global.fintech.cashier.model.net.response.Payment.PaymentCycleInstallmentVo.InstallmentPlanVo.InstallmentDetail
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.viewholder.adapter.InstallmentCycleDetailAdapter
import com.didi.global.fintech.cashier.ui.viewholder.adapter.InstallmentCycleNameAdapter
import com.didi.global.fintech.cashier.ui.viewholder.divider.BnplGapDecoration
import com.didi.global.fintech.cashier.ui.viewholder.divider.GridGapDecoration
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.text.WalletText

import org.json.JSONObject

class GlobalCashierBnplDetailCopyDrawer : GlobalCashierBaseDrawer() {

    var ivBack: View? = null
    var tvTitle: View? = null
    var ivClose: View? = null
    var rvPeriod: RecyclerView? = null
    var rvDetail: RecyclerView? = null
    var tvFirstRepay: WalletText? = null
    var btnConfirm: Button? = null

    var installmentCycleNameAdapter: InstallmentCycleNameAdapter? = null
    var installmentCycleDetailAdapter: InstallmentCycleDetailAdapter? = null

    /**
     * The drawer's own copy of the plans, replaced on every emission; selection flags are set on
     * these objects.
     */
    var installmentPlans: PaymentCycleInstallmentVo? = null
    var selectedPeriod: InstallmentPlanVo? = null
    var selectedDetail: InstallmentDetail? = null
    var payment: JSONObject? = null

    /**
     * Confirm passes an Intent with periodType and periodNumber extras, while both back and close
     * pass null to cancelCallback.
     */
    var confirmCallback: ((Intent?) -> Unit)? = null
    var cancelCallback: ((Intent?) -> Unit)? = null

    companion object {
        /**
         * Tag passed with every updateData call on the detail adapter.
         */
        const val BNPL_DETAIL_DRAWER = "drawer"
    }

    override fun layout(): Int {
        return R.layout.dialog_global_cashier_bnpl_installment_detail
    }

    override fun initData() {
        // Without an activity there is no owner to observe with, so the drawer closes at once.
        if (activity == null) {
            dismissAllowingStateLoss()
            return
        }
        // The observer is tied to the activity, not the drawer, so it would outlive a dismissed
        // drawer unless onDismiss removes it.
        BnplManager.onCycleInstallmentChanged.observe(requireActivity()) { installment ->
            if (installment == null) {
                // A null emission means there is nothing to show, so the drawer closes instead of
                // showing an empty list.
                dismissAllowingStateLoss()
                return@observe
            }
            // Copy plans, details and their lists before changing selection state
            installmentPlans = installment.copy(
                installmentPlans = installment.installmentPlans?.map { planVo ->
                    planVo.copy(
                        installmentDetails = planVo.installmentDetails?.map { detail ->
                            detail.copy(
                                installmentPlanDescriptionList = detail.installmentPlanDescriptionList?.toMutableList(),
                                repayNote = detail.repayNote?.copy(bgColors = detail.repayNote?.bgColors?.toMutableList())
                            )
                        }?.toMutableList()
                    )
                }?.toMutableList()
            )
            // The period is chosen from the fresh copy, so a selection made before this emission
            // is dropped.
            selectedPeriod = installmentPlans?.firstSelected()
            selectedPeriod?.isSelected = true
            installmentCycleNameAdapter?.updateData(installmentPlans?.installmentPlans?.toMutableList())
            installmentCycleDetailAdapter?.updateData(selectedPeriod, BNPL_DETAIL_DRAWER)
            // The detail is picked only after the new period is set, so it always belongs to that
            // period.
            selectedDetail = selectedPeriod?.firstSelected()
            selectedDetail?.isSelected = true
            updateRepayUrl()
            updateBtnState()
            CashierUT.trackBnplInstallmentPlanSw(payment, BnplManager.extraInfo?.experimentGroup, BnplManager.extraInfo?.isBnplVersionNew)
        }
    }

    override fun initView(view: View) {
        ivBack = view.findViewById(R.id.icon_back)
        tvTitle = view.findViewById(R.id.tv_title)
        ivClose = view.findViewById(R.id.icon_close)
        rvPeriod = view.findViewById(R.id.cycle_name_rcv)
        // Clicking the period that is already selected does nothing; otherwise the new period's
        // first selected detail replaces the old one.
        installmentCycleNameAdapter = InstallmentCycleNameAdapter {
            if (!it.isSelected) {
                selectedPeriod = it
                selectedDetail = selectedPeriod?.firstSelected()
                selectedDetail?.isSelected = true
                updateRepayUrl()
                installmentCycleNameAdapter?.updateSelected(it)
                installmentCycleDetailAdapter?.updateData(it, BNPL_DETAIL_DRAWER)
                updateBtnState()
            }
        }
        // Periods are laid out two per row.
        rvPeriod?.layoutManager = GridLayoutManager(context, 2)
        // Decorations add up on a RecyclerView, so one is added only if none is present yet.
        if (rvPeriod?.itemDecorationCount == 0) {
            rvPeriod?.addItemDecoration(GridGapDecoration(20, 20))
        }
        rvPeriod?.adapter = installmentCycleNameAdapter
        rvDetail = view.findViewById(R.id.installment_detail_rcv)
        // A null detail from the adapter is ignored.
        installmentCycleDetailAdapter = InstallmentCycleDetailAdapter { _, _, detail ->
            detail?.let {
                // Choosing a detail keeps the current period; only the detail, text and button
                // change.
                if (!it.isSelected) {
                    selectedDetail = it
                    updateRepayUrl()
                    installmentCycleDetailAdapter?.updateSelected(it)
                    updateBtnState()
                }
            }
        }
        rvDetail?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        if (rvDetail?.itemDecorationCount == 0) {
            rvDetail?.addItemDecoration(BnplGapDecoration(1))
        }
        rvDetail?.adapter = installmentCycleDetailAdapter
        tvFirstRepay = view.findViewById(R.id.tv_first_repayment)
        btnConfirm = view.findViewById(R.id.drawer_btn)

        ivBack?.click {
            // The handler does not dismiss the drawer itself; that is left to whoever sets
            // cancelCallback.
            val param = null
            cancelCallback?.invoke(param)
            CashierUT.trackBnplInstallmentPlanCk(
                payment, "back", selectedDetail?.installmentPlanDetail, selectedPeriod?.periodType,
                BnplManager.extraInfo?.experimentGroup, BnplManager.extraInfo?.isBnplVersionNew
            )
        }
        ivClose?.click {
            val param = null
            cancelCallback?.invoke(param)
            CashierUT.trackBnplInstallmentPlanCk(
                payment, "close", selectedDetail?.installmentPlanDetail, selectedPeriod?.periodType,
                BnplManager.extraInfo?.experimentGroup, BnplManager.extraInfo?.isBnplVersionNew
            )
        }
        btnConfirm?.click {
            // Either extra may be null if nothing is selected, which updateBtnState guards by
            // disabling the button.
            val param = Intent().apply {
                putExtra("periodType", selectedPeriod?.periodType)
                putExtra("periodNumber", selectedDetail?.installmentDetailNumber)
            }
            confirmCallback?.invoke(param)
            CashierUT.trackBnplInstallmentPlanCk(
                payment, "confirm", selectedDetail?.installmentPlanDetail, selectedPeriod?.periodType,
                BnplManager.extraInfo?.experimentGroup, BnplManager.extraInfo?.isBnplVersionNew
            )
        }
    }

    private fun updateBtnState() {
        // Confirm stays disabled until both a period and a detail are chosen.
        btnConfirm?.isEnabled = selectedDetail != null && selectedPeriod != null
    }

    private fun updateRepayUrl() {
        // Also logs a due-date impression, so every period or detail change logs it again.
        tvFirstRepay?.content(selectedDetail?.firstRepaymentDetail)
        CashierUT.trackCheckoutDueDateSw(BnplManager.extraInfo?.experimentGroup, BnplManager.extraInfo?.isBnplVersionNew)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // removeObservers drops every observer this activity has on the LiveData, not only the one
        // added in initData.
        BnplManager.onCycleInstallmentChanged.removeObservers(requireActivity())
    }

}
