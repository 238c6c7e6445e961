/*
 * Adapter for a RecyclerView-backed pager with one page per TabPageData. Each page gets one of two
 * layouts depending on whether its tab has any groups. setData replaces the whole tab list and
 * redraws everything. Content pages show an optional description and hand the tab to
 * SodaGroupModuleMgr to build the group views. Empty pages show the tab's empty-state icon, title
 * and subtitle, falling back to built-in resources.
 */
package com.didi.global.fintech.cashier.soda.v2

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.lib.ui.utils.ViewUtils
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.model.PageData
import com.didi.global.fintech.cashier.soda.v2.model.TabPageData
import com.didi.global.fintech.cashier.soda.v2.module.SodaGroupModuleMgr

/**
 * 支付方式Pager适配器
 */
class SodaPayMethodPagerAdapter(activity: FragmentActivity) :
    RecyclerView.Adapter<SodaPayMethodPagerAdapter.InnerVH>() {

    /**
     * View types returned by getItemViewType and read back in onCreateViewHolder to pick the
     * layout and holder class.
     */
    companion object {
        const val VIEW_TYPE_NO_EMPTY = 0
        const val VIEW_TYPE_EMPTY = 1
    }

    /**
     * Holds its own copy of the tab list, so later changes to a PageData's tabs are not shown
     * until setData is called again.
     */
    private var dataLst = ArrayList<TabPageData>()

    override fun getItemCount(): Int {
        return dataLst.size
    }

    override fun getItemViewType(position: Int): Int {
        val tabData = dataLst.getOrNull(position)
        // Only a tab with at least one group uses the content layout; a null group list or an
        // out-of-range position yields the empty layout.
        return if (true == tabData?.groupDataLst?.isNotEmpty()) VIEW_TYPE_NO_EMPTY else VIEW_TYPE_EMPTY
    }

    /**
     * Clears and refills the list, then invalidates every page, because the tab count and each
     * page's view type can change together.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(pageData: PageData) {
        dataLst.clear()
        dataLst.addAll(pageData.tabs)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InnerVH, position: Int) {
        CashierLog.i("onBindViewHolder")
        val data = dataLst[position]
        holder.bindData(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerVH {
        CashierLog.i("onCreateViewHolder")
        // Any view type other than VIEW_TYPE_NO_EMPTY gets the empty-page layout.
        if (viewType == VIEW_TYPE_NO_EMPTY) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gc_soda_pay_method_page_content, parent, false)
            return InnerNoEmptyVH(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gc_soda_pay_method_page_empty, parent, false)
            return InnerEmptyVH(view)
        }
    }

    /**
     * Common base that lets onBindViewHolder call bindData without knowing which layout was
     * inflated; the default bindData does nothing.
     */
    abstract class InnerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bindData(tabPageData: TabPageData) {

        }
    }

    class InnerNoEmptyVH(itemView: View) : InnerVH(itemView) {
        private var contentDescContainer: LinearLayout =
            itemView.findViewById(R.id.soda_pay_method_ll_content_title)
        private var tvContextDesc: TextView =
            itemView.findViewById(R.id.soda_pay_method_tv_content_desc)
        private var contentContainer: LinearLayout =
            itemView.findViewById(R.id.pay_method_content_container)
        /**
         * Each content holder owns its own module manager, which keeps its state across rebinds of
         * this holder.
         */
        private val groupModuleMgr = SodaGroupModuleMgr()

        /**
         * The description row is hidden entirely when tabDesc is null or empty, and is otherwise
         * shown with highlight formatting applied through ViewUtils.
         */
        private fun updateContentHeaderContainer(tabDesc: String?) {
            if (!TextUtils.isEmpty(tabDesc)) {
                contentDescContainer.visibility = View.VISIBLE
                ViewUtils.setText2HighLight(
                    tvContextDesc,
                    tabDesc,
                    Color.parseColor("#89898C"),
                    Color.parseColor("#990B0B0D"),
                    true
                )
            } else {
                contentDescContainer.visibility = View.GONE
            }
        }

        override fun bindData(tabPageData: TabPageData) {
            updateContentHeaderContainer(tabPageData.tabDesc)

            // The item view's context is cast to FragmentActivity, so this throws if the adapter's
            // views are inflated with any other context.
            groupModuleMgr.addModule(itemView.context as FragmentActivity, contentContainer, tabPageData)
        }
    }

    class InnerEmptyVH(itemView: View) : InnerVH(itemView) {
        private var ivIcon: ImageView = itemView.findViewById(R.id.soda_pay_method_empty_iv_icon)
        private var tvTitle: TextView = itemView.findViewById(R.id.soda_pay_method_empty_tv_title)
        private var tvSubTitle: TextView =
            itemView.findViewById(R.id.soda_pay_method_empty_tv_sub_title)

        override fun bindData(tabPageData: TabPageData) {
            // An absent or empty icon URL falls back to a bundled drawable instead of leaving the
            // previous image in place.
            if (!TextUtils.isEmpty(tabPageData.tabEmptyInfo?.emptyIcon)) {
                ViewUtils.setImage(ivIcon, tabPageData.tabEmptyInfo?.emptyIcon)
            } else {
                ivIcon.setImageResource(com.didi.payment.wallet_ui.R.drawable.wallet_icon_net_error)
            }

            // Only a null title uses the string resource; an empty string from the server is shown
            // as-is, unlike the icon check above.
            val emptyTitle = tabPageData.tabEmptyInfo?.emptyTitle
                ?: itemView.context.getString(com.didi.global.fintech.cashier.ui.R.string.Wallet_App_V2_Please_confirm_Pdiy)
            ViewUtils.setText(tvTitle, emptyTitle)
            // The subtitle has no fallback and is passed through even when tabEmptyInfo or its
            // subtitle is null.
            ViewUtils.setText(tvSubTitle, tabPageData.tabEmptyInfo?.emptySubTitle)
        }
    }

}
