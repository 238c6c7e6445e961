/*
 * Renders the Pix credit row of a cashier payment-channel list as a view holder with its own
 * layout. initView looks up the child views once, and each bindData call fills them from a
 * ChannelItemViewHolderData. bindData shows the name, subtitle, corner tags, italic copy and
 * supplement panel, sending exposure events for the copy and the panel. It then builds an
 * installment plan list whose layout depends on the installment pattern. Plan taps and the plans
 * strip go to callbacks carried in the bound data. The lateinit view fields are assigned only in
 * initView, so bindData relies on it having run first.
 */
package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.global.fintech.cashier.ui.viewholder.adapter.InstallmentAdapter
import com.didi.global.fintech.cashier.ui.viewholder.adapter.InstallmentVerticalAdapter
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible

class GlobalCashierPixCreditChannelItemViewHolder(
    context: android.content.Context,
    parent: android.view.ViewGroup,
    onClick: ((ChannelItemViewHolderData) -> kotlin.Unit)? = null
) :
    GlobalCashierBaseItemViewHolder(context, parent, onClick) {
    lateinit var tvChannelName: android.widget.TextView
    lateinit var tvChannelSubName: android.widget.TextView
    lateinit var tagContainer: android.view.ViewGroup
    lateinit var tvItalicContent: android.widget.TextView
    lateinit var operationPanel: android.view.ViewGroup
    lateinit var cb: android.widget.CheckBox
    lateinit var labelsView: com.didi.global.fintech.cashier.ui.widget.LabelsView

    lateinit var rcvContainer: android.widget.FrameLayout
    lateinit var installmentRCV: androidx.recyclerview.widget.RecyclerView

    lateinit var plansInfoLayout: android.widget.LinearLayout


    /**
     * One shared instance, so the grid branch can add it and the vertical branch can remove the
     * same object from the reused RecyclerView.
     */
    val mGridItemDecoration = com.didi.global.fintech.cashier.ui.viewholder.divider.GridGapDecoration(20, 20)


    override fun viewType(): ViewType {
        return ViewType.PixCredit
    }

    override fun layout(): Int {
        return R.layout.viewholder_global_cashier_pix_credit_channel_item
    }

    /**
     * Each view is found by id and cast to its expected type. The name, subtitle, italic text and
     * checkbox are also passed to the base class through addColorChangeView.
     */
    override fun initView() {
        super.initView()
        tvChannelName = getView(com.didi.global.fintech.cashier.ui.R.id.tv_channel_name) as android.widget.TextView
        addColorChangeView(tvChannelName)
        labelsView = getView(R.id.channel_label_view) as com.didi.global.fintech.cashier.ui.widget.LabelsView
        tvChannelSubName =
            getView(com.didi.global.fintech.cashier.ui.R.id.tv_sub_head_display) as android.widget.TextView
        addColorChangeView(tvChannelSubName)

        tvItalicContent =
            getView(com.didi.global.fintech.cashier.ui.R.id.tv_italic_content) as android.widget.TextView
        addColorChangeView(tvItalicContent)

        cb = getView(com.didi.global.fintech.cashier.ui.R.id.cb_status) as android.widget.CheckBox
        addColorChangeView(cb)

        tagContainer =
            getView(com.didi.global.fintech.cashier.ui.R.id.fl_tag_container) as android.view.ViewGroup
        operationPanel =
            getView(com.didi.global.fintech.cashier.ui.R.id.fl_operation_panel) as android.view.ViewGroup

        installmentRCV = getView(R.id.installment_rcv) as androidx.recyclerview.widget.RecyclerView

        plansInfoLayout = getView(R.id.installment_plan_layout) as android.widget.LinearLayout
        rcvContainer = getView(R.id.rcv_container) as android.widget.FrameLayout
    }

    /**
     * 处理视图边距
     */
    private fun handleViewMargins(installmentPattern: String?) {
        // Pattern "1.0.0" gets 10dp side padding, and any other value, including null, gets 20dp.
        // Top padding is kept and bottom padding is always set to 0.
        if (installmentPattern == "1.0.0") {
            rcvContainer.setPadding(
                UIUtil.dp2px(10f),
                rcvContainer.paddingTop,
                UIUtil.dp2px(10f),
                0
            )
        } else {
            rcvContainer.setPadding(
                UIUtil.dp2px(20f),
                rcvContainer.paddingTop,
                UIUtil.dp2px(20f),
                0
            )
        }

    }

    /**
     * Holders are reused, so every view state set here must be set again on each bind. The
     * installment section can end the method early.
     */
    override fun bindData(data: ChannelItemViewHolderData) {
        super.bindData(data)
        // The checkbox's enabled state is changed only when a value is given. If it is null, the
        // state from the previous bind stays.
        data.checkboxEnabled?.let {
            cb.isEnabled = it
        }
        tvChannelName.content(data.payment?.display)
        tvChannelSubName.content(data.payment?.subheadDisplay)
        // Only the "GREY" background format disables the name. Null or any other format leaves it
        // enabled.
        tvChannelName.isEnabled = data.payChannelBgFormat != "GREY"
        data.cornerTags?.let {
            tagContainer.visible()
            // Clearing first drops tags from an earlier bind. An empty list leaves the container
            // visible but empty, while a null list hides it.
            tagContainer.removeAllViews()
            for (tag in it) {
                GlobalCashierCornerTagViewHolderFactory.newInstance(
                    tag,
                    context,
                    tagContainer,
                    data.onCornerClick
                )
            }
        } ?: run {
            tagContainer.gone()
        }

        tvItalicContent.content(data.italicContent)
        data.italicContent?.let {
            // This fires on every bind that has italic content, so rebinding the same row reports
            // the exposure again.
            CashierUT.trackEvent(
                "fin_checkout_pay_method_copy_banner_sw", mapOf(
                    "resource_id" to data?.extraInfo?.marketResourceSta?.sta?.resource_id,
                    "plan_id" to data?.extraInfo?.marketResourceSta?.sta?.plan_id,
                    "material_id" to data?.extraInfo?.marketResourceSta?.sta?.material_id

                )
            )
        }

        data.paymentLineSupplementInfo?.let {
            operationPanel.visible()
            operationPanel.removeAllViews()
            GlobalCashierSupplementViewHolderFactory.newInstance(
                it,
                context,
                operationPanel,
                data.onPaymentSupplementClick
            )
            CashierUT.trackEvent(
                "fin_checkout_pay_method_banner_sw", mapOf(
                    "pix_credit_status" to (data?.extraInfo?.disabledReason
                        ?: data?.extraInfo?.payChannelStatusSta),
                    "button_name" to data.paymentLineSupplementInfo?.button?.text,
                    "resource_id" to data?.extraInfo?.marketResourceSta?.sta?.resource_id,
                    "plan_id" to data?.extraInfo?.marketResourceSta?.sta?.plan_id,
                    "material_id" to data?.extraInfo?.marketResourceSta?.sta?.material_id

                )
            )
        } ?: run {
            operationPanel.gone()
        }
        // The checkbox appears only for OPERATION_CHECK rows and is gone for every other operator
        // type.
        cb.visibility =
            when (data.operatorType == ChannelItemViewHolderData.Operation.OPERATION_CHECK) {
                true -> View.VISIBLE
                else -> View.GONE
            }

        // 重新处理视图边距
        handleViewMargins(data?.payment?.installment?.installmentPattern)

        bindTagsData(labelsView, data.payment?.tags)
        cb.isChecked = data.checked()

        // pix credit 单独处理
        val installmentInfo = data.payment?.installment
        // With no installment info, both the plan list and the plans strip are hidden and binding
        // stops here.
        if (installmentInfo == null) {
            rcvContainer.visibility = View.GONE
            plansInfoLayout.visibility = View.GONE
            return
        }

        val suggestPlans = installmentInfo.suggestPlans

        // For example, isSupport true with an empty suggestPlans still hides the list, although
        // the adapter below is filled anyway.
        val supported =
            installmentInfo.isSupport && !suggestPlans.isNullOrEmpty()

        rcvContainer.visibility = if (supported) View.VISIBLE else View.GONE

        // 根据 pattern 适配不同的视图
        if (installmentInfo.installmentPattern == "1.0.0") {
            // 创建 GradientDrawable
            val drawable = GradientDrawable().apply {
                setColor(Color.parseColor("#F7F9FA")) // 背景颜色
            }

            // 设置圆角
            drawable.cornerRadii = kotlin.FloatArray(8) {
                // The eight floats are an x and y radius for each of the four corners, all set to
                // 6dp.
                context.dp2px(6).toFloat() // 四个角的半径
            }

            // 应用到 RecyclerView
            installmentRCV.background = drawable

            // 垂直布局
            val verticalAdapter = InstallmentVerticalAdapter {
                // Tapping the plan that is already selected does nothing. Only a different plan
                // reaches onPixCreditInstallmentClick.
                if (!it.isSelected) {
                    data.onPixCreditInstallmentClick?.invoke(it)
                }
            }
            installmentRCV.apply {
                layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                    this@GlobalCashierPixCreditChannelItemViewHolder.context
                )
                // Removes the grid gap that an earlier grid-pattern bind may have added to this
                // reused RecyclerView.
                if (itemDecorationCount > 0) {
                    removeItemDecoration(mGridItemDecoration)
                }
                adapter = verticalAdapter
                verticalAdapter.updateData(suggestPlans?.toMutableList())
            }
        } else {
            // 网格布局项
            val gridAdapter = InstallmentAdapter {
                if (!it.isSelected) {
                    data.onPixCreditInstallmentClick?.invoke(it)
                }
            }
            // Two-column grid. The decoration is added only when none is present, so repeated
            // binds do not stack gaps.
            installmentRCV.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 2)
            if (installmentRCV.itemDecorationCount == 0) {
                installmentRCV.addItemDecoration(mGridItemDecoration)
            }
            // A new adapter is created on every bind, replacing the one from any earlier bind.
            installmentRCV.adapter = gridAdapter
            gridAdapter.updateData(suggestPlans?.toMutableList())

        }

        // The strip shows only when the list is supported and the full plans list, not
        // suggestPlans, has more than three entries. For example, 4 plans shows it and 3 hides it.
        // A null plans list counts as 0.
        val isPlanInfoVisible = supported
                && (installmentInfo.plans?.size
            ?: 0) > 3
        plansInfoLayout.visibility = if (isPlanInfoVisible) View.VISIBLE else View.GONE
        // The listener is set again on each bind, so it always passes this bind's installmentInfo.
        plansInfoLayout.click {
            data.onPixCreditPlansClick?.invoke(installmentInfo)
        }
    }


    companion object {
        fun newInstance(
            context: Context,
            parent: ViewGroup,
            onClick: ((ChannelItemViewHolderData) -> Unit)?
        ): GlobalCashierPixCreditChannelItemViewHolder {
            return GlobalCashierPixCreditChannelItemViewHolder(context, parent, onClick)
        }
    }

}
