/*
 * Builds a popup menu with one tappable row per ButtonEntity and measures it so the caller can
 * place it. The root layout is inflated once at construction with a transparent background.
 * measureMenu rebuilds the rows and stores the content's natural size in contentWidth and
 * contentHeight, which the caller reads before showing the popup. A tap on a row passes its entity
 * and list index to the registered listener.
 */
package com.didi.soda.order.history.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.order.ButtonEntity
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import logging.AppLogger

class OrderHistoryMenuPopup(ctx: Context?) : PopupWindow(ctx) {
    /**
     * Holds 0 until measureMenu runs; after that, the measured content height in pixels.
     */
    var contentHeight: Int = 0

    val tag = "OrderHistoryMenuPopup"

    var contentWidth: Int = 0

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Used to inflate each row in addMenuItems.
     */
    val context: Context? = ctx

    var contentContainer: LinearLayout

    init {
        val rootView = LayoutInflater.from(ctx).inflate(
            R.layout.customer_order_history_men_pop_layout,
            null,
            false
        )
        contentContainer = rootView.findViewById(R.id.customer_ll_menu_pop_content_container)
        contentView = rootView
        setBackgroundDrawable(
            ColorDrawable(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_white_100_alpha_0))
        )
    }

    /**
     * Clears old rows first, so repeated calls never stack menus. A null list leaves the menu
     * empty.
     */
    fun addMenuItems(buttonEntities: MutableList<ButtonEntity>?) {
        contentContainer.removeAllViews()
        buttonEntities?.forEachIndexed { index, buttonEntity ->
            buttonEntity?.apply {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.customer_order_menu_pop_list_item_layout, null, false)
                val tvMenuName = view.findViewById<CustomerAppCompatTextView>(R.id.customer_tv_menu_item_name)
                val divider = view.findViewById<View>(R.id.customer_view_menu_item_divider)
                tvMenuName.text = buttonEntity.name
                view.setOnClickListener {
                    // The listener is read at tap time, so one set after the rows are built still
                    // receives taps.
                    onItemClickListener?.onItemClick(buttonEntity, index)
                }
                // Only the row at the list's last position has no divider; for example, with three
                // buttons index 2 has none.
                divider.visibility = if (index == buttonEntities.size - 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                contentContainer.addView(view)
            }
        }
    }

    fun measureMenu(foldedButtons: MutableList<ButtonEntity>?) {
        addMenuItems(foldedButtons)
        // Size 0 with UNSPECIFIED lets the content take its natural size, with no bound from a
        // parent.
        val measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(measureWidth, measureHeight)
        AppLogger.info(
            tag,
            "measureWidth =${contentView.measuredWidth}measureHeight=${contentView.measuredHeight}"
        )
        contentWidth = contentView.measuredWidth
        contentHeight = contentView.measuredHeight
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(buttonEntity: ButtonEntity, selectIndex: Int)
    }
}
