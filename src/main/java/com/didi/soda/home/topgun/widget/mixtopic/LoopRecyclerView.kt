/*
 * The list of the mix topic's dish carousel: it measures its dishes' cards (HomeMixTopicDishItemView,
 * each itemWidth wide) to find the tallest, so that every card of the carousel takes that height,
 * and reports the row's height (the tallest card) to its measured callback once it has its dishes.
 */
package com.didi.soda.home.topgun.widget.mixtopic

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.business.model.BusinessGoodsItemRvModel

@SuppressLint("ViewConstructor")
class LoopRecyclerView(context: Context, private val itemWidth: Int, private val itemRightMargin: Int) : RecyclerView(context) {

    private var maxItemHeight = 0
    private var onMeasuredCallBack: ((Int) -> Unit)? = null

    /** Forgets the last dishes' height and goes back to the start of the list. */
    fun reset() {
        maxItemHeight = 0
        scrollToPosition(0)
    }

    fun setOnMeasuredCallBack(callBack: ((Int) -> Unit)?) {
        onMeasuredCallBack = callBack
    }

    /** Measures each dish's card at the carousel's card width; the tallest sets the cards' height. */
    fun bindItems(list: List<BusinessGoodsItemRvModel>, callBack: (BusinessGoodsItemRvModel, Boolean) -> Unit) {
        val card = HomeMixTopicDishItemView(context)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        maxItemHeight = list.maxOfOrNull { dish ->
            card.setData(dish, callBack, true)
            card.measure(widthSpec, heightSpec)
            card.measuredHeight
        } ?: 0
        if (maxItemHeight > 0) {
            onMeasuredCallBack?.invoke(maxItemHeight)
        }
    }

    /** The same measuring, for the newer carousel. */
    fun bindItemsV2(list: List<BusinessGoodsItemRvModel>, callBack: (BusinessGoodsItemRvModel, Boolean) -> Unit) =
        bindItems(list, callBack)

    fun getMaxItemHeight(): Int = maxItemHeight

    fun getItemWidthPx(): Int = itemWidth
}
