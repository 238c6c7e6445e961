/*
 * Builds the cashier page header from its layout: a close icon, a page title and a rule label,
 * whose taps are reported to one caller-supplied callback as LEFT or RIGHT. The views are found in
 * initView and kept in lateinit fields, so updateHeaderInfo needs initView to have run first.
 */
package com.didi.global.fintech.cashier.ui.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.didi.global.fintech.cashier.ui.HeaderViewType
import com.didi.global.fintech.cashier.ui.IGlobalCashierHeaderViewHolder
import com.didi.global.fintech.cashier.ui.R

class  GlobalCashierHeaderViewHolder(context: Context, parent: ViewGroup) : GlobalCashierBaseViewHolder(context, parent), IGlobalCashierHeaderViewHolder {

  private lateinit var ivClose: ImageView
  private lateinit var tvTitle: TextView
  private lateinit var ruleTV: TextView


  companion object {
    fun newInstance(context: Context, parent: ViewGroup): GlobalCashierHeaderViewHolder {
      return GlobalCashierHeaderViewHolder(context, parent)
    }
  }

  override fun initView() {
    super.initView()
    ivClose = mRootView.findViewById(R.id.iv_close)
    tvTitle = mRootView.findViewById(R.id.tv_page_title)
    ruleTV = mRootView.findViewById(R.id.tv_rule_title)
  }

  override fun layout(): Int {
    return R.layout.viewholder_global_cashier_header
  }

  override fun updateHeaderInfo(click: (HeaderViewType) -> Unit, title: String?,showRule: Boolean) {
    ivClose.setOnClickListener { click(HeaderViewType.LEFT) }
    tvTitle.text = title
    // Hiding with GONE frees the label's space, but its click listener is still set below; each
    // call replaces the earlier listeners and title.
    ruleTV.visibility = if (showRule) View.VISIBLE else View.GONE
    ruleTV.setOnClickListener { click(HeaderViewType.RIGHT) }
  }

}
