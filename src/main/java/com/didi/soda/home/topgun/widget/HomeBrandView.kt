/*
 * Lays out a brand block: a title row that opens the more page and a horizontal list of brand
 * items filled by BrandItemAdapter. The layout is inflated once in init. Each bindBrand call sets
 * the list's layout manager and spacing from the model's subStyle, binds the title and its click,
 * feeds the adapter and reports the topic show. subStyle 1 gives a single scrolling row; any other
 * value gives a horizontal grid with that many rows.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.HomeBrandBinder
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel

class HomeBrandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * subStyle value that selects the single-row linear layout instead of a grid.
         */
        const val SINGLE_LINE_STYLE = 1

        /**
         * Resolved once when the companion is first used and shared by every HomeBrandView.
         */
        var itemSpacingSmall = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)

        var itemSpacingLarge = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_40)
    }

    private val adapter = BrandItemAdapter()

    private lateinit var titleContainer: LinearLayout

    private lateinit var titleView: GOTextView

    private lateinit var brandList: RecyclerView

    init {
        val rootView = LayoutInflater.from(context).inflate(com.didi.soda.customer.R.layout.customer_binder_home_brand_layout, this, true)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleContainer = rootView.findViewById(com.didi.soda.customer.R.id.ll_title_container)
        titleView = rootView.findViewById(com.didi.soda.customer.R.id.go_tv_brand_title)
        brandList = rootView.findViewById(com.didi.soda.customer.R.id.h_rv_brand_list)
        brandList.adapter = adapter
        // The list does not pass nested scrolls on to its parent.
        brandList.isNestedScrollingEnabled = false
    }

    /**
     * The list is reconfigured on every call, so a reused view can switch between the single-row
     * and grid styles.
     */
    fun bindBrand(model: HomeBrandRvModel, logic: HomeBrandBinder.Companion.Logic) {
        configureList(model)
        titleContainer.setOnClickListener {
            logic.toMorePage(model, true)
        }
        titleView.setText(model.getTopicEntity()?.title?.content)
        adapter.bindBrand(model, logic)
        logic.trackBrandTopicShow(model)
    }

    fun configureList(brand: HomeBrandRvModel) {
        // Removes every existing decoration first; without this, each rebind would stack another
        // spacing decoration and the gaps would grow.
        while (brandList.itemDecorationCount > 0) {
            val firstDecoration = brandList.getItemDecorationAt(0)
            brandList.removeItemDecoration(firstDecoration)
        }
        if (brand.subStyle == SINGLE_LINE_STYLE) {
            brandList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            brandList.addItemDecoration(HorizontalSpaceDecoration(itemSpacingSmall))
        } else {
            // In the grid, subStyle is the span count, meaning the number of rows, and
            // GridLayoutManager requires it to be at least 1.
            brandList.layoutManager = GridLayoutManager(context, brand.subStyle, RecyclerView.HORIZONTAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The last item takes every row of its column. For example, with subStyle 2
                    // and 5 items, positions 0–3 fill two columns of two and position 4 sits alone
                    // in a third column. The item count is read from the adapter at layout time.
                    override fun getSpanSize(position: Int): Int {
                        return if (position == adapter.itemCount - 1) {
                            brand.subStyle
                        } else {
                            1
                        }
                    }

                }
            }
            // test result 3 uses the larger item spacing
            brandList.addItemDecoration(GridSpaceDecoration(if(brand.testResult == 3){
                itemSpacingLarge
            }else {
                itemSpacingSmall
            }, brand.subStyle))
        }
    }
}
