/*
 * The brand zone row of the home feed (topic 209): the topic's title, which opens the topic's link,
 * over a horizontal list of its shops' cards and its "view more" card (HomeBrandZoneCardItemAdapter).
 */
package com.didi.soda.home.topgun.widget.brandzone

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.HomeBrandZoneTopicBinder
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.widget.HorizontalSpaceDecoration

class HomeBrandZoneTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One adapter serves every bind of this view, and bind only passes it the new model and logic.
     */
    private val adapter = HomeBrandZoneCardItemAdapter()
    private val titleView: TextView
    private val cardList: RecyclerView

    init {
        // The layout is inflated under this view first, so that the findViewById lookups below
        // find the title and list inside it.
        inflate(context, CustomerR.layout.customer_home_brand_zone_topic, this)
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleView = findViewById(CustomerR.id.customer_home_brand_zone_title_tv)
        cardList = findViewById(CustomerR.id.customer_home_brand_zone_rv)
        cardList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Cards after the first get a go_dimen_16 gap on their left, so the first card starts
        // flush with the list's edge.
        cardList.addItemDecoration(HorizontalSpaceDecoration(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16)))
        cardList.adapter = adapter
        // With nested scrolling off, the horizontal list does not join nested scrolling with the
        // vertical feed around it.
        cardList.isNestedScrollingEnabled = false
    }

    /**
     * The title's click listener is replaced on every bind, so a tap always uses the latest model;
     * the adapter gets the same model and logic.
     */
    fun bind(model: HomeTopicRvModel, logic: HomeBrandZoneTopicBinder.Companion.Logic) {
        // The title is null when the model has no topic entity or the entity has no title.
        titleView.text = model.getTopicEntity()?.title?.content
        titleView.setOnClickListener { logic.toMorePage(model, true) }
        adapter.updateData(model, logic)
    }
}
