/*
 * The home feed's coupon window: one coupon fills the row (HomeCouponWindowSingleItemView), more
 * scroll sideways as cards (HomeCouponWindowItemAdapter). A tap on a coupon uses it through the
 * binder's Logic.
 */
package com.didi.soda.home.topgun.widget.couponwindow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeCouponWindowRvModel
import com.didi.soda.home.topgun.binder.shopwindow.HomeCouponWindowBinder
import com.didi.soda.home.topgun.widget.HorizontalSpaceDecoration

class HomeCouponWindowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Set logic before bindData, because bindData passes its current value to the single coupon or
     * the adapter; if it is still null, they get null.
     */
    var logic: HomeCouponWindowBinder.Companion.Logic? = null

    /**
     * Both layouts are built once and stay in the frame, and bindData only switches which one is
     * visible.
     */
    private val singleItemView = HomeCouponWindowSingleItemView(context)
    private val adapter = HomeCouponWindowItemAdapter()
    private val listView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = this@HomeCouponWindowView.adapter
        // Each coupon card after the first keeps a go_dimen_20 gap on its left.
        addItemDecoration(HorizontalSpaceDecoration(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)))
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val padding = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        setPadding(padding, padding, padding, padding)
        // The two children overlap in the frame, so only one may be visible at a time.
        addView(singleItemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindData(scopeContext: ScopeContext, model: HomeCouponWindowRvModel) {
        // Exactly one coupon picks the single view; a null or empty list goes to the list path.
        // For example, 3 coupons give size 3, so the list shows and the single view is gone.
        val single = model.couponItems?.size == 1
        singleItemView.visibility = if (single) View.VISIBLE else View.GONE
        listView.visibility = if (single) View.GONE else View.VISIBLE
        if (single) {
            // get(0) is within range here because the list has exactly one item.
            singleItemView.setData(model.couponItems?.get(0), logic)
        } else {
            // The adapter takes the whole model, not just its coupon list, along with the current
            // logic.
            adapter.bindModel(model, logic)
        }
    }
}
