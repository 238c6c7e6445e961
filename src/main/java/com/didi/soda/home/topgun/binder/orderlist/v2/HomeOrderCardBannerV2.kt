/*
 * Shows order cards as a horizontal, slowly scrolling carousel built on RecyclerView. setDatas
 * ignores a null or empty list. Otherwise it sets the layout manager, clears old decorations and
 * adds one divider decoration, and reports page selection to the banner listener. It then copies
 * the list and installs a new adapter that is given this view. Listeners can be set before or
 * after setDatas, because the page callback reads bannerClickListener each time a page is
 * selected. DividerDecoration gives the first card extra left space and the last card extra right
 * space.
 */
package com.didi.soda.home.topgun.binder.orderlist.v2

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.nova.assembly.ui.banner.BannerClickListener
import com.didi.soda.customer.foundation.util.CustomeRvExposeUtil
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.widget.scroll.SlowLinearLayoutManager
import com.didi.soda.home.topgun.binder.orderlist.OrderCardBannerCallback
import ordercard.OrderCardModel

class HomeOrderCardBannerV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var bannerAdapter: HomeOrderCardBannerAdapterV2? = null
    private val modelList: MutableList<OrderCardModel> = ArrayList()
    @JvmField
    var bannerClickListener: BannerClickListener? = null
    @JvmField
    var orderButtonClickListener: OrderCardBannerCallback? = null
    private fun init(context: Context) {
        layoutManager = SlowLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


        for (index in 0 until itemDecorationCount) {
            removeItemDecorationAt(index)
        }
        addItemDecoration(DividerDecoration())
        CustomeRvExposeUtil().observePageSelected(this) { page ->
            bannerClickListener?.onBannerPageSelected(page)
        }
    }

    fun setBannerClickListener(listener: BannerClickListener?) {
        bannerClickListener = listener
    }

    fun setOrderButtonClickListener(listener: OrderCardBannerCallback?) {
        orderButtonClickListener = listener
    }

    fun setDatas(context: Context, homeOrderCardRvModelList: List<OrderCardModel>?) {

        // An early return here keeps the previous adapter and data on screen.
        if (homeOrderCardRvModelList.isNullOrEmpty()) {
            return
        }

        //init
        init(context)

        // data
        modelList.apply {
            clear()
            addAll(homeOrderCardRvModelList)
        }
        bannerAdapter = HomeOrderCardBannerAdapterV2(this, context, homeOrderCardRvModelList)
        adapter = bannerAdapter
    }

    companion object {
        const val TAG = "HomeOrderCardBannerV2"
    }

    class DividerDecoration : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val itemPosition = parent.getChildLayoutPosition(view)
            // With no adapter the count is -1, so the last-item check compares against -2 and
            // never matches.
            val itemCount = parent.adapter?.itemCount ?: -1
            outRect.left =
                DimenUtil.getDimensionPixelSize(if (itemPosition == 0) R.dimen.go_dimen_32 else R.dimen.go_dimen_0)
            // For example, with three cards, positions 0 and 1 get go_dimen_20 on the right and
            // position 2 gets go_dimen_32. A single card gets go_dimen_32 on both sides.
            outRect.right =
                DimenUtil.getDimensionPixelSize(if (itemPosition == itemCount - 1) R.dimen.go_dimen_32 else R.dimen.go_dimen_20)
        }
    }
}
