/*
 * Hosts a horizontal RecyclerView of tab items inflated from its own layout, and rebuilds that
 * list each time refresh is called. The constructor inflates the layout and then binds the list
 * and gives it a left-to-right linear layout manager, so the list exists before any refresh. Each
 * refresh builds a new adapter around the given list and click listener, swaps in a new spacing
 * decoration, and attaches the adapter.
 */
package com.didi.beatles.im.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.beatles.im.library.R
import com.didi.beatles.im.utils.IMViewUtil
import java.util.ArrayList

class IMBottomBarTopTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var mRecycleView: RecyclerView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.im_bottom_bar_top_tab, this)
        initView()
    }

    private fun initView() {
        mRecycleView = findViewById(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mRecycleView?.layoutManager = layoutManager
    }

    fun refresh(supportList: ArrayList<BarTabBean>,
                payload: String?,
                productId: Int,
                sid: Long,
                sOrderId: String?,
                listener: IMBottomBarTopTabAdapter.OnItemClickListener?) {


        val adapter = IMBottomBarTopTabAdapter(supportList, listener)

        // The first argument is the number of tabs, so three tabs give 3, and the 10 dp gap is
        // turned into pixels for the current screen density.
        val spacingDecoration = IMGridSpacingItemDecoration(
            supportList.size,
            IMViewUtil.dp2px(context, 10f),
            false
        )

        // Old decorations are removed before the new one is added, so calling refresh again does
        // not stack spacing and widen the gaps each time.
        mRecycleView?.let {
            val count = it.itemDecorationCount
            for (i in 0 until count) {
                it.removeItemDecoration(it.getItemDecorationAt(i))
            }
            it.addItemDecoration(spacingDecoration)
        }

        // Setting a new adapter drops the previous one, so the list shows only the latest
        // supportList.
        mRecycleView?.adapter = adapter

    }


}
