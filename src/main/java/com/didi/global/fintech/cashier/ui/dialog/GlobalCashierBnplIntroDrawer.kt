/*
 * Installment-payment intro drawer. initView binds the views, makes both back and close dismiss,
 * logs an impression and records the open time. initData then fills the fixed texts and the guide
 * amount, and attaches a four-row list adapter. onDismiss logs how long the drawer stayed open.
 * highlights and titleAmount are read only in initData, so callers must set them before it runs.
 */
package com.didi.global.fintech.cashier.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDrawer
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.mgr.BnplManager
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.loadWithDefault
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.setHighLightText
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 花呗介绍弹窗
 */
class GlobalCashierBnplIntroDrawer: GlobalCashierBaseDrawer() {

    var ivBack: View? = null
    var ivClose: View? = null
    var tvTitle: WalletText? = null
    var tvSubTitle: WalletText? = null
    var tvGuideTitle: WalletText? = null
    var tvGuideAmount: WalletText? = null
    var rvIntro: RecyclerView? = null

    // 高亮文字
    var highlights: List<String> = mutableListOf()

    /**
     * Shown as-is in the guide amount row. A null value simply reaches content() with nothing
     * formatted here.
     */
    var titleAmount: String? = null

    /**
     * Open time in epoch milliseconds, set at the end of initView. If it is still null at
     * dismissal, the logged stay duration falls back to 0.
     */
    var startStamp: Long? = null

    override fun layout(): Int = R.layout.dialog_global_cashier_bnpl_installment_intro

    override fun initView(view: View) {
        ivBack = view.findViewById(R.id.icon_back)
        ivClose = view.findViewById(R.id.icon_close)
        tvTitle = view.findViewById(R.id.tv_title)
        tvSubTitle = view.findViewById(R.id.tv_sub_title)
        tvGuideTitle = view.findViewById(R.id.tv_guide_title)
        tvGuideAmount = view.findViewById(R.id.tv_guide_amount)
        rvIntro = view.findViewById(R.id.rv_detail_intro)
        // Back and close behave the same. Dismissing with state loss allowed means a tap after the
        // host has saved its state does not throw.
        ivClose?.click {
            dismissAllowingStateLoss()
        }
        ivBack?.click {
            dismissAllowingStateLoss()
        }
        // The impression is logged every time initView runs. Both extra-info fields pass null when
        // BnplManager has no extra info.
        CashierUT.trackBnplLearnMoreSw(
            experimentGroup = BnplManager.extraInfo?.experimentGroup,
            isBnplVersionNew = BnplManager.extraInfo?.isBnplVersionNew
        )

        startStamp = System.currentTimeMillis()
    }

    override fun initData() {
        tvTitle?.content(context?.getString(R.string.Fintech_Payment_optimization_VmtE_CUtf))
        // setHighLightText is an extension that takes a nullable receiver, so a missing view is
        // passed straight in without a safe call.
        tvSubTitle.setHighLightText(
            context?.getString(R.string.Fintech_Payment_optimization_NZLk_ATAr),
            Color.BLACK, true
        )
        tvGuideTitle?.content(context?.getString(R.string.Fintech_Payment_optimization_RmoT_kYyE))
        tvGuideAmount?.content(titleAmount)

        // The adapter keeps the list reference held at this moment. Reassigning highlights later
        // does not reach an already-bound list.
        rvIntro?.adapter = BnplIntroAdapter(context, highlights)
        rvIntro?.layoutManager = LinearLayoutManager(context)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Example: opened at 1000 ms and dismissed at 4500 ms logs 3500. If there is no start
        // stamp, 0 is logged.
        val stayStamp = startStamp?.let {
            System.currentTimeMillis() - it
        } ?: 0L

        CashierUT.trackBnplLearnMoreDurationSw(
            stayStamp,
            experimentGroup = BnplManager.extraInfo?.experimentGroup,
            isBnplVersionNew = BnplManager.extraInfo?.isBnplVersionNew
        )
    }

    class BnplIntroAdapter(
        val context: Context?,
        val highlights: List<String> = mutableListOf()
    ) : RecyclerView.Adapter<BnplIntroItem>() {
        /**
         * The count is fixed at four to match the branches 0 to 3 in onBindViewHolder. Any other
         * position would bind nothing and keep the recycled content.
         */
        override fun getItemCount() = 4

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BnplIntroItem {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.global_cashier_bnpl_installment_intro_item, parent, false)
            return BnplIntroItem(view)

        }

        override fun onBindViewHolder(holder: BnplIntroItem, position: Int) {
            when (position) {
                // Only this row is parameterised. It inserts the first highlight into its
                // subtitle, and an empty list passes null as the format argument.
                0 -> {
                    holder.update(
                        R.drawable.icon_more_bnpl_intro,
                        context?.getString(R.string.Fintech_Payment_optimization_yFXd_cyST),
                        context?.getString(R.string.Fintech_Payment_optimization_ngwW_FJqH, highlights.getOrNull(0)))
                }
                1 -> {
                    holder.update(R.drawable.icon_discount_bnpl_intro,
                        context?.getString(R.string.Fintech_Payment_optimization_Vbbr_rpMN),
                        context?.getString(R.string.Fintech_Payment_optimization_eWcE_QHLp))
                }
                2 -> {
                    holder.update(R.drawable.icon_processing_bnpl_intro,
                        context?.getString(R.string.Fintech_Payment_optimization_fAoF_mIAc),
                        context?.getString(R.string.Fintech_Payment_optimization_clwc_FIfO))
                }
                3 -> {
                    holder.update(R.drawable.icon_thunder_bnpl_intro,
                        context?.getString(R.string.Fintech_Payment_optimization_VBMz_GjYc),
                        context?.getString(R.string.Fintech_Payment_optimization_XcDM_ewIK))
                }
            }
        }
    }

    class BnplIntroItem(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * These views are looked up once per holder and reused on every rebind.
         */
        val icon = rootView.findViewById<ImageView>(R.id.iv_item_icon)
        val titleTv = rootView.findViewById<WalletText>(R.id.tv_item_title)
        val subTitleTv = rootView.findViewById<WalletText>(R.id.tv_item_sub_title)

        fun update(
            source: Int,
            title: String?,
            subTitle: String?
        ) {
            icon.loadWithDefault(null, source)
            titleTv?.content(title)
            // The subtitle highlight uses a fixed colour with the flag false, whereas the drawer
            // subtitle uses black with true.
            subTitleTv.setHighLightText(subTitle, Color.parseColor("#FF5F14"), false)
        }
    }

}
